/*
 * Smallest entry contract: an identifier and the language it belongs to.
 */
package de.jallezo.engine.search;

public interface Entry {
	String getId();
	Language getLanguage();
}
