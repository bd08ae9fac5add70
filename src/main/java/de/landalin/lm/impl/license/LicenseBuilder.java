/*
 * Command-line tool that writes an encrypted license file for one product, or for every product in
 * Products when the argument is "All". For each product it copies the properties whose keys start
 * with "license." into a Properties object and serialises it with a timestamped header comment. It
 * then encrypts the bytes with the server cryptor and writes them into the user directory, named
 * with the locator's filename prefix plus ".lic".
 */
package de.landalin.lm.impl.license;

import de.landalin.jallezo.products.Products;
import de.landalin.lm.impl.product.BuildProduct;
import de.landalin.lm.impl.security.ServerCryptorFactory;
import de.landalin.lm.impl.util.BuildContext;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;

public class LicenseBuilder {

	private static final String LICENSE_FILENAME = ".lic";

	public static void main(String[] args) throws FileNotFoundException,
			IOException {

		// The first argument is required; running without arguments fails here.
		String productId = args[0];
		if ("All".equals(productId)) {
			for (Products product : Products.values()) {
				build(product.getName());
			}
		} else {
			build(productId);
		}
	}

	private static void build(String productId) throws IOException {
		BuildContext.setProductId(productId);
		BuildProduct product = new BuildProduct();

		Properties license = new Properties();
		for (Iterator i = product.getPropertyKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (key.startsWith("license.")) {
				license.setProperty(key, product.getProperty(key));
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd#HH:mm:ss");
		// The header is the product id, then " created ", then the current local time as
		// yyyy-MM-dd#HH:mm:ss; Properties.store writes it as a comment line above the entries.
		license.store(baos, productId + " created "
				+ format.format(calendar.getTime()));

		ServerCryptor serverCryptor = ServerCryptorFactory.getInstance()
				.getServerCryptor();
		byte[] cipherLicense = serverCryptor.encryptLicense(baos.toByteArray());

		DirectoryLocator directoryLocator = DirectoryLocatorFactory
				.getInstance().getDirectoryLocator();
		File userDirectory = directoryLocator.getUserDirectory();
		// The path comes only from the directory locator, not from productId directly, and is
		// printed before writing.
		File licenseFile = new File(userDirectory,
				directoryLocator.getFilenamePrefix() + LICENSE_FILENAME);

		System.out.println("Writing: " + licenseFile);
		FileUtil.storeBytes(licenseFile, cipherLicense);
	}
}
