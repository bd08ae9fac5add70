/*
 * Authentication failure that always carries a message, since its only constructor takes one.
 */
package de.jallezo.engine.user;

public class StaleLinkException extends AuthenticationException {
	private static final long serialVersionUID = -6051698202054954016L;

	public StaleLinkException(String message) {
		super(message);
	}
}
