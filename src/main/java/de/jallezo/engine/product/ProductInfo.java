/*
 * Describes one product: its keys, two languages, security and layout, search options, version
 * strings and sort position. The type is Comparable, and ProductManagerImpl sorts its registered
 * products with this ordering. The product key also serves as the registry map key and as the name
 * of the product's data directory.
 */
package de.jallezo.engine.product;

import de.jallezo.engine.layout.LayoutProvider;
import de.jallezo.engine.security.SecurityContext;

import org.springframework.stereotype.Component;

@Component
public interface ProductInfo extends Comparable<ProductInfo> {

	/**
	 * Produktkey für Anforderungen
	 * 
	 */
	public abstract String getProductKey();

	/**
	 * Key für .properties wie genoa.en.properties
	 * 
	 */
	public abstract String getResourceKey();

	/**
	 * Vorzugssprache zB "EN"
	 * 
	 */
	public abstract String getLanguage1();

	/**
	 * Zweitsprache zB "DS"
	 * 
	 */
	public abstract String getLanguage2();

	/**
	 * The context factory reads the Lucene key from this when no lucene.key system property is
	 * set, so it must be non-null in that case.
	 */
	public abstract SecurityContext getSecurityContext();

	public abstract LayoutProvider getLayoutProvider();

	/**
	 * Copied into the search provider's fuzzy-search switch when the context is built.
	 */
	public abstract boolean isUseFuzzySearch();

	public abstract int getTestLicenseMaxAccess();

	public abstract String getFirstEntry();

	public abstract String getProductVersion();

	public abstract String getDataSetVersion();
	
	public abstract String getSoftwareVersion();
	
	/**
	 * Returns a boxed Integer, so an implementation can return null here, unlike the int limit
	 * above.
	 */
	public Integer getSortOrder();
}
