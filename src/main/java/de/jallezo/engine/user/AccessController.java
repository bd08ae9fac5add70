/*
 * Finds the product activations a user may access, either all of them or one by product key.
 */
package de.jallezo.engine.user;

import de.jallezo.engine.product.ProductActivation;

public interface AccessController {
	public ProductActivation[] getAccessibleProducts(User user) ;
	public ProductActivation getAccessibleProduct(User user, String productKey) ;
	
}
