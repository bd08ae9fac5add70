/*
 * Singleton that obtains the LicenseProcessor from ServiceLocator on first use and returns the
 * cached instance afterwards. The getter is synchronized; a null lookup result is not kept and is
 * retried.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public class LicenseProcessorFactory {

  private static LicenseProcessorFactory instance = new LicenseProcessorFactory();

  public static LicenseProcessorFactory getInstance() {
    return instance;
  }

  private LicenseProcessor licenseProcessor;

  public synchronized LicenseProcessor getLicenseProcessor() {
    if (licenseProcessor == null) {
      licenseProcessor = ServiceLocator.getInstance().getService(LicenseProcessor.class);
    }
    return licenseProcessor;
  }
}
