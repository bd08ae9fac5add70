package de.landalin.lm.spi.product;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * This will return your Product instance, as located through the ServiceLocator.
 * A new instance is obtained on every call.
 *
 */
public class ProductFactory {

	private static ProductFactory instance = new ProductFactory();
	private Product product;
	
	public static ProductFactory getInstance() {
		return instance;
	}
	
	public synchronized Product getProduct() {
		// Not cached: every call asks ServiceLocator for a new instance, and the field only keeps
		// the latest one.
		product = (Product)ServiceLocator.getInstance().getService(Product.class);
		return product;
	}

}
