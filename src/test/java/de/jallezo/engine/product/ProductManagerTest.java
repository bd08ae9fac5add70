/*
 * Checks ProductManager on the application's own configuration with an in-memory database.
 * Switching products sets the SearchSession's languages and trims its query to the fields the
 * product's layout offers. An unknown product leaves no context. The context hands out one cached
 * HTML transformer per thread. ProductContextImpl is also built directly to check debug mode and a
 * stylesheet that fails to compile.
 */
package de.jallezo.engine.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.jallezo.engine.product.impl.ProductContextImpl;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.Query;
import de.jallezo.engine.search.SearchSession;
import de.jallezo.xml.transformer.HTMLTransformer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.xml.transform.TransformerConfigurationException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import utils.LanguageSelector;

/**
 * Product selection and the product's HTML transformer, on the project's own configuration.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:search")
class ProductManagerTest {

	@Autowired
	private ProductManager productManager;

	@Autowired
	private SearchSession searchSession;

	/**
	 * Puts "casa" under each given field, installs the query in the session and returns the same
	 * object, so changes the manager makes later show on it.
	 */
	private Query query(String... fields) {
		Query query = new Query();
		for (String field : fields) {
			query.putQueryOption(field, "casa");
		}
		searchSession.setQuery(query);
		return query;
	}

	@Test
	void setProductContextGivesTheSessionTheLanguagesAndDropsOptionsTheLayoutLacks() {
		productManager.setProductContext("sample");
		// One language is set by hand; the next setProductContext must replace it with the
		// product's IT and EN.
		searchSession.setLanguages(new Language[] { LanguageSelector.LANGUAGE_2 });
		Query query = query(Query.HEADWORDS, Query.FULLTEXT, Query.TRANSLATION);
		// Selecting the same product again still applies the languages and drops TRANSLATION,
		// which the sample layout has no field for.
		productManager.setProductContext("sample");
		assertEquals(List.of("IT", "EN"), Arrays.stream(searchSession.getLanguages()).map(Language::getName).collect(Collectors.toList()));
		assertEquals(Set.of(Query.HEADWORDS, Query.FULLTEXT), query.getQueryKeySet());
	}

	@Test
	void anUnknownProductLeavesNoContextAndTheQueryAsItIs() {
		productManager.setProductContext("sample");
		Query query = query(Query.TRANSLATION);
		// initProductContext after an unknown key leaves getProductContext null and does not touch
		// the session's query.
		productManager.setProductContext("unknown");
		productManager.initProductContext();
		assertNull(productManager.getProductContext());
		assertEquals(Set.of(Query.TRANSLATION), query.getQueryKeySet());
	}

	@Test
	void eachThreadOfTheSessionGetsTheProductAndItsOwnHtmlTransformer() throws Exception {
		productManager.setProductContext("sample");
		ProductContext context = productManager.getProductContext();
		HTMLTransformer transformer = context.getHtmlTransformer();
		assertSame(transformer, context.getHtmlTransformer());

		// The other thread gets the same request attributes and so the same session. It must see
		// the same ProductContext but receive a transformer of its own.
		RequestAttributes request = RequestContextHolder.currentRequestAttributes();
		Object[] other = CompletableFuture.supplyAsync(() -> {
			RequestContextHolder.setRequestAttributes(request);
			try {
				ProductContext otherContext = productManager.getProductContext();
				return new Object[] { otherContext, otherContext.getHtmlTransformer() };
			} catch (TransformerConfigurationException e) {
				throw new IllegalStateException(e);
			} finally {
				// Resetting in finally leaves no request bound to the pool thread, which later
				// async tasks may reuse.
				RequestContextHolder.resetRequestAttributes();
			}
		}).get();
		assertSame(context, other[0]);
		assertNotSame(transformer, other[1]);
	}

	@Test
	void debugModeCompilesAFreshTransformerEachTime() throws Exception {
		ProductContextImpl context = new ProductContextImpl();
		context.setXsltFile(new File("src/main/resources/products/sample/xslt/entry.xslt"));
		// With debug on, the stylesheet is compiled on every call, so two calls give different
		// transformers.
		context.setXsltDebug(true);
		assertNotSame(context.getHtmlTransformer(), context.getHtmlTransformer());
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void aBrokenStylesheetThrows(boolean debug) throws Exception {
		ProductContextImpl context = new ProductContextImpl();
		context.setXsltFile(new File("src/test/resources/de/jallezo/engine/product/broken.xslt"));
		context.setXsltDebug(debug);
		assertThrows(TransformerConfigurationException.class, context::getHtmlTransformer);
	}
}
