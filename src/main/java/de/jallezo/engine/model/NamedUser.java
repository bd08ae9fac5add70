/*
 * JPA entity for named users: a NAMED_USER row joined to its USERS row, with the two named queries
 * that look a user up by name or by id.
 */
package de.jallezo.engine.model;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A user who logs in with name and password (bcrypt hash, or "{plain}" followed by the password).
 */
@Entity
@DiscriminatorValue("NU")
@Table(name = "NAMED_USER")
@NamedQueries({
	// findUserByName returns at most one user, because USER_NAME is unique.
	@NamedQuery(name = "findUserByName", query = "select u from NamedUser u where u.userName = :name"),
	@NamedQuery(name = "findUserById", query = "select u from NamedUser u where u.userId = :userId")
})
public class NamedUser extends User {

	// Required and unique: inserting a second user with the same name fails in the database.
	@Column(name = "USER_NAME", nullable = false, unique = true)
	private String userName;

	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "FIRST_NAME")
	private String firstName;

	@Column(name = "LAST_NAME")
	private String lastName;

	@Column(name = "EMAIL")
	private String email;

	// Boolean rather than boolean, so a stored NULL reads back as null and stays apart from an
	// explicit false.
	@Column(name = "ACCEPT_PERSONAL_DATA")
	private Boolean acceptPersonalData;

	@Column(name = "ACCEPT_TRANSFER_DATA")
	private Boolean acceptTransferData;

	// No setter exists, so Java code never changes this flag; it comes only from the stored row
	// and is read through getIsAdmin.
	@Column(name = "IS_ADMIN")
	private boolean isAdmin;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getAcceptPersonalData() {
		return acceptPersonalData;
	}

	public void setAcceptPersonalData(Boolean acceptPersonalData) {
		this.acceptPersonalData = acceptPersonalData;
	}

	public Boolean getAcceptTransferData() {
		return acceptTransferData;
	}

	public void setAcceptTransferData(Boolean acceptTransferData) {
		this.acceptTransferData = acceptTransferData;
	}

	public boolean getIsAdmin() {
		return isAdmin;
	}

}
