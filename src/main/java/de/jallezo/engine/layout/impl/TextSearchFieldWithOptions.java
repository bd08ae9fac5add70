/*
 * A search field whose current value comes from the session's query and whose selectable options
 * come from a properties file in the products data directory. TreeObject turns that file into a
 * JSON tree. Session beans and the data directory are injected, while field, key, toggle and
 * option file are set per instance. The renderer is always the same JSP name.
 */
package de.jallezo.engine.layout.impl;

import de.jallezo.engine.layout.SearchField;
import de.jallezo.engine.product.ProductContextSession;
import de.jallezo.engine.search.SearchSession;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.util.HtmlUtils;

public class TextSearchFieldWithOptions implements SearchField {

	private static final String RENDERER = "textinputwithoptions.jsp";
	
	/**
	 * Null when the property is missing; a File built with a null parent then resolves the name on
	 * its own, relative to the working directory.
	 */
	@Value("${genoa.products.datadir:#{null}}")
	private File productsContentDir;
	
	@Autowired
	private SearchSession searchSession;
	
	@Autowired
	private ProductContextSession productContextSession;
	
	private String field;
	
	private String key;

	private String toggle;
	
	private String optionFile;
	
	
	@Override
	public String getField() {
		return field;
	}

	@Override
	public String getRenderer() {
		return RENDERER;
	}

	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Returns an empty string instead of null when there is no query or the query holds no option
	 * for this field.
	 */
	@Override
	public String getFieldValue() {
		if (searchSession.getQuery() != null) {
			String value = searchSession.getQuery().getQueryOption(field);
			if(value != null)
				return value;
			else
				return "";
		}
		return "";
	}

	public SearchSession getSearchSession() {
		return searchSession;
	}

	public void setSearchSession(SearchSession searchSession) {
		this.searchSession = searchSession;
	}

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getToggle() {
		return toggle;
	}

	public void setToggle(String toggle) {
		this.toggle = toggle;
	}
	
	/**
	 * Tries three names in order, e.g. optionFile "opts" with language "DE" gives
	 * opts_de.properties, then opts.properties, then opts_it.properties. The last candidate is
	 * used even when it does not exist, and TreeObject.getTree then fails with a RuntimeException.
	 */
	public String getOptionData(String language) {
		language = StringUtils.lowerCase(language);
		
		File propertiesFile = new File(productsContentDir, optionFile+"_"+language+".properties");
		if (!propertiesFile.exists()) {
			propertiesFile = new File(productsContentDir, optionFile+".properties");
		}
		
		if(!propertiesFile.exists()) {
			propertiesFile = new File(productsContentDir, optionFile+"_it.properties");
		}
		
		TreeObject tree = TreeObject.getTree(propertiesFile.getAbsolutePath());
		return tree.toJSON();
	}
	
	/**
	 * Removes every "/WEB-INF/" first and then every "WEB-INF/", e.g. "/WEB-INF/options/colors"
	 * becomes "options/colors" with no leading slash left over.
	 */
	public void setOptionFile(String optionFile) {
		optionFile = StringUtils.remove(optionFile, "/WEB-INF/");
		optionFile = StringUtils.remove(optionFile, "WEB-INF/");
		
		this.optionFile = optionFile;
	}
	
	public String getOptionFile(){
		return optionFile;
	}

	public void setProductContextSession(ProductContextSession productContextSession) {
		this.productContextSession = productContextSession;
	}

	public ProductContextSession getProductContextSession() {
		return productContextSession;
	}

	/**
	 * Escapes the same value getFieldValue returns, for output inside HTML markup.
	 */
	@Override
	public String getEscapedFieldValue() {
		return HtmlUtils.htmlEscape(getFieldValue());
	}
}
