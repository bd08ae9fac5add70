/*
 * Fetches one detail entry by id, given a query and an interface locale.
 */
package de.jallezo.engine.search;

import java.io.IOException;
import java.util.Locale;

public interface DetailEntryProvider {
	DetailEntry get(String id, Query query, Locale interfaceLanguage) throws IOException;
}
