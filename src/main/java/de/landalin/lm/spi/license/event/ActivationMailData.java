package de.landalin.lm.spi.license.event;

/**
 * This interface is the convenience for all events that provide mail data during an error situation.
 *
 */
public interface ActivationMailData {

    String getProduct();

    /**
     * Null when no request was attached to the event.
     */
    String getActivationRequest();
}
