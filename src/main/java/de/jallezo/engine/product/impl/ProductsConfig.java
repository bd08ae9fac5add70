/*
 * Binds the settings under genoa.products. dl-only lists the product keys that ProductManagerImpl
 * skips outside the electron profile.
 */
package de.jallezo.engine.product.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix = "genoa.products")
@Component
public class ProductsConfig {

	/**
	 * Empty by default, so no product is skipped when the property is absent.
	 */
	private List<String> dlOnly = new ArrayList<>();

	public List<String> getDlOnly() {
		return dlOnly;
	}

	public void setDlOnly(List<String> dlOnly) {
		this.dlOnly = dlOnly;
	}
}
