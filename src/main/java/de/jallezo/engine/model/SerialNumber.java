/*
 * JPA entity for SERIAL_NUMBER rows, each tied to one product and found by its number.
 */
package de.jallezo.engine.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A grant made by registering a serial number for a product.
 */
@Entity
@Table(name = "SERIAL_NUMBER")
@NamedQueries({
	// Returns at most one row, since SERIAL_NUMBER is unique.
	@NamedQuery(name = "findSerialNumber", query = "select s from SerialNumber s where s.serialNumber = :serialNumber")
})
public class SerialNumber extends Grant {

	@Column(name = "SERIAL_NUMBER", nullable = false, unique = true)
	private String serialNumber;

	// Required link: PRODUCT_ID may not be null, and the product is loaded only when first
	// accessed; toString prints the number alone and does not touch it.
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@JoinColumn(name = "PRODUCT_ID", nullable = false)
	private Product product;

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "SerialNumber [serialNumber=" + serialNumber + "]";
	}
}
