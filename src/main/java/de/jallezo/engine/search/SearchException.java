/*
 * Lets search failures travel as one checked type; getCause gives back the wrapped exception.
 */
package de.jallezo.engine.search;

/**
 * A search that could not be run; the cause is the search library's own exception.
 */
public class SearchException extends Exception {
	private static final long serialVersionUID = 4215573400813317112L;

	public SearchException(Throwable cause) {
		super(cause);
	}
}
