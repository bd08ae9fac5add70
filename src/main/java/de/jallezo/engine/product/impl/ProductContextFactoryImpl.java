/*
 * Assembles a ProductContext for one product from files under that product's data directory. It
 * sets the stylesheet path and creates a LuceneFactory aimed at the product's search directory.
 * The Lucene key comes from a system property, then the security context, then a literal fallback.
 * It also wires a SearchProviderImpl with weight tables, a field parser, a highlighter, a
 * tooltipper and the product's two ranked languages. Three property-bound fields set the content
 * root, the stylesheet debug mode, and whether search initialisation runs now or on first use.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.product.ProductContext;
import de.jallezo.engine.product.ProductContextFactory;
import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.search.Language;
import de.jallezo.engine.search.SearchDirectoryProvider;
import de.jallezo.engine.search.impl.SearchProviderImpl;
import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.highlighting.Highlighter;
import de.jallezo.lucene.index.sort.WeightTable;
import de.jallezo.lucene.tooltips.Tooltipper;
import de.jallezo.xml.field.builder.FieldBuilderFactory;
import de.jallezo.xml.parser.impl.FieldParserImpl;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.nio.file.Path;

import javax.annotation.Resource;
import javax.xml.transform.TransformerConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProductContextFactoryImpl implements ProductContextFactory {

	private final static Log LOG = LogFactory.getLog(MethodHandles.lookup().lookupClass());

	@Resource
	private SearchDirectoryProvider searchDirectoryProvider;

	/**
	 * Defaults to null, but createProductContext calls toPath on it, so the property must be set
	 * before any product is built.
	 */
	@Value("${genoa.products.datadir:#{null}}")
	private File productsContentDir;
	
	@Value("${genoa.products.xslt.debug:#{false}}")
	private boolean debugXslt;
	
	/**
	 * When false, init is deferred until ProductContextImpl.getSearchProvider finds the provider
	 * uninitialised.
	 */
	@Value("${genoa.search.provider.eager.init:#{true}}")
	private boolean searchProviderEagerInit;

	@Override
	public ProductContext createProductContext(ProductInfo productInfo) {

		ProductContextImpl productContext = new ProductContextImpl();
		productContext.setProductInfo(productInfo);
		productContext.setLayoutProvider(productInfo.getLayoutProvider());

		Path basePath = productsContentDir.toPath().resolve(productInfo.getProductKey());
		// setXsltFile declares TransformerConfigurationException, so the call needs this handler.
		// A logged failure still lets the context be built and returned.
		try {
			Path path = basePath.resolve("xslt");
			File file = path.resolve("entry.xslt").toFile();
			productContext.setXsltFile(file );
			productContext.setXsltDebug(debugXslt);
		} catch (TransformerConfigurationException e) {
			LOG.error(e.getMessage(), e);
		}

		LuceneFactory luceneFactory = new LuceneFactory();
		luceneFactory.setPath(searchDirectoryProvider.getSearchDirectory(productInfo));

		// Precedence: the JVM-wide system property overrides every product's own key, then the
		// security context's key applies, then the literal fallback.
		String luceneKey = System.getProperty("lucene.key");
		if (luceneKey == null) {
			luceneKey = productInfo.getSecurityContext().getLuceneKey();
		}
		if (luceneKey == null) {
			luceneKey = "0";
		}
		luceneFactory.setLuceneKey(luceneKey);

		SearchProviderImpl searchProviderImpl = new SearchProviderImpl();

		Path searchBase = basePath.resolve("search");
		// The field parser is shared by the highlighter and the tooltipper built below.
		FieldBuilderFactory fieldBuilderFactory = new FieldBuilderFactory(searchBase.resolve("Fields.properties").toString());
		FieldParserImpl fieldParser = new FieldParserImpl(fieldBuilderFactory);

		// The DS and NL tables are built with no existence check, unlike the AC table below.
		WeightTable weightTableDS = new WeightTable(searchBase.resolve("WeightTable.DS.tab").toFile());
		searchProviderImpl.setWeightTableDS(weightTableDS);

		WeightTable weightTableNL = new WeightTable(searchBase.resolve("WeightTable.NL.tab").toFile());
		searchProviderImpl.setWeightTableNL(weightTableNL);

		// The AC table is optional. When the file is absent, null is passed to the provider, the
		// highlighter and the tooltipper alike.
		File acData = searchBase.resolve("WeightTable.AC.tab").toFile();
		WeightTable weightTableAC;
		if (acData.exists()) {
			weightTableAC = new WeightTable(acData);
		} else {
			LOG.info(String.format("No weighttable found for %s in %s", productInfo.getProductKey(), acData));
			weightTableAC = null;
		}
		searchProviderImpl.setWeightTableAC(weightTableAC);

		Highlighter highlighter = new Highlighter(fieldParser, weightTableNL, weightTableAC);
		searchProviderImpl.setHighlighter(highlighter);

		Tooltipper tooltipper = new Tooltipper(fieldParser, weightTableNL, weightTableAC);
		searchProviderImpl.setTooltipper(tooltipper);

		// The languages get ranks 1 and 2 in this order, so getLanguage1 is the preferred one.
		Language language1 = new Language(productInfo.getLanguage1(), 1);
		Language language2 = new Language(productInfo.getLanguage2(), 2);
		searchProviderImpl.setLanguages(new Language[] { language1, language2 });

		searchProviderImpl.setLuceneFactory(luceneFactory);

		searchProviderImpl.setUseFuzzySearch(productInfo.isUseFuzzySearch());

		productContext.setSearchProvider(searchProviderImpl);
		
		// With eager init the search provider is initialised while the product is registered.
		// Otherwise the work moves to the first getSearchProvider call.
		if ( searchProviderEagerInit ) {
			searchProviderImpl.init();
		}
		return productContext;
	}
}
