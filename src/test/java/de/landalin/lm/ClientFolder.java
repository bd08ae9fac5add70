/*
 * Builds throwaway client folders for running the license library in a separate Java process.
 * vendor creates one shared vendor folder per run holding the key store, product file, license and
 * serial numbers. Each ClientFolder copies those files into its own resource/Picchi layout, and
 * run or example then start a main class in that folder and return what it printed. answer plays
 * the server side in another process, turning a client request into an encrypted activation
 * response. main lets such a child process read and write the client's secure store.
 */
package de.landalin.lm;

import de.landalin.lm.example.LicenseExample;
import de.landalin.lm.impl.license.LicenseBuilder;
import de.landalin.lm.impl.security.KeyPairBuilder;
import de.landalin.lm.impl.security.ServerCryptorFactory;
import de.landalin.lm.impl.serialNumber.SerialNumberBuilder;
import de.landalin.lm.impl.util.ServerContext;
import de.landalin.lm.spi.security.SecureTransfer;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.FileSystemUtils;

/**
 * A client's folder as DefaultDirectoryLocator reads it: resource/Picchi with what the vendor tools
 * made for the test product (key store, product file, license as bootstat.dat) and tmp/. The
 * client runs in it as a separate program, since the factories keep what they found once per
 * process and the paths are relative to the working directory.
 */
public class ClientFolder {

	private static VendorFolder vendor;

	/**
	 * The vendor's files, made once per test run: the product needs activation (grace period 14
	 * days) and is locked to a MAC address.
	 */
	public static synchronized VendorFolder vendor() throws Exception {
		// Synchronized with a null check, so the tool runs happen once even when several threads
		// ask.
		if (vendor == null) {
			Path tmp = Files.createTempDirectory("lm-vendor");
			// The folder is deleted when the JVM exits, not after each test, because every later
			// ClientFolder copies from it.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> FileSystemUtils.deleteRecursively(tmp.toFile())));
			VendorFolder made = new VendorFolder(tmp).withServerKeyStore();
			// The licensing settings are appended before any tool runs, so the key pair, license
			// and serials are all made for a product that needs activation and is locked.
			Files.writeString(productFile(made), "license.needsActivation=true\nlicense.gracePeriodActivation=14\n"
					+ "license.lockType=MAC\nlicense.lockData=[MAC:00-00-5e-00-53-01]\n", StandardOpenOption.APPEND);
			// The key pair is made before the license and serial number builders run on the same
			// product file.
			made.tool(KeyPairBuilder.class, "", VendorFolder.PRODUCT_FILE);
			made.tool(LicenseBuilder.class, "", VendorFolder.PRODUCT_FILE);
			made.tool(SerialNumberBuilder.class, "", VendorFolder.PRODUCT_FILE, "2", "-1");
			// The field is assigned only after every tool succeeded, so a failure leaves vendor
			// null and the next call starts over in a new folder.
			vendor = made;
		}
		return vendor;
	}

	public static Path productFile(VendorFolder vendor) {
		return new File(vendor.dir, "resource/" + VendorFolder.PRODUCT_FILE + ".properties").toPath();
	}

	/** A serial number of the kind test, dl, onln or dlonln. */
	public static String serial(String kind, int index) throws Exception {
		// Reads the serial number file for that kind and returns the line at index; an index past
		// the file's end throws.
		return Files.readAllLines(vendor().file(VendorFolder.PRODUCT_NAME + "." + kind + ".serialNumbers").toPath()).get(index);
	}

	public final File dir;

	public ClientFolder(Path dir) throws Exception {
		this.dir = dir.toFile();
		File application = file("resource/Picchi");
		application.mkdirs();
		file("tmp").mkdir();
		// The vendor files are copied under the client's names: the key store as
		// PicchiKeyStore.jks, the product file as Picchi.properties and the license as
		// bootstat.dat. Files.copy fails when a target exists, so each ClientFolder needs an empty
		// directory.
		Files.copy(vendor().file(VendorFolder.PRODUCT_NAME + "KeyStore.jks").toPath(), new File(application, "PicchiKeyStore.jks").toPath());
		Files.copy(productFile(vendor()), new File(application, "Picchi.properties").toPath());
		Files.copy(vendor().file(VendorFolder.PRODUCT_NAME + ".lic").toPath(), new File(application, "bootstat.dat").toPath());
	}

