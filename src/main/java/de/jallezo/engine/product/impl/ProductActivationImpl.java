/*
 * Wraps a persisted Activation as a ProductActivation. It exposes the product key, Calendar copies
 * of the validity dates and the granting serial number. Activity is checked against the current
 * time. Equality and hashing use only the product key, so two activations of the same product
 * count as the same.
 */
package de.jallezo.engine.product.impl;

import de.jallezo.engine.model.Activation;
import de.jallezo.engine.model.Grant;
import de.jallezo.engine.model.SerialNumber;
import de.jallezo.engine.product.ProductActivation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProductActivationImpl implements ProductActivation {

	private Activation activation;
	/**
	 * These calendars are copies taken in the constructor, and the setters below change only them.
	 * isActive reads the Activation's own dates, so the setters do not affect it.
	 */
	private Calendar endingAt;
	private Calendar startingFrom;

	/**
	 * The activation and both of its dates must be non-null, because Calendar.setTime dereferences
	 * the Date.
	 */
	public ProductActivationImpl(Activation activation) {
		this.activation = activation;

		endingAt = new GregorianCalendar();
		endingAt.setTime(activation.getEndingAt());
		startingFrom = new GregorianCalendar();
		startingFrom.setTime(activation.getStartingFrom());
	}

	@Override
	public Activation getActivation() {
		return activation;
	}

	@Override
	public String getProductKey() {

		return activation.getProduct().getProductId();
	}
	
	@Override
	public boolean isActive() {
		Date now = new Date();
		// Both comparisons are strict. An activation starting exactly at the current millisecond,
		// or ending exactly then, counts as inactive.
		return activation.getEndingAt().after(now) && activation.getStartingFrom().before(now);
	}

	@Override
	public SerialNumber getSerialNumber() {
		Grant grantedBy = activation.getGrantedBy();
		// Returns null when the grant is missing or is some other kind of Grant.
		return grantedBy instanceof SerialNumber ? (SerialNumber) grantedBy : null;
	}

	public void setEndingAt(Date endingAt) {
		this.endingAt.setTime(endingAt);
	}

	@Override
	public Calendar getEndingAt() {
		return endingAt;
	}

	public void setStartingFrom(Date startingFrom) {
		this.startingFrom.setTime(startingFrom);
	}

	@Override
	public Calendar getStartingFrom() {
		return startingFrom;
	}
	
	@Override
	public int hashCode() {
		// Hashes only the product key, matching equals. Two activations of one product therefore
		// land in the same hash bucket and replace each other in a set.
		return getProductKey().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (obj instanceof ProductActivation) {
			ProductActivation other = (ProductActivation) obj;
			return getProductKey().equals(other.getProductKey());
		}

		// An activation also equals a String that holds its product key. Only this side of the
		// comparison is defined here.
		if (obj instanceof String) {
			return getProductKey().equals(obj);
		}

		return false;
	}
}
