/*
 * Provider for serial numbers verified by V1SerialNumberUtil against a numeric key. Every matching
 * serial is valid, none counts as a test serial, and all share one configured license policy.
 */
package de.jallezo.engine.security.impl;

import de.jallezo.engine.security.LicensePolicy;
import de.jallezo.engine.security.SecurityProvider;
import de.jallezo.engine.user.impl.V1SerialNumberUtil;

public class V1SecurityProviderImpl implements SecurityProvider {
	/**
	 * Passed to verification. securityKey() returns its decimal text, for example 42 becomes "42",
	 * so this provider never returns a null key.
	 */
	private long securityKey ;
	private LicensePolicy licensePolicy ;
	public boolean match(String serialnr) {
		return V1SerialNumberUtil.verify(serialnr, securityKey) ;
	}
	public boolean isValid(String serialnr) {
		return match(serialnr) ;
	}
	public boolean isTest(String serialnr) {
		return false ;
	}
	/**
	 * The serial number is ignored, and the same configured policy is returned for every input.
	 */
	public LicensePolicy getLicensePolicy(String serialNumber) {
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
	public String securityKey() {
		return Long.toString(securityKey) ;
	}
}
