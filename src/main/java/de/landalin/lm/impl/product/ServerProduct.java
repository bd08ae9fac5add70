/*
 * Supplies product settings loaded from a properties file named after the current product id,
 * which is read from ServerContext on every call. The file is taken from the application directory
 * given by DirectoryLocatorFactory and cached per id, so each product's file is read once.
 */
package de.landalin.lm.impl.product;

import de.landalin.lm.impl.util.ServerContext;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.product.Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ServerProduct implements Product
{
    /**
     * Cache from product id to its loaded settings; it is only used inside the synchronized
     * getProperties, which guards it.
     */
    private Map<String, Properties> propertiesMap = new HashMap<String, Properties>();

    private synchronized Properties getProperties()
    {
        // Stays null when ServerContext holds no product id, so null is returned then.
        Properties properties = null;
        String productId = ServerContext.getProductId();
        if (productId != null)
        {
            properties = propertiesMap.get(productId);
            if (properties == null)
            {
                File applicationDirectory = DirectoryLocatorFactory.getInstance().getDirectoryLocator().getApplicationDirectory();
                File productFile = new File(applicationDirectory, productId + ".properties");
                try
                {
                    properties = new Properties();
                    properties.load(new FileInputStream(productFile));
                }
                catch (FileNotFoundException e)
                {
                    // A missing or unreadable file becomes an unchecked exception and nothing is
                    // cached, so the next call tries to load it again.
                    throw new RuntimeException(e);
                }
                catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
                propertiesMap.put(productId, properties);
            }
        }
        return properties;
    }

    public String getProperty(String key)
    {
        return getProperties().getProperty(key);
    }

    public String getProperty(String key, String defaultValue)
    {
        return getProperties().getProperty(key, defaultValue);
    }

    public Set getPropertyKeys()
    {
        return getProperties().keySet();
    }
}
