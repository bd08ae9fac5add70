/*
 * Declares checks on a serial number string: general validity, and whether it is a test, download
 * or online serial.
 */
package de.landalin.lm.spi.serialNumber;

public interface SerialNumberVerifier {

    public boolean verifySerialNumber(String serialNumber);

    public boolean isTestSN(String serialNumber);

    public boolean isDownloadSN(String serialNumber);

    public boolean isOnlineSN(String serialNumber);
}
