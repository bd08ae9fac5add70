/*
 * Immutable holder of the login name and password, both fixed in the constructor.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.user.AuthenticationData;

/**
 * Name and password given at login.
 */
public class NamedUserAuthenticationData implements AuthenticationData {

	private final String name;
	private final String password;

	/**
	 * Takes both values as given; null is not rejected here.
	 */
	public NamedUserAuthenticationData(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
