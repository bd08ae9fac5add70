/*
 * Base of the user hierarchy with JOINED inheritance: every user has a USERS row holding id,
 * creation time and external reference, and each subtype adds its own table joined on USER_ID.
 */
package de.jallezo.engine.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Root of the stored users; the column USER_TYPE tells named users (NU) from IP users (IPU).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "USER_TYPE")
@Table(name = "USERS")
public abstract class User {

	/**
	 * Generated on persist; the subtype tables share this id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "USER_ID")
	private int userId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATED")
	private Date created;

	/**
	 * When given, no two users may share one value.
	 */
	@Column(name = "EXTERNAL_REFERENCE", length = 255, unique = true)
	private String externalReference;

	public int getUserId() {
		return userId;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setExternalReference(String externalReference) {
		this.externalReference = externalReference;
	}
}
