/*
 * Fetches one KeyLocator from the ServiceLocator on the first call of its synchronized getter and
 * returns that cached instance afterwards.
 */
package de.landalin.lm.spi.security;

import de.landalin.lm.spi.util.ServiceLocator;

public class KeyLocatorFactory {

    private static KeyLocatorFactory instance = new KeyLocatorFactory();

    public static KeyLocatorFactory getInstance() {
        return instance;
    }

    private KeyLocator keyLocator;

    public synchronized KeyLocator getKeyLocator() {
        if (keyLocator == null) {
            keyLocator = ServiceLocator.getInstance().getService(KeyLocator.class);
        }
        return keyLocator;
    }

}
