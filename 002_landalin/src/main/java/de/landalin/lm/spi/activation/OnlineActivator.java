package de.landalin.lm.spi.activation;

import de.landalin.lm.spi.userData.UserData;

/**
 * This service interface provides up-calls for all activation and deactivation cases where an internet connection is available.
 *
 */
public interface OnlineActivator {

    /**
     *
     * This method modifies the license.
     *
     * @param userData optional userData to be sent to the vendor
     * @param serverURL the URL of the activation server
     * @throws TooManyCopiesException If the number of active copies allowed for this serial number is reached.
     * @throws ActivationFailedException If the activation could not be finished for some reason.
     */
    void activate(final UserData userData, String serverURL) throws TooManyCopiesException, ActivationFailedException;

    /**
     * The activationId is stored in the current license.
     *
     * @param serverURL the URL of the activation server
     * @throws DeactivationFailedException If the license could not be deactivated.
     */
    void deactivate(final String serverURL) throws DeactivationFailedException;

}
