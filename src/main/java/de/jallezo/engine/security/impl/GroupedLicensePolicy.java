/*
 * Works out a license end by handing off to a policy chosen by user group, falling back to a
 * default policy when the group has no entry.
 */
package de.jallezo.engine.security.impl;

import de.jallezo.engine.security.LicensePolicy;

import java.util.Date;
import java.util.Map;

public class GroupedLicensePolicy implements LicensePolicy {
	private LicensePolicy defaultLicensePolicy ;
	private Map<String,LicensePolicy> licensePolicies ;
	public Date getLicenseEnd(Date startingFrom,String userGroup) {
		// The map must be set before this runs, and so must the default for unmapped groups.
		// Otherwise a NullPointerException is thrown.
		LicensePolicy l = licensePolicies.get(userGroup) ;
		// A group mapped to a null value also falls through to the default policy.
		if (l != null)
			return l.getLicenseEnd(startingFrom,userGroup) ;
		else
			return defaultLicensePolicy.getLicenseEnd(startingFrom,userGroup) ;
	}
	public LicensePolicy getDefaultLicensePolicy() {
		return defaultLicensePolicy;
	}
	public void setDefaultLicensePolicy(LicensePolicy defaultLicensePolicy) {
		this.defaultLicensePolicy = defaultLicensePolicy;
	}
	public Map<String, LicensePolicy> getLicensePolicies() {
		return licensePolicies;
	}
	public void setLicensePolicies(Map<String, LicensePolicy> licensePolicies) {
		this.licensePolicies = licensePolicies;
	}
}
