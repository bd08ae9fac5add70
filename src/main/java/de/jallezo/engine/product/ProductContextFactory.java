/*
 * Builds the per-product service bundle from a product's metadata.
 */
package de.jallezo.engine.product;

public interface ProductContextFactory {

	public ProductContext createProductContext(ProductInfo productInfo);
}
