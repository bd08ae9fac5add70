/*
 * Turns an encoded activation or deactivation response into a stored license file. Both evaluate
 * methods follow the same path: they Base64-decode the body into the transfer, decrypt it with the
 * given Cryptor, and pass the result to readResponse, which decrypts a second time and parses
 * properties. They then compare license.serialNumber with the secure store, write the
 * response-decrypted bytes to bootstat.dat, and finally call LicenseFactory.refresh.
 */
package de.landalin.lm.impl.activation;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.license.LicenseFactory;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.security.SecureTransfer;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreFactory;
import de.landalin.lm.spi.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;

public class AbstractActivator {

	public static final String REQUEST_ENCODING = "ISO-8859-1";
	
	public static final String REQUEST_ACTION = "request.action";
	public static final String REQUEST_ACTIVATION_ACTION = "activate";
	public static final String REQUEST_DEACTIVATION_ACTION = "deactivate";
	public static final String REQUEST_PRODUCT_PARAMETER = "product";
	public static final String REQUEST_PARAMETER = "data";
	public static final String REQUEST_TEST_FLAG = "test";
	
	protected void evaluateActivationResponse(Cryptor cryptor,byte[] responseBody,SecureTransfer transfer) throws IOException {
		transfer.setData(Base64.decode(responseBody));
		byte[] content = cryptor.decryptResponse(transfer);
		Properties properties = readResponse(content);
		SecureStore ss = SecureStoreFactory.getInstance().getSecureStore();
		// A serial mismatch throws before any file is touched, so a response for another license
		// leaves the stored file as it was.
		if(!ss.getProperty("license.serialNumber").equals(properties.getProperty("license.serialNumber"))) {
			throw new RuntimeException("nomatch.serials");
		}
		DirectoryLocator locator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File targetDirectory = locator.getUserDirectory();
		File allUsersDirectory = locator.getAllUserDirectory();
		// Stays true unless the all-users write succeeds, so the user directory is the fallback
		// both when no all-users directory exists and when writing there fails.
		boolean isTarget = true;
		if (allUsersDirectory != null) {
			try {
				File targetFile = new File(allUsersDirectory, "bootstat.dat");
				// Stores content, which is still the license-encrypted form; the properties parsed
				// by readResponse are used only for the serial check.
				FileUtil.storeBytes(targetFile, content);
				isTarget = false;
			} catch (IOException e) {
				//ignore, fall back to the user directory
			}
		}
		if (isTarget) {
			File targetFile = new File(targetDirectory, "bootstat.dat");
			// A failure here is not caught, so activation ends with an IOException and refresh is
			// skipped.
			FileUtil.storeBytes(targetFile, content);
		}		
		LicenseFactory.getInstance().refresh();		
	}
	
	/**
	 * Runs the second decryption layer through the factory Cryptor, not the caller's, and loads
	 * the result with Properties.load, which reads bytes as ISO-8859-1. A load failure is rethrown
	 * unchecked, so callers see only a RuntimeException.
	 */
	private Properties readResponse(byte[] data) {
		Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
		byte[] dataDecrypted = cryptor.decryptLicense(data);
		ByteArrayInputStream bais = new ByteArrayInputStream(dataDecrypted);
		Properties license = new Properties();
		try {
			license.load(bais);
	    } catch (IOException e) {
	    	throw new RuntimeException(e);
		}
		return license;		
	}
	
	protected void evaluateDeactivationResponse(Cryptor cryptor,byte[] responseBody,SecureTransfer transfer) {
		transfer.setData(Base64.decode(responseBody));
		byte[] content = cryptor.decryptResponse(transfer);
		Properties properties = readResponse(content);
		SecureStore ss = SecureStoreFactory.getInstance().getSecureStore();
		if(!ss.getProperty("license.serialNumber").equals(properties.getProperty("license.serialNumber"))) {
			throw new RuntimeException("nomatch.serials");
		}
		DirectoryLocator locator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File targetDirectory = locator.getUserDirectory();
		File allUsersDirectory = locator.getAllUserDirectory();
		boolean isTarget = true;
		if (allUsersDirectory != null) {
			try {
				File targetFile = new File(allUsersDirectory, "bootstat.dat");
				FileUtil.storeBytes(targetFile, content);
				isTarget = false;
			} catch (IOException e) {
				//ignore, fall back to the user directory
			}
		}
		if (isTarget) {
			// Unlike activation, a failed write to the user directory is swallowed, so
			// deactivation still reaches refresh even when no file was written.
			try {
				File targetFile = new File(targetDirectory,"bootstat.dat");
				FileUtil.storeBytes(targetFile, content);				
			} catch (IOException e) {				
			}
		}		
		LicenseFactory.getInstance().refresh();		
	}
}
