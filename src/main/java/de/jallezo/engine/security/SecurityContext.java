/*
 * Picks the security provider that accepts an identifier, and supplies a key through getLuceneKey.
 */
package de.jallezo.engine.security;

public interface SecurityContext {
	public SecurityProvider getSecurityProvider(String identifier) ;

	public String getLuceneKey() ;
}
