/*
 * Runs the client example through ClientFolder as a separate program, with 2 for activation or 3
 * for deactivation. It runs either against a local server from LicenseServerStandIn that answers
 * with a given refusal code, or against a port where nothing listens. Each test checks the events
 * the example prints, in order, and the license state it reports. It also checks what the server
 * logged and which license files exist afterwards under tmp/Picchi and resource/Picchi. Every test
 * builds a fresh ClientFolder in its own temporary directory, and stop shuts down any server that
 * url started.
 */
package de.landalin.lm.impl.activation;

import static de.landalin.lm.ClientFolder.events;
import static de.landalin.lm.ClientFolder.serial;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import de.landalin.lm.ClientFolder;
import de.landalin.lm.spi.activation.ActivatorFactory;
import de.landalin.lm.spi.activation.DeactivationFailedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import licenseserver.LicenseServerStandIn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Activation and deactivation as the example runs them against the licence server stand-in, which
 * refuses every request, and with mail responses: the vendor's answer to the refused request, and
 * one that is not for this license.
 */
class ActivationTest {

	/** The host's mail deactivation with the response in the file given. */
	public static class MailDeactivation {
		/**
		 * Runs in the client's folder as its own program and reads the response file as raw bytes.
		 * A refusal is printed with its code instead of ending the program with an exception, so
		 * the test can match the code in the output.
		 */
		public static void main(String[] args) throws Exception {
			try {
				ActivatorFactory.getInstance().getMailActivator().deactivate(Files.readAllBytes(Path.of(args[0])));
			} catch (DeactivationFailedException e) {
				System.out.println("DeactivationFailedException " + e.getCode());
			}
		}
	}

	@TempDir
	Path tmp;

	/**
	 * Receives the server's log through an autoflushing PrintStream, so log.toString() already
	 * holds every line when a test checks it.
	 */
	private ByteArrayOutputStream log = new ByteArrayOutputStream();
	private HttpServer server;

	@AfterEach
	void stop() {
		// server stays null when url was never called or was only called with 0.
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Refusal 0 means the server cannot be reached. A free port is found by binding port 0, and
	 * the socket is closed on return, so nothing listens there. Any other code, for example 465,
	 * starts a server on a free port that answers with that code.
	 */
	private String url(int refusal) throws Exception {
		if (refusal == 0) {
			try (ServerSocket free = new ServerSocket(0)) {
				return "http://127.0.0.1:" + free.getLocalPort() + "/activation";
			}
		}
		server = LicenseServerStandIn.start(0, refusal, new PrintStream(log, true));
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/activation";
	}

	/** The request as the example prints it for mailing. */
	private static String request(String out) {
		// Takes the first token without whitespace after request=. Passing out as the message
		// shows the whole output if no request was printed.
		Matcher matcher = Pattern.compile("product=testdict request=(\\S+)").matcher(out);
		assertTrue(matcher.find(), out);
		return matcher.group(1);
	}

	/** The request as the stand-in logs it. */
	private static String logged(String request) {
		// Mirrors the server's log format: a 200-character request logs as its first 16 characters
		// followed by "...(200 chars)".
		return request.substring(0, 16) + "...(" + request.length() + " chars)";
	}

	@ParameterizedTest
	@CsvSource({ "465, ActivationFailedEvent", "463, TooManyActivationsEvent", "0, ActivationFailedEvent" })
	void theRefusedOrUnreachableOnlineActivationReachesTheListener(int refusal, String failure) throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("2", serial("dl", 0), url(refusal));
		assertEquals(List.of("SerialNumberInputEvent", "ActivationOptionEvent", "OnlineActivationEvent", failure, "AbortEvent"), events(out));
		assertTrue(out.contains("License state: REGISTERED"), out);
		// ClientFolder's own main, run in the client folder, must still report
		// platform.runtime.version equal to this JVM's runtime version after the failed
		// activation.
		assertTrue(client.run(ClientFolder.class, "platform.runtime.version").contains("=" + System.getProperty("java.runtime.version")));
		if (refusal != 0) {
			// Only a reachable server writes a log. The log must show the probe for the product
			// and the refusal code as the answer.
			assertTrue(log.toString().contains("probe product=testdict") && log.toString().contains(" -> " + refusal), log.toString());
		}
		// For 465 and 0 the output carries a request for mailing. For 465 the same request must
		// also be in the server's log. With 463 no request is checked.
		if (refusal != 463) {
			// the request for mailing, as it reached the stand-in
			String request = request(out);
			assertTrue(refusal == 0 || log.toString().contains("request product=testdict data=" + logged(request)), log.toString());
		}
		// The next test shows this file appearing after a successful activation, so a failed one
		// must not leave it behind.
		assertFalse(client.file("tmp/Picchi/bootstat.dat").exists());
	}

