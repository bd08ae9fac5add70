package de.landalin.lm.spi.activation;

/**
 * This exception will be thrown if the number of allowed active copies for this license is reached.
 *
 */
public class TooManyCopiesException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 6108787691324814169L;

}
