/*
 * Runs KeyPairBuilder in a VendorFolder and opens the key stores it leaves behind with the JDK's
 * KeyStore API. With the server key store present, the client store must hold the CA certificate
 * and a product certificate signed by it. The server store must hold the product's private key
 * under the product name, with the same certificate. Without the server store, or for an unknown
 * product, the tool must print an error and write no client store.
 */
package de.landalin.lm.impl.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.lm.VendorFolder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyPairBuilderTest {

	@TempDir
	Path tmp;

	@Test
	void buildsTheClientKeyStoreAndTheProductKey() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp).withServerKeyStore();
		vendor.tool(KeyPairBuilder.class, "", VendorFolder.PRODUCT_FILE);

		// The client store's password is the product key.
		KeyStore client = load(vendor.file(VendorFolder.PRODUCT_NAME + "KeyStore.jks"), VendorFolder.PRODUCT_KEY);
		assertTrue(client.isCertificateEntry("ca") && client.isCertificateEntry("public"));
		X509Certificate product = (X509Certificate) client.getCertificate("public");
		// verify throws if the CA's key did not sign the product certificate, and that fails the
		// test.
		product.verify(client.getCertificate("ca").getPublicKey());
		// The certificate's serial number, in decimal, is the product key.
		assertEquals(VendorFolder.PRODUCT_KEY, product.getSerialNumber().toString());
		assertEquals("CN=" + VendorFolder.PRODUCT_NAME, product.getSubjectX500Principal().getName());

		KeyStore server = load(new File(vendor.dir, "KeyStore.jks"), "JalleZo");
		// The entry's alias is the product name, and its password is again the product key.
		PrivateKey key = (PrivateKey) server.getKey(VendorFolder.PRODUCT_NAME, VendorFolder.PRODUCT_KEY.toCharArray());
		// The first certificate of the server's chain must be byte-identical to the one in the
		// client store.
		assertArrayEquals(product.getEncoded(), server.getCertificateChain(VendorFolder.PRODUCT_NAME)[0].getEncoded());
		assertEquals("RSA", key.getAlgorithm());
	}

	@Test
	void refusesWithoutServerKeyStoreOrForAnUnknownProduct() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp);
		assertTrue(vendor.tool(KeyPairBuilder.class, "", VendorFolder.PRODUCT_FILE).contains("Error: there is no KeyStore"));
		// The message for an unknown product is the German text asserted here.
		assertTrue(vendor.tool(KeyPairBuilder.class, "", "NoSuchProduct").contains("Produkt nicht gefunden"));
		assertFalse(vendor.file(VendorFolder.PRODUCT_NAME + "KeyStore.jks").exists());
	}

	private static KeyStore load(File file, String password) throws Exception {
		// Always loaded as JKS. try-with-resources closes the file after load.
		KeyStore store = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, password.toCharArray());
		}
		return store;
	}
}
