/*
 * Singleton that obtains the LicenseStateServer from ServiceLocator on first use and returns the
 * same cached instance afterwards. The getter is synchronized; a null lookup result is not kept
 * and is retried.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public class LicenseStateServerFactory {

  private static LicenseStateServerFactory instance = new LicenseStateServerFactory();

  public static LicenseStateServerFactory getInstance() {
    return instance;
  }

  private LicenseStateServer licenseStateServer;

  public synchronized LicenseStateServer getLicenseStateServer() {
    if (licenseStateServer == null) {
      licenseStateServer = ServiceLocator.getInstance().getService(LicenseStateServer.class);
    }
    return licenseStateServer;
  }
}
