/*
 * Observer registry for the license state: listeners added here get stateChanged calls, and
 * getLicenseState gives the current value.
 */
package de.landalin.lm.spi.license;

/**
 * Keeps the current LicenseState and tells its listeners on each change.
 */
public interface LicenseStateServer {

    public void addLicenseStateListener(LicenseStateListener licenseStateListener);

    public void removeLicenseStateListener(LicenseStateListener licenseStateListener);

    public LicenseState getLicenseState();

}
