package de.landalin.lm.spi.license.event;

/**
 * If the 'event' parameter in the struktTester() method is this event<br>
 * then the application has to show a message<br>
 * and stop all execution.<br>
 * Furthermore if this event occures then all service-call's during that session
 * must finally return false.

 */
public class DeactivationFailedEvent extends BaseLicenseEvent implements ActivationMailData {

    private String message;
    private String activationRequest;
    private String product;

    public DeactivationFailedEvent(String message) {
        this.message = message;
        // Starts at FLOW_RESET instead of the base default FLOW_ABORT.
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
     * Same mail-data shape as ActivationFailedEvent; both values stay null until set.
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
