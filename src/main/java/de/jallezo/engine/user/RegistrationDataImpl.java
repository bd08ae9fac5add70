/*
 * Bean that the registration form binds to; every input stays a String except the createNewAccount
 * flag, and validatePassword is its only logic.
 */
package de.jallezo.engine.user;

/**
 * The registration form's values.
 */
public class RegistrationDataImpl implements RegistrationData {

	private String firstname;
	private String lastname;
	private String email;
	/**
	 * Stored beside email but not compared with it here.
	 */
	private String confirmemail;
	private String serialnumber;
	/**
	 * Both acceptance answers stay as the raw strings the form sent; nothing here turns them into
	 * booleans.
	 */
	private String personaldataAccept;
	private String personaltransferdataAccept;
	private String password;
	private String passwordConfirmed;
	/**
	 * Kept apart from email; this bean does not relate the two.
	 */
	private String login;
	/**
	 * false unless the form sets it.
	 */
	private boolean createNewAccount;
	/**
	 * Held for the caller; nothing in this class reads it.
	 */
	private String baseURL;

	@Override
	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	@Override
	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getConfirmemail() {
		return confirmemail;
	}

	public void setConfirmemail(String confirmemail) {
		this.confirmemail = confirmemail;
	}

	@Override
	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	@Override
	public String getPersonaldataAccept() {
		return personaldataAccept;
	}

	public void setPersonaldataAccept(String personaldataAccept) {
		this.personaldataAccept = personaldataAccept;
	}

	@Override
	public String getPersonaltransferdataAccept() {
		return personaltransferdataAccept;
	}

	public void setPersonaltransferdataAccept(String personaltransferdataAccept) {
		this.personaltransferdataAccept = personaltransferdataAccept;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getPasswordConfirmed() {
		return passwordConfirmed;
	}

	public void setPasswordConfirmed(String passwordConfirmed) {
		this.passwordConfirmed = passwordConfirmed;
	}

	@Override
	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	@Override
	public boolean isCreateNewAccount() {
		return createNewAccount;
	}

	public void setCreateNewAccount(boolean createNewAccount) {
		this.createNewAccount = createNewAccount;
	}

	/**
	 * True when a password is given and its confirmation repeats it.
	 */
	@Override
	public boolean validatePassword() {
		// Plain case-sensitive equals: "Secret1" and "Secret1" give true, "Secret1" and "secret1"
		// give false, and a null password is false whatever the confirmation holds.
		return password != null && password.equals(passwordConfirmed);
	}

	@Override
	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}
}
