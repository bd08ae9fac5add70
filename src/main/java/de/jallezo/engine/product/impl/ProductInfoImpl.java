/*
 * Bean holding one product's settings; the container fills it through setters, and compareTo sorts
 * products with one shared comparator.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.layout.LayoutProvider;
import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.security.SecurityContext;

import java.util.Comparator;

/**
 * A product as the product configuration describes it, filled through its setters. Products are
 * ordered by sortOrder (products without one last), then by product key.
 */
public class ProductInfoImpl implements ProductInfo {

	/**
	 * sortOrder first, nulls after all numbers, then productKey in natural String order. Example:
	 * (2,b), (null,a), (1,c), (2,a) sort as (1,c), (2,a), (2,b), (null,a). Two products that reach
	 * the key step must both have a key, since a null key throws NullPointerException there.
	 */
	private static final Comparator<ProductInfo> ORDER = Comparator
			.comparing(ProductInfo::getSortOrder, Comparator.nullsLast(Comparator.<Integer>naturalOrder()))
			.thenComparing(ProductInfo::getProductKey);

	private String productKey;
	private String resourceKey;
	private String language1;
	private String language2;
	/**
	 * Held as set; this bean neither copies nor checks it.
	 */
	private SecurityContext securityContext;
	private LayoutProvider layoutProvider;
	private boolean useFuzzySearch;
	/**
	 * An int, so an unset value is 0.
	 */
	private int testLicenseMaxAccess;
	private String firstEntry;
	private String productVersion;
	private String dataSetVersion;
	private String softwareVersion;
	/**
	 * Integer so that an unset value stays null, which the comparator handles.
	 */
	private Integer sortOrder;

	@Override
	public int compareTo(ProductInfo other) {
		// Returns 0 only for equal sortOrder and equal productKey.
		return ORDER.compare(this, other);
	}

	/**
	 * Also read by ORDER, through the interface method.
	 */
	@Override
	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	@Override
	public String getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	@Override
	public String getLanguage1() {
		return language1;
	}

	public void setLanguage1(String language1) {
		this.language1 = language1;
	}

	@Override
	public String getLanguage2() {
		return language2;
	}

	public void setLanguage2(String language2) {
		this.language2 = language2;
	}

	@Override
	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	@Override
	public LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	public void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}

	@Override
	public boolean isUseFuzzySearch() {
		return useFuzzySearch;
	}

	public void setUseFuzzySearch(boolean useFuzzySearch) {
		this.useFuzzySearch = useFuzzySearch;
	}

	@Override
	public int getTestLicenseMaxAccess() {
		return testLicenseMaxAccess;
	}

	public void setTestLicenseMaxAccess(int testLicenseMaxAccess) {
		this.testLicenseMaxAccess = testLicenseMaxAccess;
	}

	@Override
	public String getFirstEntry() {
		return firstEntry;
	}

	public void setFirstEntry(String firstEntry) {
		this.firstEntry = firstEntry;
	}

	@Override
	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	@Override
	public String getDataSetVersion() {
		return dataSetVersion;
	}

	public void setDataSetVersion(String dataSetVersion) {
		this.dataSetVersion = dataSetVersion;
	}

	@Override
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	@Override
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
