/*
 * Holds a user and their product activations, both settable. It also exposes a single
 * ProductActivation that has no setter here.
 */
package de.jallezo.engine.user;

import de.jallezo.engine.product.ProductActivation;

import java.util.List;

public interface UserContextSession {
	public User getUser() ;
	public void setUser(User user) ;
	public List<ProductActivation> getProducts() ;
	public void setProducts(List<ProductActivation> products) ;
	public ProductActivation getProductActivation() ;
}
