/*
 * Builds a throwaway vendor folder named LicenseManager under a given parent and writes the
 * made-up product's properties file into its resource folder. withServerKeyStore can then add the
 * server key store with keytool, and it must run before any tool that needs that store. Tests run
 * the vendor tools, and any other main, as child JVMs whose working directory is this folder, and
 * read back their combined output as one string. Files the tools write are found through
 * productDir and file.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A LicenseManager folder laid out as the README tells a vendor: the product file of a made-up
 * product and the server key store made with the JDK's keytool. The vendor tools run in it as
 * separate programs, since they read their files relative to the working directory.
 */
public class VendorFolder {

	/** KeyPairBuilder only knows the names of the Products list, so the made-up product uses one. */
	public static final String PRODUCT_FILE = "Hoepli_Picchi";
	public static final String PRODUCT_NAME = "TestDict";
	/**
	 * Written as product.key. The tests also use it as the client key store password, the product
	 * certificate's serial number and the password of the product's private key.
	 */
	public static final String PRODUCT_KEY = "4711081512";

	public final File dir;

	public VendorFolder(Path parent) throws Exception {
		// The constructor creates resource and overwrites any properties file left there, so a new
		// VendorFolder always starts from the same product file.
		dir = parent.resolve("LicenseManager").toFile();
		new File(dir, "resource").mkdirs();
		// The license.* lines are exactly the keys LicenseBuilderTest expects to read back from a
		// license. product.name decides the folder that productDir points at.
		Files.writeString(new File(dir, "resource/" + PRODUCT_FILE + ".properties").toPath(),
				"product.name=" + PRODUCT_NAME + "\nproduct.key=" + PRODUCT_KEY + "\n"
						+ "license.product=testdict\nlicense.needsSerialNumber=true\nlicense.testPeriod=30\n"
						+ "license.needsActivation=false\n");
	}

	/** The server key store with the CA: private key caKey, certificate ca, password JalleZo. */
	public VendorFolder withServerKeyStore() throws Exception {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		// Each assertEquals(0, ...) fails the test on a nonzero keytool exit. -ext bc:c marks the
		// self-signed certificate as a CA, so product certificates signed with caKey can be
		// checked against it.
		assertEquals(0, run(keytool, "-genkeypair", "-keystore", "KeyStore.jks", "-storepass", "JalleZo", "-keypass", "JalleZo",
				"-alias", "caKey", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA", "-ext", "bc:c"));
		// Exporting first is required, because the import below reads ca.cer.
		assertEquals(0, run(keytool, "-exportcert", "-keystore", "KeyStore.jks", "-storepass", "JalleZo", "-alias", "caKey", "-file", "ca.cer"));
		// Stores the same certificate a second time under the alias ca, as a certificate entry
		// beside the key entry caKey.
		assertEquals(0, run(keytool, "-importcert", "-noprompt", "-keystore", "KeyStore.jks", "-storepass", "JalleZo", "-alias", "ca", "-file", "ca.cer"));
		return this;
	}

	/** The folder the tools write the product's files to. */
	public File productDir() {
		return new File(dir, "resource/" + PRODUCT_NAME);
	}

	public File file(String name) {
		return new File(productDir(), name);
	}

	/** Runs a vendor tool's main in this folder and gives back what it printed. */
	public String tool(Class<?> main, String input, String... args) throws Exception {
		return java(dir, input, main, args);
	}

	/** Runs a main as a separate program in the folder dir, with input on its standard input. */
	public static String java(File dir, String input, Class<?> main, String... args) throws Exception {
		// The child JVM gets this JVM's class path, so nested mains of the test classes are found.
		// The two commons-logging properties select NoOpLog, which keeps log lines out of the
		// captured output.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dorg.apache.commons.logging.LogFactory=org.apache.commons.logging.impl.LogFactoryImpl",
				"-Dorg.apache.commons.logging.Log=org.apache.commons.logging.impl.NoOpLog", main.getName()));
		command.addAll(Arrays.asList(args));
		// The output goes to a temporary file that also receives standard error, and the file is
		// deleted once it has been read.
		File out = File.createTempFile("java", ".out");
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		// The input is encoded with the platform charset. Closing the stream gives the child end
		// of input, so empty input means the child sees end of input at once.
		process.getOutputStream().write(input.getBytes());
		process.getOutputStream().close();
		// Waits at most 60 seconds. The file is read whether or not the child has finished.
		process.waitFor(60, TimeUnit.SECONDS);
		String output = Files.readString(out.toPath());
		out.delete();
		return output;
	}

	private int run(String... command) throws IOException, InterruptedException {
		// Blocks without a timeout and returns keytool's exit code. Each call overwrites
		// keytool.log, so the file only holds the last command's output.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start().waitFor();
	}
}
