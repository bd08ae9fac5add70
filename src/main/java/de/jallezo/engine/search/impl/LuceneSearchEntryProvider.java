/*
 * Runs an advanced search once, in the constructor, and then serves its results by position. The
 * language array becomes two flags and the query options are copied into a map. An
 * AdvancedSearcher is obtained with these, both weight tables and the fuzzy setting. Size,
 * fuzziness and entries are then read from that searcher, and each hit becomes an IndexEntryImpl
 * that carries the query and the hit's result icon.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.Entry;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchEntryProvider;
import de.jallezo.engine.search.SearchException;
import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.index.reader.AdvancedSearcher;
import de.jallezo.lucene.index.sort.WeightTable;

import java.util.HashMap;

import utils.LanguageSelector;

public class LuceneSearchEntryProvider implements SearchEntryProvider {
	private AdvancedSearcher m_advancedSearcher = null;
	private Query m_query = null;
	private boolean m_useFuzzySearch;

	
	
	public LuceneSearchEntryProvider(
			LuceneFactory luceneFactory,
			WeightTable weightTableNL,
			WeightTable weightTableAC,
			Language[] lang,
			Query query, boolean useFuzzySearch)
			throws SearchException {
		boolean lang1 = false;
		boolean lang2 = false;
		
		// Two languages select both. A single language selects only the one whose index is 1 or 2,
		// so [index 2] gives lang1=false and lang2=true. A null array, an empty array or any other
		// index leaves both flags false.
		if (lang != null) {
			if (lang.length == 2) {
				lang1 = true;
				lang2 = true;
			} else if (lang.length == 1) {
				if (lang[0].getIndex() == 1) {
					lang1 = true;
					lang2 = false;
				} else if (lang[0].getIndex() == 2) {
					lang1 = false;
					lang2 = true;
				}
			}
		}
		
		m_useFuzzySearch = useFuzzySearch;
		
		HashMap<String, String> map = new HashMap<>();
		// The query must be non-null here; SearchProviderImpl returns its empty provider for a
		// null query before constructing this class.
		for (String key : query.getQueryKeySet()) {
			String value = query.getQueryOption(key);
			map.put(key, value);
		}
		
		m_query = query; 

		try {
			m_advancedSearcher =
					AdvancedSearcher.getInstance(
							luceneFactory, weightTableNL, weightTableAC, map, lang1, lang2, m_useFuzzySearch);
		} catch (AdvancedSearcher.AdvancedSearchException e) {
			// The searcher's own exception is wrapped, so callers handle only SearchException.
			throw new SearchException(e);
		}
	}
	
	
	public int getSize() {
		return m_advancedSearcher.getResultSize();
	}

	
	public boolean isFuzzyResult() {
		return m_advancedSearcher.isFuzzyResult();
	}
	
	
	public Entry get(int index) {
		AdvancedSearcher.HeadwordEntry headwordEntry = m_advancedSearcher.getResultEntry(index);
		
		if (headwordEntry != null) {
			IndexEntryImpl indexEntryImpl = new IndexEntryImpl(
				headwordEntry.getId(),
				(headwordEntry.getLang() == 1)? LanguageSelector.LANGUAGE_1: LanguageSelector.LANGUAGE_2,
				headwordEntry.getLangIndex(),
				headwordEntry.getCompoundIndex(),
				headwordEntry.getText(),
				m_query);
			
			indexEntryImpl.setResultIcon(headwordEntry.getResultIcon());
			
			return indexEntryImpl;
		}
		
		return null;
	}
	
	
	public Query getQuery() {
		return m_query;
	}
}
