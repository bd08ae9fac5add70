/*
 * Serializable transfer object with a named user's id, name, contact data, admin flag and a
 * preferences map.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named user as the services hand it out, detached from the persistence context.
 */
public class NamedUserTO implements User, Serializable {

	private int userId;
	private String userName;
	/**
	 * Has a setter but no getter in this class, so once set it cannot be read back through it.
	 */
	private String password;
	private String email;
	private String firstName;
	private String lastName;
	/**
	 * false unless set; isAdmin reports it as is.
	 */
	private boolean admin;
	/**
	 * A fresh mutable map per instance, handed out as is; serialization needs every value in it to
	 * be serializable.
	 */
	private Map<String, Object> preferences = new HashMap<>();

	@Override
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	@Override
	public Map<String, Object> getPreferences() {
		return preferences;
	}
}
