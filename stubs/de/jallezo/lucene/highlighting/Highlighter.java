// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene.highlighting;

import de.jallezo.lucene.index.sort.WeightTable;
import de.jallezo.xml.parser.impl.FieldParserImpl;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Marks a query's words in an entry's XML. Each word of a query option that stands in an element
 * the field parser names for that option's field is wrapped in {@code <hl>}; words match when their
 * keys in the NL and AC weight tables are equal.
 */
public class Highlighter {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	private final FieldParserImpl fieldParser;
	private final WeightTable weightTableNL;
	private final WeightTable weightTableAC;

	public Highlighter(FieldParserImpl fieldParser, WeightTable weightTableNL, WeightTable weightTableAC) {
		this.fieldParser = fieldParser;
		this.weightTableNL = weightTableNL;
		this.weightTableAC = weightTableAC;
	}

	public String highlight(String xml, Map<String, String> query) throws IOException {
		Document document = FieldParserImpl.parse(xml);
		for (Map.Entry<String, String> option : query.entrySet()) {
			if (option.getValue() == null) {
				continue;
			}
			Set<String> words = new HashSet<>();
			Matcher matcher = WORD.matcher(option.getValue());
			while (matcher.find()) {
				words.add(WeightTable.key(matcher.group(), weightTableNL, weightTableAC));
			}
			for (Element element : fieldParser.getFields(document, option.getKey())) {
				mark(element, words);
			}
		}
		return FieldParserImpl.toXml(document.getDocumentElement());
	}

	private void mark(Element element, Set<String> words) {
		if (element.getTagName().equals("hl")) {
			return;
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.TEXT_NODE) {
				continue;
			}
			String text = child.getNodeValue();
			Matcher matcher = WORD.matcher(text);
			int done = 0;
			while (matcher.find()) {
				if (words.contains(WeightTable.key(matcher.group(), weightTableNL, weightTableAC))) {
					Element hl = element.getOwnerDocument().createElement("hl");
					hl.setTextContent(matcher.group());
					element.insertBefore(element.getOwnerDocument().createTextNode(text.substring(done, matcher.start())), child);
					element.insertBefore(hl, child);
					done = matcher.end();
				}
			}
			child.setNodeValue(text.substring(done));
		}
	}
}
