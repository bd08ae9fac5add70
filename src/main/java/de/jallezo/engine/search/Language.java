/*
 * Serializable pair of a language name and a numeric index. Both are set only in the constructor
 * and only read afterwards.
 */
package de.jallezo.engine.search;

import java.io.Serializable;

public class Language implements Serializable {
	private String m_name;
	private int m_index;
	
	
	public Language(String name, int index) {
		m_name = name;
		m_index = index;
	}
	
	
	public int getIndex() {
		return m_index;
	}
	
	
	public String getName() {
		return m_name;
	}
}
