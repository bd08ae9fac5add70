/*
 * Finds, decrypts and loads the license properties file at construction time, and afterwards
 * answers property lookups from memory. The file is searched in the all-users directory, then the
 * user directory, and otherwise the application directory is used. A product id parsed from the
 * application directory name decides whether a newer application copy is first copied over a
 * per-user copy. Every I/O failure is rethrown as a RuntimeException with the original exception
 * as its cause.
 */
package de.landalin.lm.impl.license;

import de.landalin.jallezo.products.Products;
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

import org.apache.commons.logging.LogFactory;

/**
 * This class is usable as License instance if you take the default Encryption,
 * license-dat-filename and so on.
 */
public class DefaultLicense implements License
{
  public static final String LICENSE_FILENAME = "bootstat.dat";

  /**
   * Filled once by the constructor from the decrypted license bytes. It is never written again.
   */
  private Properties properties = new Properties();

  /**
   * The file the properties were read from, and the file that delete() removes.
   */
  private File licenseFile;

  public DefaultLicense()
  {
    DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance()
        .getDirectoryLocator();

    File userDirectory = directoryLocator.getUserDirectory();
    File allUserDirectory = directoryLocator.getAllUserDirectory();
    File applicationDirectory = directoryLocator.getApplicationDirectory();

    boolean validateLicenseDate = true;

    // The product id is taken from the directory name. With a '_', it is the text between the last
    // '.' before it and the '_', so "app.ABC_2" gives "ABC". Without a '_', it is everything after
    // the last '.'.
    String appDir = applicationDirectory.toString();
    int idxEnde = appDir.lastIndexOf('_');
    int idxStart;
    if (idxEnde >= 0)
    {
      idxStart = appDir.substring(0, idxEnde).lastIndexOf('.');
    }
    else
    {
      idxEnde = appDir.length();
      idxStart = appDir.lastIndexOf('.');
    }
    idxStart++;
    // When there is no '.', idxStart becomes 0 and the product lookup is skipped, which leaves
    // validateLicenseDate true.
    if (idxStart > 0 && idxStart < appDir.length())
    {
      try
      {
        String productId = appDir.substring(idxStart, idxEnde);
        Products product = Products.valueOf(productId);
        validateLicenseDate = product.isValidateLicenseDate();
      }
      catch (Exception e)
      { // Keine Produkt-spezifike Installation
        // Any failure in the product lookup is only logged, and validateLicenseDate keeps its
        // default of true.
        LogFactory.getLog(getClass())
                  .error("Could not resolve product from " + appDir, e);
        e.printStackTrace();
      }
    }

    // The all-users copy takes precedence over the user copy. When neither exists, the application
    // directory is used and appLicense marks that case.
    licenseFile = null;
    if (allUserDirectory != null)
    {
      File licenseFileAllUser = new File(allUserDirectory, LICENSE_FILENAME);
      if (licenseFileAllUser.exists())
      {
        licenseFile = licenseFileAllUser;
      }
    }
    if (licenseFile == null)
    {
      File licenseFileUser = new File(userDirectory, LICENSE_FILENAME);
      if (licenseFileUser.exists())
      {
        licenseFile = licenseFileUser;
      }
    }
    final boolean appLicense;
    if (licenseFile == null)
    {
      appLicense = true;
      licenseFile = new File(applicationDirectory, LICENSE_FILENAME);
    }
    else
    {
      appLicense = false;
    }

    if (validateLicenseDate && !appLicense) // Nicht für appLicense
    {
      // This compares the application directory's own modification time with that of the per-user
      // copy. If the directory is newer, the application copy overwrites the per-user file before
      // it is read.
      if (applicationDirectory.lastModified() > licenseFile.lastModified()) // Lizenz wurde
      // aktualisiert
      {
        File copyLicenseFile = new File(applicationDirectory, LICENSE_FILENAME);
        // Aktualisierte Lizenz kopieren
        try
        {
          byte[] license = FileUtil.readBytes(copyLicenseFile);
          FileUtil.storeBytes(licenseFile, license);
        }
        catch (IOException e)
        {
          throw new RuntimeException(e);
        }
      }
    }

    byte[] encrpted = null;
    try
    {
      // The exception is wrapped with the IOException as its cause. DefaultLicenseProcessor
      // inspects that cause for FileNotFoundException to tell a missing file apart from an
      // unreadable or invalid one.
      encrpted = FileUtil.readBytes(licenseFile);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    Cryptor cryptor = CryptorFactory.getInstance()
        .getCryptor();
    byte[] decrypted = cryptor.decryptLicense(encrpted);

    // Properties.load(InputStream) reads the decrypted bytes as ISO-8859-1 key=value lines.
    ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
    try
    {
      properties.load(bais);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  public String getProperty(String key)
  {
    return properties.getProperty(key);
  }

  public String getProperty(String key, String defaultValue)
  {
    return properties.getProperty(key,
        defaultValue);
  }

  /**
   * This is the live key view of the loaded properties, not a separate set.
   */
  public Set getPropertyKeys()
  {
    return properties.keySet();
  }

  /**
   * Returns true only when the license file existed and File.delete succeeded. Otherwise it
   * returns false and throws nothing.
   */
  public boolean delete()
  {
    if (licenseFile.exists())
    {
      if (licenseFile.delete())
      {
        return true;
      }
    }
    return false;
  }
}
