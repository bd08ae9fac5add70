/*
 * Resolves view types by plain lookup in a map given through the setter. An unknown type yields
 * null. The map must be set before getView is called.
 */
package de.jallezo.engine.layout.impl;

import de.jallezo.engine.layout.ViewProvider;

import java.util.Map;

public class MapViewProvider implements ViewProvider {

	private Map<String, String> customViews;
	
	@Override
	public String getView(String type) {
		return customViews.get(type);
	}

	public Map<String, String> getCustomViews() {
		return customViews;
	}

	public void setCustomViews(Map<String, String> customViews) {
		this.customViews = customViews;
	}

}