	/** The refused request, mailed to the vendor, and the vendor's answer, given to the next run. */
	@Test
	void theAnswerToTheMailedRequestActivatesInTheNextRun() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("2", serial("dl", 1), url(465));
		assertTrue(out.contains("License state: REGISTERED"), out);
		File answer = client.file("answer.txt");
		// client.answer turns the printed request into the vendor's answer file and returns what
		// it read from the request. That must be activate with the same serial number.
		assertEquals("activate " + serial("dl", 1), client.answer(request(out), answer));

		// With "-" in place of the serial number and the URL, no SerialNumberInputEvent follows:
		// the serial number stored by the first run is used, and the answer file is passed in.
		out = client.example("2", "-", "-", answer.getAbsolutePath());
		assertEquals(List.of("ActivationOptionEvent", "OnlineActivationEvent", "ActivationInfoEvent"), events(out));
		assertTrue(out.contains("License state: ACTIVATED"), out);
		assertTrue(client.file("tmp/Picchi/bootstat.dat").exists());
		// A run without arguments only reports the activation already stored.
		out = client.example();
		assertEquals(List.of("ActivationInfoEvent"), events(out));
		assertTrue(out.contains("License state: ACTIVATED"), out);
	}

	@Test
	void aMailResponseNotForThisLicenseChangesNoFile() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		// The license shipped in resource/Picchi is base64-encoded as a mail would carry it. It
		// belongs to the product but answers no request of this client.
		byte[] license = Files.readAllBytes(client.file("resource/Picchi/bootstat.dat").toPath());
		// a license of the product, but no answer to this client's request
		File mail = client.file("mail.txt");
		Files.write(mail.toPath(), Base64.getEncoder().encode(license));

		String out = client.example("2", serial("dl", 0), "-", mail.getAbsolutePath());
		assertEquals(List.of("SerialNumberInputEvent", "ActivationOptionEvent", "OnlineActivationEvent", "ActivationFailedEvent", "AbortEvent"), events(out));
		// The same file given to the mail deactivation is refused with the code internal.
		assertTrue(client.run(MailDeactivation.class, mail.getAbsolutePath()).contains("DeactivationFailedException internal"));

		assertFalse(client.file("tmp/Picchi/bootstat.dat").exists());
		// The shipped license must be unchanged, byte for byte.
		assertArrayEquals(license, Files.readAllBytes(client.file("resource/Picchi/bootstat.dat").toPath()));
	}

	@Test
	void theRefusedOnlineDeactivationKeepsLicenseAndStore() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String out = client.example("3", serial("dl", 0), url(465));
		assertEquals(List.of("SerialNumberInputEvent", "OnlineDeactivationEvent", "DeactivationFailedEvent", "AbortEvent"), events(out));
		// The deactivation request reaches the server in the same logged form as an activation
		// request, and is refused with 465.
		assertTrue(log.toString().contains("request product=testdict data=" + logged(request(out)) + " -> 465"), log.toString());
		assertTrue(client.file("resource/Picchi/bootstat.dat").exists());
		// After the refusal the store still holds the serial number.
		assertTrue(client.run(ClientFolder.class, "license.serialNumber").contains("=" + serial("dl", 0)));
	}
}
