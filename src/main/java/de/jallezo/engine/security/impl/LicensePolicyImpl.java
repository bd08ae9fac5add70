/*
 * Computes a license end either as a fixed date or as the start date shifted by a number of days.
 */
package de.jallezo.engine.security.impl;

import de.jallezo.engine.security.LicensePolicy;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LicensePolicyImpl implements LicensePolicy {
	private int offset ;
	private Date fixed ;
	public Date getLicenseEnd(Date startingFrom,String userGroup) {
		// A configured fixed date wins, and the start date is then ignored entirely.
		if (fixed != null)
			return fixed ;
		Calendar c = new GregorianCalendar() ;
		c.setTime(startingFrom) ;
		// Adding days rolls into the next month as needed, using the default time zone. For
		// example, day 28 of a 30-day month plus offset 5 gives day 3 of the next month.
		c.add(Calendar.DAY_OF_MONTH,offset) ;
		return c.getTime() ;
		
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public Date getFixed() {
		return fixed;
	}
	public void setFixed(Date fixed) {
		this.fixed = fixed;
	}
}
