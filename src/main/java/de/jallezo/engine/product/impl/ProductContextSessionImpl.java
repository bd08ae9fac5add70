/*
 * Session-scoped holder of the selected product key. Spring injects an interface proxy, so
 * singletons such as the product manager reach the current session's instance. Being Serializable
 * lets it be stored with the session.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.product.ProductContextSession;

import java.io.Serializable;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "session", proxyMode = ScopedProxyMode.INTERFACES)
public class ProductContextSessionImpl implements ProductContextSession, Serializable {

	/**
	 * Null until setProductKey runs for this session.
	 */
	private String productKey;

	@Override
	public String getProductKey() {
		return productKey;
	}

	@Override
	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	
}
