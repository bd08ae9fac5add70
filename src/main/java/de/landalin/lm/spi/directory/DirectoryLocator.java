package de.landalin.lm.spi.directory;

import java.io.File;

/**
 * This service interface provides the path to the user directory and the license manager directory<BR/>
 * The license manager saves in the license manager directory the trial data,
 * time stamps and logging data for remote debugging.<BR/>
 * In the user directory the activation information will be hold.<BR/>
 * As none of above information must not be modified by another application then the license-manager
 * these data must be stored so that the user has no rights to modify them.<BR/>
 * This is usually the case if the application is running in it's own workspace.
 *
 */
public interface DirectoryLocator {

    File getUserDirectory();

    /**
     * The directory shared by all users, or null where there is none.
     */
    File getAllUserDirectory();

    /**
     * Its modification time is passed to the secure store when it is built.
     */
    File getApplicationDirectory();

    File getLicenseManagerDirectory();

    /**
     * Prepended to file names, as in prefix + "Store.bin" for the secure store.
     */
    String getFilenamePrefix();

}
