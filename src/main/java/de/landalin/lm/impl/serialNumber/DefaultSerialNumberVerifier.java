/*
 * Answers serial-number questions by passing the number together with the key locator's salt to
 * SerialNumberUtil. Each of the four methods looks up the salt anew on every call rather than
 * caching it. A RuntimeException anywhere, whether from locating the key or from the check,
 * becomes false, so callers get a plain yes or no.
 */
package de.landalin.lm.impl.serialNumber;

import de.landalin.lm.spi.security.KeyLocatorFactory;
import de.landalin.lm.spi.serialNumber.SerialNumberVerifier;
import de.landalin.lm.spi.util.SerialNumberUtil;

/**
 * Default-{@link SerialNumberVerifier}-implementation which relies on the salt of the key locator.
 * Any runtime failure during verification is treated as an invalid serial number.
 */
public class DefaultSerialNumberVerifier implements SerialNumberVerifier {

    public boolean verifySerialNumber(String serialNumber) {
        try {
            // The salt is fetched inside the try so that a missing key locator also ends up as
            // false.
            long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
            return SerialNumberUtil.verify(serialNumber, key);
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isTestSN(String serialNumber) {
        try {
            long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
            return SerialNumberUtil.isTestSN(serialNumber, key);
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isDownloadSN(String serialNumber) {
        try {
            long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
            return SerialNumberUtil.isDownloadSN(serialNumber, key);
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isOnlineSN(String serialNumber) {
        try {
            long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
            return SerialNumberUtil.isOnlineSN(serialNumber, key);
        }
        catch (RuntimeException e) {
            return false;
        }
    }

}
