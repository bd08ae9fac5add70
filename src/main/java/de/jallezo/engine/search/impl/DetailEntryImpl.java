/*
 * Index entry extended with the entry's XML body. The constructor is package-private, so only
 * classes in this package create it; all index fields go to the superclass, and equality by id is
 * inherited.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.DetailEntry;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;

public class DetailEntryImpl extends IndexEntryImpl implements DetailEntry {
	private String m_xmlContent;
	
	
	DetailEntryImpl(String id, Language language, int languageIndex,
			int aggregateIndex, String text, String xmlContent, Query query) {
		super(id, language, languageIndex, aggregateIndex, text, query);
		
		m_xmlContent = xmlContent;
	}
	
	
	public String getXMLContent() {
		return m_xmlContent;
	}
}
