/*
 * Read-only JPA entity for PRODUCT, keyed by the product key.
 */
package de.jallezo.engine.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A product that can be activated; its id is the product key of the configuration.
 */
@Entity
@Table(name = "PRODUCT")
public class Product {

	/**
	 * Neither generated nor settable here, so this class reads existing rows and does not create
	 * them.
	 */
	@Id
	@Column(name = "PRODUCT_ID", length = 64)
	private String productId;

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "Product [productId=" + productId + "]";
	}
}
