/*
 * Carries a localized deactivation failure message, set once at construction, plus the activation
 * request and product that callers fill in through setters for the mail data.
 */
package de.landalin.lm.spi.license.event;

public class DeactivationFailedEvent extends BaseLicenseEvent implements ActivationMailData {

	private String message;
	private String activationRequest;
	private String product;

	public DeactivationFailedEvent(String localizedMessage) {
		message = localizedMessage;
		// Replaces the FLOW_ABORT default inherited from BaseLicenseEvent.
		setFlowControl(FLOW_RESET);
	}

	public String getMessage() {
		return message;
	}

	public String getActivationRequest() {
		return activationRequest;
	}

	public void setActivationRequest(String activationRequest) {
		this.activationRequest = activationRequest;
	}
	
	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
