/*
 * Checks that a token stored with TokenWriter under a password reads back equal through
 * TokenReader. It also checks that BundleReader.getLuceneKey takes the token password from the
 * product file: the Base64 form of bytes 256 to 383, the third 128-byte block. Without a product
 * file, BundleReader.getLuceneKey gives "0".
 */
package de.landalin.lm.tokens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.landalin.lm.impl.store.BundleReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TokenTest {

	@TempDir
	Path tmp;

	@Test
	void aStoredTokenReadsBackWithItsPassword() throws Exception {
		Properties token = new Properties();
		token.setProperty("lucene.key", "123456789");
		token.setProperty("owner", "test");
		File file = tmp.resolve("token.bin").toFile();
		TokenWriter.storeToken(file, "secret", token);
		assertEquals(token, TokenReader.getToken(file, "secret"));
	}

	@Test
	void bundleReaderTakesThePasswordFromTheThirdBlockOfTheProduct() throws Exception {
		byte[] product = new byte[500];
		// A fixed seed makes the product bytes the same on every run. At 500 bytes the file also
		// holds the whole third 128-byte block, which ends at offset 383.
		new Random(7).nextBytes(product);
		File productFile = tmp.resolve("product.dat").toFile();
		Files.write(productFile.toPath(), product);
		// copyOfRange takes offsets 256 up to but not including 384, which is exactly 128 bytes.
		String password = Base64.getEncoder().encodeToString(Arrays.copyOfRange(product, 256, 384));
		Properties token = new Properties();
		token.setProperty("lucene.key", "987654321");
		File conf = tmp.resolve("conf.bin").toFile();
		TokenWriter.storeToken(conf, password, token);

		assertEquals("987654321", BundleReader.getLuceneKey(productFile.toURI().toURL(), conf.toURI().toURL()));
		// With no product URL, the result is "0" even though the conf file holds a key.
		assertEquals("0", BundleReader.getLuceneKey(null, conf.toURI().toURL()));
	}
}
