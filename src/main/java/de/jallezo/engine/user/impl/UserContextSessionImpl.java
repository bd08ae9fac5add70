/*
 * Session-scoped holder for the signed-in user and their product activations. It is exposed
 * through an interface proxy, so singleton beans can inject it and still reach the current
 * session's copy. getProductActivation picks the entry whose product key matches the
 * ProductManager's current product context.
 */
package de.jallezo.engine.user.impl;

import de.jallezo.engine.product.ProductActivation;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.user.User;
import de.jallezo.engine.user.UserContextSession;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "session", proxyMode=ScopedProxyMode.INTERFACES)
public class UserContextSessionImpl implements UserContextSession, Serializable {

	@Resource
	private ProductManager productManager;

	private User user;
	private List<ProductActivation> products;
	
	@Override
	public User getUser() {
		return user;
	}
	
	@Override
	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public List<ProductActivation> getProducts() {
		return products;
	}
	
	@Override
	public void setProducts(List<ProductActivation> products) {
		this.products = products;
	}
	
	/**
	 * Returns null when no entry matches; products must have been set first, since the loop reads
	 * the list directly.
	 */
	@Override
	public ProductActivation getProductActivation() {
		String productKey = productManager.getProductContext().getProductInfo().getProductKey();
		for (ProductActivation productActivation : products) {
			if (productActivation.getProductKey().equals(productKey)){
				return productActivation;
			}
		}		
		return null;
	}
}
