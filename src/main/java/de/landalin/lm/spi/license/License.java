package de.landalin.lm.spi.license;

import java.util.Set;

/**
 * This service interface provides the lines from the current license file.
 *
 */
public interface License {

    /**
     * Here are defined the keywords of the licence file.
     */
    public static final String LICENSE_PREFIX = "license.";

    /**
     * If present then a serial number has to be entered.
     */
    public static final String LICENSE_NEEDS_SERIAL_NUMBER = LICENSE_PREFIX + "needsSerialNumber";

    /**
     * if present then this serial number will be verified.
     */
    public static final String LICENSE_SERIAL_NUMBER = LICENSE_PREFIX + "serialNumber";

    /**
     * If present and true the licence needs to be activated online.
     */
    public static final String LICENSE_NEEDS_ACTIVATION = LICENSE_PREFIX + "needsActivation";

    /**
     * If present and needsActivation==true then an activation must be done either online or offline.
     * If a serial number is present then an online activation will be tried without further user interaction.
     */
    public static final String LICENSE_ACTIVATION = LICENSE_PREFIX + "activation";

    /**
     * After an online activation the server responses an activationId which is stored in the license.
     */
    public static final String LICENSE_ACTIVATION_ID = LICENSE_PREFIX + "activationId";

    /**
     * If present and true then the grace period must be used once for an activation.<BR>
     * The purpose of this keyword is to enable a grace period for a first activation
     * if none activation was done before.
     */
    public static final String LICENSE_GRACE_PERIOD_ACTIVATION = LICENSE_PREFIX + "gracePeriodActivation";

    /**
     * If present and true then user data must not be filled in.
     */
    public static final String LICENSE_CAN_SKIP_USER_DATA = LICENSE_PREFIX + "canSkipUserData";

    /**
     * This is usually the cusomer name if a serial number is needed for this product.
     */
    public static final String LICENSE_PRODUCT = LICENSE_PREFIX + "product";

    /**
     * If present then only as many copies can be used as this value.
     */
    public static final String LICENSE_NUMBER_OF_COPIES = LICENSE_PREFIX + "numberOfCopies";

    /**
     * If present and true then the current number of copies will be increased
     * with 1 for each new user data.
     */
    public static final String LICENSE_INCREMENT_NUMBER_OF_COPIES_BY_USER_DATA = LICENSE_PREFIX + "incrementNumberOfCopiesByUserData";

    /**
     * This keyword is present if the license can be locked at a dedicated location.
     * Usually this is done after an activation.
     */
    public static final String LICENSE_LOCK_TYPE = LICENSE_PREFIX + "lockType";

    /**
     * This keyword is present for electronic locking data.
     * Usually this is done after an activation where this key contains the serial number.
     */
    public static final String LICENSE_LOCK_DATA = LICENSE_PREFIX + "lockData";

    /**
     * This is the number of days where the trial mode has to be terminated.
     */
    public static final String TEST_PERIOD_DURATION = LICENSE_PREFIX + "testPeriod";

    /**
     * Takes the full key, e.g. LICENSE_SERIAL_NUMBER, which is "license.serialNumber". Some flags
     * count only when present and true, others merely by being present, so check each constant's
     * rule before testing its value.
     */
    public String getProperty(String name);

    /**
     * Same lookup with a fallback for a key missing from the license.
     */
    public String getProperty(String name, String defaultValue);

    /**
     * Raw Set: elements come back as Object and must be cast by the caller.
     */
    public Set getPropertyKeys();

    /**
     * This method will be called if a deactivation was done successfully.
     * It removes all product-dependent data from the current license file.
     * Usually this should keep only these parameters listed below:
     * - product
     * - testPeriod
     * - lockType
     */
    public boolean delete();

}
