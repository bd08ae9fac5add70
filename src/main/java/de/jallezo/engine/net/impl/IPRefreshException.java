/*
 * Checked exception carrying a list of per-user error messages.
 */
package de.jallezo.engine.net.impl;

import java.util.List;

/**
 * Thrown by refreshIP after loading, with one message for each user whose ranges failed.
 */
public class IPRefreshException extends Exception {
	private static final long serialVersionUID = -2389211650442412707L;

	private final List<String> errors;

	public IPRefreshException(List<String> errors) {
		// The message joins the entries: errors "x" and "y" give the message "x; y".
		super(String.join("; ", errors));
		// Kept as passed, not copied.
		this.errors = errors;
	}

	public List<String> getErrors() {
		return errors;
	}
}
