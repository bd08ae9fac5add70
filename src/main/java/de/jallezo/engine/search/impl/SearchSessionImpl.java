/*
 * Spring session-scoped bean, reached through an interface proxy, that keeps one user's search
 * state between requests. Languages start as the current product's search-provider languages and
 * the selected tab starts at 0; the other fields start null.
 */
package de.jallezo.engine.search.impl;

import de.jallezo.engine.search.IndexEntry;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchSession;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "session", proxyMode = ScopedProxyMode.INTERFACES)
public class SearchSessionImpl implements SearchSession, Serializable {
	/**
	 * Evaluated when the bean is created for a session. A later product change does not update it
	 * unless setLanguages is called.
	 */
	@Value("#{productManager.getProductContext().getSearchProvider().getLanguages()}")
	private Language[] languages;

	private IndexEntry indexEntry;

	private Query query;

	@Value("0")
	private Integer selectedTab;

	private Integer advancedSearchIdx;

	@Override
	public Language[] getLanguages() {
		return languages;
	}

	@Override
	public void setLanguages(Language[] languages) {
		this.languages = languages;
	}

	@Override
	public Integer getSelectedTab() {
		return selectedTab;
	}

	@Override
	public void setSelectedTab(Integer selectedTab) {
		this.selectedTab = selectedTab;
	}

	@Override
	public Query getQuery() {
		return query;
	}

	@Override
	public void setQuery(Query query) {
		this.query = query;
	}

	@Override
	public IndexEntry getIndexEntry() {
		return indexEntry;
	}

	@Override
	public void setIndexEntry(IndexEntry indexEntry) {
		this.indexEntry = indexEntry;
	}

	@Override
	public Integer getAdvancedSearchIdx() {
		return advancedSearchIdx;
	}

	@Override
	public void setAdvancedSearchIdx(Integer advancedSearchIdx) {
		this.advancedSearchIdx = advancedSearchIdx;
	}
}
