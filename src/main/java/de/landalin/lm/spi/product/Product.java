/*
 * Declares read access to string properties by key, with an optional default, plus the key set;
 * both key constants share the prefix product.
 */
package de.landalin.lm.spi.product;

import java.util.Set;

public interface Product {

    public final static String PRODUCT_PREFIX = "product.";

    public final static String PRODUCT_NAME = PRODUCT_PREFIX + "name";

    public final static String PRODUCT_KEY = PRODUCT_PREFIX + "key";

    public String getProperty(String key);

    public String getProperty(String key, String aDefault);

    public Set getPropertyKeys();

}
