/*
 * Read-only view of one product activation: its product key, validity window, whether it is active
 * now, and the serial number behind it.
 */
package de.jallezo.engine.product;

import de.jallezo.engine.model.Activation;
import de.jallezo.engine.model.SerialNumber;

import java.util.Calendar;

public interface ProductActivation {

	public String getProductKey();

	public boolean isActive();

	public Calendar getEndingAt();

	public Calendar getStartingFrom();

	public SerialNumber getSerialNumber();
	
	public Activation getActivation();
}
