package de.landalin.lm.spi.license.event;

/**
 * If the 'event' parameter in the handleLicenseEvent() method is this event<br>
 * and the server respond shows that the number of concurrent activations exceeded the limit<br>
 * then the application has to show a message
 * and activate the offline activation after confirmation within 'gracePeriod' days.

 */
public class TooManyActivationsEvent extends BaseLicenseEvent {

    private String message;

    /**
     * Constructs the event with a message.
     * @param message for errors
     */
    public TooManyActivationsEvent(String message) {
        this.message = message;
        // Starts at FLOW_RESET. The message is stored as given and may be null.
        setFlowControl(FLOW_RESET);
    }

    /**
     * The current message for the error.
     *
     * @return message data
     */
    public String getMessage() {
        return message;
    }

}
