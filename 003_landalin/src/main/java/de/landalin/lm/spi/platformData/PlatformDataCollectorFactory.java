package de.landalin.lm.spi.platformData;

import de.landalin.lm.spi.util.ServiceLocator;

/**
 * Singleton class for a PlatformDataCollector
 *
 */
public class PlatformDataCollectorFactory {

  private static PlatformDataCollectorFactory instance = new PlatformDataCollectorFactory();

  private PlatformDataCollector platformDataCollector;

  public static PlatformDataCollectorFactory getInstance() {
    return instance;
  }

  /**
   * Override this method to return your own implementation of a PlatformDataCollector.
   * 
   * @return a instance of PlatformDataCollector
   */
  public synchronized PlatformDataCollector getPlatformDataCollector() {
    // The first call creates the collector through ServiceLocator and later calls return that same
    // instance, so registrations made afterwards are ignored.
    if (platformDataCollector == null)
      platformDataCollector = (PlatformDataCollector) ServiceLocator.getInstance().getService(PlatformDataCollector.class);
    return platformDataCollector;
  }
}
