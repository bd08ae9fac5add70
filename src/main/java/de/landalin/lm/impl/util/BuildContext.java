/*
 * Sets the product id used at build time and registers the build-time implementations for
 * directory location, product and server cryptor. These are registered only when setProductId is
 * called. The id is a plain static field, shared by all threads.
 */
package de.landalin.lm.impl.util;

import de.landalin.lm.impl.directory.BuildDirectoryLocator;
import de.landalin.lm.impl.product.BuildProduct;
import de.landalin.lm.impl.security.ServerBCCryptor;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

public class BuildContext {
    private static String productId;

    public static String getProductId() {
        return productId;
    }

    /**
     * The field is assigned before registration, so the services already see the new id. Each call
     * registers the services again.
     */
    public static void setProductId(String productId) {
        BuildContext.productId = productId;
        initializeBuildContext();
    }

    private static void initializeBuildContext() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        serviceLocator.registerService(DirectoryLocator.class, BuildDirectoryLocator.class);
        serviceLocator.registerService(Product.class, BuildProduct.class);
        serviceLocator.registerService(ServerCryptor.class, ServerBCCryptor.class);
    }

}
