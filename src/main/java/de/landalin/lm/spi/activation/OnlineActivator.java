package de.landalin.lm.spi.activation;

import de.landalin.lm.spi.userData.UserData;

/**
 * Proxy host and port are plain strings passed next to the useProxy flag. Both activate and
 * deactivate send their request to the server at serverURL.
 */
public interface OnlineActivator {
  /**
   * Aktiviert die Lizenz mithilfe der uebergebenen Nutzerdaten beim
   * Server unter serverURL, optional ueber einen Proxy.
   */
  void activate(UserData data, String serverURL, boolean useProxy, String proxyHost, String proxyPort) throws TooManyCopiesException, ActivationFailedException;

  /**
   * Deaktiviert die Lizenz beim Server unter serverURL,
   * optional ueber einen Proxy.
   */
  void deactivate(String serverURL, 
      boolean useProxy,
      String proxyHost,
      String proxyPort) throws DeactivationFailedException;
}
