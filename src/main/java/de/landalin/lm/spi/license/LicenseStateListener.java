/*
 * Callback that receives the new LicenseState each time the state changes.
 */
package de.landalin.lm.spi.license;

public interface LicenseStateListener {
    void stateChanged(LicenseState licenseState);
}
