/*
 * Exposes the headword index as a list for a fixed language selection. Two flags chosen at
 * construction restrict size, positional lookups and text lookups on the shared headword searcher
 * to the first language, the second, both or neither. Each hit becomes an IndexEntryImpl with no
 * query, and results are never reported as fuzzy.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.Entry;
import de.jallezo.engine.search.IndexEntryProvider;
import de.jallezo.lucene.index.reader.HeadwordSearcher;

import java.io.IOException;

import utils.LanguageSelector;

public class LuceneEntryProvider implements IndexEntryProvider {
	protected boolean m_lang1;
	protected boolean m_lang2;
	protected HeadwordSearcher m_headwordSearcher = null;
	
	
	public LuceneEntryProvider(boolean lang1, boolean lang2, HeadwordSearcher headwordSearcher) throws IOException {
		m_lang1 = lang1;
		m_lang2 = lang2;
		m_headwordSearcher = headwordSearcher;
	}
	
	
	public int getSize() {
		return m_headwordSearcher.getSize(m_lang1, m_lang2);
	}

	
	public Entry get(int index) {
		HeadwordSearcher.HeadwordEntry headwordEntry =
			m_headwordSearcher.getHeadwordEntry(index, m_lang1, m_lang2);
	
		if (headwordEntry != null) {
			// Code 1 maps to LANGUAGE_1; every other code falls to LANGUAGE_2, since this mapping
			// has no third branch as the detail provider does.
			return new IndexEntryImpl(
				headwordEntry.getId(),
				(headwordEntry.getLang() == 1)? LanguageSelector.LANGUAGE_1: LanguageSelector.LANGUAGE_2,
				headwordEntry.getLangIndex(),
				headwordEntry.getCompoundIndex(),
				headwordEntry.getText(), null);
		}

		return null;
	}

	
	/**
	 * Looks up by headword text instead of by position, using the same language flags and language
	 * mapping.
	 */
	public Entry get(String entry) {
		HeadwordSearcher.HeadwordEntry headwordEntry =
			m_headwordSearcher.getHeadwordEntry(entry, m_lang1, m_lang2);
	
		if (headwordEntry != null) {
			return new IndexEntryImpl(
				headwordEntry.getId(),
				(headwordEntry.getLang() == 1)? LanguageSelector.LANGUAGE_1: LanguageSelector.LANGUAGE_2,
				headwordEntry.getLangIndex(),
				headwordEntry.getCompoundIndex(),
				headwordEntry.getText(), null);
		}
			
		return null;
	}


	@Override
	public boolean isFuzzyResult() {
		return false;
	}
}
