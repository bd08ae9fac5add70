/*
 * Computes the date a license ends from a start date and a user group.
 */
package de.jallezo.engine.security;

import java.util.Date;

public interface LicensePolicy {
	public Date getLicenseEnd(Date startingFrom, String userGroup) ;
}
