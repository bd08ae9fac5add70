/*
 * Registration failure whose getErrorCode returns the string invalid.serial.number for callers to
 * match.
 */
package de.jallezo.engine.user;

public class InvalidSerialnumberException extends RegistrationException {
	private static final long serialVersionUID = -2544461821513585861L;
	@Override
	public String getErrorCode() {
		return "invalid.serial.number" ;
	}
}
