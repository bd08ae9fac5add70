/*
 * Registration failure reported under the error code already.registered.
 */
package de.jallezo.engine.user;

public class AlreadyRegisteredException extends RegistrationException {
	private static final long serialVersionUID = 8116015005627381702L;
	@Override
	public String getErrorCode() {
		return "already.registered" ;
	}
}
