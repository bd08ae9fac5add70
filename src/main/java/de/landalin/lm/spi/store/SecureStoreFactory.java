/*
 * On the first call of the synchronized getter, fetches a SecureStoreBuilder from the
 * ServiceLocator, builds the store once and keeps only the store. Later calls return that same
 * store.
 */
package de.landalin.lm.spi.store;

import de.landalin.lm.spi.util.ServiceLocator;

public class SecureStoreFactory {

    private static SecureStoreFactory instance = new SecureStoreFactory();

    public static SecureStoreFactory getInstance() {
        return instance;
    }

    private SecureStore secureStore;

    public synchronized SecureStore getSecureStore() {
        if (secureStore == null) {
            SecureStoreBuilder builder = ServiceLocator.getInstance().getService(SecureStoreBuilder.class);
            secureStore = builder.buildSecureStore();
        }
        return secureStore;
    }
}
