/*
 * Runs KeyPairBuilder and then LicenseBuilder as vendor tools in a VendorFolder, and reads the
 * written license back the way a client would, through a nested main that uses the client's
 * Cryptor. readAsClient builds the client layout by copying the product key store and properties
 * file into resource/Picchi under the client's file names. So the license is read with whichever
 * key store KeyPairBuilder wrote last. A second test runs both tools with All, once for every
 * entry of Products.
 */
package de.landalin.lm.impl.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.jallezo.products.Products;
import de.landalin.lm.VendorFolder;
import de.landalin.lm.impl.security.KeyPairBuilder;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.util.FileUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseBuilderTest {

	/** The client's side: reads the license file given as argument with the client's Cryptor. */
	public static class ReadLicense {
		public static void main(String[] args) throws Exception {
			// Writes the decrypted bytes unchanged to standard output, where readAsClient parses
			// them as properties.
			System.out.write(CryptorFactory.getInstance().getCryptor().decryptLicense(FileUtil.readBytes(new File(args[0]))));
			System.out.flush();
		}
	}

	@TempDir
	Path tmp;

	@Test
	void onlyTheProductCertificateReadsTheLicenseBackAsTheLicenseKeys() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp).withServerKeyStore();
		vendor.tool(KeyPairBuilder.class, "", VendorFolder.PRODUCT_FILE);
		// KeyPairBuilder runs first, so the product key store exists both for LicenseBuilder and
		// for the client read below. "Writing:" in the output shows a license was written.
		assertTrue(vendor.tool(LicenseBuilder.class, "", VendorFolder.PRODUCT_FILE).contains("Writing:"));
		File license = vendor.file(VendorFolder.PRODUCT_NAME + ".lic");
		// Read as ISO-8859-1 so any byte maps to a character. No "license." text may appear, so
		// the keys are not in the file as plain text.
		assertTrue(!new String(Files.readAllBytes(license.toPath()), "ISO-8859-1").contains("license."));

		Properties expected = new Properties();
		expected.load(new StringReader(Files.readString(new File(vendor.dir, "resource/" + VendorFolder.PRODUCT_FILE + ".properties").toPath())));
		// Only the license.* keys are expected back. product.name and product.key are dropped from
		// the expectation.
		expected.keySet().removeIf(key -> !key.toString().startsWith("license."));
		assertEquals(expected, readAsClient(vendor, license));

		// a key store of another key pair for the same product does not read it
		vendor.tool(KeyPairBuilder.class, "", VendorFolder.PRODUCT_FILE);
		assertNotEquals(expected, readAsClient(vendor, license));
	}

	@Test
	void allWritesALicenseForEveryProduct() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp).withServerKeyStore();
		for (Products product : Products.values()) {
			// Each product gets a distinct product.key of 1000 plus its ordinal, so the third
			// entry gets 1002.
			Files.writeString(new File(vendor.dir, "resource/" + product.getName() + ".properties").toPath(), "product.name="
					+ product.getName() + "\nproduct.key=" + (1000 + product.ordinal()) + "\nlicense.product=" + product.getKey() + "\n");
		}
		vendor.tool(KeyPairBuilder.class, "", "All");
		vendor.tool(LicenseBuilder.class, "", "All");
		for (Products product : Products.values()) {
			// length() is 0 for a missing file, so this checks both that the file exists and that
			// it has content.
			assertTrue(new File(vendor.dir, "resource/" + product.getName() + "/" + product.getName() + ".lic").length() > 0, product.getName());
		}
	}

	/** Lays the files out as the client reads them (resource/Picchi) and reads the license there. */
	private static Properties readAsClient(VendorFolder vendor, File license) throws Exception {
		File client = new File(vendor.dir, "resource/Picchi");
		client.mkdirs();
		// REPLACE_EXISTING lets the second read in the first test overwrite the copies made by the
		// first read.
		Files.copy(vendor.file(VendorFolder.PRODUCT_NAME + "KeyStore.jks").toPath(), new File(client, "PicchiKeyStore.jks").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(vendor.dir, "resource/" + VendorFolder.PRODUCT_FILE + ".properties").toPath(),
				new File(client, "Picchi.properties").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Properties read = new Properties();
		read.load(new StringReader(vendor.tool(ReadLicense.class, "", license.getAbsolutePath())));
		return read;
	}
}
