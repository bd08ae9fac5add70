/*
 * Defines a fixed set of enum constants, each declared with four strings: a short key equal to the
 * constant's own identifier, a display title, a longer underscore-joined name and a charset name.
 * The constructor keeps none of these, so a constant carries only what every enum has: its
 * identity, name() and ordinal(). The static method reads no state and needs no call order.
 */
package de.landalin.lm.a;

/**
 * Declaration order fixes ordinal() and the order of values(). There are 44 constants, so dev has
 * ordinal 0 and lexgiur has ordinal 43. Inserting or moving a constant shifts the ordinals of
 * every constant after it.
 */
public enum a {
    /**
     * valueOf works on the constant identifiers, so valueOf("hpte") returns hpte and an unknown
     * key throws IllegalArgumentException. Because the unstored first argument always equals the
     * identifier, name() returns the same text.
     */
    dev("dev", "Le Monnier - Devoto-Oli 2011", "LeMonnier_Devoto", "UTF-8"),
    disc("disc", "RCS/Sansoni - Sabatini Coletti", "Sansoni_Disc", "UTF-8"),
    etim("etim", "Le Monnier - Etimologico", "LeMonnier_Etimologico", "UTF-8"),
    gabr("gabr", "Hoepli - Gabrielli Italiano", "Hoepli_Gabrielli", "UTF-8"),
    hbe("hbe", "Hoepli - Inglese Economico & Commerciale", "Hoepli_Business_English", "UTF-8"),
    /**
     * Each constant's fourth argument is either "UTF-8" or "ISO-8859-1". Both are standard Java
     * charset names, but nothing here reads them back.
     */
    hbs("hbs", "Hoepli - Spagnolo Economico & Commerciale", "Hoepli_Business_Spanish", "ISO-8859-1"),
    hpte("hpte", "Hoepli - Marolli Tecnico Inglese", "Hoepli_Technical_English", "ISO-8859-1"),
    hptf("hptf", "Hoepli - Tecnico Francese", "Hoepli_Technical_French", "ISO-8859-1"),
    hptg("hptg", "Hoepli - Tecnico Tedesco", "Hoepli_Technical_German", "UTF-8"),
    hpts("hpts", "Hoepli - Tecnico Spagnolo", "Hoepli_Technical_Spanish", "ISO-8859-1"),
    lat("lat", "Le Monnier - Latino", "LeMonnier_Latino", "UTF-8"),
    picchi("picchi", "Hoepli - Picchi Inglese", "Hoepli_Picchi", "UTF-8"),
    se("se", "RCS - Sansoni Inglese", "Sansoni_English", "ISO-8859-1"),
    sf("sf", "RCS - Sansoni Francese", "Sansoni_French", "UTF-8"),
    sg("sg", "RCS - Sansoni Tedesco", "Sansoni_German", "ISO-8859-1"),
    tam("tam", "Hoepli - Tam Spagnolo", "Hoepli_Tam", "ISO-8859-1"),
    dobro("dobro", "Hoepli - Russo Dobrovolskaja", "Hoepli_Russian", "UTF-8"),
    dj("dj", "Le Monnier - Devoto-Oli Junior", "LeMonnier_DJ", "UTF-8"),
    clave("clave", "SM - Clave Español", "SM_Clave", "UTF-8"),
    hpp("hpp", "Hoepli - Portoghese", "Hoepli_Portuguese", "ISO-8859-1"),
    sin("sin", "Le Monnier - Sinonimi", "LeMonnier_Sinonimi", "ISO-8859-1"),
    ez("ez", "Edigeo - Enciclopedia Zanichelli", "Edigeo_Ez", "ISO-8859-1"),
    devmin("devmin", "Le Monnier - Devoto-Oli Minor", "LeMonnier_DevotoMinor", "UTF-8"),
    hp4c("hp4c", "Hoepli - Quattro Codici", "Hoepli_Codici", "UTF-8"),
    hbg("hbg", "Hoepli - Tedesco Economico & Commerciale", "Hoepli_Business_German", "UTF-8"),
    hpcc("hpcc", "Hoepli - Codici Civili", "Hoepli_Codici_Civili", "UTF-8"),
    hpcp("hpcp", "Hoepli - Codici Penali", "Hoepli_Codici_Penali", "UTF-8"),
    latmin("latmin", "Le Monnier - Latino Minor", "LeMonnier_LatinoMinor", "UTF-8"),
    prov("prov", "Le Monnier - Proverbi", "LeMonnier_Proverbi", "ISO-8859-1"),
    hpcol("hpcol", "Hoepli - Manuale dell'Ingegnere", "Hoepli_Colombo", "ISO-8859-1"),
    hpgastro("hpgastro", "Hoepli - Gastronomico", "Hoepli_Gastronomico", "ISO-8859-1"),
    gzant("gzant", "Garzanti - Antichità", "Garzanti_Antichita", "ISO-8859-1"),
    gzmed("gzmed", "Garzanti - Medioevo", "Garzanti_Medioevo", "ISO-8859-1"),
    gzfil("gzfil", "Garzanti - Filosofia", "Garzanti_Filosofia", "ISO-8859-1"),
    ndj("ndj", "Le Monnier - Devoto-Oli Junior", "LeMonnier_NDJ", "UTF-8"),
    cc("cc", "Mondadori - Codice civile", "Mondadori_CCivile", "UTF-8"),
    gzeco("gzeco", "Garzanti - Economia", "Garzanti_Economia", "ISO-8859-1"),
    ezarte("ezarte", "Edigeo - Enciclopedia dell'Arte Zanichelli", "Edigeo_EzArte", "ISO-8859-1"),
    gzlet("gzlet", "Garzanti - Letteratura", "Garzanti_Letteratura", "ISO-8859-1"),
    dev3("dev3", "Le Monnier - Devoto-Oli 3anni", "LeMonnier_Devoto_3", "UTF-8"),
    dev5("dev5", "Le Monnier - Devoto-Oli 5anni", "LeMonnier_Devoto_5", "UTF-8"),
    lat3("lat3", "Le Monnier - Latino 3 anni", "LeMonnier_Latino_3", "UTF-8"),
    lat5("lat5", "Le Monnier - Latino 5 anni", "LeMonnier_Latino_5", "UTF-8"),
    lexgiur("lexgiur", "Lessico Giuridico", "Lessico_Giuridico", "ISO-8859-1");

    // The descriptor values are accepted but not stored.
    a(String id, String title, String name, String encoding) {}

    /**
     * The method is static, so no constant is involved. It returns false on every call and has no
     * side effects.
     */
    public static boolean This() {
        return false;
    }
}
