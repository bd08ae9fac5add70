/*
 * Contract for checking identifiers against one scheme, flagging test identifiers, and choosing
 * the license policy that applies to them.
 */
package de.jallezo.engine.security;

public interface SecurityProvider {
	public boolean match(String identifier) ;

	public boolean isValid(String identifier) ;

	public boolean isTest(String identifier) ;

	public String securityKey() ;

	public LicensePolicy getLicensePolicy(String identifier) ;
}
