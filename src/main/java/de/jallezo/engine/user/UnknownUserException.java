/*
 * Authentication failure that always carries a message, since its only constructor takes one.
 */
package de.jallezo.engine.user;

public class UnknownUserException extends AuthenticationException {
	private static final long serialVersionUID = 1475432119106462781L;

	public UnknownUserException(String message) {
		super(message);
	}
}
