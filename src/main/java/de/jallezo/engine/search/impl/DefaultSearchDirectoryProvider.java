/*
 * Spring service that places each product's search index under the configured data directory. For
 * example, /data and resource key abc give /data/abc/index.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.search.SearchDirectoryProvider;

import java.io.File;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DefaultSearchDirectoryProvider implements SearchDirectoryProvider {
	/**
	 * Null when the property is unset, and every lookup then fails on indexDir.toString().
	 */
	@Value("${genoa.products.datadir:#{null}}")
	private File indexDir;

	@Override
	public String getSearchDirectory(ProductInfo productInfo) {
		return Paths.get(indexDir.toString(), productInfo.getResourceKey(), "/index").toString();
	}
}
