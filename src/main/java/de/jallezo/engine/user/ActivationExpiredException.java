/*
 * Registration failure reported under the error code activation.expired.
 */
package de.jallezo.engine.user;

public class ActivationExpiredException extends RegistrationException {
	private static final long serialVersionUID = 1129334269142785787L;
	@Override
	public String getErrorCode() {
		return "activation.expired" ;
	}
}
