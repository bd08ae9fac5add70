/*
 * Builds the secure store as a file in the user directory, named from the locator's prefix plus a
 * fixed suffix. It also hands over the application directory's modification time.
 */
package de.landalin.lm.impl.store;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.store.SecureStoreBuilder;

import java.io.File;
import java.io.IOException;

public class FileBasedSecureStoreBuilderImpl implements SecureStoreBuilder {

    private static final String STORE_FILENAME = "Store.bin";


    public SecureStore buildSecureStore() {
        DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
        File userDirectory = directoryLocator.getUserDirectory();
        // With prefix "app" the file becomes userDirectory/appStore.bin.
        File secureStoreFile =
            new File(userDirectory,
                     directoryLocator.getFilenamePrefix() + STORE_FILENAME);
        try {
            // File.lastModified yields 0 when the application directory does not exist.
            return new FileBasedSecureStoreImpl(secureStoreFile,
                                                directoryLocator.getApplicationDirectory().lastModified());
        }
        catch (IOException e) {
            // IOException is rewrapped, so callers get an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
