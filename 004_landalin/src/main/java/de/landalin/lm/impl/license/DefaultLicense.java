/*
 * Finds, refreshes and decrypts the license file while constructing, then answers property queries
 * from the loaded entries. The search order is the all-users directory, then the user directory,
 * and finally a path in the application directory. If the chosen file is missing or older than the
 * application directory, it is overwritten with the application directory's copy. Every I/O
 * failure in the constructor is rethrown as RuntimeException, so a DefaultLicense is either fully
 * loaded or never created.
 */
package de.landalin.lm.impl.license;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.license.License;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.CryptorFactory;
import de.landalin.lm.spi.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

public class DefaultLicense implements License {

    public static final String LICENSE_FILENAME = "bootstat.dat";

    private Properties properties = new Properties();

    private File licenseFile;

    public DefaultLicense() {

        DirectoryLocator directoryLocator = DirectoryLocatorFactory
                .getInstance().getDirectoryLocator();

        File userDirectory = directoryLocator.getUserDirectory();
        File allUserDirectory = directoryLocator.getAllUserDirectory();

        File applicationDirectory = directoryLocator.getApplicationDirectory();

        /* Sicherstellen, dass eine Lizenzdatei gefunden wird */
        licenseFile = null;

        // Only the all-users directory is null-checked; the user and application directories are
        // used as returned.
        if (allUserDirectory != null) {
            File licenseFileAllUser = new File(allUserDirectory, LICENSE_FILENAME);

            if (licenseFileAllUser.exists()) {
                licenseFile = licenseFileAllUser;
            }
        }

        if (licenseFile == null) {
            File licenseFileUser = new File(userDirectory, LICENSE_FILENAME);

            if (licenseFileUser.exists()) {
                licenseFile = licenseFileUser;
            }
        }

        if (licenseFile == null) {
            // This path is taken even when the file does not exist, so the refresh step below can
            // still create it.
            licenseFile = new File(applicationDirectory, LICENSE_FILENAME);
        }

        /*
         * Prüfen, ob applicationDirectory neuer als die schon vorhandene
         * (evlt. alte) Lizenzdatei ist und falls ja, aktuelle Lizenzdatei
         * nehmen
         */
        if (!licenseFile.exists() || applicationDirectory.lastModified() > licenseFile.lastModified()) {
            // A directory's modification time changes when entries are added or removed there, for
            // example by a new installation. A newer application directory therefore replaces an
            // older per-user or all-users copy. When licenseFile is itself the application file,
            // the copy writes it onto itself.
            File copyLicenseFile = new File(applicationDirectory, LICENSE_FILENAME);
            // Without an application copy nothing is written, and the read below has no fresh file
            // to fall back on.
            if (copyLicenseFile.exists()) {
                try {
                    byte encrpted[] = FileUtil.readBytes(copyLicenseFile);

                    FileUtil.storeBytes(licenseFile, encrpted);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /* Lizenz-Properties einlesen und entschlüsseln */
        byte encrpted[];
        try {
            encrpted = FileUtil.readBytes(licenseFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        Cryptor cryptor = CryptorFactory.getInstance().getCryptor();

        // The decrypted bytes are parsed as properties text. Properties.load with a stream reads
        // them as ISO-8859-1.
        byte decrypted[] = cryptor.decryptLicense(encrpted);

        ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);

        try {
            properties.load(bais);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public Set getPropertyKeys() {
        // Returns the live, raw key view of the loaded properties, so removing a key through it
        // also removes the entry here.
        return properties.keySet();
    }

    /**
     * Deletes only the file chosen by the constructor. The properties already loaded stay
     * readable, and false is returned when the file is missing or cannot be deleted.
     */
    public boolean delete() {
        if (licenseFile.exists()) {
            if (licenseFile.delete()) {
                return true;
            }
        }

        return false;
    }
}
