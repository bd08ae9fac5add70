package de.landalin.lm.spi.activation;

/**
 * This service interface provides up-calls for all activation cases where no internet connection is available.
 *
 */
public interface MailActivator {

    /**
     * The mailData consists of the activation data exchanged by mail with the vendor.
     * This method modifies the license.
     *
     * @param mailData Data to be activated.
     * @throws ActivationFailedException If mailData cannot be activated.
     * @throws TooManyCopiesException If the number of allowed active copies is reached.
     */
    void activate(byte[] mailData) throws ActivationFailedException, TooManyCopiesException;

    /**
     * The mailData consists of all metadata for deactivation that the user has to send by mail to the vendor.
     *
     * @param mailData Data to be deactivated.
     * @throws DeactivationFailedException If mailData cannot be deactivated.
     */
    void deactivate(byte[] mailData) throws DeactivationFailedException;

}
