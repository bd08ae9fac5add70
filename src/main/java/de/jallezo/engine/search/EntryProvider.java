/*
 * Entries read by position, with a flag that marks fuzzy results.
 */
package de.jallezo.engine.search;

public interface EntryProvider {
	int getSize();
	Entry get(int index);
	boolean isFuzzyResult();
}
