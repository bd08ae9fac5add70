package de.landalin.lm.impl.util;

import static de.landalin.lm.ClientFolder.events;
import static de.landalin.lm.ClientFolder.serial;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.lm.ClientFolder;
import de.landalin.lm.impl.security.ServerCryptorFactory;
import de.landalin.lm.spi.activation.ActivatorFactory;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.SecureTransfer;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.store.SecureStoreFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence server's side (ServerContext, ServerProduct, ServerDirectoryLocator, ServerCryptor)
 * answers a client's request with a license; the client takes it as a mail response.
 */
class ServerContextTest {

	/** The client with a session key of its own: "request" seals one, "activate" takes the answer. */
	public static class Client {
		public static void main(String[] args) throws Exception {
			CryptorFactory.getInstance().setPrivateKey(new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
			if (args[0].equals("request")) {
				byte[] request = ("request.action=activate\nlicense.serialNumber=" + args[2] + "\n").getBytes("ISO-8859-1");
				Files.write(Path.of(args[1]), CryptorFactory.getInstance().getCryptor().encryptRequest(request).getData());
				return;
			}
			// the answer is taken for the serial numbers given, in turn
			for (int i = 2; i < args.length; i++) {
				SecureStoreFactory.getInstance().getSecureStore().setProperty("license.serialNumber", args[i]);
				try {
					ActivatorFactory.getInstance().getMailActivator().activate(Files.readAllBytes(Path.of(args[1])));
					System.out.print("activated ");
				} catch (RuntimeException e) {
					System.out.print(e.getMessage() + " ");
				}
				System.out.print(new File("tmp/Picchi/bootstat.dat").exists() + " ");
			}
		}
	}

	/** The server: context path, product id, request file, answer file. */
	public static class Server {
		public static void main(String[] args) throws Exception {
			ServerContext.setContextPath(new File(args[0]));
			ServerContext.setProductId(args[1]);
			ServerCryptor cryptor = ServerCryptorFactory.getInstance().getServerCryptor();
			SecureTransfer transfer = cryptor.decryptRequest(Files.readAllBytes(Path.of(args[2])));
			Properties request = new Properties();
			request.load(new StringReader(new String(transfer.getData(), "ISO-8859-1")));
			System.out.print(request.getProperty("request.action") + " " + request.getProperty("license.serialNumber"));

			Properties license = new Properties();
			license.load(new StringReader(Files.readString(new File(args[0], args[1] + ".properties").toPath())));
			license.keySet().removeIf(key -> !key.toString().startsWith("license."));
			license.setProperty("license.serialNumber", request.getProperty("license.serialNumber"));
			license.setProperty("license.activation", "1");
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			license.store(content, null);
			transfer.setData(cryptor.encryptLicense(content.toByteArray()));
			Files.write(Path.of(args[3]), Base64.getEncoder().encode(cryptor.encryptResponse(transfer)));
		}
	}

	@TempDir
	Path tmp;

	@Test
	void theServerOpensTheRequestAndTheClientItsAnswer() throws Exception {
		File server = tmp.resolve("server").toFile();
		server.mkdir();
		Files.copy(ClientFolder.productFile(ClientFolder.vendor()), new File(server, "testdict.properties").toPath());
		Files.copy(new File(ClientFolder.vendor().dir, "KeyStore.jks").toPath(), new File(server, "KeyStore.jks").toPath());
		ClientFolder client = new ClientFolder(tmp.resolve("client"));
		String request = client.file("request.bin").getAbsolutePath(), answer = client.file("answer.txt").getAbsolutePath();
		String serial = serial("dl", 1);

		client.run(Client.class, "request", request, serial);
		assertEquals("activate " + serial, client.run(Server.class, server.getPath(), "testdict", request, answer));
		// an answer for another serial number is refused and writes no license
		assertEquals("nomatch.serials false activated true", client.run(Client.class, "activate", answer, serial("dl", 0), serial).trim());

		String out = client.example("1");
		assertEquals(List.of("ActivationInfoEvent"), events(out));
		assertTrue(out.contains("License state: ACTIVATED"), out);

		// a license installed later replaces the activated one
		client.file("resource/Picchi").setLastModified(System.currentTimeMillis() + 60000);
		assertEquals(List.of("ActivationOptionEvent"), events(client.example("1")));
		assertArrayEquals(Files.readAllBytes(client.file("resource/Picchi/bootstat.dat").toPath()),
				Files.readAllBytes(client.file("tmp/Picchi/bootstat.dat").toPath()));
	}
}
