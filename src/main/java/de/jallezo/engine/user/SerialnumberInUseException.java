/*
 * Registration failure reported under the error code serial.number.in.use.
 */
package de.jallezo.engine.user;

public class SerialnumberInUseException extends RegistrationException {
	private static final long serialVersionUID = -54866813128958088L;
	@Override
	public String getErrorCode() {
		return "serial.number.in.use" ;
	}
}
