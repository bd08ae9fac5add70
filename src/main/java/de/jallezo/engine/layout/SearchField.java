/*
 * One search input: field, current value plain and HTML-escaped, renderer page, key and toggle.
 */
package de.jallezo.engine.layout;

public interface SearchField {

	public String getField();
	
	public String getFieldValue();
	
	public String getEscapedFieldValue();
	
	public String getRenderer();
	
	public String getKey();
	
	public String getToggle();
	
}
