/*
 * Per-user search state kept as plain get/set pairs: the selected tab, the chosen index entry, the
 * advanced-search index, the last query and the selected languages.
 */
package de.jallezo.engine.search;

public interface SearchSession {
	Integer getSelectedTab();
	void setSelectedTab(Integer selectedTabIdx);

	IndexEntry getIndexEntry();
	void setIndexEntry(IndexEntry indexEntry);

	Integer getAdvancedSearchIdx();
	void setAdvancedSearchIdx(Integer advSearchIdx);

	/**
	 * Gets the last search query 
	 */
	Query getQuery();
	void setQuery(Query query);

	Language[] getLanguages();
	void setLanguages(Language[] languages);
}
