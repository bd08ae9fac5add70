/*
 * Encrypts a Properties object into a token file. The properties are serialised to bytes in memory
 * and encrypted with a key derived from the password. Only then is the file opened and written, so
 * a serialisation or encryption failure never touches an existing file.
 */
package de.landalin.lm.tokens;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TokenWriter implements TokenConstants {
	
	static {
		// the algorithm is asked for from the "BC" provider by name
		Security.addProvider(new BouncyCastleProvider());
	}
	
	public static void storeToken(File tokenFile, String password, Properties tokenProperties) throws Exception {
		FileOutputStream fos = null;
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			tokenProperties.store(bos, null);
			byte[] encrypted = encrypt(bos.toByteArray(), password);
			
			fos = new FileOutputStream(tokenFile);
			fos.write(encrypted, 0, encrypted.length);
			fos.flush();
			// A failure in this close propagates to the caller; the close in finally repeats it
			// and matters only when the write itself fails.
			fos.close();
		} finally {
			if(null != fos) {
				try {
					fos.close();
				} catch(Exception e) {}
			}
		}
	}
	
	private static byte[] encrypt(byte[] byteArray, String password) {
		try {
			// Salt and iteration count must match TokenReader.decrypt, or the derived key differs
			// and the token cannot be read back.
			byte[] salt = new byte [20];
			
			SecretKeyFactory secretKeyFact = SecretKeyFactory.getInstance(algorithm, "BC");
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1); // key
			
			Cipher cipher = Cipher.getInstance(algorithm, "BC");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeyFact.generateSecret(pbeKeySpec));
			return cipher.doFinal(byteArray);
		} catch(Exception e) {
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		}
	}

}
