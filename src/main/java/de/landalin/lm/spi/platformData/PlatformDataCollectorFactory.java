/*
 * Holds one eagerly created factory. Its synchronized getter asks the ServiceLocator for a
 * PlatformDataCollector on the first call and returns that cached object on every later call.
 * Because the getter is synchronized, concurrent first calls create only one collector.
 */
package de.landalin.lm.spi.platformData;

import de.landalin.lm.spi.util.ServiceLocator;

public class PlatformDataCollectorFactory {

    private static PlatformDataCollectorFactory instance = new PlatformDataCollectorFactory();

    public static PlatformDataCollectorFactory getInstance() {
        return instance;
    }

    private PlatformDataCollector platformDataCollector;

    public synchronized PlatformDataCollector getPlatformDataCollector() {
        if (platformDataCollector == null) {
            platformDataCollector = ServiceLocator.getInstance().getService(PlatformDataCollector.class);
        }
        return platformDataCollector;
    }

}
