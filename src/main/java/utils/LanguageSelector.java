/*
 * Declares three shared Language constants plus show and hide operations that implementers apply
 * to one language at a time.
 */
package utils;

import de.jallezo.engine.search.Language;

public interface LanguageSelector
{
	public final Language LANGUAGE_1 = new Language("Italiano", 1);
	public final Language LANGUAGE_2 = new Language("Inglese", 2);
	public final Language LANGUAGE_3 = new Language("NoDisplay", 3);

	public void setVisible(Language i_language);
	
	public void setInvisible(Language i_language);	
}
