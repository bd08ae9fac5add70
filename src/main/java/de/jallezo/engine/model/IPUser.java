/*
 * User subtype identified by IP ranges, stored in its own IP_USER table with discriminator "IPU";
 * findIPUsers lists all of them.
 */
package de.jallezo.engine.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@DiscriminatorValue("IPU")
@Table(name = "IP_USER")
@NamedQueries({
	@NamedQuery(name = "findIPUsers", query = "select u from IPUser u")
})
public class IPUser extends User {
	
	
	// A required large text column, loaded with the entity rather than on first access.
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "RANGES", nullable = false)
	private String ranges;


	public String getRanges() {
		return ranges;
	}

	public void setRanges(String ranges) {
		this.ranges = ranges;
	}
	
}
