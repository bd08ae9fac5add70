package de.landalin.lm.spi.license;

/**
 * This interface provides the license key.
 */
public interface LKProvider {

    /**
     * This method returns the license key.
     * @return the key or null if no key is available
     */
    String getKey();

}
