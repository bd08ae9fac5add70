/*
 * Keeps string properties in memory and mirrors them to one encrypted file. The constructor
 * decrypts and loads the file if it is present. Each setProperty serialises the whole property
 * set, encrypts it with the current cryptor and overwrites the file. delete clears memory and
 * removes the file. Reads never touch the disk.
 */
package de.landalin.lm.impl.store;

import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.store.SecureStore;
import de.landalin.lm.spi.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 * A SecureStore kept in one file, encrypted with Cryptor.encryptStore. Every change is written
 * at once.
 */
public class FileBasedSecureStoreImpl implements SecureStore {

    private File store;
    private Properties properties = new Properties();

    /**
     * Reads the store file if it exists. The application directory's modification time is not
     * used by this store.
     */
    public FileBasedSecureStoreImpl(File store, long applicationDirectoryModified) throws IOException {
        this.store = store;
        // A missing file starts an empty store; the file first appears with the first setProperty.
        if (store.exists()) {
            byte[] data = CryptorFactory.getInstance().getCryptor().decryptStore(FileUtil.readBytes(store));
            properties.load(new ByteArrayInputStream(data));
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String aDefault) {
        return properties.getProperty(key, aDefault);
    }

    public Set<String> getPropertyKeys() {
        return properties.stringPropertyNames();
    }

    /**
     * Synchronized so two writers cannot interleave their file writes. If encrypting or writing
     * fails, the new value stays in memory and the RuntimeException reaches the caller.
     */
    public synchronized Object setProperty(String key, String value) {
        // Holds the previous value, or null for a new key, and is returned after the file is
        // written.
        Object old = properties.setProperty(key, value);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            properties.store(out, null);
            FileUtil.storeBytes(store, CryptorFactory.getInstance().getCryptor().encryptStore(out.toByteArray()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return old;
    }

    /**
     * The object stays usable after delete, because store is unchanged and a later setProperty
     * writes the file again.
     */
    public boolean delete() {
        properties.clear();
        return store.delete();
    }
}
