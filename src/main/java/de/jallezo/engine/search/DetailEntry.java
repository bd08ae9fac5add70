/*
 * Index entry that also carries the entry's full XML content.
 */
package de.jallezo.engine.search;

public interface DetailEntry extends IndexEntry {
	String getXMLContent();
}
