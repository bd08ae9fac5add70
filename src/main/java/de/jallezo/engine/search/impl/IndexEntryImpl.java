/*
 * Serializable value holder for one entry of a headword list or a search result. The protected
 * constructor sets every field except the result icon, which stays null unless setResultIcon is
 * called.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.IndexEntry;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;

import java.io.Serializable;

public class IndexEntryImpl implements IndexEntry, Serializable {
	private int m_languageIndex;
	private int m_aggregateIndex;
	private String m_text;
	private String m_id;
	private Language m_language;
	private Query m_query;
	private String m_resultIcon;
	
	
	protected IndexEntryImpl(String id, Language language, int languageIndex,
			int aggregateIndex, String text, Query query) {
		m_id = id;
		m_language = language;
		m_languageIndex = languageIndex;
		m_aggregateIndex = aggregateIndex;
		m_text = text;
		m_query = query;
	}
	
	
	public int getLanguageIndex() {
		return m_languageIndex;
	}
	
	
	public String getText() {
		return m_text;
	}
	
	
	/**
	 * The hash uses only the language index. Entries that are equal by id must therefore share a
	 * language index, or hash-based collections will not find them.
	 */
	public int hashCode() {
		return m_languageIndex;
	}
	
	
	public String toString() {
		return getText();
	}
	
	
	public String getId() {
		return m_id;
	}
	
	
	public Language getLanguage() {
		return m_language;
	}
	
	
	/**
	 * Equality depends only on the id, which must be non-null. A DetailEntryImpl compares equal to
	 * a plain entry with the same id.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IndexEntryImpl) {
			IndexEntryImpl indexEntry = (IndexEntryImpl)obj;
			return m_id.equals(indexEntry.m_id);
		}
		
		return false;
	}


	@Override
	public int getAggregateIndex() {
		return m_aggregateIndex;
	}


	@Override
	public de.jallezo.engine.search.Query getQuery() {
		return m_query;
	}


	/**
	 * The only setter, used after construction to attach a search hit's icon.
	 */
	public void setResultIcon(String resultIcon) {
		m_resultIcon = resultIcon;
	}


	@Override
	public String getResultIcon() {
		return m_resultIcon;
	}
}
