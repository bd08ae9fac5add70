/*
 * Loads the product properties once, on construction, and answers every lookup from that loaded
 * copy.
 */
package de.landalin.lm.impl.product;

import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.product.Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * The client's product: the product file prefix + ".properties" in the application directory, read
 * once in the constructor.
 */
public class DefaultProduct implements Product {

    private Properties properties = new Properties();

    public DefaultProduct() {
        DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
        // With the prefix Picchi the file is Picchi.properties in the application directory.
        File productFile = new File(directoryLocator.getApplicationDirectory(), directoryLocator.getFilenamePrefix() + ".properties");
        try (InputStream in = new FileInputStream(productFile)) {
            // Properties.load on a stream reads ISO-8859-1 text.
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file ends construction with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public String getProperty(String key) {
        // null when the key is absent.
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public Set getPropertyKeys() {
        // A live view of the loaded keys, not a copy.
        return properties.keySet();
    }
}
