/*
 * JPA entity for USER_GROUP, looked up by name through findUserGroup.
 */
package de.jallezo.engine.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The group an activation is made for; its name selects the license policy.
 */
@Entity
@Table(name = "USER_GROUP")
@NamedQueries({
	// At most one match, because NAME is unique.
	@NamedQuery(name = "findUserGroup", query = "select g from UserGroup g where g.name = :name")
})
public class UserGroup {

	// The class has no setters, so groups are only read from existing rows.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "USER_GROUP_ID")
	private int userGroupId;

	@Column(name = "NAME", nullable = false, unique = true)
	private String name;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "UserGroup [name=" + name + "]";
	}
}
