/*
 * Holds server-side context. Loading the class registers the server implementations of Product,
 * DirectoryLocator and ServerCryptor with ServiceLocator. The product id is kept per thread, while
 * the context path is a single static value shared by all threads.
 */
package de.landalin.lm.impl.util;

import de.landalin.lm.impl.directory.ServerDirectoryLocator;
import de.landalin.lm.impl.product.ServerProduct;
import de.landalin.lm.impl.security.ServerBCCryptor;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.product.Product;
import de.landalin.lm.spi.security.ServerCryptor;
import de.landalin.lm.spi.util.ServiceLocator;

import java.io.File;

public class ServerContext {
  static {
    ServiceLocator.getInstance().registerService(Product.class, ServerProduct.class);
    ServiceLocator.getInstance().registerService(DirectoryLocator.class, ServerDirectoryLocator.class);
    ServiceLocator.getInstance().registerService(ServerCryptor.class, ServerBCCryptor.class);
  }

  /**
   * A thread that never called setProductId gets null; a reused thread keeps the value its last
   * task set.
   */
  private static ThreadLocal<String> productIdStore = new ThreadLocal<String>();
  private static File contextPath;

  public static String getProductId() {
    return productIdStore.get();
  }

  public static void setProductId(String productId) {
    productIdStore.set(productId);
  }

  public static File getContextPath() {
    return contextPath;
  }

  public static void setContextPath(File path) {
    contextPath = path;
  }
}
