/*
 * Positional entry list that can also look up one entry by a string.
 */
package de.jallezo.engine.search;

public interface IndexEntryProvider extends EntryProvider {
	Entry get(String entry);
}
