/*
 * Listener contract: supplies a LicenseEvent class and handles LicenseEvent instances passed to
 * it.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.license.event.LicenseEvent;

public interface LicenseListener {
  Class<LicenseEvent> getLicenseEventClass();
  void handleLicenseEvent(LicenseEvent event);
}
