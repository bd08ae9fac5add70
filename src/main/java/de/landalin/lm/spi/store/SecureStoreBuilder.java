package de.landalin.lm.spi.store;

/**
 * SecureStoreFactory calls this once and keeps the store it returns.
 */
public interface SecureStoreBuilder {

    /**
     * builds secure store instance
     *
     * @return secure store instance
     */
    public SecureStore buildSecureStore();

}
