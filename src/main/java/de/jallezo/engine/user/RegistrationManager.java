/*
 * Registers users for a product and group, and renews from a last serial to a new one with the
 * result returned as a map. It also checks an activation's access count and tests a serial number
 * for a product.
 */
package de.jallezo.engine.user;

import de.jallezo.engine.product.ProductActivation;

import java.util.Map;

public interface RegistrationManager {
	public User registerUser(String productKey,String group, String language,RegistrationData registrationData) throws RegistrationException ;
	public Map<String,Object> autoRenewal(String productKey, String lastSerial, String newSerial,String language) ;
	public boolean checkAccessCount(ProductActivation prodActivation) ;
	public boolean testSerialNumber(String productKey, String serialNumber) ;

}