	public File file(String path) {
		return new File(dir, path);
	}

	/** Runs the library's example in this folder. */
	public String example(String... args) throws Exception {
		return run(LicenseExample.class, args);
	}

	/** Runs a main in this folder and gives back what it printed. */
	public String run(Class<?> main, String... args) throws Exception {
		return VendorFolder.java(dir, "", main, args);
	}

	/**
	 * The answer that the vendor's licence server, which is not part of this code, would make with
	 * the server side (ServerContext, ServerCryptor) to a request as the client sends it (Base64):
	 * a license that says it is activated, for the serial number of the request, written to the
	 * file answer. Gives back what the server side read: the request's action and serial number.
	 */
	public String answer(String request, File answer) throws Exception {
		File server = file("server"), requestFile = file("request.bin");
		server.mkdir();
		// The server folder gets the product file as testdict.properties and the vendor's
		// KeyStore.jks, matching the product id passed to the server below.
		Files.copy(productFile(vendor()), new File(server, "testdict.properties").toPath());
		Files.copy(new File(vendor().dir, "KeyStore.jks").toPath(), new File(server, "KeyStore.jks").toPath());
		// The request arrives as Base64 text and is stored decoded, because the server reads raw
		// bytes.
		Files.write(requestFile.toPath(), Base64.getDecoder().decode(request));
		// Returns the server's printed action and serial number with the trailing newline trimmed.
		return run(LicenseServer.class, server.getAbsolutePath(), "testdict", requestFile.getAbsolutePath(), answer.getAbsolutePath()).trim();
	}

	/** The server side: context path, product id, request file, answer file. */
	public static class LicenseServer {
		public static void main(String[] args) throws Exception {
			// ServerContext gets the folder and the product id before the cryptor is taken from
			// the factory.
			ServerContext.setContextPath(new File(args[0]));
			ServerContext.setProductId(args[1]);
			ServerCryptor cryptor = ServerCryptorFactory.getInstance().getServerCryptor();
			SecureTransfer transfer = cryptor.decryptRequest(Files.readAllBytes(Path.of(args[2])));
			Properties request = new Properties();
			// The decrypted data is properties text, read as ISO-8859-1, the encoding Properties
			// uses for its stream form.
			request.load(new StringReader(new String(transfer.getData(), "ISO-8859-1")));
			System.out.println(request.getProperty("request.action") + " " + request.getProperty("license.serialNumber"));

			Properties license = new Properties();
			license.load(new StringReader(Files.readString(new File(args[0], args[1] + ".properties").toPath())));
			// Keeps only the license.* keys of the product file, then sets the serial number from
			// the request and license.activation to 1, so the returned license reads as activated.
			license.keySet().removeIf(key -> !key.toString().startsWith("license."));
			license.setProperty("license.serialNumber", request.getProperty("license.serialNumber"));
			license.setProperty("license.activation", "1");
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			license.store(content, null);
			// The license is encrypted on its own and placed back into the same transfer as its
			// data. The whole response is then encrypted again and written as Base64.
			transfer.setData(cryptor.encryptLicense(content.toByteArray()));
			Files.write(Path.of(args[3]), Base64.getEncoder().encode(cryptor.encryptResponse(transfer)));
		}
	}

	/** The names of the events the example printed, in order. */
	public static List<String> events(String output) {
		List<String> events = new ArrayList<String>();
		// Multiline mode anchors each match at a line start; a word ending in Event is taken up to
		// its word boundary.
		Matcher matcher = Pattern.compile("(?m)^(\\w+Event)\\b").matcher(output);
		while (matcher.find()) {
			events.add(matcher.group(1));
		}
		return events;
	}

	/** The client's secure store: "key=value" sets, "key" prints the value, "delete" deletes it. */
	public static void main(String[] args) {
		// Runs in the child process, so the store is the one the factory finds for that folder.
		// Arguments are handled in order, so "a=1 a" first sets a and then prints it.
		SecureStore store = SecureStoreFactory.getInstance().getSecureStore();
		for (String arg : args) {
			if ("delete".equals(arg)) {
				System.out.println("deleted " + store.delete());
			} else if (arg.contains("=")) {
				// Splits at the first "=", so a value may itself contain "=".
				store.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else {
				System.out.println(arg + "=" + store.getProperty(arg));
			}
		}
	}
}
