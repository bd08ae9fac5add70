package de.jallezo.engine.user;

import de.jallezo.engine.product.ProductActivation;

import java.util.List;

public interface UserContextSession {
	public User getUser() ;
	public void setUser(User val) ;
	public List<ProductActivation> getProducts() ;
	public void setProducts(List<ProductActivation> val) ;
	/**
	 * Unlike user and products, the activation has no setter here.
	 */
	public ProductActivation getProductActivation() ;
}
