/*
 * Provider for serial numbers checked by V2SerialNumberUtil against a numeric key, separating test
 * serials from regular ones. match only verifies the serial, while isValid requires a test or
 * online serial. getLicensePolicy gives test serials their own policy.
 */
package de.jallezo.engine.security.impl;

import de.jallezo.engine.security.LicensePolicy;
import de.jallezo.engine.security.SecurityProvider;
import de.jallezo.engine.user.impl.V2SerialNumberUtil;

public class V2SecurityProviderImpl implements SecurityProvider {
	/**
	 * Used by every utility check, and returned as decimal text by securityKey(), for example 7
	 * gives "7".
	 */
	private long securityKey ;
	private LicensePolicy licensePolicy ;
	private LicensePolicy testLicensePolicy ;
	public boolean match(String serialnr) {
		return V2SerialNumberUtil.verify(serialnr, securityKey) ;
	}
	public boolean isValid(String serialnr) {
		// Test serials are valid without the online check, because the short-circuit skips
		// isOnlineSN for them.
		return isTest(serialnr) || V2SerialNumberUtil.isOnlineSN(serialnr, securityKey);
	}
	public boolean isTest(String serialnr) {
		return V2SerialNumberUtil.isTestSN(serialnr, securityKey);
	}
	public LicensePolicy getLicensePolicy(String serialNumber) {
		// Any serial that is not a test serial gets the regular policy, even one that fails match.
		if (isTest(serialNumber))
			return testLicensePolicy ;
		else
			return licensePolicy ;
	}
	public void setSecurityKey(long securityKey) {
		this.securityKey = securityKey;
	}
	public long getSecurityKey() {
		return securityKey;
	}
	public void setLicensePolicy(LicensePolicy licensePolicy) {
		this.licensePolicy = licensePolicy;
	}
	public LicensePolicy getLicensePolicy() {
		return licensePolicy;
	}
	public void setTestLicensePolicy(LicensePolicy testLicensePolicy) {
		this.testLicensePolicy = testLicensePolicy;
	}
	public LicensePolicy getTestLicensePolicy() {
		return testLicensePolicy;
	}
	public String securityKey() {
		return Long.toString(securityKey) ;
	}
}
