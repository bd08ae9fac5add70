/*
 * Checked base for registration failures. Each concrete subclass must supply a string error code
 * through getErrorCode.
 */
package de.jallezo.engine.user;

public abstract class RegistrationException extends Exception {
	private static final long serialVersionUID = -3198761953858025868L;

	public RegistrationException() {
	}

	public RegistrationException(String message) {
		super(message);
	}
	public abstract String getErrorCode() ;
}
