/*
 * Catalogs the dictionary and reference products, each with a short key, a display name, a
 * file-style name and the encoding of its data file. The static lookups translate between key and
 * name by scanning every constant, returning null when nothing matches. getLuceneKey loads a
 * per-product key lazily from a properties file named after the product and caches it on the
 * constant. isValidateLicenseDate marks the products that skip license date validation.
 */
package de.landalin.jallezo.products;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public enum Products {

	/**
	 * Each key equals its constant's identifier, for example dev has key "dev", though
	 * productByKey returns null for an unknown key where valueOf would throw.
	 */
	dev("dev", "Le Monnier - Devoto-Oli 2011", "LeMonnier_Devoto", "UTF-8"), disc("disc", "RCS/Sansoni - Sabatini Coletti", "Sansoni_Disc",
			"UTF-8"), etim("etim", "Le Monnier - Etimologico", "LeMonnier_Etimologico", "UTF-8"), gabr("gabr", "Hoepli - Gabrielli Italiano", "Hoepli_Gabrielli", "UTF-8"), hbe(
			"hbe", "Hoepli - Inglese Economico & Commerciale", "Hoepli_Business_English", "UTF-8"), hbs("hbs", "Hoepli - Spagnolo Economico & Commerciale", "Hoepli_Business_Spanish",
			"ISO-8859-1"), hpte("hpte", "Hoepli - Marolli Tecnico Inglese", "Hoepli_Technical_English", "ISO-8859-1"), hptf("hptf", "Hoepli - Tecnico Francese",
			"Hoepli_Technical_French", "ISO-8859-1"), hptg("hptg", "Hoepli - Tecnico Tedesco", "Hoepli_Technical_German", "UTF-8"), hpts("hpts", "Hoepli - Tecnico Spagnolo",
			"Hoepli_Technical_Spanish", "ISO-8859-1"), lat("lat", "Le Monnier - Latino", "LeMonnier_Latino", "UTF-8"), picchi("picchi", "Hoepli - Picchi Inglese", "Hoepli_Picchi",
			"UTF-8"), se("se", "RCS - Sansoni Inglese", "Sansoni_English", "ISO-8859-1"), sf("sf", "RCS - Sansoni Francese", "Sansoni_French", "UTF-8"), sg("sg", "RCS - Sansoni Tedesco",
			"Sansoni_German", "ISO-8859-1"), tam("tam", "Hoepli - Tam Spagnolo", "Hoepli_Tam", "ISO-8859-1"), dobro("dobro", "Hoepli - Russo Dobrovolskaja", "Hoepli_Russian", "UTF-8"), dj(
			"dj", "Le Monnier - Devoto-Oli Junior", "LeMonnier_DJ", "UTF-8"), clave("clave", "SM - Clave Espa\u00f1ol", "SM_Clave", "UTF-8"), hpp("hpp", "Hoepli - Portoghese", "Hoepli_Portuguese",
			"ISO-8859-1"), sin("sin", "Le Monnier - Sinonimi", "LeMonnier_Sinonimi", "ISO-8859-1"), ez("ez", "Edigeo - Enciclopedia Zanichelli", "Edigeo_Ez", "ISO-8859-1"), devmin("devmin",
			"Le Monnier - Devoto-Oli Minor", "LeMonnier_DevotoMinor", "UTF-8"), hp4c("hp4c", "Hoepli - Quattro Codici", "Hoepli_Codici", "UTF-8"), hbg("hbg",
			"Hoepli - Tedesco Economico & Commerciale", "Hoepli_Business_German", "UTF-8"), hpcc("hpcc", "Hoepli - Codici Civili", "Hoepli_Codici_Civili", "UTF-8"), hpcp("hpcp",
			"Hoepli - Codici Penali", "Hoepli_Codici_Penali", "UTF-8"), latmin("latmin", "Le Monnier - Latino Minor", "LeMonnier_LatinoMinor", "UTF-8");

	private final String key;
	private final String fullname;
	/**
	 * Separate from the enum's built-in name(): dev.getName() is "LeMonnier_Devoto" while
	 * dev.name() is "dev".
	 */
	private final String name;
	/**
	 * Every constant uses either UTF-8 or ISO-8859-1.
	 */
	private final String datafileEncoding;
	/**
	 * Mutable cache on a constant shared by the whole program; it stays null until getLuceneKey
	 * finds a value.
	 */
	private String luceneKey;

	public String getKey() {
		return key;
	}

	public String getFullname() {
		return fullname;
	}

	public String getName() {
		return name;
	}

	/**
	 * The path is relative to the working directory: dev reads
	 * ./resource/LeMonnier_Devoto.properties. A missing file, a read error or a missing
	 * product.key all end in NullPointerException, and since nothing is cached then, the next call
	 * reads the file again.
	 */
	public String getLuceneKey() {
		if (luceneKey == null) {
			File f = new File("./resource/" + getName() + ".properties");
			if (f.exists()) {
				FileInputStream fis = null;
				try {

					fis = new FileInputStream(f);
					Properties properties = new Properties();
					properties.load(fis);

					luceneKey = properties.getProperty("product.key");
				} catch (IOException e) {
					// The error is only printed; control falls through to the null check, which
					// then throws.
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
			if (luceneKey == null) {
				throw new NullPointerException();
			}
		}
		return luceneKey;
	}

	public String getDatafileEncoding() {
		return datafileEncoding;
	}

	private Products(String key, String fullname, String name, String datafileEncoding) {
		this.key = key;
		this.fullname = fullname;
		this.name = name;
		this.datafileEncoding = datafileEncoding;
	}

	/**
	 * Returns the key of the first product whose name matches exactly; an unknown or null name
	 * yields null rather than an exception.
	 */
	public static String nameToKey(final String name) {
		for (Products product : Products.values()) {
			if (product.getName().equals(name)) {
				return product.getKey();
			}
		}
		return null;
	}

	public static String keyToName(final String key) {
		for (Products product : Products.values()) {
			if (product.getKey().equals(key)) {
				return product.getName();
			}
		}
		return null;
	}

	/**
	 * Same scan as nameToKey but returns the constant itself, for example "Hoepli_Tam" gives tam.
	 */
	public static Products productByName(final String name) {
		for (Products product : Products.values()) {
			if (product.getName().equals(name)) {
				return product;
			}
		}
		return null;
	}

	public static Products productByKey(final String key) {
		for (Products product : Products.values()) {
			if (product.getKey().equals(key)) {
				return product;
			}
		}
		return null;
	}

	/**
	 * Returns false for exactly four products, ez, hpcc, hpcp and hp4c, and true for the other
	 * twenty-four.
	 */
	public boolean isValidateLicenseDate() {
		switch (this) {
		case ez:
		case hpcc:
		case hpcp:
		case hp4c:
			return false;
		default:
			return true;
		}
	}
}
