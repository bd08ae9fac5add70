// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene.index.reader;

import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.index.sort.WeightTable;
import de.jallezo.xml.parser.impl.FieldParserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Lists the headwords of a product's index (see LuceneFactory) in index order, for language 1,
 * language 2 or both, and gives an entry's XML by its id.
 */
public class HeadwordSearcher {

	public static class HeadwordEntry {
		final Element doc;
		final int langIndex;
		final int compoundIndex;

		HeadwordEntry(Element doc, int langIndex, int compoundIndex) {
			this.doc = doc;
			this.langIndex = langIndex;
			this.compoundIndex = compoundIndex;
		}

		public String getId() {
			return doc.getAttribute("id");
		}

		public int getLang() {
			return Integer.parseInt(doc.getAttribute("lang"));
		}

		/** Position among the entries of its language. */
		public int getLangIndex() {
			return langIndex;
		}

		/** Position among the entries of both languages. */
		public int getCompoundIndex() {
			return compoundIndex;
		}

		public String getText() {
			return doc.getAttribute("HEADWORD_ADVANCED");
		}
	}

	public static class DetailEntry extends HeadwordEntry {
		DetailEntry(HeadwordEntry entry) {
			super(entry.doc, entry.langIndex, entry.compoundIndex);
		}

		public String getXml() {
			for (org.w3c.dom.Node child = doc.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					return FieldParserImpl.toXml(child);
				}
			}
			return null;
		}
	}

	private final List<HeadwordEntry> entries = new ArrayList<>();
	private final WeightTable weightTable;

	HeadwordSearcher(List<Element> docs, WeightTable weightTable) {
		this.weightTable = weightTable;
		Map<String, Integer> counts = new HashMap<>();
		for (Element doc : docs) {
			int langIndex = counts.merge(doc.getAttribute("lang"), 1, Integer::sum) - 1;
			entries.add(new HeadwordEntry(doc, langIndex, entries.size()));
		}
	}

	public static HeadwordSearcher getInstance(LuceneFactory luceneFactory, WeightTable weightTable) throws IOException {
		return new HeadwordSearcher(luceneFactory.getDocs(), weightTable);
	}

	/** The entries of the chosen languages in index order. */
	List<HeadwordEntry> list(boolean lang1, boolean lang2) {
		List<HeadwordEntry> list = new ArrayList<>();
		for (HeadwordEntry entry : entries) {
			if (entry.getLang() == 1 ? lang1 : entry.getLang() == 2 && lang2) {
				list.add(entry);
			}
		}
		return list;
	}

	public int getSize(boolean lang1, boolean lang2) {
		return list(lang1, lang2).size();
	}

	/** The entry at that position of the list, or null past its end. */
	public HeadwordEntry getHeadwordEntry(int index, boolean lang1, boolean lang2) {
		List<HeadwordEntry> list = list(lang1, lang2);
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	/** The first entry of the list that sorts at or after the text, by the weight table. */
	public HeadwordEntry getHeadwordEntry(String text, boolean lang1, boolean lang2) {
		String key = weightTable.key(text);
		for (HeadwordEntry entry : list(lang1, lang2)) {
			if (weightTable.key(entry.getText()).compareTo(key) >= 0) {
				return entry;
			}
		}
		return null;
	}

	public DetailEntry getDetailEntry(String id) {
		for (HeadwordEntry entry : entries) {
			if (entry.getId().equals(id)) {
				return new DetailEntry(entry);
			}
		}
		return null;
	}
}
