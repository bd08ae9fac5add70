/*
 * Checks how the default license state server moves between states by feeding it a fixed sequence
 * of events. This happens in a separate program run in a fresh ClientFolder. A listener prints
 * each state it is told about, and the program then prints the final state after a slash. The
 * expected line has eight states for thirteen events, because the listener hears only the changes.
 * The order of the events therefore decides the expected line.
 */
package de.landalin.lm.impl.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.landalin.lm.ClientFolder;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.LicenseStateServerFactory;
import de.landalin.lm.spi.license.event.AbortEvent;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationInfoEvent;
import de.landalin.lm.spi.license.event.InvalidLockEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.LicenseDeactivatedEvent;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The state the events lead to, beyond those the example reaches against the stand-in (TEST,
 * REGISTERED): each event as the processor hands it to the state server.
 */
class LicenseStateServerTest {

	public static void main(String[] args) {
		// The factory's server must be a DefaultLicenseStateServer, otherwise the cast below
		// throws ClassCastException. The cast lets events be handed straight to
		// handleLicenseEvent.
		LicenseStateServer server = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		// A trailing space after each state keeps the printed states apart. The test trims the
		// last one away.
		server.addLicenseStateListener(state -> System.out.print(state + " "));
		LicenseEvent[] events = { new NoLicenseFileEvent(), new TestLicenseActiveEvent(new Date()), new SerialNumberInputEvent(),
				new ActivationOptionEvent(false, null), new OnlineActivationEvent(false), new ActivationFailedEvent(null),
				new TooManyActivationsEvent(null), new ActivationInfoEvent(), new AbortEvent(), new DeactivationInfoEvent(),
				new InvalidLockEvent(), new LicenseDeactivatedEvent(), new InvalidSerialNumberEvent() };
		for (LicenseEvent event : events) {
			((DefaultLicenseStateServer) server).handleLicenseEvent(event);
		}
		// The final state follows the slash, so the test also checks that it matches the last
		// change the listener heard, INVALID.
		System.out.print("/ " + server.getLicenseState());
	}

	@TempDir
	Path tmp;

	@Test
	void theStateFollowsTheEventsAndTheListenersHearEachChange() throws Exception {
		// The whole output is compared as one line, so any added, missing or reordered state
		// change fails the test.
		assertEquals("TEST INVALID REGISTERED ACTIVATED DEACTIVATED INVALID DEACTIVATED INVALID / INVALID",
				new ClientFolder(tmp).run(LicenseStateServerTest.class).trim());
	}
}
