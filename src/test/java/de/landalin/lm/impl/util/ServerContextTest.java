/*
 * Runs an activation round trip through separate client processes. A Client run seals an
 * activation request for one serial number, and ClientFolder.answer opens it on the server side
 * and writes a licence answer file. A second Client run offers that answer under two serial
 * numbers in turn. The test then checks the events that example 1 reports, and that a licence in
 * resource that is newer replaces the activated one in tmp.
 */
package de.landalin.lm.impl.util;

import static de.landalin.lm.ClientFolder.events;
import static de.landalin.lm.ClientFolder.serial;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.landalin.lm.ClientFolder;
import de.landalin.lm.spi.activation.ActivatorFactory;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.store.SecureStoreFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence server's side (ServerContext, ServerProduct, ServerDirectoryLocator, ServerCryptor)
 * answers a client's request with a license (ClientFolder.answer); the client takes it as a mail
 * response for its serial number only.
 */
class ServerContextTest {

	/** The client with a session key of its own: "request" seals one, "activate" takes the answer. */
	public static class Client {
		/**
		 * args[0] chooses the mode. With "request", args[1] is the serial number. Otherwise
		 * args[1] is the answer file and args[2] onward are serial numbers. The fixed key is set
		 * first, so both modes use the same session key, and all output goes to stdout, where the
		 * test reads it.
		 */
		public static void main(String[] args) throws Exception {
			CryptorFactory.getInstance().setPrivateKey(new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
			if (args[0].equals("request")) {
				byte[] request = ("request.action=activate\nlicense.serialNumber=" + args[1] + "\n").getBytes("ISO-8859-1");
				// The sealed bytes are Base64-encoded so they pass through stdout as plain text.
				System.out.print(Base64.getEncoder().encodeToString(CryptorFactory.getInstance().getCryptor().encryptRequest(request).getData()));
				return;
			}
			// the answer is taken for the serial numbers given, in turn
			for (int i = 2; i < args.length; i++) {
				// The store's serial number is set before each try, so the same answer file is
				// checked against each serial number in turn.
				SecureStoreFactory.getInstance().getSecureStore().setProperty("license.serialNumber", args[i]);
				try {
					ActivatorFactory.getInstance().getMailActivator().activate(Files.readAllBytes(Path.of(args[1])));
					System.out.print("activated ");
				} catch (RuntimeException e) {
					// A refused answer is reported through its exception message, for example
					// "nomatch.serials", and the loop goes on to the next serial number.
					System.out.print(e.getMessage() + " ");
				}
				// After each try this prints whether the licence file exists. This gives the
				// expected "nomatch.serials false activated true" for the wrong serial number
				// followed by the right one.
				System.out.print(new File("tmp/Picchi/bootstat.dat").exists() + " ");
			}
		}
	}

	@TempDir
	Path tmp;

	@Test
	void theServerOpensTheRequestAndTheClientItsAnswer() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		String answer = client.file("answer.txt").getAbsolutePath(), serial = serial("dl", 1);

		// The answer "activate <serial>" shows that the server side opened the sealed request and
		// read both of its lines.
		assertEquals("activate " + serial, client.answer(client.run(Client.class, "request", serial), new File(answer)));
		// an answer for another serial number is refused and writes no license
		assertEquals("nomatch.serials false activated true", client.run(Client.class, "activate", answer, serial("dl", 0), serial).trim());
		// After the activation, example 1 reports only ActivationInfoEvent.
		assertEquals(List.of("ActivationInfoEvent"), events(client.example("1")));

		// a license installed later replaces the activated one
		client.file("resource/Picchi").setLastModified(System.currentTimeMillis() + 60000);
		assertEquals(List.of("ActivationOptionEvent"), events(client.example("1")));
		// The licence in tmp is now byte for byte the one from resource.
		assertArrayEquals(Files.readAllBytes(client.file("resource/Picchi/bootstat.dat").toPath()),
				Files.readAllBytes(client.file("tmp/Picchi/bootstat.dat").toPath()));
	}
}
