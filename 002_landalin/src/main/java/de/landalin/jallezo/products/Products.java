/*
 * Catalogue of the known products as enum constants, each holding a short key, a display title, an
 * internal name and the character encoding its data file is read with. The static lookups convert
 * between key and name, or return the constant for either one, by scanning values() in declaration
 * order. Lookups by name return null when nothing matches, while lookup by key throws.
 */
package de.landalin.jallezo.products;

public enum Products {

	/**
	 * Arguments are key, full title, internal name and data file encoding, in that order. In every
	 * constant the key is the same as the constant's identifier, and the encoding is either
	 * "UTF-8" or "ISO-8859-1", both standard Java charset names.
	 */
	clave("clave","Diccionario Clave Espa\u00f1ol","SM_Clave","UTF-8"),
	dev("dev","Nuovo Devoto-Oli Le Monnier","LeMonnier_Devoto","UTF-8"),
	disc("disc","il Sabatini Coletti","Sansoni_Disc","UTF-8"),
	dobro("dobro","Grande Dizionario Russo Hoepli","Hoepli_Russian","UTF-8"),
	etim("etim","l'Etimologico Le Monnier","LeMonnier_Etimologico","UTF-8"),
	ez("ez","Enciclopedia Zanichelli","Edigeo_Ez","ISO-8859-1"),
	ezarte("ezarte","Enciclopedia dell'Arte Zanichelli","Edigeo_EzArte","ISO-8859-1"),
	ezing("ezing","Nuovo Inglese Tecnico e Scientifico Zanichelli","Edigeo_TecIng","ISO-8859-1"),
	gabr("gabr","Grande Dizionario Italiano Hoepli","Hoepli_Gabrielli","UTF-8"),
	gzant("gzant","Garzantina dell'Antichit\u00e0 Classica","Garzanti_Antichita","ISO-8859-1"),
	gzeco("gzeco","Garzantina dell'Economia","Garzanti_Economia","ISO-8859-1"),
	gzfil("gzfil","Garzantina della Filosofia","Garzanti_Filosofia","ISO-8859-1"),
	gzlet("gzlet","Garzantina della Letteratura","Garzanti_Letteratura","ISO-8859-1"),
	gzmed("gzmed","Garzantina del Medioevo","Garzanti_Medioevo","ISO-8859-1"),
	hbe("hbe","Dizionario Inglese Economico e Commerciale Hoepli","Hoepli_Business_English","UTF-8"),
	hbg("hbg","Dizionario Tedesco Economico e Commerciale Hoepli","Hoepli_Business_German","UTF-8"),
	hbs("hbs","Dizionario Spagnolo Economico e Commerciale Hoepli","Hoepli_Business_Spanish","ISO-8859-1"),
	hdeeb("hdeeb","New Economics & Business Hoepli","Hoepli_Picchi_Business","UTF-8"),
	hp4c("hp4c","I quattro Codici Hoepli","Hoepli_Codici","UTF-8"),
	hpcc("hpcc","Codici Civili Hoepli","Hoepli_Codici_Civili","UTF-8"),
	hpcin("hpcin","Dizionario di Cinese Hoepli","Hoepli_Chinese","UTF-8"),
	hpcol20("hpcol20","Nuovo Colombo - Manuale dell'Ingegnere Hoepli","Hoepli_Colombo_20","UTF-8"),
	hpcp("hpcp","Codici Penali Hoepli","Hoepli_Codici_Penali","UTF-8"),
	hpgastro("hpgastro","Dizionario Gastronomico in 5 lingue Hoepli","Hoepli_Gastronomico","ISO-8859-1"),
	hpgreek("hpgreek","Dizionario Greco Classico Hoepli","Hoepli_Greek","UTF-8"),
	hpjap("hpjap","Dizionario Giapponese Hoepli","Hoepli_Japanese","UTF-8"),
	hplat("hplat","Vocabolario della Lingua Latina Hoepli","Hoepli_Latin","UTF-8"),
	hpmic("hpmic","Manuale dell'Ingegnere Civile Hoepli","Hoepli_MIC","UTF-8"),
	hpmim("hpmim","Manuale dell'Ingegnere Meccanico Hoepli","Hoepli_MIM","UTF-8"),
	hpp("hpp","Dizionario Portoghese (Brasiliano) Hoepli","Hoepli_Portuguese","ISO-8859-1"),
	hpte("hpte","Grande Dizionario Tecnico Inglese Hoepli","Hoepli_Technical_English","ISO-8859-1"),
	hptf("hptf","Grande Dizionario Tecnico Francese Hoepli","Hoepli_Technical_French","ISO-8859-1"),
	hptg("hptg","Grande Dizionario Tecnico Tedesco Hoepli","Hoepli_Technical_German","UTF-8"),
	hptr("hptr","Dizionario Tecnico Russo Hoepli","Hoepli_Technical_Russian","UTF-8"),
	hpts("hpts","Grande Dizionario Tecnico Spagnolo Hoepli","Hoepli_Technical_Spanish","ISO-8859-1"),
	hpucr("hpucr","Dizionario Ucraino Hoepli","Hoepli_Ukrainian","UTF-8"),
	lat("lat","il Latino Le Monnier","LeMonnier_Latino","UTF-8"),
	lexgiur("lexgiur","Lessico Giuridico trilingue","Lessico_Giuridico","ISO-8859-1"),
	picchi("picchi","Grande Dizionario Inglese Hoepli","Hoepli_Picchi","UTF-8"),
	prov("prov","Dizionario dei Proverbi italiani Le Monnier","LeMonnier_Proverbi","ISO-8859-1"),
	se("se","il Sansoni Inglese","Sansoni_English","ISO-8859-1"),
	sf("sf","il Sansoni Francese","Sansoni_French","UTF-8"),
	sg("sg","il Sansoni Tedesco","Sansoni_German","ISO-8859-1"),
	sin("sin","il Sinonimi e Contrari Le Monnier","LeMonnier_Sinonimi","ISO-8859-1"),
	slang("slang","Dizionario di Slang Americano","Slang_Americano","UTF-8"),
	tam("tam","Grande Dizionario Spagnolo Hoepli","Hoepli_Tam","ISO-8859-1"),
	voxeng("voxeng","Diccionario Advanced English-Spanish","Vox_English_Spanish","UTF-8"),
	voxspa("voxspa","Diccionario de l'Espa\u00f1ol actual VOX","Vox_Mono_Spanish","UTF-8"),
	hplatal("hplatal","il Primo Latino Hoepli","Hoepli_Latin_First","UTF-8"),
	latmin("latmin","il Latino Minore Le Monnier","LeMonnier_LatinoMinor","UTF-8"),
	ndj("ndj","nuovo Devoto-Oli Junior Le Monnier","LeMonnier_NDJ","UTF-8");

