/*
 * Tracks a coarse license state by listening to license events from the license processor and
 * turning each event class into a LicenseState through a static lookup table. The constructor
 * starts in INVALID and registers the instance with the processor, so events can arrive as soon as
 * construction ends. Each mapped event updates the single current state and notifies the
 * registered state listeners, but only when the state really changes; unmapped events are ignored.
 */
package de.landalin.lm.impl.license;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessorFactory;
import de.landalin.lm.spi.license.LicenseState;
import de.landalin.lm.spi.license.LicenseStateListener;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationInfoEvent;
import de.landalin.lm.spi.license.event.InvalidLicenseEvent;
import de.landalin.lm.spi.license.event.InvalidLockEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.LicenseDeactivatedEvent;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultLicenseStateServer implements LicenseStateServer,
		LicenseListener {

	private List<LicenseStateListener> licenseStateListeners;

	private LicenseState licenseState;

	/**
	 * Starting at INVALID means getLicenseState reports invalid until the first mapped event
	 * arrives.
	 */
	public DefaultLicenseStateServer() {
		this.licenseStateListeners = new ArrayList<LicenseStateListener>();
		this.licenseState = LicenseState.INVALID;
		LicenseProcessorFactory.getInstance().getLicenseProcessor()
				.addLicenseListener(this);
	}

	/**
	 * Listeners are kept in registration order, and a listener added twice is notified twice,
	 * since the list does not reject duplicates.
	 */
	public void addLicenseStateListener(LicenseStateListener licenseStateListener) {
		licenseStateListeners.add(licenseStateListener);
	}

	public void removeLicenseStateListener(LicenseStateListener licenseStateListener) {
		licenseStateListeners.remove(licenseStateListener);
	}

	/**
	 * Every listener is called synchronously on the caller's thread, in the order it was added.
	 */
	protected void fireLicenseStateChanged(LicenseState newLicenseState) {

		for (Iterator<LicenseStateListener> i = licenseStateListeners.iterator(); i
				.hasNext();) {
			LicenseStateListener licenseStateListener = i.next();
			licenseStateListener.stateChanged(newLicenseState);
		}
	}

	public Class<LicenseEvent> getLicenseEventClass() {
		return LicenseEvent.class;
	}

	public void handleLicenseEvent(LicenseEvent licenseEvent) {
		// The lookup uses the exact runtime class, so a subclass of a mapped event finds no entry
		// and leaves the state untouched.
		LicenseState newLicenseState = eventMap.get(licenseEvent.getClass());
		if (newLicenseState != null) {
			// Repeated events cause no notification: an ActivationInfoEvent while INVALID switches
			// to ACTIVATED and notifies, and a second one finds ACTIVATED already set and notifies
			// nobody.
			if (newLicenseState != licenseState) {
				licenseState = newLicenseState;
				fireLicenseStateChanged(licenseState);
			}
		}
	}

	public LicenseState getLicenseState() {
		return licenseState;
	}

	/**
	 * Several event classes share one state: all activation prompts and failures map to
	 * REGISTERED, while both DeactivationInfoEvent and LicenseDeactivatedEvent yield DEACTIVATED.
	 */
	private static Map<Class<? extends LicenseEvent>, LicenseState> eventMap = new HashMap<Class<? extends LicenseEvent>, LicenseState>();
	static {
		eventMap.put(NoLicenseFileEvent.class, LicenseState.INVALID);
		eventMap.put(InvalidLicenseEvent.class, LicenseState.INVALID);
		eventMap.put(SerialNumberInputEvent.class, LicenseState.INVALID);
		eventMap.put(InvalidSerialNumberEvent.class, LicenseState.INVALID);
		eventMap.put(InvalidLockEvent.class, LicenseState.INVALID);
		eventMap.put(ActivationOptionEvent.class, LicenseState.REGISTERED);
		eventMap.put(OnlineActivationEvent.class, LicenseState.REGISTERED);
		eventMap.put(TooManyActivationsEvent.class, LicenseState.REGISTERED);
		eventMap.put(ActivationFailedEvent.class, LicenseState.REGISTERED);
		eventMap.put(ActivationInfoEvent.class, LicenseState.ACTIVATED);
		eventMap.put(DeactivationInfoEvent.class, LicenseState.DEACTIVATED);
		eventMap.put(TestLicenseActiveEvent.class, LicenseState.TEST);
		eventMap.put(LicenseDeactivatedEvent.class, LicenseState.DEACTIVATED);
	}
}
