/*
 * Singleton caching the License looked up from ServiceLocator; refresh drops the cached instance
 * so the next getLicense performs a fresh lookup.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.util.ServiceLocator;

public class LicenseFactory {

  private static LicenseFactory instance = new LicenseFactory();

  public static LicenseFactory getInstance() {
    return instance;
  }

  private License license;

  public synchronized License getLicense() {
    if (license == null) {
      license = ServiceLocator.getInstance().getService(License.class);
    }
    return license;
  }

  public synchronized void refresh() {
    license = null;
  }
}
