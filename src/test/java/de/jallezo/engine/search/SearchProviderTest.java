/*
 * Runs the sample product's search provider against its configured Lucene index inside a Spring
 * Boot context backed by an in-memory H2 database. Before each test, "sample" becomes the current
 * product context and its SearchProvider is taken. The test then asks that provider for one of
 * three entry providers: the headword index filtered by languages, a detail entry by id with query
 * marking, or a search result for a Query. Languages always come from the SearchSession and are
 * picked by their names. The last two tests build their own SearchProviderImpl on a LuceneFactory
 * with another key, to reach the paths where the index fails to open or is retried.
 */
package de.jallezo.engine.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.search.impl.SearchProviderImpl;
import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.index.reader.AdvancedSearcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Headword index, detail entry, search, on the sample product of the project's own
 * configuration (index in headword order: en-book, it-casa, it-citta, en-home, en-house, it-libro).
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:search")
class SearchProviderTest {

	@Autowired
	private ProductManager productManager;

	@Autowired
	private SearchSession searchSession;

	private SearchProvider searchProvider;

	@BeforeEach
	void selectSample() {
		// setProductContext must come first, because getProductContext returns the context it
		// selected.
		productManager.setProductContext("sample");
		searchProvider = productManager.getProductContext().getSearchProvider();
	}

	/** The session's languages (IT 1, EN 2) named by the product's language names. */
	private Language[] languages(String names) {
		// Names are split on single spaces, so "IT EN" wants both languages. The filter keeps the
		// session's order, not the order of the names, and a name with no match is dropped without
		// error.
		List<String> wanted = Arrays.asList(names.split(" "));
		return Arrays.stream(searchSession.getLanguages()).filter(l -> wanted.contains(l.getName())).toArray(Language[]::new);
	}

