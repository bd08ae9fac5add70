/*
 * Describes each dictionary product by a short key, a display name, a directory name and the
 * charset used to read its data files. The four static lookups scan values() in declaration order
 * and return null when nothing matches, so callers must handle an unknown key or name.
 * getLuceneKey reads the product.key entry from a properties file named after the directory,
 * caches it in the constant and throws NullPointerException when no value can be obtained.
 */
package de.landalin.jallezo.products;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public enum Products {

    dev("dev", "Le Monnier - Devoto-Oli 2011", "LeMonnier_Devoto", "UTF-8"),
    disc("disc", "RCS/Sansoni - Sabatini Coletti", "Sansoni_Disc", "UTF-8"),
    etim("etim", "Le Monnier - Etimologico", "LeMonnier_Etimologico", "UTF-8"),
    gabr("gabr", "Hoepli - Gabrielli Italiano", "Hoepli_Gabrielli", "UTF-8"),
    hbe("hbe", "Hoepli - Inglese Economico & Commerciale",
            "Hoepli_Business_English", "UTF-8"),
    hbs("hbs", "Hoepli - Spagnolo Economico & Commerciale",
            "Hoepli_Business_Spanish", "ISO-8859-1"),
    hpte("hpte", "Hoepli - Marolli Tecnico Inglese",
            "Hoepli_Technical_English", "ISO-8859-1"),
    hptf("hptf", "Hoepli - Tecnico Francese", "Hoepli_Technical_French",
            "ISO-8859-1"),
    hptg("hptg", "Hoepli - Tecnico Tedesco", "Hoepli_Technical_German",
            "UTF-8"),
    hpts("hpts", "Hoepli - Tecnico Spagnolo", "Hoepli_Technical_Spanish",
            "ISO-8859-1"),
    lat("lat", "Le Monnier - Latino", "LeMonnier_Latino", "UTF-8"),
    picchi("picchi", "Hoepli - Picchi Inglese", "Hoepli_Picchi", "UTF-8"),
    se("se", "RCS - Sansoni Inglese", "Sansoni_English", "ISO-8859-1"),
    sf("sf", "RCS - Sansoni Francese", "Sansoni_French", "UTF-8"),
    sg("sg", "RCS - Sansoni Tedesco", "Sansoni_German", "ISO-8859-1"),
    tam("tam", "Hoepli - Tam Spagnolo", "Hoepli_Tam", "ISO-8859-1"), dobro(
            "dobro", "Hoepli - Russo Dobrovolskaja", "Hoepli_Russian",
            "UTF-8"), dj("dj", "Le Monnier - Devoto-Oli Junior",
            "LeMonnier_DJ", "UTF-8"),
            clave("clave", "SM - Clave Espa\u00f1ol",
                    "SM_Clave", "UTF-8"),
    hpp("hpp", "Hoepli - Portoghese",
            "Hoepli_Portuguese", "ISO-8859-1");

    private final String key;

    private final String fullname;

    private final String name;

    private final String datafileEncoding;

    /**
     * The only mutable field, written on the first successful getLuceneKey call. Each enum
     * constant exists once per JVM, so the cached value is shared by all callers; with no
     * synchronization, concurrent first calls may each read the file.
     */
    private String luceneKey;

    /**
     * Returns short version of the product, e.g. 'hpte'
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns fullname, to be displayed to the user, e.g. 'Hoepli - Marolli
     * Tecnico Inglese'
     */
    public String getFullname() {
        return fullname;
    }

    /**
     * Returns directory name for this product, e.g. 'Hoepli_Technical_English'
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the lucene key of this product, read from the product's
     * properties file.
     */
    public String getLuceneKey() {
        if (luceneKey == null) {
            // The path is relative to the process working directory: a product whose directory
            // name is X reads ./resource/X.properties.
            File file = new File("./resource/" + getName() + ".properties");
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    Properties props = new Properties();
                    props.load(fis);
                    // getProperty returns null when the entry is absent, which leaves the cache
                    // unset and leads to the throw below.
                    luceneKey = props.getProperty("product.key");
                } catch (IOException e) {
                    // A read failure is only printed, so luceneKey stays null and the method still
                    // ends in the NullPointerException.
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            //ignore me
                        }
                    }
                }
            }
            // This check covers a missing file, a missing entry and a failed read alike. Because
            // nothing is cached in those cases, every later call tries the file again.
            if (luceneKey==null){
                throw new NullPointerException();
            }
        }
        return luceneKey;
    }

    /**
     * Returns the encoding which has to be used to read any data files for this product.
     * @return the encoding
     */
    public String getDatafileEncoding() {
        // Among the shown constants the value is either UTF-8 or ISO-8859-1, as a charset name
        // string.
        return datafileEncoding;
    }

    /**
     * Creates a product from its key, display name, directory name and
     * data file encoding.
     */
    Products(final String key, final String fullname, final String name,
            final String datafileEncoding) {
        this.key = key;
        this.fullname = fullname;
        this.name = name;
        this.datafileEncoding = datafileEncoding;
    }

    /**
     * convenience method
     */
    public static String nameToKey(final String name) {
        // Matches the directory name exactly and case-sensitively. A null argument returns null,
        // because equals(null) is false for every product.
        for (Products product : values()) {
            if (product.getName().equals(name)) {
                return product.getKey();
            }
        }
        return null;
    }

    /**
     * Convenience method
     */
    public static String keyToName(final String key) {
        // The inverse of nameToKey: it matches the short key exactly and returns null for an
        // unknown or null key.
        for (Products product : values()) {
            if (product.getKey().equals(key)) {
                return product.getName();
            }
        }
        return null;
    }

    /**
     * Convenience method
     */
    public static Products productByName(final String name) {
        // Same scan as nameToKey, but it returns the constant itself rather than its key.
        for (Products product : values()) {
            if (product.getName().equals(name)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Convenience method
     */
    public static Products productByKey(final String key) {
        // Returns the constant whose short key matches exactly, or null if there is none.
        for (Products product : values()) {
            if (product.getKey().equals(key)) {
                return product;
            }
        }
        return null;
    }
}
