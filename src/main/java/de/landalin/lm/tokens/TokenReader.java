/*
 * Turns an encrypted token back into Properties. The file overload opens a stream and passes it
 * on. The stream overload collects every byte, decrypts them with a key derived from the password,
 * and parses the plaintext as a properties file. This reverses TokenWriter.storeToken, so both
 * must use the same algorithm, salt and iteration count.
 */
package de.landalin.lm.tokens;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TokenReader implements TokenConstants {
	
	static {
		// the algorithm is asked for from the "BC" provider by name
		Security.addProvider(new BouncyCastleProvider());
	}
	
	public static Properties getToken(File token, String password) throws Exception {
		Properties retVal = null;
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(token);
			retVal = getToken(inputStream, password);
		} finally {
			// Close errors are swallowed so they cannot hide the result or an exception thrown
			// while decrypting.
			if(null != inputStream) {
				try {
					inputStream.close();
				} catch(Exception e) {}
			}
		}
		
		return retVal;
	}
	
	public static Properties getToken(InputStream inputStream, String password) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int c = 0;
		// Reads to end of stream because doFinal needs the whole ciphertext at once; the caller's
		// stream is left open.
		while((c = inputStream.read(buffer)) > -1) {
			outputStream.write(buffer, 0, c);
		}
		outputStream.close();
		
		byte[] decrypt = decrypt(outputStream.toByteArray(), password);

		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(decrypt));
		return properties;
	}
	
	private static byte[] decrypt(byte[] byteArray, String password) {
		try {
			byte[] salt = new byte [20];
			
			SecretKeyFactory secretKeyFact = SecretKeyFactory.getInstance(algorithm, "BC");
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1); // key
			
			Cipher cipher = Cipher.getInstance(algorithm, "BC");
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFact.generateSecret(pbeKeySpec));
			return cipher.doFinal(byteArray);
		} catch(Exception e) {
			// Checked failures from lookup, key derivation or decryption reach callers as an
			// unchecked RuntimeException.
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}

}
