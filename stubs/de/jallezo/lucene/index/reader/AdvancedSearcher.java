// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene.index.reader;

import de.jallezo.lucene.LuceneFactory;
import de.jallezo.lucene.index.sort.WeightTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the entries of a product's index (see LuceneFactory) that hold every word of every query
 * option in that field (FULL_TEXT: the entry's whole text), words compared by their keys in the NL
 * and AC weight tables. With fuzzy search, a query that finds nothing is tried again letting each
 * word differ by one letter.
 */
public class AdvancedSearcher {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	public static class AdvancedSearchException extends Exception {
		private static final long serialVersionUID = 1L;

		AdvancedSearchException(Throwable cause) {
			super(cause);
		}
	}

	public static class HeadwordEntry extends HeadwordSearcher.HeadwordEntry {
		HeadwordEntry(HeadwordSearcher.HeadwordEntry entry) {
			super(entry.doc, entry.langIndex, entry.compoundIndex);
		}

		/** The doc's icon field, null without one. */
		public String getResultIcon() {
			String icon = doc.getAttribute("icon");
			return icon.isEmpty() ? null : icon;
		}
	}

	private final List<HeadwordEntry> results;
	private final boolean fuzzyResult;

	private AdvancedSearcher(List<HeadwordEntry> results, boolean fuzzyResult) {
		this.results = results;
		this.fuzzyResult = fuzzyResult;
	}

	public static AdvancedSearcher getInstance(LuceneFactory luceneFactory, WeightTable weightTableNL,
			WeightTable weightTableAC, Map<String, String> query, boolean lang1, boolean lang2,
			boolean useFuzzySearch) throws AdvancedSearchException {
		List<HeadwordSearcher.HeadwordEntry> entries;
		try {
			entries = new HeadwordSearcher(luceneFactory.getDocs(), null).list(lang1, lang2);
		} catch (IOException e) {
			throw new AdvancedSearchException(e);
		}
		List<HeadwordEntry> results = find(entries, weightTableNL, weightTableAC, query, false);
		if (results.isEmpty() && useFuzzySearch) {
			results = find(entries, weightTableNL, weightTableAC, query, true);
			return new AdvancedSearcher(results, !results.isEmpty());
		}
		return new AdvancedSearcher(results, false);
	}

	private static List<HeadwordEntry> find(List<HeadwordSearcher.HeadwordEntry> entries, WeightTable nl,
			WeightTable ac, Map<String, String> query, boolean fuzzy) {
		List<HeadwordEntry> results = new ArrayList<>();
		for (HeadwordSearcher.HeadwordEntry entry : entries) {
			boolean found = true;
			for (Map.Entry<String, String> option : query.entrySet()) {
				if (option.getValue() == null) {
					continue;
				}
				String field = "FULL_TEXT".equals(option.getKey()) ? entry.doc.getTextContent()
						: entry.doc.getAttribute(option.getKey());
				Set<String> fieldWords = words(field, nl, ac);
				for (String word : words(option.getValue(), nl, ac)) {
					found &= fieldWords.contains(word) || fuzzy && fieldWords.stream().anyMatch(w -> near(w, word));
				}
			}
			if (found) {
				results.add(new HeadwordEntry(entry));
			}
		}
		return results;
	}

	private static Set<String> words(String text, WeightTable nl, WeightTable ac) {
		Set<String> words = new HashSet<>();
		Matcher matcher = WORD.matcher(text);
		while (matcher.find()) {
			words.add(WeightTable.key(matcher.group(), nl, ac));
		}
		return words;
	}

	/** True when the words differ by one letter changed, added or left out. */
	private static boolean near(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1) {
			return false;
		}
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return a.substring(Math.min(a.length(), i + (a.length() >= b.length() ? 1 : 0)))
				.equals(b.substring(Math.min(b.length(), i + (b.length() >= a.length() ? 1 : 0))));
	}

	public int getResultSize() {
		return results.size();
	}

	public boolean isFuzzyResult() {
		return fuzzyResult;
	}

	public HeadwordEntry getResultEntry(int index) {
		return index >= 0 && index < results.size() ? results.get(index) : null;
	}
}
