/*
 * Maps the server's activation status codes (461 to 466) to named outcomes.
 */
package de.landalin.lm.impl.activation;

public enum ActivationResponse {
	ACTIVATED(461),
	DEACTIVATED(462),
	TOO_MANY_ACTIVATIONS(463),
	ALREADY_DEACTIVATED(464),
	INTERNAL_ERROR(465),
  SERVICE_AVAILABLE(466);

	private int responseCode;

	/**
	 * Linear search over the constants; an unknown code such as 200 throws
	 * IllegalArgumentException.
	 */
	public static ActivationResponse byValue(int responseCode) {
		for (ActivationResponse respone : values()) {
			if (respone.responseCode == responseCode) {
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
