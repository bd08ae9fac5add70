/*
 * Holds an ordered list of providers and answers both lookups by scanning that list from the
 * front.
 */
package de.jallezo.engine.security.impl;

import de.jallezo.engine.security.SecurityContext;
import de.jallezo.engine.security.SecurityProvider;

import java.util.List;

public class SecurityContextImpl implements SecurityContext {
	/**
	 * Must be set before either lookup runs. List order is the priority order.
	 */
	private List<SecurityProvider> securityProviders ;
	public SecurityProvider getSecurityProvider(String serialnr) {
		// The first provider whose match accepts the serial number wins, so order decides between
		// overlapping providers. Returns null when none accepts it.
		for (SecurityProvider sh:securityProviders) {
			if (sh.match(serialnr))
				return sh ;
		}
		return null ;
	}
	public String getLuceneKey() {
		// Returns the first non-null key in list order, or null when every provider returns null.
		for (SecurityProvider sh:securityProviders) {
			String key = sh.securityKey() ;
			if (key != null)
				return key ;
		}
		return null ;
	}

	public List<SecurityProvider> getSecurityProviders() {
		return securityProviders;
	}

	public void setSecurityProviders(List<SecurityProvider> securityProviders) {
		this.securityProviders = securityProviders;
	}
}
