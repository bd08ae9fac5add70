/*
 * Lazily creates one SerialNumberVerifier through ServiceLocator under synchronization and returns
 * that same object on every later call.
 */
package de.landalin.lm.spi.serialNumber;

import de.landalin.lm.spi.util.ServiceLocator;

public class SerialNumberVerifierFactory {

  private static SerialNumberVerifierFactory instance = new SerialNumberVerifierFactory();

  private SerialNumberVerifier serialNumberVerifier;

  public static SerialNumberVerifierFactory getInstance() {
    return instance;
  }
  
  public synchronized SerialNumberVerifier getSerialNumberVerifier() {
    // If creation throws, the field stays null and the next call tries again.
    if (serialNumberVerifier == null)
      serialNumberVerifier = (SerialNumberVerifier) ServiceLocator.getInstance().getService(SerialNumberVerifier.class);
    return serialNumberVerifier;
  }
}
