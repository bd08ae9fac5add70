/*
 * Positional entry list that also exposes the query it belongs to.
 */
package de.jallezo.engine.search;

public interface SearchEntryProvider extends EntryProvider {
	Query getQuery();
}
