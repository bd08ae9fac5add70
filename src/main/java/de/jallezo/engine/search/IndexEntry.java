package de.jallezo.engine.search;

/**
 * Represents an entry in a list of entries
 * (search result or headword index)
 *
 */
public interface IndexEntry extends Entry {
	int getLanguageIndex();
	/**
	 * Text shown for the entry in lists; IndexEntryImpl.toString returns it as well.
	 */
	String getText();
	
	/**
	 * Returns the aggregate index for the entry
	 */
	int getAggregateIndex();
	
	/**
	 * Returns the query with which the index entry was found
	 */
	Query getQuery();
	
	/**
	 * Gets a value that represents an icon specific for this entry
	 */
	String getResultIcon();
}
