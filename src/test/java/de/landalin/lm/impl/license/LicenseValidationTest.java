/*
 * Runs the client example with use case 1 in a fresh ClientFolder and checks the events it prints
 * and the license state it reports. Through ClientFolder's own main it also checks what the store
 * holds afterwards. Some tests prepare the client first, either by replacing
 * resource/Picchi/bootstat.dat or by writing store keys with ClientFolder's main. serial(kind, n)
 * supplies the nth serial number of a type.
 */
package de.landalin.lm.impl.license;

import static de.landalin.lm.ClientFolder.events;
import static de.landalin.lm.ClientFolder.serial;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.lm.ClientFolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Use case 1 as the example runs it. The test product needs a serial number and activation and is
 * locked to a MAC address; no MAC address is read here, so the lock passes.
 */
class LicenseValidationTest {

	@TempDir
	Path tmp;

	@ParameterizedTest
	@CsvSource({ "missing, NoLicenseFileEvent", "unreadable, InvalidLicenseEvent" })
	void aMissingOrUnreadableLicenseFileAborts(String license, String event) throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		if (license.equals("missing")) {
			// Without the license file the example reports NoLicenseFileEvent. Plain properties
			// written over it make it unreadable, which gives InvalidLicenseEvent.
			client.file("resource/Picchi/bootstat.dat").delete();
		} else {
			Files.writeString(client.file("resource/Picchi/bootstat.dat").toPath(), "license.product=testdict\n");
		}
		String out = client.example("1", serial("dl", 0));
		assertEquals(List.of(event, "AbortEvent"), events(out));
		assertTrue(out.contains("License state: INVALID"), out);
	}

	@ParameterizedTest
	@CsvSource({ "wrong, null", "onln, onlineSN" })
	void aWrongOrAnOnlineSerialNumberIsRejected(String kind, String rejected) throws Exception {
		// Sixteen A's is not a valid serial number. An onln serial is a valid number of a type
		// that use case 1 rejects.
		String serialNumber = kind.equals("wrong") ? "AAAAAAAAAAAAAAAA" : serial(kind, 0);
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("1", serialNumber);
		assertEquals(List.of("SerialNumberInputEvent", "InvalidSerialNumberEvent", "AbortEvent"), events(out));
		// The event names the serial number and the reason: null for an invalid number, onlineSN
		// for an online serial number.
		assertTrue(out.contains("InvalidSerialNumberEvent " + serialNumber + " rejected=" + rejected), out);
		// A rejected serial number is not stored.
		assertTrue(client.run(ClientFolder.class, "license.serialNumber").contains("license.serialNumber=null"));
	}

	@Test
	void aTestSerialStartsTheTestPeriodUntilTheCustomersSerial() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("1", serial("test", 0));
		assertEquals(List.of("SerialNumberInputEvent", "TestLicenseActiveEvent"), events(out));
		// The test period ends 31 days from today.
		assertTrue(out.contains("TestLicenseActiveEvent ends " + LocalDate.now().plusDays(31)), out);
		assertTrue(out.contains("state -> TEST") && out.contains("License state: TEST"), out);

		// during the test period another test serial is no customer's serial, a download serial is
		out = client.example("1", serial("test", 1));
		assertEquals(List.of("TestLicenseActiveEvent", "InvalidSerialNumberEvent", "AbortEvent"), events(out));
		assertTrue(out.contains("rejected=testSN"), out);
		out = client.example("1", serial("dl", 0));
		assertEquals(List.of("TestLicenseActiveEvent", "ActivationOptionEvent"), events(out));
		assertTrue(out.contains("License state: REGISTERED"), out);
	}

	@ParameterizedTest
	@CsvSource({ "test, secureStore.testPeriodEnd, -1, TestLicenseActiveEvent, ends", "dl, secureStore.firstStart, -20, ActivationOptionEvent, remainingDays=-6",
			"dl, secureStore.lastStart, 1, ActivationOptionEvent, remainingDays=0" })
	void anEndedTestOrGracePeriodOrAClockSetBackAborts(String kind, String key, int days, String event, String detail) throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		// Writes the store directly: the serial number of the type, whether the license is a test
		// license, and the key set the given number of days from now, in milliseconds. For
		// example, -20 days is 20 × 86400000 ms in the past. Case one: the test period ended
		// yesterday. Case two: the first start was 20 days ago, so 14 minus 20 gives
		// remainingDays=-6. Case three: the last start lies a day ahead, as if the clock had been
		// set back, which gives remainingDays=0.
		client.run(ClientFolder.class, "license.serialNumber=" + serial(kind, 0), "secureStore.isTestLicense=" + kind.equals("test"),
				key + "=" + (System.currentTimeMillis() + days * 86400000L));
		// No serial argument is given, so the serial number just stored is used.
		String out = client.example("1");
		assertEquals(List.of(event, "AbortEvent"), events(out));
		assertTrue(out.contains(detail), out);
	}

	@Test
	void aDownloadSerialIsKeptAndTheActivationMayWaitForTheGracePeriod() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("1", serial("dl", 0));
		assertEquals(List.of("SerialNumberInputEvent", "ActivationOptionEvent"), events(out));
		// A download serial lets the activation wait 14 days, and the state is REGISTERED before
		// any activation.
		assertTrue(out.contains("canSkip=true remainingDays=14") && out.contains("License state: REGISTERED"), out);
		assertTrue(client.run(ClientFolder.class, "license.serialNumber").contains("license.serialNumber=" + serial("dl", 0)));

		// A later run asks for no serial number again and only offers the activation.
		assertEquals(List.of("ActivationOptionEvent"), events(client.example("1")));
	}
}
