/*
 * JPA entity for one grant of access to a product for a user group over a date range. It is tied
 * to the Grant that produced it and carries a test flag and an access counter. Users are linked
 * through UserActivation rows. The first named query walks those rows to list a user's
 * activations, with their products fetched, ordered by start date.
 */
package de.jallezo.engine.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ACTIVATION")
@NamedQueries({
    // Starts from UserActivation because Activation holds no link to users; "fetch" loads the lazy
    // product in the same query.
    @NamedQuery(name = "findActivationsByUserId", query="select a from UserActivation ua inner join ua.activation a inner join fetch a.product p where ua.user.id = :userId order by a.startingFrom"),
    @NamedQuery(name = "findActivationsByGrant", query="select a from Activation a where a.grantedBy = :grant")
})
public class Activation {
	
	// Assigned by the persistence provider on persist; 0 before that.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "ACTIVATION_ID")
	private int activationId;
	
	// Lazy, so reading it outside an open persistence context needs it loaded beforehand, e.g. by
	// the fetch join in findActivationsByUserId.
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@JoinColumn(name = "PRODUCT_ID", nullable = false)
	private Product product;
	
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@JoinColumn(name = "USER_GROUP_ID", nullable = false)
	private UserGroup userGroup;
	
	// Loaded eagerly, so every Activation read also loads its Grant, resolved to its concrete
	// subclass through Grant's joined inheritance.
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@JoinColumn(name = "GRANT_ID", nullable = false)
	private Grant grantedBy;
	
	// Only the date is stored; any time of day is dropped.
	@Temporal(TemporalType.DATE)
	@Column(name = "STARTING_FROM")
	private Date startingFrom;
	
	@Temporal(TemporalType.DATE)
	@Column(name = "ENDING_AT")
	private Date endingAt;
	
	// A primitive, so a new entity starts as false.
	@Column(name = "IS_TEST", nullable = true)
	private boolean isTest;
	
	// Starts at 0 for a new entity and changes only through setAccessCount.
	@Column(name = "ACCESS_COUNT")
	private long accessCount;

	public int getActivationId() {
		return activationId;
	}
	
	public void setActivationId(int activationId) {
		this.activationId = activationId;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public UserGroup getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}

	public Date getStartingFrom() {
		return startingFrom;
	}
	
	public void setStartingFrom(Date startingFrom) {
		this.startingFrom = startingFrom;
	}

	public Date getEndingAt() {
		return endingAt;
	}
	
	public void setEndingAt(Date endingAt) {
		this.endingAt = endingAt;
	}
	
	public Grant getGrantedBy() {
		return grantedBy;
	}
	
	public void setGrantedBy(Grant grantedBy) {
		this.grantedBy = grantedBy;
	}
	
	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
	
	public boolean isTest() {
		return isTest;
	}
	
	public void setAccessCount(long accessCount) {
		this.accessCount = accessCount;
	}
	
	public long getAccessCount() {
		return accessCount;
	}
	
	// Leaves out isTest and accessCount; printing the lazy product and user group goes through
	// their own toString and may load them.
	@Override
	public String toString() {
		return "Activation [activationId=" + activationId + ", product=" + product + ", userGroup=" + userGroup
				+ ", grantedBy=" + grantedBy + ", startingFrom=" + startingFrom + ", endingAt=" + endingAt + "]";
	}
}
