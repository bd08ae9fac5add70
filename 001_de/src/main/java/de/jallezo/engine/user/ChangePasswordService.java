package de.jallezo.engine.user;

import java.util.Locale;
import java.util.Map;

public interface ChangePasswordService
{
	/**
	 * Values for the templateName parameters of this interface.
	 */
	String REGISTRATION_TEMPLATE = "registration";
	String FORGOTTEN_PASSWORD_TEMPLATE = "forgottenpassword";

	void initiateForgottenPassword(String username, String email, String firstname, String lastname, String baseURL, String templateName) throws AuthenticationException;

	/**
	 * Same as the overload above, but without first or last name.
	 */
	void initiateForgottenPassword(String username, String email, String baseURL, String templateName) throws AuthenticationException;

	User changePassword(ChangePasswordData data) throws AuthenticationException;

	void sendChangePasswordEmail(String email, Locale locale, User user, String templateName, String baseUrl, Map<String, Object> model);
}
