/*
 * Holds the services of one product, as set by the factory, and hands out HTML transformers and a
 * search provider on request. Transformers are built from the stored stylesheet file. Normally one
 * is cached per thread; in debug mode a new one is built on every call. The search provider is
 * initialised on first access if that has not already happened.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.layout.LayoutProvider;
import de.jallezo.engine.product.ProductContext;
import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.search.SearchProvider;
import de.jallezo.xml.transformer.HTMLTransformer;

import java.io.File;

import javax.xml.transform.TransformerConfigurationException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Wird auch von spring erzeugt
 * 
 */
@Component
@Scope(value = "prototype")
public class ProductContextImpl implements ProductContext {

	private LayoutProvider layoutProvider;
	/**
	 * Each thread keeps its own transformer, so no transformer instance is shared between threads.
	 * The cache belongs to this context instance.
	 */
	private ThreadLocal<HTMLTransformer> htmlTransformer = new ThreadLocal<>();
	private SearchProvider searchProvider;
	private ProductInfo productInfo;
	private File xsltFile;
	private boolean debugXslt;

	@Override
	public LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	public void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	@Override
	public HTMLTransformer getHtmlTransformer() throws TransformerConfigurationException {
		// Debug mode skips the per-thread cache entirely and builds a new transformer from the
		// file on each call.
		if ( debugXslt ) {
			return new HTMLTransformer(xsltFile);
		}
		HTMLTransformer transformer = htmlTransformer.get();
		// The first call on a thread builds and caches a transformer. setXsltFile must have run
		// before that.
		if (transformer == null) {
			transformer = new HTMLTransformer(xsltFile);
			htmlTransformer.set(transformer );
		}
		return transformer;
	}

	@Override
	public SearchProvider getSearchProvider() {
		// searchProvider must be set beforehand. init runs only while the provider reports itself
		// uninitialised, which covers factories configured without eager init.
		if (!searchProvider.isInitialized()) {
			searchProvider.init();
		}
		return searchProvider;
	}

	public void setSearchProvider(SearchProvider searchProvider) {
		this.searchProvider = searchProvider;
	}

	@Override
	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}
	
	/**
	 * Only stores the file. The transformer is built later in getHtmlTransformer, so a bad
	 * stylesheet surfaces there.
	 */
	public void setXsltFile(File file) throws TransformerConfigurationException {
		this.xsltFile = file;
	}

	public void setXsltDebug(boolean xsltDebug) {
		this.debugXslt = xsltDebug;
	}

}