	/**
	 * Builds a Query with a single option, field set to value. The tests pass field names either
	 * as Query constants or as CSV text.
	 */
	static Query query(String field, String value) {
		Query query = new Query();
		query.putQueryOption(field, value);
		return query;
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"IT EN | 6 | 3 | home  | 2 | 1 | 3 | cit | città",
		"IT    | 3 | 2 | libro | 1 | 2 | 5 | d   | libro",
		"EN    | 3 | 0 | book  | 2 | 0 | 0 | hom | home" })
	void headwordIndexByPositionAndKey(String names, int size, int position, String text, int language, int languageIndex,
			int aggregateIndex, String key, String found) {
		// With both languages the index holds all six headwords in mixed order. With one language
		// it keeps only that language's three. In both cases, aggregateIndex stays the position in
		// the mixed order, while languageIndex counts within the language: libro is IT position 2
		// but aggregate 5, and home is EN position 1 but aggregate 3.
		IndexEntryProvider index = searchProvider.getIndexEntryProvider(languages(names));
		assertEquals(size, index.getSize());
		IndexEntry entry = (IndexEntry) index.get(position);
		assertEquals(Arrays.asList(text, language, languageIndex, aggregateIndex), Arrays.asList(entry.getText(),
				entry.getLanguage().getIndex(), entry.getLanguageIndex(), entry.getAggregateIndex()));
		// A key finds the first headword at or after it, not an exact match. "d" lands on libro,
		// the next IT headword after casa and città, and "cit" lands on città.
		assertEquals(found, ((IndexEntry) index.get(key)).getText());
		// Past the end, both lookups give null rather than throwing: position size is one beyond
		// the last entry, and "zz" sorts after every headword.
		assertNull(index.get(size));
		assertNull(index.get("zz"));
	}

	@Test
	void detailEntryMarksTheQueryAndHasTooltips() throws Exception {
		// The full-text term home is wrapped in hl wherever it occurs, both in the translation and
		// in the example. The gram title follows the entry's language: Italian here, and "noun"
		// for the EN entry below, although both are asked with Locale.ITALIAN.
		DetailEntry entry = searchProvider.getDetailEntryProvider().get("it-casa", query(Query.FULLTEXT, "home"), Locale.ITALIAN);
		assertEquals("<entry><hw>casa</hw> <gram title=\"sostantivo femminile\">s.f.</gram> <tr>house</tr>, "
				+ "<tr><hl>home</hl></tr>; <ex>andare a casa: to go <hl>home</hl></ex></entry>", entry.getXMLContent());
		// An unknown id gives null, and a null query is accepted.
		assertNull(searchProvider.getDetailEntryProvider().get("it-nothing", null, Locale.ITALIAN));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"en-home |                   |      | 2 | <entry><hw>home</hw> <gram title=\"noun\">n.</gram> <tr>casa</tr>; <ex>to go home: andare a casa</ex></entry>",
		"it-casa | HEADWORD_ADVANCED | Casa | 1 | <entry><hw><hl>casa</hl></hw> <gram title=\"sostantivo femminile\">s.f.</gram> <tr>house</tr>, <tr>home</tr>; <ex>andare a casa: to go home</ex></entry>" })
	void detailEntryMarksOnlyTheQueryFields(String id, String field, String value, int language, String xml) throws Exception {
		// A blank field column means no query at all, so nothing is marked. With HEADWORD_ADVANCED
		// only the headword is marked, so home in the translation stays plain, unlike in the
		// full-text case above. The value Casa still marks casa.
		Query query = field == null ? null : query(field, value);
		DetailEntry entry = searchProvider.getDetailEntryProvider().get(id, query, Locale.ITALIAN);
		assertEquals(Arrays.asList(id, language, xml), Arrays.asList(entry.getId(), entry.getLanguage().getIndex(), entry.getXMLContent()));
		// The entry keeps the very Query instance it was asked with, including null.
		assertSame(query, entry.getQuery());
	}

	@Test
	void searchFindsTheEntriesOfTheQuery() throws Exception {
		Query query = query(Query.FULLTEXT, "casa");
		// Searches in every session language. Full-text casa finds the IT entry first and then the
		// two EN entries that carry casa. Each entry gets its language's result icon.
		SearchEntryProvider result = searchProvider.getSearchEntryProvider(searchSession.getLanguages(), query);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < result.getSize(); i++) {
			IndexEntry entry = (IndexEntry) result.get(i);
			// Every hit and the result provider itself share the one Query instance.
			assertSame(query, entry.getQuery());
			found.add(entry.getId() + " " + entry.getResultIcon());
		}
		assertEquals(Arrays.asList("it-casa it.png", "en-home en.png", "en-house en.png"), found);
		assertSame(query, result.getQuery());
		// A Query with no options finds nothing rather than everything.
		assertEquals(0, searchProvider.getSearchEntryProvider(searchSession.getLanguages(), new Query()).getSize());
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"IT    | FULL_TEXT   | casa | false | it-casa",
		"EN    | TRANSLATION | csa  | true  | en-home en-house" })
	void searchKeepsToTheLanguagesAndFallsBackToFuzzy(String names, String field, String value, boolean fuzzy, String ids)
			throws Exception {
		// Row one is an exact hit limited to IT, so the EN entries drop out. Row two has no exact
		// match for the TRANSLATION value csa, so the provider falls back to a fuzzy search, sets
		// isFuzzyResult and finds the two EN entries.
		SearchEntryProvider result = searchProvider.getSearchEntryProvider(languages(names), query(field, value));
		List<String> found = new ArrayList<>();
		for (int i = 0; i < result.getSize(); i++) {
			found.add(result.get(i).getId());
		}
		assertEquals(Arrays.asList(ids.split(" ")), found);
		assertEquals(fuzzy, result.isFuzzyResult());
		// As with the index, reading one position past the end gives null.
		assertNull(result.get(result.getSize()));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "          |      | true", "FULL_TEXT | ''   | true", "FULL_TEXT | casa | false" })
	void noUsableQueryOrNoLanguagesGiveTheEmptyResult(String field, String value, boolean withLanguages) throws Exception {
		// There are three empty cases: no query at all, a full-text option with an empty value (''
		// is an empty string, a blank cell is null), and a usable query with null languages. In
		// each case the result drops even the query it was given.
		SearchEntryProvider result = searchProvider.getSearchEntryProvider(withLanguages ? searchSession.getLanguages() : null,
				field == null ? null : query(field, value));
		assertEquals(0, result.getSize());
		assertNull(result.getQuery());
	}

	@Test
	void anIndexThatDoesNotOpenThrowsSearchException() {
		// A second factory uses the same index path but luceneKey "1", and with that key the index
		// does not open. The SearchException carries the searcher's AdvancedSearchException as its
		// cause.
		LuceneFactory luceneFactory = new LuceneFactory();
		luceneFactory.setPath(((SearchProviderImpl) searchProvider).getLuceneFactory().getPath());
		luceneFactory.setLuceneKey("1");
		SearchProviderImpl other = new SearchProviderImpl();
		other.setLuceneFactory(luceneFactory);
		SearchException e = assertThrows(SearchException.class,
				() -> other.getSearchEntryProvider(searchSession.getLanguages(), query(Query.FULLTEXT, "casa")));
		assertInstanceOf(AdvancedSearcher.AdvancedSearchException.class, e.getCause());
	}

	@Test
	void anInitThatFailsIsTriedAgainOnTheNextAccess() {
		LuceneFactory luceneFactory = new LuceneFactory();
		luceneFactory.setPath(((SearchProviderImpl) searchProvider).getLuceneFactory().getPath());
		luceneFactory.setLuceneKey("1");
		SearchProviderImpl other = new SearchProviderImpl();
		// init does not throw when the index fails to open; it only leaves the provider
		// uninitialized. A second init with the working factory then succeeds, and all six
		// headwords are visible.
		other.setLanguages(searchSession.getLanguages());
		other.setLuceneFactory(luceneFactory);
		other.init();
		assertFalse(other.isInitialized());
		other.setLuceneFactory(((SearchProviderImpl) searchProvider).getLuceneFactory());
		other.init();
		assertEquals(6, other.getIndexEntryProvider(searchSession.getLanguages()).getSize());
	}
}
