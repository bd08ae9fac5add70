/*
 * Builds a displayable detail entry in four steps. It fetches the entry's XML from the headword
 * searcher, marks up the query terms through the highlighter when a query is given, and then adds
 * tooltips. Finally it wraps the XML with the entry's id, language and indices. The three
 * collaborators are passed in once and shared by every call.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.DetailEntry;
import de.jallezo.engine.search.DetailEntryProvider;
import de.jallezo.engine.search.Query;
import de.jallezo.lucene.highlighting.Highlighter;
import de.jallezo.lucene.index.reader.HeadwordSearcher;
import de.jallezo.lucene.tooltips.Tooltipper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import utils.LanguageSelector;

public class LuceneDetailEntryProvider implements DetailEntryProvider {
	protected HeadwordSearcher m_headwordSearcher = null;
	protected Highlighter m_highlighter = null;
	protected Tooltipper m_tooltipper = null;
	
	
	public LuceneDetailEntryProvider(HeadwordSearcher headwordSearcher, Highlighter highlighter, Tooltipper tooltipper) throws IOException  {
		m_headwordSearcher = headwordSearcher;
		m_highlighter = highlighter;
		m_tooltipper = tooltipper;
	}
	
	
	public DetailEntry get(String id, Query query, Locale interfaceLanguage) throws IOException {
		HeadwordSearcher.DetailEntry headwordEntry;
		
		// An unknown id returns null before any markup work is done.
		headwordEntry = m_headwordSearcher.getDetailEntry(id);
		
		if (headwordEntry == null) {
			return null;
		}
		
		String xml = headwordEntry.getXml();

		if (query != null) {
			// The highlighter receives a HashMap copy of the query options, not the Query itself.
			// A null query skips highlighting entirely.
			HashMap<String, String> map = new HashMap<>();
			for (String key : query.getQueryKeySet()) {
				String value = query.getQueryOption(key);
				map.put(key, value);
			}
			
			xml = m_highlighter.highlight(xml, map);
		}
		
		// Tooltips are applied to every entry and run after highlighting, so they work on the
		// already highlighted XML.
		xml = m_tooltipper.tooltip(xml);
		
		if (headwordEntry != null) {
			// Language code 1 maps to LANGUAGE_1 and 2 maps to LANGUAGE_2. Any other code, such as
			// 3 or 0, falls to LANGUAGE_3.
			return
				new DetailEntryImpl(
					headwordEntry.getId(),
					(headwordEntry.getLang() == 1)? LanguageSelector.LANGUAGE_1: ((headwordEntry.getLang() == 2)? LanguageSelector.LANGUAGE_2: LanguageSelector.LANGUAGE_3),
					headwordEntry.getLangIndex(),
					headwordEntry.getCompoundIndex(),
					headwordEntry.getText(),
					xml, query);
		}
	
		return null;
	}
}
