/*
 * Resolves a view type to the name of the view that renders it.
 */
package de.jallezo.engine.layout;

public interface ViewProvider {

	public String getView(String type);
}
