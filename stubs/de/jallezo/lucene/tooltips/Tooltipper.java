// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene.tooltips;

import de.jallezo.lucene.index.sort.WeightTable;
import de.jallezo.xml.parser.impl.FieldParserImpl;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives each element the field parser names for the field TOOLTIP a title: the definition
 * "tooltip.<key of its text in the NL and AC weight tables>", where there is one.
 */
public class Tooltipper {

	private final FieldParserImpl fieldParser;
	private final WeightTable weightTableNL;
	private final WeightTable weightTableAC;

	public Tooltipper(FieldParserImpl fieldParser, WeightTable weightTableNL, WeightTable weightTableAC) {
		this.fieldParser = fieldParser;
		this.weightTableNL = weightTableNL;
		this.weightTableAC = weightTableAC;
	}

	public String tooltip(String xml) throws IOException {
		Document document = FieldParserImpl.parse(xml);
		for (Element element : fieldParser.getFields(document, "TOOLTIP")) {
			String key = WeightTable.key(element.getTextContent(), weightTableNL, weightTableAC);
			String tooltip = fieldParser.getDefinition("tooltip." + key);
			if (tooltip != null) {
				element.setAttribute("title", tooltip);
			}
		}
		return FieldParserImpl.toXml(document.getDocumentElement());
	}
}
