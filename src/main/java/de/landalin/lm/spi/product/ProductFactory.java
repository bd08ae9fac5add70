/*
 * Each call of the synchronized getter fetches a newly created Product from the ServiceLocator and
 * stores it in the field, replacing the earlier one.
 */
package de.landalin.lm.spi.product;

import de.landalin.lm.spi.util.ServiceLocator;

public class ProductFactory {

    private static ProductFactory instance = new ProductFactory();

    public static ProductFactory getInstance() {
        return instance;
    }

    private Product product;

    public synchronized Product getProduct() {
        product = ServiceLocator.getInstance().getService(Product.class);
        return product;
    }

}
