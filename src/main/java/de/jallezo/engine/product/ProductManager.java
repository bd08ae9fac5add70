/*
 * Registry of products plus a current product context for each caller: products are registered and
 * looked up by key, and the active context is selected, read or reset.
 */
package de.jallezo.engine.product;

import java.util.List;

public interface ProductManager {

	public void registerProduct(ProductInfo productInfo);

	public List<ProductInfo> getProductInfos();

	public ProductInfo getProductInfo(String productKey);

	public void initProductContext();

	public ProductContext getProductContext();

	public void setProductContext(String productKey);
}
