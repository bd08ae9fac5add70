package de.landalin.lm.impl.store;

import de.landalin.lm.tokens.TokenReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Properties;

/**
 * Holds no state; keys are read fresh from the given URLs on each call.
 */
public class BundleReader {

	/**
	 * Reads the lucene key from the token in conf, using the third 128-byte block
	 * of the product stream as store key. Returns "0" if no key is found.
	 */
	public static String getLuceneKey(URL product, URL conf) throws IOException{
		String theKey	=  null;
		String storeKey	= null;
		
		InputStream is = null;
		try {
			if (product != null){
				is	= product.openStream();
				byte[] b;
			
				b = new byte[128];
				// The three reads into one buffer leave b holding the third 128-byte block; the
				// first two are overwritten.
				is.read(b);
				is.read(b);
				is.read(b);
				
				// Base64 of 128 bytes gives a 172-character store key.
				storeKey = new String(Base64.getEncoder().encode(b));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		// If the product could not be read, conf is never opened and the result is "0".
		if (storeKey != null && conf !=null){
			InputStream openStream = conf.openStream();
			Properties token = TokenReader.getToken(openStream, storeKey);
			theKey			= token.getProperty("lucene.key");
			
			if (openStream != null)
				openStream.close();
		}
		
		return theKey != null ? theKey : "0";
	}
	
}
