/*
 * Configured through setters; init() then derives the language mode and builds the shared headword
 * searcher, the detail provider and four index providers, one for each combination of the two
 * language flags. getIndexEntryProvider picks one of those providers by the requested languages.
 * getSearchEntryProvider starts a fresh search on each call, or returns an empty provider when
 * there is nothing to search. init() must run after setLanguages and setLuceneFactory and before
 * the provider getters, which otherwise return null or fail on the missing array.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.DetailEntryProvider;
import de.jallezo.engine.search.Entry;
import de.jallezo.engine.search.IndexEntryProvider;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchEntryProvider;
import de.jallezo.engine.search.SearchException;
import de.jallezo.engine.search.SearchProvider;
import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.highlighting.Highlighter;
import de.jallezo.lucene.index.reader.HeadwordSearcher;
import de.jallezo.lucene.index.sort.WeightTable;
import de.jallezo.lucene.tooltips.Tooltipper;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchProviderImpl implements SearchProvider {
	private static final Log LOG = LogFactory.getLog(MethodHandles.lookup().lookupClass());

	/**
	 * Shared empty result with size 0, null entries and no query, returned instead of running a
	 * search.
	 */
	private static final SearchEntryProvider NULL_SEARCH_ENTRY_PROVIDER = new SearchEntryProvider() {
		@Override
		public int getSize() {
			return 0;
		}

		@Override
		public Entry get(int index) {
			return null;
		}

		@Override
		public Query getQuery() {
			return null;
		}

		@Override
		public boolean isFuzzyResult() {
			return false;
		}
	};

	private boolean monolingual;
	private boolean togglable;

	private LuceneFactory luceneFactory;

	private HeadwordSearcher headwordSearcher;

	private Language[] languages;

	private Highlighter highlighter;

	private Tooltipper tooltipper;

	private WeightTable weightTableDS;

	private WeightTable weightTableNL;

	private WeightTable weightTableAC;

	private boolean useFuzzySearch;

	private boolean initialized;

	private DetailEntryProvider detailEntryProvider;

	/**
	 * Slot i*2+j holds the provider with lang1=(i==1) and lang2=(j==1): 0 is neither, 1 is second
	 * only, 2 is first only, 3 is both.
	 */
	private IndexEntryProvider[] indexEntryProvider;

	@Override
	public Language[] getLanguages() {
		return languages;
	}

	@Override
	public DetailEntryProvider getDetailEntryProvider() {
		return detailEntryProvider;
	}

	@Override
	public IndexEntryProvider getIndexEntryProvider(Language[] lang) {
		// Maps the requested languages to a slot of that layout. Both languages give 3, only index
		// 1 gives 2, and only index 2 gives 1. A null array, an empty array or any other index
		// falls to slot 0, whose flags are both false.
		int idx = 0;

		if (lang != null) {
			if (lang.length == 2) {
				idx = 3;
			} else if (lang.length == 1) {
				if (lang[0].getIndex() == 1) {
					idx = 2;
				} else if (lang[0].getIndex() == 2) {
					idx = 1;
				}
			}
		}

		return indexEntryProvider[idx];
	}

	@Override
	public boolean isMonolingual() {
		return monolingual;
	}

	@Override
	public boolean isTogglable() {
		return togglable;
	}

	@Override
	public void init() {
		// Marked before loading, so a later call returns at once; a failed load clears the mark so
		// that the next call tries again.
		if (initialized) {
			return;
		} else {
			initialized = true;
		}

		// A second language named "toggle" makes the product togglable and monolingual. One
		// language, or two with the same name, makes it monolingual only. These flags are only
		// ever set to true, so a retry keeps them. If languages is null, this throws after the
		// initialized mark is set.
		if (languages.length == 2 && languages[1].getName().equals("toggle")) {
			togglable = true;
			monolingual = true;
		} else if (languages.length == 1 ||
				languages.length == 2 && languages[0].getName().equals(languages[1].getName())) {
			monolingual = true;
		}

		LOG.info("Initializing " + luceneFactory.getPath());

		try {
			// One searcher, built with the DS weight table, backs the detail provider and all four
			// index providers.
			headwordSearcher = HeadwordSearcher.getInstance(luceneFactory, weightTableDS);

			detailEntryProvider = new LuceneDetailEntryProvider(headwordSearcher, highlighter, tooltipper);

			indexEntryProvider = new IndexEntryProvider[4];

			// Fills slot i*2+j with the flags (i==1, j==1), which is the layout
			// getIndexEntryProvider relies on.
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 2; j++) {
					indexEntryProvider[i * 2 + j] = new LuceneEntryProvider(i == 1, j == 1, headwordSearcher);
				}
			}
		} catch (IOException e) {
			// An IOException is logged and leaves the provider uninitialized.
			LOG.error(e.getMessage(), e);
			initialized = false;
		}
	}

	@Override
	public SearchEntryProvider getSearchEntryProvider(Language[] languages, Query query) throws SearchException {
		// A query whose options all have empty or null values prints as an empty string and counts
		// as no query. For example, a query holding only KEYWORD="" yields the empty provider, as
		// do null languages.
		if (query == null || query.toString().length() == 0 || languages == null) {
			return NULL_SEARCH_ENTRY_PROVIDER;
		}

		// Each call builds a new provider, and with it a new search, using the NL and AC weight
		// tables and the current fuzzy flag.
		return new LuceneSearchEntryProvider(
				luceneFactory, weightTableNL, weightTableAC, languages, query, useFuzzySearch);
	}

	public LuceneFactory getLuceneFactory() {
		return luceneFactory;
	}

	public void setLuceneFactory(LuceneFactory luceneFactory) {
		this.luceneFactory = luceneFactory;
	}

	/**
	 * Must be set before init(), which reads it to decide the monolingual and togglable flags.
	 */
	public void setLanguages(Language[] languages) {
		this.languages = languages;
	}

	public Highlighter getHighlighter() {
		return highlighter;
	}

	public void setHighlighter(Highlighter highlighter) {
		this.highlighter = highlighter;
	}

	public Tooltipper getTooltipper() {
		return tooltipper;
	}

	public void setTooltipper(Tooltipper tooltipper) {
		this.tooltipper = tooltipper;
	}

	public void setWeightTableDS(WeightTable weightTableDS) {
		this.weightTableDS = weightTableDS;
	}

	public void setWeightTableNL(WeightTable weightTableNL) {
		this.weightTableNL = weightTableNL;
	}

	public void setUseFuzzySearch(boolean useFuzzySearch) {
		this.useFuzzySearch = useFuzzySearch;
	}

	public void setWeightTableAC(WeightTable weightTableAC) {
		this.weightTableAC = weightTableAC;
	}

	public WeightTable getWeightTableAC() {
		return weightTableAC;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}
}
