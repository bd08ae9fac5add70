/*
 * Answers serial-number questions by fetching the salt from the current key locator and passing it
 * with the serial to the matching SerialNumberUtil check. Each method looks the salt up again on
 * every call, and nothing is cached here. Any RuntimeException, whether from the lookup or the
 * check itself, becomes false, so a null or malformed serial reads as "not valid" or "not of that
 * kind" instead of failing.
 */
package de.landalin.lm.impl.serialNumber;

import de.landalin.lm.spi.security.KeyLocatorFactory;
import de.landalin.lm.spi.serialNumber.SerialNumberVerifier;
import de.landalin.lm.spi.util.SerialNumberUtil;

public class DefaultSerialNumberVerifier implements SerialNumberVerifier {

  @Override
  public boolean verifySerialNumber(String serialNumber) {
    try {
      // A failure to obtain the salt is caught below as well, so it cannot be told apart from a
      // serial that simply does not match.
      long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
      return SerialNumberUtil.verify(serialNumber, key);
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Override
  public boolean isTestSN(String serialNumber) {
    try {
      long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
      return SerialNumberUtil.isTestSN(serialNumber, key);
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Override
  public boolean isDownloadSN(String serialNumber) {
    try {
      long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
      return SerialNumberUtil.isDownloadSN(serialNumber, key);
    } catch (RuntimeException e) {
      return false;
    }
  }

  @Override
  public boolean isOnlineSN(String serialNumber) {
    try {
      long key = KeyLocatorFactory.getInstance().getKeyLocator().getSalt();
      return SerialNumberUtil.isOnlineSN(serialNumber, key);
    } catch (RuntimeException e) {
      return false;
    }
  }

}
