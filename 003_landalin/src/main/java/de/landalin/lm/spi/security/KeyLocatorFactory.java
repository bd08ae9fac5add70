/*
 * Hands out one shared KeyLocator, created through ServiceLocator on the first call and returned
 * unchanged afterwards; the method is synchronized, so concurrent first calls still create only
 * one.
 */
package de.landalin.lm.spi.security;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * Singleton class for a KeyLocator
 * 
 *
 */
public class KeyLocatorFactory {

	private static KeyLocatorFactory instance = new KeyLocatorFactory();

	private KeyLocator keyLocator;

	public static KeyLocatorFactory getInstance() {
		return instance;
	}

	public synchronized KeyLocator getKeyLocator() {
		if (keyLocator == null)
			keyLocator = (KeyLocator) ServiceLocator.getInstance().getService(KeyLocator.class);
		return keyLocator;
	}
}
