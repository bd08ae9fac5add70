// Stand-in for the outside library de.jallezo.xml, which cannot be had from Maven Central.
package de.jallezo.xml.field.builder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Reads a product's search/Fields.properties. A query field's definition lists the entry elements
 * it covers, comma-separated, "*" for every element; TOOLTIP lists the elements that get tooltips,
 * and "tooltip.<text>" is the tooltip of that text.
 */
public class FieldBuilderFactory {

	private final Properties definitions = new Properties();

	public FieldBuilderFactory(String fieldsFile) {
		try (Reader reader = Files.newBufferedReader(Paths.get(fieldsFile), StandardCharsets.UTF_8)) {
			definitions.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getDefinition(String key) {
		return definitions.getProperty(key);
	}
}
