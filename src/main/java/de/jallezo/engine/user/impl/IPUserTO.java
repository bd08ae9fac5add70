/*
 * Serializable transfer object for a user known by address, with an id, the address and a map of
 * preferences.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.user.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A user recognised by the address a request comes from; it has no name and is never admin.
 */
public class IPUserTO implements User, Serializable {

	private int userId;
	private String ip;
	/**
	 * A fresh mutable map per instance, returned as is; for serialization to succeed every value
	 * put in it must be serializable.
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
		return null;
	}

	@Override
	public boolean isAdmin() {
		return false;
	}

	@Override
	public Map<String, Object> getPreferences() {
		return preferences;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
