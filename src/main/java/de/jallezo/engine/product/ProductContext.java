/*
 * Bundles one product's services: its metadata, its layout, its search provider and an HTML
 * transformer. Building the transformer can fail with a stylesheet configuration error.
 */
package de.jallezo.engine.product;

import de.jallezo.engine.layout.LayoutProvider;
import de.jallezo.engine.search.SearchProvider;
import de.jallezo.xml.transformer.HTMLTransformer;

import javax.xml.transform.TransformerConfigurationException;

public interface ProductContext {

	public abstract ProductInfo getProductInfo();

	public abstract LayoutProvider getLayoutProvider();

	public abstract HTMLTransformer getHtmlTransformer() throws TransformerConfigurationException;

	public abstract SearchProvider getSearchProvider();
}
