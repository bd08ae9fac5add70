/*
 * The license states that a state listener can be told about.
 */
package de.landalin.lm.spi.license;

/**
 * The state of the license as the LicenseStateServer follows it from the license events.
 */
public enum LicenseState {
    INVALID, REGISTERED, ACTIVATED, DEACTIVATED, TEST
}
