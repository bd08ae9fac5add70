// Stand-in for the outside library de.jallezo.lucene, which cannot be had from Maven Central.
package de.jallezo.lucene.index.sort;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A character table read from a .tab file. Each line is a group of characters that weigh as the
 * line's first character; characters on no line weigh as themselves.
 */
public class WeightTable {

	private final Map<Character, Character> weights = new HashMap<>();

	public WeightTable(File file) {
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				for (char c : line.toCharArray()) {
					weights.put(c, line.charAt(0));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The text with each character replaced by its weight: texts that match have equal keys, and
	 * keys compare as their texts sort.
	 */
	public String key(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = weights.getOrDefault(chars[i], chars[i]);
		}
		return new String(chars);
	}

	/**
	 * The key of a word through the NL table and then the AC table, which may be null.
	 */
	public static String key(String word, WeightTable nl, WeightTable ac) {
		word = nl.key(word);
		return ac == null ? word : ac.key(word);
	}
}
