/*
 * Contract for logging that one item's detail view was opened.
 */
package de.jallezo.engine.journal;

public interface JournalManager {
	public void addDetailView(String id);
}
