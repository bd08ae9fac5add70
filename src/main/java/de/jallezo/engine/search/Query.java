package de.jallezo.engine.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A search request held as a map from field name to value; the constants name the known fields.
 */
public class Query implements Serializable {
	/** Name of search field */
	public static final String ID = "ID";
	/** Name of search field */
	public static final String HEADWORDS = "HEADWORD_ADVANCED";
	/** Name of search field */
	public static final String FULLTEXT = "FULL_TEXT";
	/** Name of search field */
	public static final String HEADWORDS_JAP = "HEADWORD_ADVANCED_JAP";
	/** Name of search field */
	public static final String FULLTEXT_JAP = "FULL_TEXT_JAP";
	/** Name of search field */
	public static final String TITLE = "TITLE";
	/** Name of search field */
	public static final String TRANSLATION = "TRANSLATION";
	/** Name of search field */
	public static final String PHRASEOLOGY = "PHRASEOLOGY";
	/** Name of search field */
	public static final String INFLECTION = "INFLECTION";
	/** Name of search field */
	public static final String ARTICLE = "ARTICLE";
	/** Name of search field */
	public static final String NUMBER = "NUMBER";
	/** Name of search field */
	public static final String FR_TEXT = "FR_TEXT";
	/** Name of search field */
	public static final String DE_TEXT = "DE_TEXT";
	/** Name of search field */
	public static final String KEYWORD = "KEYWORD";

	/**
	 * The map constructor replaces this map with the caller's own map.
	 */
	private Map<String, String> m_queryOptions = new HashMap<String, String>();


	/**
	 * Keeps the given map itself, not a copy, so changes on either side are seen by both. A null
	 * map makes every other method throw.
	 */
	public Query(Map<String, String> queryOptions) {
		m_queryOptions = queryOptions;
	}
	
	public Query() {
	}
	

	public void putQueryOption(String key, String value) {
		m_queryOptions.put(key, value);
	}
	
	
	public String getQueryOption(String key) {
		return m_queryOptions.get(key);
	}
	
	
	/**
	 * A view of the backing map's keys, not a snapshot.
	 */
	public Set<String> getQueryKeySet() {
		return m_queryOptions.keySet();
	}
	
	
	/**
	 * Removes a query option from the set of options.
	 */
	public void removeQueryOption(String key) {
		m_queryOptions.remove(key);
	}
	
	
	/**
	 * Lists only options with a non-empty value, as "[KEY]:value" joined by ", ", in map order. An
	 * empty result means no usable option, which SearchProviderImpl treats as no search.
	 */
	public String toString() {
		String option;
		StringBuffer result = new StringBuffer();
		
		for (String key : getQueryKeySet()) {
			option = getQueryOption(key);
			if ((option != null) && (option.length() > 0)) {
				if (result.length() > 0) {
					result.append(", ");
				}
				
				result.append("[");
				result.append(key);
				result.append("]:");
				result.append(option);
			}
		}
		return result.toString();
	}
}
