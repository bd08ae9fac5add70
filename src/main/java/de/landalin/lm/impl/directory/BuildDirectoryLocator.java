package de.landalin.lm.impl.directory;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.product.ProductFactory;

import java.io.File;

public class BuildDirectoryLocator implements DirectoryLocator {

	/**
	 * Both paths are relative to the working directory. The resource path expects a sibling
	 * LicenseManager directory.
	 */
	private File resourceDirectory = new File("../LicenseManager/resource");
	private File licenseManagerDirectory = new File(".");
	private File userDirectory = null;
	private String filenamePrefix = null;
	
	public File getApplicationDirectory() {
		return resourceDirectory;
	}

	/**
	 * The Filename-Prefix is the product name of the current product.
	 */
	public String getFilenamePrefix() {
		// The product name is read again on every call and not cached.
		filenamePrefix = ProductFactory.getInstance().getProduct().getProperty("product.name");
		return filenamePrefix;
	}

	/**
	 * Returns the subdirectory of the resource directory named after the Filename-Prefix, creating it if it does not exist.
	 */
	public File getUserDirectory() {
		// This is recomputed on every call. mkdir creates only the last level, so the resource
		// directory must already exist.
		userDirectory = new File(resourceDirectory, getFilenamePrefix());
		if (!userDirectory.exists()) {
			userDirectory.mkdir();
		}
		return userDirectory;
	}

	public File getLicenseManagerDirectory() {
		return licenseManagerDirectory;
	}
	
	public File getAllUserDirectory() {
		return null;
	}
}
