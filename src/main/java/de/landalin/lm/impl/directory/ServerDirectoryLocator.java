package de.landalin.lm.impl.directory;

import de.landalin.lm.impl.util.ServerContext;
import de.landalin.lm.spi.directory.DirectoryLocator;

import java.io.File;

/**
 * The DirectoryLocator locates the directories, that are used by the Licence Manager.
 *
 */
public class ServerDirectoryLocator implements DirectoryLocator {

	private File userDirectory = null;

	public File getApplicationDirectory() {
		return ServerContext.getContextPath();
	}

	/**
	 * The Filename-Prefix is used to associate Files with each other; here it is the product id of the server context.
	 */
	public String getFilenamePrefix() {
		return ServerContext.getProductId();
	}


	public File getUserDirectory() {
		// The directory is fixed on the first call, so later changes to the ServerContext path or
		// product id do not affect it.
		if (userDirectory == null) {
			userDirectory = new File(getApplicationDirectory(), getFilenamePrefix());
			if (!userDirectory.exists()) {
				// mkdir creates only the product-id level, so the context path must already exist.
				userDirectory.mkdir();
			}
		}
		return userDirectory;
	}

	public File getLicenseManagerDirectory() {
		return getApplicationDirectory();
	}

	public File getAllUserDirectory() {
		return null;
	}
	
}
