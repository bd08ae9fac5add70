package de.jallezo.engine.search;

public interface SearchProvider {
	/**
	 * True for a single language, and also for a togglable pair of languages.
	 */
	boolean isMonolingual();

	/**
	 * Returns true if the two languages of the product should be toggled by the user
	 */
	boolean isTogglable();

	/**
	 * Returns the languages of the product
	 */
	Language[] getLanguages();

	/**
	 * Gets the detail entry provider for the product
	 */
	DetailEntryProvider getDetailEntryProvider();
	
	/**
	 * Gets the index entry provider for the product
	 */
	IndexEntryProvider getIndexEntryProvider(Language[] lang);
	
	/**
	 * Gets the search entry provider for the product
	 */
	SearchEntryProvider getSearchEntryProvider(Language[] languages, Query query) throws SearchException;
	
	/**
	 * The detail and index providers are only built by init, and are null before it.
	 */
	boolean isInitialized();
	
	/**
	 * Initializes
	 */
	void init();
}
