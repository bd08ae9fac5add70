package de.jallezo.engine.user;

import java.util.Locale;
import java.util.Map;

public interface ChangePasswordService
{
	/**
	 * Values for the template parameter of sendChangePasswordEmail.
	 */
	String REGISTRATION_TEMPLATE = "registration";
	String FORGOTTEN_PASSWORD_TEMPLATE = "forgottenpassword";

	void initiateForgottenPassword(String baseURL, String contextURL, String productKey, String group, String language, String name) throws AuthenticationException;

	/**
	 * Same as the overload above, but without product key or group; the link goes to
	 * baseURL/changePassword.
	 */
	void initiateForgottenPassword(String baseURL, String contextURL, String language, String name) throws AuthenticationException;

	User changePassword(ChangePasswordData data) throws AuthenticationException;

	void sendChangePasswordEmail(String baseUrl, Locale locale, User user, String subject, String template, Map<String, Object> context);
}
