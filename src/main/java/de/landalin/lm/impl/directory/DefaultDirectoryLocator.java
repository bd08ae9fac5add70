package de.landalin.lm.impl.directory;

import de.landalin.lm.spi.directory.DirectoryLocator;

import java.io.File;

/**
 * The DirectoryLocator locates the directories, that are used by the Licence Manager.
 *
 */
public class DefaultDirectoryLocator implements DirectoryLocator {

	private File userDirectory = null;

	public File getApplicationDirectory() {
		// This resolves to resource/Picchi relative to the working directory.
		return new File(new File("resource"), getFilenamePrefix());
	}

	/**
	 * The Filename-Prefix is used to associate Files with each other.
	 */
	public String getFilenamePrefix() {
		return "Picchi";
	}


	public File getUserDirectory() {
		if (userDirectory == null) {
			// The directory is fixed on the first call. mkdir creates only the last level, so
			// "tmp" must already exist under the working directory.
			userDirectory = new File(new File("tmp"), getFilenamePrefix());
			if (!userDirectory.exists()) {
				userDirectory.mkdir();
			}
		}
		return userDirectory;
	}

	public File getAllUserDirectory() {
		return null;
	}
	
	public File getLicenseManagerDirectory() {
		return new File(".");
	}
	
}
