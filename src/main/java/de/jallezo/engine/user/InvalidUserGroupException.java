/*
 * Registration failure whose error code string below must be matched exactly as written.
 */
package de.jallezo.engine.user;

public class InvalidUserGroupException extends RegistrationException {
	private static final long serialVersionUID = 8316194183193928844L;
	@Override
	public String getErrorCode() {
		return "usergroup.invald" ;
	}
}
