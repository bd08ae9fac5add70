/*
 * Tests the full-text search field with options in two ways. The first goes through the sample
 * product's layout, where a query put into the SearchSession supplies the field value. The second
 * uses a bare TextSearchFieldWithOptions whose content directory is set by reflection to the test
 * resources. The expected JSON is a tree of nodes with text, value and children, where a heading
 * has an empty value.
 */
package de.jallezo.engine.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.jallezo.engine.layout.impl.TextSearchFieldWithOptions;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchSession;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The sample's full-text field (option file sample/options/grammar, only grammar_it there)
 * gives its options as a JSON tree and its value escaped.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:search")
class TextSearchFieldWithOptionsTest {

	@Autowired
	private ProductManager productManager;

	@Autowired
	private SearchSession searchSession;

	private SearchField fullText(String field, String value) {
		productManager.setProductContext("sample");
		if (field != null) {
			Query query = new Query();
			query.putQueryOption(field, value);
			searchSession.setQuery(query);
		}
		// Index 1 of the sample layout's search fields is taken to be the full-text field, so
		// reordering that layout breaks these tests.
		return productManager.getProductContext().getLayoutProvider().getSearchFields().get(1);
	}

	@Test
	void optionDataAsJsonTreeAndEscapedFieldValue() {
		// The value mixes tags, quotes and an ampersand so that all four escapes appear: < as
		// &lt;, > as &gt;, a quote as &quot;, & as &amp;.
		SearchField field = fullText(Query.FULLTEXT, "<b>\"casa\" & co</b>");
		assertEquals("[{\"text\": \"Sostantivi\",\"value\": \"\",\"children\": [{\"text\": \"femminile\",\"value\": \"s.f.\","
				+ "\"children\": []}, {\"text\": \"maschile\",\"value\": \"s.m.\",\"children\": []}]}]",
				((TextSearchFieldWithOptions) field).getOptionData("EN"));
		assertEquals("&lt;b&gt;&quot;casa&quot; &amp; co&lt;/b&gt;", field.getEscapedFieldValue());
	}

	@ParameterizedTest
	@ValueSource(strings = { "", Query.HEADWORDS })
	void noQueryOrNoOptionForTheFieldGivesAnEmptyValue(String otherField) {
		// An empty string means no query at all, while HEADWORDS sets a query with no full-text
		// option; both must give "" rather than null.
		assertEquals("", fullText(otherField.isEmpty() ? null : otherField, "casa").getEscapedFieldValue());
	}

	/**
	 * A missing language file falls back to the plain file, and then to the Italian one: FR for
	 * opts gives the plain tree, and FR for itonly the Italian one.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"/WEB-INF/opts | DE | [{\"text\": \"Verben\",\"value\": \"\",\"children\": [{\"text\": \"stark\",\"value\": \"v.st.\",\"children\": []}, {\"text\": \"schwach e\",\"value\": \"v.sw.\",\"children\": []}]}, {\"text\": \"Nomen\",\"value\": \"n.\",\"children\": []}]",
		"opts          | FR | [{\"text\": \"plain\",\"value\": \"p\",\"children\": []}]",
		"itonly        | FR | [{\"text\": \"italiano\",\"value\": \"i\",\"children\": []}]" })
	void optionDataFallsBackToThePlainThenTheItalianFile(String optionFile, String language, String json) {
		TextSearchFieldWithOptions field = new TextSearchFieldWithOptions();
		ReflectionTestUtils.setField(field, "productsContentDir", new File("src/test/resources/de/jallezo/engine/layout"));
		field.setOptionFile(optionFile);
		assertEquals(json, field.getOptionData(language));
	}

	@Test
	void optionFileWithCommentsAndOtherSeparators() {
		TextSearchFieldWithOptions field = new TextSearchFieldWithOptions();
		ReflectionTestUtils.setField(field, "productsContentDir", new File("src/test/resources/de/jallezo/engine/layout"));
		// The notes file exercises comment lines and other separators, and must parse to the same
		// shape as the DE tree without the schwach entry.
		field.setOptionFile("notes");
		assertEquals("[{\"text\": \"Verben\",\"value\": \"\",\"children\": [{\"text\": \"stark\",\"value\": \"v.st.\",\"children\": []}]}, "
				+ "{\"text\": \"Nomen\",\"value\": \"n.\",\"children\": []}]", field.getOptionData("DE"));
	}
}
