package de.jallezo.engine.user;

import de.jallezo.engine.product.ProductActivation;

import java.util.Map;

public interface RegistrationManager {
	/**
	 * Failures arrive as RegistrationException subclasses, each one with its own error code.
	 */
	public User registerUser(String login,String password, String lastname,RegistrationData data) throws RegistrationException ;
	public Map<String,Object> autoRenewal(String serialnr, String productIndent, String serialnrNew,String reregistrationUrl) ;
	public boolean checkAccessCount(ProductActivation prodActivation) ;
	public boolean testSerialNumber(String journalName, String presentation) ;

}
