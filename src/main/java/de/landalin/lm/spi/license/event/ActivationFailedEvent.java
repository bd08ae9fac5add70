package de.landalin.lm.spi.license.event;

/**
 * If the 'event' parameter in the handleLicenseEvent() method is this event<br>
 * then the application has to show a message
 * and react to the flow control parameter.

 */
public class ActivationFailedEvent extends BaseLicenseEvent implements ActivationMailData {

    private String message;
    private String activationRequest;
    private String product;

    /**
     * Constructs the event with a message.
     * @param message the message to show in the error message.
     */
    public ActivationFailedEvent(String message) {
        this.message = message;
        // Starts at FLOW_RESET instead of the base default FLOW_ABORT. The handler may still
        // override it.
        setFlowControl(FLOW_RESET);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getActivationRequest() {
        return activationRequest;
    }

    /**
     * Together with setProduct this supplies the mail data read through ActivationMailData. Both
     * stay null until set.
     */
    public void setActivationRequest(String data) {
        this.activationRequest = data;
    }

    @Override
    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

}
