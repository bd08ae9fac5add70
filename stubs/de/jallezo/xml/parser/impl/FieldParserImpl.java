// Stand-in for the outside library de.jallezo.xml, which cannot be had from Maven Central.
package de.jallezo.xml.parser.impl;

import de.jallezo.xml.field.builder.FieldBuilderFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Finds in an entry's XML the elements that the field definitions name for a field.
 */
public class FieldParserImpl {

	private final FieldBuilderFactory fieldBuilderFactory;

	public FieldParserImpl(FieldBuilderFactory fieldBuilderFactory) {
		this.fieldBuilderFactory = fieldBuilderFactory;
	}

	public List<Element> getFields(Document document, String field) {
		List<Element> elements = new ArrayList<>();
		String definition = fieldBuilderFactory.getDefinition(field);
		if (definition != null) {
			for (String name : definition.split(",")) {
				NodeList nodes = document.getElementsByTagName(name.trim());
				for (int i = 0; i < nodes.getLength(); i++) {
					elements.add((Element) nodes.item(i));
				}
			}
		}
		return elements;
	}

	public String getDefinition(String key) {
		return fieldBuilderFactory.getDefinition(key);
	}

	public static Document parse(String xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	public static String toXml(Node node) {
		LSSerializer serializer = ((DOMImplementationLS) node.getOwnerDocument().getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		return serializer.writeToString(node);
	}
}
