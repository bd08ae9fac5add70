/*
 * Checked base for authentication failures. InvalidPasswordException, StaleLinkException and
 * UnknownUserException extend it.
 */
package de.jallezo.engine.user;

public class AuthenticationException extends Exception {
	private static final long serialVersionUID = -2831303697182529976L;

	public AuthenticationException() {
	}

	public AuthenticationException(String message) {
		super(message);
	}
}
