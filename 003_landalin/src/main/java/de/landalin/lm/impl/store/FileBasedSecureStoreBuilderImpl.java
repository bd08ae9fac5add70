/*
 * Builds a file-backed secure store at the user directory's prefixed "Store.bin", handing over the
 * application directory's last-modified time. Each call creates a new store object, and an
 * IOException from its constructor is rethrown as an unchecked RuntimeException.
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
    File secureStoreFile = new File(userDirectory, directoryLocator.getFilenamePrefix() + STORE_FILENAME);

    try {
      // File.lastModified returns 0 when the application directory does not exist or cannot be
      // read.
      return new FileBasedSecureStoreImpl(secureStoreFile, directoryLocator.getApplicationDirectory().lastModified());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
