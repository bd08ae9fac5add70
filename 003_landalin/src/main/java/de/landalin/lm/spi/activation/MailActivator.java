package de.landalin.lm.spi.activation;

/**
 * Activates from the raw bytes of an activation file, not from a path.
 */
public interface MailActivator {
  /**
   * Aktiviert die Lizenz mithilfe der uebergebenen lokalen Aktivierungsdatei.
   */
  void activate(byte[] fileContent) throws ActivationFailedException, TooManyCopiesException;
}
