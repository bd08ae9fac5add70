// Stand-in for the outside library de.jallezo.xml, which cannot be had from Maven Central.
package de.jallezo.xml.transformer;

import java.io.File;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Compiles a product's XSLT stylesheet with javax.xml.transform; a stylesheet that does not compile
 * throws.
 */
public class HTMLTransformer {

	private final Transformer transformer;

	public HTMLTransformer(File xsltFile) throws TransformerConfigurationException {
		transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsltFile));
	}
}
