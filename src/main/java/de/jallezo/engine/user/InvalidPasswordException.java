/*
 * Authentication failure without a message, since only the implicit no-argument constructor
 * exists.
 */
package de.jallezo.engine.user;

public class InvalidPasswordException extends AuthenticationException {
	private static final long serialVersionUID = -3941400215250157851L;

}
