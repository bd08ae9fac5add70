/*
 * Hands out a single DirectoryLocator obtained from the ServiceLocator and cached in the factory's
 * one instance.
 */
package de.landalin.lm.spi.directory;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * The factory for the {@link DirectoryLocator} service-interface.
 *
 */
public class DirectoryLocatorFactory {
    private static DirectoryLocatorFactory instance = new DirectoryLocatorFactory();

    public static DirectoryLocatorFactory getInstance() {
        return instance;
    }

    private DirectoryLocator directoryLocator;

    /**
     * Synchronized so concurrent first calls look up once. A null result stays uncached, and the
     * next call retries.
     */
    public synchronized DirectoryLocator getDirectoryLocator() {
        if (directoryLocator == null) {
            directoryLocator = ServiceLocator.getInstance().getService(DirectoryLocator.class);
        }
        return directoryLocator;
    }

}