	/**
	 * Short identifier, matched by keyToName and productByKey.
	 */
	private final String key;
	/**
	 * Human-readable title with accents written as Unicode escapes; no lookup uses it.
	 */
	private final String fullname;
	/**
	 * Internal name, matched by nameToKey and productByName; it is distinct from the enum's own
	 * name().
	 */
	private final String name;
	/**
	 * Charset name for reading this product's data file, suitable for passing to Charset.forName
	 * or a reader constructor.
	 */
	private final String datafileEncoding;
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

	public String getDatafileEncoding() {
		return datafileEncoding;
	}
	
	Products(String key, String fullname, String name, String datafileEncoding) {
		this.key = key;
		this.fullname = fullname;
		this.name = name;
		this.datafileEncoding = datafileEncoding;
	}
	
	/**
	 * Returns the key of the first constant whose internal name equals the argument, e.g.
	 * "Sansoni_Disc" gives "disc". Returns null when nothing matches, including for a null
	 * argument, because equals(null) is false.
	 */
	public static String nameToKey(String name) {
		for ( Products product : values()) {
			if (product.getName().equals(name)) {
				return product.getKey();
			}
		}
		return null;
	}
	
	/**
	 * Inverse of nameToKey: "disc" gives "Sansoni_Disc". An unknown or null key yields null rather
	 * than an exception.
	 */
	public static String keyToName(String key) {
		for ( Products product : values()) {
			if (product.getKey().equals(key)) {
				return product.getName();
			}
		}
		return null;		
	}	
	
	/**
	 * Same match as nameToKey but returns the constant itself, or null when no internal name
	 * matches.
	 */
	public static Products productByName(String name) {
		for ( Products product : values()) {
			if (product.getName().equals(name)) {
				return product;
			}
		}
		return null;		
	}
	
	/**
	 * Unlike the other lookups, a missing key throws an unchecked RuntimeException whose message
	 * contains the key, so callers get no null to check. For example, productByKey("xyz") throws
	 * "Produkt xyz not found".
	 */
	public static Products productByKey(String key) {
		for ( Products product : values()) {
			if (product.getKey().equals(key)) {
				return product;
			}
		}
		throw new RuntimeException("Produkt "+key+" not found");		
	}

	/**
	 * Returns false for every constant, since no constant overrides it.
	 */
	public boolean isValidateLicenseDate() {
		return false;
	}

}
