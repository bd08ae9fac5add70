/*
 * Maps a product's info to the directory that holds its search data.
 */
package de.jallezo.engine.search;

import de.jallezo.engine.product.ProductInfo;

public interface SearchDirectoryProvider {
	String getSearchDirectory(ProductInfo productInfo);
}
