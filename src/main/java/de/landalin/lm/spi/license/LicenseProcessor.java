/*
 * Contract for running license use cases chosen by an int code and for managing the listeners that
 * receive their events.
 */
package de.landalin.lm.spi.license;

/**
 * Runs a use case of the license manager and reports its course to the registered listeners:
 * 1 validation, 2 activation, 3 deactivation.
 */
public interface LicenseProcessor {

    public void addLicenseListener(LicenseListener listener);

    public void removeLicenseListener(LicenseListener listener);

    public void processLicense(int useCase);

}
