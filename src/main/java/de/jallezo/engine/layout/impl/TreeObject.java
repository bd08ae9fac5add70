/*
 * Builds an option tree from a properties file and serialises it to JSON. Each key is split at "@"
 * into a path; e.g. "Colour@Dark_red" becomes node "Colour" with child "Colour@Dark_red". Each
 * node's key is the full path so far, its value is the property under that path or null, and its
 * title is the last segment with underscores turned into blanks. getTree reads the file twice,
 * once for values and once for key order, and completeTree adds or reuses nodes along each path
 * under a ROOT node whose children toJSON writes out.
 */
package de.jallezo.engine.layout.impl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

public class TreeObject {
	private static final Log LOG = LogFactory.getLog(MethodHandles.lookup().lookupClass());

	public static final String ROOT_ELEMENT = "ROOT";

	private TreeObject parent = null;
	private List<TreeObject> children = new ArrayList<>();
	/**
	 * getTitel falls back to the key when this is null, while the JSON writer reads the field
	 * itself.
	 */
	private String titel = null;
	/**
	 * Full "@"-joined path from the root; equals compares nodes by this alone.
	 */
	private String key = null;
	private String value = null;

	public TreeObject(String key, String value, String titel, TreeObject parent) {
		this.parent = parent;
		this.key = key;
		this.titel = titel;
		this.value = value;
	}

	public Collection<TreeObject> getChildren() {
		return children;
	}

	public String getTitel() {
		return titel == null ? key : titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public TreeObject getParent() {
		return parent;
	}

	public void addChild(TreeObject element) {
		children.add(element);
	}

	public void setParent(TreeObject element) {
		parent = element;
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Two nodes are equal when their keys match, so getChild can find an existing node with a
	 * probe built for the same path.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof TreeObject)
			return key.equals(((TreeObject) obj).getKey());
		return false;
	}

	/**
	 * The contains call scans the list once, and the loop scans it again to return the stored
	 * child rather than the probe; null when no child has that key.
	 */
	public TreeObject getChild(TreeObject element) {
		if (children.contains(element)) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).equals(element))
					return children.get(i);
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Serialises only the children of this node, not the node itself, as a JSON array of {text,
	 * value, children}. Titles and values are escaped as JSON strings; a missing value is null.
	 */
	public String toJSON() {
		StringBuilder builder = new StringBuilder();
		
		builder.append('[');
		
		boolean isFirst = true;
		for (TreeObject child : children) {
			if (!isFirst) {
				builder.append(", ");
			}
			else {
				isFirst = false;
			}
			child.toJSON(builder);
		}
		
		builder.append(']');
		
		return builder.toString();
	}
	
	/**
	 * Writes this node and recurses into its children in insertion order, so siblings appear in
	 * the order their keys were first met in the file.
	 */
	private void toJSON(StringBuilder builder) {
		builder.append('{');
		
		builder.append("\"text\": ");
		builder.append('"');
		builder.append(JsonStringEncoder.getInstance().quoteAsString(titel));
		builder.append('"');
		
		builder.append(',');
		
		builder.append("\"value\": ");
		if (value == null) {
			builder.append("null");
		} else {
			builder.append('"');
			builder.append(JsonStringEncoder.getInstance().quoteAsString(value));
			builder.append('"');
		}
		
		builder.append(',');
		
		builder.append("\"children\": ");
		builder.append('[');
		
		boolean isFirst = true;
		for (TreeObject child : children) {
			if (!isFirst) {
				builder.append(", ");
			}
			else {
				isFirst = false;
			}
			child.toJSON(builder);
		}
		
		builder.append(']');
		
		builder.append('}');
	}

	public static TreeObject getTree(final String propertyFile) {

		// Properties.load keeps all values but not their order; if this read fails, the whole call
		// aborts with a RuntimeException.
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(propertyFile)) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Keys are read again line by line to keep the order of the file
		List<String> elements = new ArrayList<>();

		// Second pass reads only the keys. iso-8859-1 matches the encoding that Properties.load
		// uses for streams. The key is the text before the first "=", ":" or blank; lines whose key
		// the first pass did not read (comments, continued values) are skipped. Errors in this pass
		// are only logged, which leaves a partial tree.
		try (FileInputStream fis = new FileInputStream(propertyFile);
				InputStreamReader isr = new InputStreamReader(fis, "iso-8859-1");
				BufferedReader br = new BufferedReader(isr); ) {

			String line = null;
			while ((line = br.readLine()) != null) {
				// Leading blanks are trimmed first. A key written with escapes, such as "a\ b", is
				// cut at the blank and so fails the containsKey check. A key listed twice is added
				// twice, but completeTree reuses the existing nodes, so no duplicate node appears.
				String key = line.trim().split("[=:\\s]", 2)[0];
				if (properties.containsKey(key)) {
					elements.add(key);
				}
			}

		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}

		// The root is never written itself; toJSON starts at its children.
		TreeObject tree = new TreeObject(ROOT_ELEMENT,"", null, null);
		

		Iterator<String> iter = elements.iterator();
		while (iter.hasNext()) {
			String element = iter.next();
			// String.split drops trailing empty segments, so "a@" yields the single path "a".
			completeTree(properties, element.split("@"), tree);
		}

		return tree;
	}

	/**
	 * Extends elementKey one segment at a time, e.g. segments [Colour, Dark_red] give keys
	 * "Colour" then "Colour@Dark_red". At each level it reuses the child with that key or creates
	 * and attaches one, then descends into it. An intermediate node gets a value only if the file
	 * also defines its partial key, such as "Colour" alone.
	 */
	private static void completeTree(Properties properties, String[] keySegments, TreeObject parentObject) {
		String elementKey = "";

		for (int i = 0; i < keySegments.length; i++) {
			if (i != 0) {
				elementKey += "@";
			}
			elementKey += keySegments[i];

			// The probe only serves the key comparison and is dropped when a matching child
			// already exists.
			TreeObject element = parentObject.getChild(new TreeObject(elementKey, lookupValue(properties, elementKey), beautifyTitel(keySegments[i]), parentObject));
			if (element == null) {
				element = new TreeObject(elementKey, lookupValue(properties, elementKey), beautifyTitel(keySegments[i]), parentObject);
				parentObject.addChild(element);
			}
			parentObject = element;
		}
	}

	private static String lookupValue(Properties properties, String elementKey) {
		return (String) properties.get(elementKey);
	}

	private static String beautifyTitel(String titel) {
		return titel.replaceAll("_", " ");
	}
}
