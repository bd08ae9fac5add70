/*
 * Derives both client keys from the current product's product.key property. getSalt parses the
 * property as a long. getStoreKey hashes that number's decimal text with SHA-256 and keeps the
 * first 16 bytes as an AES-128 key, so the same product always gives the same store key.
 */
package de.landalin.lm.impl.security;

import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.product.ProductFactory;
import de.landalin.lm.spi.security.KeyLocator;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * The keys come from the product: its product.key is the salt (the serial number key and the
 * password of the client key store), and the store key is an AES key derived from it.
 */
public class BCKeyLocator implements KeyLocator {

	/**
	 * Throws NumberFormatException when product.key is not a decimal long.
	 */
	public long getSalt() {
		return Long.parseLong(ProductFactory.getInstance().getProduct().getProperty(Product.PRODUCT_KEY));
	}

	public Key getStoreKey() {
		try {
			// The salt is formatted again by Long.toString before hashing, so a property of "+42"
			// or "007" hashes as "42" or "7".
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(Long.toString(getSalt()).getBytes(StandardCharsets.ISO_8859_1));
			return new SecretKeySpec(digest, 0, 16, "AES");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
