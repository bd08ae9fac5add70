/*
 * Form data for a registration: names, an email with its confirmation, and a password with its
 * confirmation. It also carries a serial number, consent flags as strings, a login, a base URL,
 * and whether a new account should be created.
 */
package de.jallezo.engine.user;

public interface RegistrationData {
	public String getFirstname();
	public String getLastname() ;
	public String getEmail() ;
	public String getConfirmemail();
	public String getSerialnumber() ;
	public String getPersonaldataAccept() ;
	public String getPersonaltransferdataAccept() ;
	public String getPassword() ;
	public String getPasswordConfirmed();
	public String getLogin() ;
	public boolean isCreateNewAccount() ;
	public boolean validatePassword() ;
	public String getBaseURL() ;
}
