package de.landalin.lm.spi.store;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * Singleton factory to hold an instance of a SecureStore. To substitute this class see
 * ServiceLocator.
 * 
 * 
 */
public class SecureStoreFactory {

	private static SecureStoreFactory instance = new SecureStoreFactory();

	private SecureStore secureStore;

	public static SecureStoreFactory getInstance() {
		return instance;
	}

	public synchronized SecureStore getSecureStore() {
		if (secureStore == null) {
			// The locator yields a builder, not the store; the builder is used once and only the
			// store it builds is cached.
			SecureStoreBuilder builder = (SecureStoreBuilder) ServiceLocator.getInstance().getService(
					SecureStoreBuilder.class);
			secureStore = builder.buildSecureStore();
		}
		return secureStore;
	}
}
