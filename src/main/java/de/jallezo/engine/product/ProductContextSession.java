/*
 * Holds one product key, which the product manager writes and reads.
 */
package de.jallezo.engine.product;

public interface ProductContextSession {

	public abstract String getProductKey();

	public abstract void setProductKey(String productKey);

}
