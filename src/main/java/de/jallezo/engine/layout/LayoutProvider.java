/*
 * Supplies the look of a product's pages: stylesheet paths, image path, view names per type,
 * search fields and whether the detail search is shown.
 */
package de.jallezo.engine.layout;

import java.util.List;

public interface LayoutProvider {

	public abstract List<String> getCssPaths();

	public abstract String getImagePath();

	public abstract String getView(String viewType);

	public abstract List<SearchField> getSearchFields();

	public abstract ViewProvider getViewProvider();

	public abstract boolean isShowDetailSearch();

}
