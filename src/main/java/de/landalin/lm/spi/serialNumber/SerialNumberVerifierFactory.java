/*
 * Creates the SerialNumberVerifier through the ServiceLocator on the first call of the
 * synchronized getter and returns that cached instance afterwards, so concurrent first calls
 * cannot create two.
 */
package de.landalin.lm.spi.serialNumber;

import de.landalin.lm.spi.util.ServiceLocator;

public class SerialNumberVerifierFactory {

    private static SerialNumberVerifierFactory instance = new SerialNumberVerifierFactory();

    public static SerialNumberVerifierFactory getInstance() {
        return instance;
    }

    private SerialNumberVerifier serialNumberVerifier;

    public synchronized SerialNumberVerifier getSerialNumberVerifier() {
        if (serialNumberVerifier == null) {
            serialNumberVerifier = ServiceLocator.getInstance().getService(SerialNumberVerifier.class);
        }
        return serialNumberVerifier;
    }
}
