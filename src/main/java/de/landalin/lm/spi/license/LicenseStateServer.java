package de.landalin.lm.spi.license;

/**
 * Keeps the current LicenseState and tells its listeners on each change.
 */
public interface LicenseStateServer {

    public void addLicenseStateListener(LicenseStateListener licenseListener);

    public void removeLicenseStateListener(LicenseStateListener licenseListener);

    public LicenseState getLicenseState();

}
