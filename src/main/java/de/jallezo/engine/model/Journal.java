/*
 * JPA entity for one row of JOURNAL; Java code only fills it through setters, and the database
 * supplies the id.
 */
package de.jallezo.engine.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One recorded action of a user on a product.
 */
@Entity
@Table(name = "JOURNAL")
public class Journal {

	/**
	 * Generated on persist by the provider's AUTO strategy; there is no setter.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "JOURNAL_ID")
	private long journalId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EVENT_TIME")
	private Date eventTime;

	@Column(name = "ACTION", length = 32)
	private String action;

	@Column(name = "ACTION_INFO")
	private String actionInfo;

	/**
	 * A plain column of up to 64 characters, the same length as PRODUCT.PRODUCT_ID, but not a
	 * mapped relation, so no foreign key ties it to a product.
	 */
	@Column(name = "PRODUCT_ID", length = 64)
	private String productId;

	/**
	 * Likewise a plain number, not a relation to USERS.
	 */
	@Column(name = "USER_ID")
	private int userId;

	@Column(name = "USER_INFO")
	private String userInfo;

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionInfo(String actionInfo) {
		this.actionInfo = actionInfo;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
}
