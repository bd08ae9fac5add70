/*
 * Pairs six outcomes with the numeric codes 1 to 6 and finds an outcome from its code.
 */
package de.landalin.lm.impl.activation;

public enum ActivationResponse {

	ACTIVATED(1),
	DEACTIVATED(2),
	TOO_MANY_ACTIVATIONS(3),
	ALREADY_DEACTIVATED(4),
	INTERNAL_ERROR(5),
	SERVICE_AVAILABLE(6);
	
	private int responseCode;
	
	/**
	 * Scans values() in order; an unknown code such as 0 or 7 throws IllegalArgumentException with
	 * no message.
	 */
	public static ActivationResponse byValue(int responseCode) {
		for(ActivationResponse respone : values()) {
			if(respone.responseCode == responseCode) {
				return respone;
			}
		}
		throw new IllegalArgumentException();
	}
	
	ActivationResponse(int value) {
		this.responseCode = value;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
}
