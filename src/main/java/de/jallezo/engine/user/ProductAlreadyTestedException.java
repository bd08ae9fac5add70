/*
 * Registration failure whose getErrorCode returns the string product.already.tested for callers to
 * match.
 */
package de.jallezo.engine.user;

public class ProductAlreadyTestedException extends RegistrationException {
	private static final long serialVersionUID = 5442645076813429331L;

	@Override
	public String getErrorCode() {
		return "product.already.tested";
	}
}
