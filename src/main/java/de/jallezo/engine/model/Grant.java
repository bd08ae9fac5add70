/*
 * Abstract JPA base for what grants activations, stored with joined inheritance. The shared id,
 * creation time and external reference live in GRANTED_BY, and each subclass adds its own table
 * joined on the same key.
 */
package de.jallezo.engine.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "GRANTED_BY")
public abstract class Grant {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "GRANT_ID")
	private int grantId;
	
	/**
	 * Keeps the full timestamp, unlike the date-only columns of Activation.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATED")
	private Date created;
	
	/**
	 * Unique in the schema, so no two grants can carry the same reference.
	 */
	@Column(name = "EXTERNAL_REFERENCE", length = 255, unique = true)
	private String externalReference;

	public int getGrantId() {
		return grantId;
	}
	
	public void setGrantId(int grantId) {
		this.grantId = grantId;
	}
	
	public Date getCreated() {
		return created;
	}
	
	public void setCreated(Date created) {
		this.created = created;
	}

	public String getExternalReference() {
		return externalReference;
	}

	public void setExternalReference(String externalReference) {
		this.externalReference = externalReference;
	}
}
