/*
 * Serves product settings for the product id currently held by ServerContext. On the first request
 * for an id it loads <id>.properties from the application directory and caches the result in a
 * map, so later lookups for that id reuse the same Properties object.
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

public class ServerProduct implements Product{
	/**
	 * Keyed by product id. Entries are never removed, so a file changed on disk is not reread
	 * while this instance lives.
	 */
	private Map<String,Properties> propertiesMap = new HashMap<String,Properties>();
	
	public ServerProduct(){
	}
	
	/**
	 * Synchronized so two threads asking for the same uncached id do not both load and store it.
	 * Returns null when ServerContext has no product id, which the public getters then
	 * dereference. A missing or unreadable file throws a RuntimeException with no cause, and
	 * nothing is cached, so the next call tries again.
	 */
	private synchronized Properties getProperties(){
		Properties properties = null;
		String productId = ServerContext.getProductId(); 
		if ( productId != null ){
			properties =  propertiesMap.get(productId);
			if ( properties == null ){
				File applicationDirectory = DirectoryLocatorFactory.getInstance().getDirectoryLocator().getApplicationDirectory();
				File productFile = new File(applicationDirectory, productId + ".properties");
				
				try {
					properties = new Properties();
					properties.load(new FileInputStream(productFile));
				} catch (FileNotFoundException e) {
					throw new RuntimeException();
				} catch (IOException e) {
					throw new RuntimeException();
				}
				propertiesMap.put(productId, properties);
			}
		}
		return properties;
	}

	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}
	
	public Set getPropertyKeys() {
		return getProperties().keySet();
	}
	
}
