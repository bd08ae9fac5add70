/*
 * Checks that a value set by one run of the client program lasts into later runs, never stands in
 * the store file as plain text, cannot be read back once the product key changes, and is gone
 * after "delete". Each ClientFolder.run works in the same temp folder, so the steps share state
 * only through files there, and their order matters.
 */
package de.landalin.lm.impl.store;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.lm.ClientFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureStoreTest {

	@TempDir
	Path tmp;

	@Test
	void whatIsSetStaysAcrossRunsUnreadableWithoutTheStoreKeyUntilDeleted() throws Exception {
		ClientFolder client = new ClientFolder(tmp);
		client.run(ClientFolder.class, "customer=Rossi");
		File store = client.file("tmp/Picchi/PicchiStore.bin");
		// Read as ISO-8859-1 so that every byte of the sealed file maps to one char, and the
		// search for the plain name works on any content.
		assertFalse(Files.readString(store.toPath(), StandardCharsets.ISO_8859_1).contains("Rossi"));
		// A separate run that only names the key still finds the value, so it lasted beyond the
		// run that set it.
		assertTrue(client.run(ClientFolder.class, "customer").contains("customer=Rossi"));

		// another product key gives another store key
		Path product = client.file("resource/Picchi/Picchi.properties").toPath();
		String original = Files.readString(product);
		// Only the last digit of product.key changes, yet the same store file then no longer gives
		// the value back.
		Files.writeString(product, original.replace("product.key=4711081512", "product.key=4711081513"));
		assertFalse(client.run(ClientFolder.class, "customer").contains("customer=Rossi"));
		// The original product key is written back before "delete", so the rest of the test runs
		// under the store key that wrote the file.
		Files.writeString(product, original);

		assertTrue(client.run(ClientFolder.class, "delete").contains("deleted true"));
		assertFalse(store.exists());
		// After the delete, asking for the key prints "null" because nothing is stored any more.
		assertTrue(client.run(ClientFolder.class, "customer").contains("customer=null"));
	}
}
