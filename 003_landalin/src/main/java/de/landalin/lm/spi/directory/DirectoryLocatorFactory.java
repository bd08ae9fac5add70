/*
 * Singleton that resolves the DirectoryLocator through ServiceLocator on the first call and
 * returns that same instance afterwards. The getter is synchronized, and a null lookup result is
 * retried on the next call.
 */
package de.landalin.lm.spi.directory;

import de.landalin.lm.spi.util.ServiceLocator;

public class DirectoryLocatorFactory {

  private static DirectoryLocatorFactory instance = new DirectoryLocatorFactory();

  public static DirectoryLocatorFactory getInstance() {
    return instance;
  }

  private DirectoryLocator directoryLocator;

  public synchronized DirectoryLocator getDirectoryLocator() {
    if (directoryLocator == null) {
      directoryLocator = ServiceLocator.getInstance().getService(DirectoryLocator.class);
    }
    return directoryLocator;
  }
}
