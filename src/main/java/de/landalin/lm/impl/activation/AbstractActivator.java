/*
 * Holds the request constants and the response handling shared by the online and mail activators.
 * A response is Base64-decoded into the transfer, decrypted with decryptResponse, and then
 * decrypted again with decryptLicense into properties. Its license.serialNumber must match the
 * secure store's before the decryptResponse output is written to bootstat.dat in the user
 * directory. LicenseFactory is refreshed afterwards.
 */
package de.landalin.lm.impl.activation;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.license.License;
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

	/**
	 * Charset used to turn the Base64 request bytes into the form parameter string.
	 */
	public static final String REQUEST_ENCODING = "ISO-8859-1";
	public static final String REQUEST_ACTION = "request.action";
	public static final String REQUEST_ACTIVATION_ACTION = "activate";
	public static final String REQUEST_DEACTIVATION_ACTION = "deactivate";
	public static final String REQUEST_PRODUCT_PARAMETER = "product";
	public static final String REQUEST_PARAMETER = "data";
	/**
	 * Form parameter whose presence turns a post into an availability probe.
	 */
	public static final String REQUEST_TEST_FLAG = "test";

	/**
	 * The transfer must come from a matching encryptRequest call (online path) or from a new
	 * transfer (mail path). An IOException from writing the file propagates and skips the refresh.
	 */
	protected void evaluateActivationResponse(Cryptor cryptor, byte[] responseBody, SecureTransfer transfer) throws IOException {
		transfer.setData(Base64.decode(responseBody));

		byte[] decodedResponse = cryptor.decryptResponse(transfer);
		Properties p = readResponse(decodedResponse);

		SecureStore secureStore = SecureStoreFactory.getInstance().getSecureStore();
		// serial number of response must be equal to the one stored in secure store
		if (needsLicense() && !secureStore.getProperty("license.serialNumber").equals(p.getProperty("license.serialNumber"))) {
			throw new RuntimeException("nomatch.serials");
		}

		DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File userDirectory = directoryLocator.getUserDirectory();
		File licenseFile = new File(userDirectory, "bootstat.dat");

		// The file receives the bytes as decryptResponse produced them, not the decryptLicense
		// output that readResponse parses.
		FileUtil.storeBytes(licenseFile, decodedResponse);

		LicenseFactory.getInstance().refresh();
	}

	/**
	 * Defaults to true when the property is missing. Boolean.parseBoolean accepts only "true" in
	 * any case, so a value such as "yes" gives false.
	 */
	private boolean needsLicense() {
		License license = LicenseFactory.getInstance().getLicense();
		String propNeedsLicense = license.getProperty("license.needsSerialNumber");
		if (propNeedsLicense != null) {
			return Boolean.parseBoolean(propNeedsLicense);
		}
		return true;
	}

	/**
	 * Applies decryptLicense and parses the result as properties. A load failure is rethrown
	 * unchecked.
	 */
	private Properties readResponse(byte[] response) {
		Cryptor cryptor = CryptorFactory.getInstance().getCryptor();
		byte[] decrypted = cryptor.decryptLicense(response);
		ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
		Properties properties = new Properties();
		try {
			properties.load(bais);
			return properties;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the activation path, the serial check always runs, a failed file write is ignored,
	 * and the refresh always happens.
	 */
	protected void evaluateDeactivationResponse(Cryptor cryptor, byte[] response, SecureTransfer transfer) {
		transfer.setData(Base64.decode(response));

		byte[] decodedResponse = cryptor.decryptResponse(transfer);
		Properties p = readResponse(decodedResponse);

		SecureStore secureStore = SecureStoreFactory.getInstance().getSecureStore();
		// serial number of response must be equal to the one stored in secure store
		if (!secureStore.getProperty("license.serialNumber").equals(p.getProperty("license.serialNumber"))) {
			throw new RuntimeException("nomatch.serials");
		}

		DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
		File userDirectory = directoryLocator.getUserDirectory();

		try {
			File licenseFile = new File(userDirectory, "bootstat.dat");
			FileUtil.storeBytes(licenseFile, decodedResponse);
		} catch (IOException e1) {
			// ignorieren
		}

		LicenseFactory.getInstance().refresh();
	}
}
