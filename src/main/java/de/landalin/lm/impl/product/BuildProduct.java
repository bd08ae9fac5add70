/*
 * Loads the product settings once, in the constructor, from <product id>.properties in the
 * application directory, taking the id from BuildContext. The id must therefore be set before
 * construction; every later lookup reads that fixed Properties object.
 */
package de.landalin.lm.impl.product;

import de.landalin.lm.impl.util.BuildContext;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.product.Product;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Set;

public class BuildProduct implements Product{
	Properties properties = new Properties();

	public BuildProduct() {
		File applicationDirectory = DirectoryLocatorFactory.getInstance().getDirectoryLocator().getApplicationDirectory();
		String productId = BuildContext.getProductId();
		File productFile = new File(applicationDirectory, productId + ".properties");
		try {
			properties.load(new FileInputStream(productFile));
		} catch (Exception e) {
			RuntimeException rt;
			if (e instanceof RuntimeException)
				rt = (RuntimeException) e;
			else
				rt = new RuntimeException(e);
			throw rt;

		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
	
	public Set getPropertyKeys() {
		return properties.keySet();
	}
	
}
