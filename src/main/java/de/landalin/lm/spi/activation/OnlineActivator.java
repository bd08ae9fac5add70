package de.landalin.lm.spi.activation;

import de.landalin.lm.spi.userData.UserData;

/**
 * Proxy host and port are plain strings passed next to the useProxy flag. Both activate and
 * deactivate identify the license by its serial number.
 */
public interface OnlineActivator {
  /**
   * Aktiviert die Lizenz mithilfe der uebergebenen Nutzerdaten und der
   * uebergebenen Seriennummer, optional ueber einen Proxy.
   */
  void activate(UserData data, String serialNumber, boolean useProxy, String proxyHost, String proxyPort) throws TooManyCopiesException, ActivationFailedException;

  /**
   * Deaktiviert die Lizenz mithilfe der uebergebenen Seriennummer,
   * optional ueber einen Proxy.
   */
  void deactivate(String serialNumber, 
      boolean useProxy,
      String proxyHost,
      String proxyPort) throws DeactivationFailedException;
}
