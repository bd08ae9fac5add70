/*
 * Declares a numeric salt and the Key used for the store.
 */
package de.landalin.lm.spi.security;

import java.security.Key;

public interface KeyLocator {

    public long getSalt();

    public Key getStoreKey();

}
