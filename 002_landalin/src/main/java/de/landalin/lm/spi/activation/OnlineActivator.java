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
     * @param serialNumber the serial number which should be activated
     * @throws TooManyCopiesException If the number of active copies allowed for this serial number is reached.
     * @throws ActivationFailedException If the activation could not be finished for some reason.
     */
    void activate(final UserData userData, String serialNumber) throws TooManyCopiesException, ActivationFailedException;

    /**
     * The activationId is stored in the current license.
     *
     * @param activationId The activationId of the currently active copy which is going to be deactivated.
     * @throws DeactivationFailedException If the activationId could not be deactivated.
     */
    void deactivate(final String activationId) throws DeactivationFailedException;

}
