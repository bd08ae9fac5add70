/*
 * Holds per-thread server-side product state and wires server service implementations into the
 * ServiceLocator. The static block runs once when the class is first used, so referencing the
 * class registers the implementations for Product and ServerCryptor. A thread must call
 * setProductId before its getters return anything. Values set on one thread stay invisible to
 * other threads.
 */
package de.landalin.lm.impl.util;

import de.landalin.lm.impl.product.ServerProduct;
import de.landalin.lm.impl.security.ServerBCCryptor;
import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class sets the registry for the server side.
 *
 */
public class ServerContext {
    /**
     * Each ThreadLocal starts empty per thread, so the getters return null until setProductId runs
     * on that thread.
     */
    private static ThreadLocal<String> productIdStore = new ThreadLocal<String>();
    private static ThreadLocal<Properties> productProperties = new ThreadLocal<Properties>();
    private static ThreadLocal<byte[]> keyStore = new ThreadLocal<byte[]>();

    static {
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        serviceLocator.registerService(Product.class, ServerProduct.class);
        serviceLocator.registerService(ServerCryptor.class, ServerBCCryptor.class);
    }

    public static String getProductId() {
        return productIdStore.get();
    }

    public static void setProductId(String productId, Properties properties, byte[] store) {
        productIdStore.set(productId);
        productProperties.set(properties);
        keyStore.set(store);
    }

    public static Properties getProductProperties() {
        return productProperties.get();
    }

    /**
     * A fresh stream over the stored bytes is built on each call, so every caller reads from the
     * start; with no bytes set, the ByteArrayInputStream constructor throws NullPointerException.
     */
    public static InputStream getKeyStore() {
        return new ByteArrayInputStream(keyStore.get());
    }
}
