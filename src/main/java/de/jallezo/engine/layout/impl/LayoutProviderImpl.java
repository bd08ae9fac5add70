/*
 * Holds a product's layout settings, set one by one through setters, and answers view lookups by
 * delegating to its ViewProvider.
 */
package de.jallezo.engine.layout.impl;

import de.jallezo.engine.layout.LayoutProvider;
import de.jallezo.engine.layout.SearchField;
import de.jallezo.engine.layout.ViewProvider;

import java.util.List;

/**
 * A product's layout as the product configuration describes it; views come from the view
 * provider.
 */
public class LayoutProviderImpl implements LayoutProvider {

	/**
	 * The getters return the very lists the setters received, not copies, so a caller's later
	 * change to one shows up here too.
	 */
	private List<String> cssPaths;
	private String imagePath;
	private List<SearchField> searchFields;
	/**
	 * getView calls this without a check, so it must be set before the first view is requested.
	 */
	private ViewProvider viewProvider;
	/**
	 * Stays false unless set.
	 */
	private boolean showDetailSearch;

	@Override
	public List<String> getCssPaths() {
		return cssPaths;
	}

	public void setCssPaths(List<String> cssPaths) {
		this.cssPaths = cssPaths;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public String getView(String viewType) {
		return viewProvider.getView(viewType);
	}

	@Override
	public List<SearchField> getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(List<SearchField> searchFields) {
		this.searchFields = searchFields;
	}

	@Override
	public ViewProvider getViewProvider() {
		return viewProvider;
	}

	public void setViewProvider(ViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}

	@Override
	public boolean isShowDetailSearch() {
		return showDetailSearch;
	}

	public void setShowDetailSearch(boolean showDetailSearch) {
		this.showDetailSearch = showDetailSearch;
	}
}
