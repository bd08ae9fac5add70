// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Opens a product's index folder. The index is the file entries.xml there: an {@code <index
 * key="...">} that opens only with its lucene key, holding one {@code <doc id="..." lang="1|2">}
 * per entry in index (headword) order; the doc's other attributes are its indexed fields by query
 * field name (HEADWORD_ADVANCED is the headword), its one child element is the entry's XML.
 */
public class LuceneFactory {

	private String path;
	private String luceneKey;
	private List<Element> docs;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLuceneKey(String luceneKey) {
		this.luceneKey = luceneKey;
	}

	/**
	 * The index's docs, read on first use.
	 */
	public synchronized List<Element> getDocs() throws IOException {
		if (docs == null) {
			Element index;
			try {
				index = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new File(path, "entries.xml")).getDocumentElement();
			} catch (ParserConfigurationException | SAXException e) {
				throw new IOException(e);
			}
			if (!index.getAttribute("key").equals(luceneKey)) {
				throw new IOException("The index " + path + " does not open with this lucene key");
			}
			List<Element> list = new ArrayList<>();
			NodeList nodes = index.getElementsByTagName("doc");
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add((Element) nodes.item(i));
			}
			docs = list;
		}
		return docs;
	}
}
