/*
 * JPA link entity joining one User to one Activation. Its named queries look rows up by that pair,
 * by activation or by user. Activation's findActivationsByUserId also walks through it.
 */
package de.jallezo.engine.model;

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

@Entity
@Table(name = "USER_ACTIVATION")
@NamedQueries({
	// Parameters are entity instances, not ids. Nothing declared here stops the same pair from
	// being stored twice, so findUserActivation can return several rows.
	@NamedQuery(name = "findUserActivation", query="select a from UserActivation a where a.activation = :activation and a.user = :user"),
	@NamedQuery(name = "findAllUserActivationsByActivation", query="select a from UserActivation a where a.activation = :activation"),
	@NamedQuery(name = "findAllUserActivationsByUser", query="select a from UserActivation a where a.user = :user"),
})
public class UserActivation {

	// Generated by the persistence provider; 0 before persist.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name="USER_ACTIVATION_ID")
	private int userActivationId;

	// Lazy, while the user at the other end is loaded eagerly with each row.
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@JoinColumn(name = "ACTIVATION_ID", nullable = false)
	private Activation activation;
	
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@JoinColumn(name = "USER_ID", nullable = false)
	private User user;

	public Activation getActivation() {
		return activation;
	}

	public void setActivation(Activation activation) {
		this.activation = activation;
	}

	public int getUserActivationId() {
		return userActivationId;
	}

	public void setUserActivationId(int userActivationId) {
		this.userActivationId = userActivationId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
