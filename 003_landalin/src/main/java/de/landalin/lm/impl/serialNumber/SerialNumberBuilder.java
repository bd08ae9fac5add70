/*
 * Command-line tool that writes batches of new serial numbers to per-type files in the user
 * directory, one code per line. main takes product, count and type from its arguments or asks for
 * them on the console, stores the product id in BuildContext, then calls generate once per
 * requested type. generate picks the file name from the type and collects the serials already
 * listed under a sibling "skipNumbers" directory. It passes them as numbers to avoid to
 * SerialNumberUtil.generate, using the product's "product.key" property as the salt.
 */
package de.landalin.lm.impl.serialNumber;

import de.landalin.jallezo.products.Products;
import de.landalin.lm.impl.util.BuildContext;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.directory.DirectoryLocatorFactory;
import de.landalin.lm.spi.product.ProductFactory;
import de.landalin.lm.spi.util.SerialNumberUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class SerialNumberBuilder {

  private final static String SERIAL_NUMBER_FILENAME = ".serialNumbers";

  /**
   * Argument order is product name, count, type; the console prompts ask for type before count but
   * still fill args in that order.
   */
  public static void main(String[] args) throws IOException {
    if (args.length == 0) {
      System.out.println("Choose Produkt:");
      Products[] products = Products.values();
      for (int i = 0; i < products.length; i++) {
        System.out.println("\t\t" + i + ": " + products[i].getFullname());
      }
      System.out.println("");
      args = new String[3];
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      // The entered number indexes Products.values(); a non-number or an index outside the printed
      // range throws and ends the program.
      int id = Integer.valueOf(in.readLine().trim());
      args[0] = products[id].getName();
      System.out.println("Choose Licenstype:");
      System.out.println("\t\t-1: Alle");
      System.out.println("\t\t 0: Test");
      System.out.println("\t\t 1: Download");
      System.out.println("\t\t 2: Online");
      System.out.println("\t\t 3: both");
      System.out.println("");
      args[2] = in.readLine().trim();
      System.out.println("Number of Licences:");
      System.out.println("");
      args[1] = in.readLine().trim();
    }
    String productId = args[0];
    // With "All" the type argument is not read: each product is set in BuildContext in turn, and
    // all four types are generated for it.
    if ("All".equals(productId)) {
      for (Products product : Products.values()) {
        BuildContext.setProductId(product.getName());
        int count = Integer.parseInt(args[1]);
        for (int i = 0; i < 4; i++) {
          // Type 0 gets ten times the count: a count of 5 yields 50 serials of type 0 and 5 of
          // each other type per product.
          if (i == 0) {
            // Testlizenzen zehnmal soviel wie die andere Lizenzarten
            generate(productId, count * 10, i);
          } else {
            generate(productId, count, i);
          }
        }
      }
    } else {
      BuildContext.setProductId(productId);
      int count = Integer.parseInt(args[1]);
      int type = Integer.parseInt(args[2]);
      // Any negative type, not only -1, generates types 0 to 3 with the same count each.
      if (type <= -1) {
        for (int i = 0; i < 4; i++) {
          generate(productId, count, i);
        }
      } else {
        generate(productId, count, type);
      }
    }
  }

  /**
   * Type must be 0 to 3; any other value throws IllegalArgumentException before a file is opened.
   */
  private static void generate(String productId, int count, int type) throws IOException {
    DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
    File userDirectory = directoryLocator.getUserDirectory();

    String name;
    // The name is prefix plus a type infix plus ".serialNumbers"; for example type 2 gives prefix
    // + ".onln.serialNumbers".
    switch (type) {
      case 0:
        name = directoryLocator.getFilenamePrefix() + ".test" + SERIAL_NUMBER_FILENAME;
        break;
      case 1:
        name = directoryLocator.getFilenamePrefix() + ".dl" + SERIAL_NUMBER_FILENAME;
        break;
      case 2:
        name = directoryLocator.getFilenamePrefix() + ".onln" + SERIAL_NUMBER_FILENAME;
        break;
      case 3:
        name = directoryLocator.getFilenamePrefix() + ".dlonln" + SERIAL_NUMBER_FILENAME;
        break;
      default:
        throw new IllegalArgumentException(type + " is not a valid value for type");
    }

    File serialNumberFile = new File(userDirectory, name);
    System.out.println(String.format("Generating serials with product id %s, count %s, type %s to %s", productId, count, type, serialNumberFile));

    // get existing serial numbers
    File skipNumbersDir = new File(userDirectory.getParentFile(), "skipNumbers");
    Set<String> skipSet = new HashSet<>();
    getExisting(skipNumbersDir, skipSet);
    System.out.println(String.format("Found %s existing serial numbers", skipSet.size()));

    // FileWriter truncates an existing file, so earlier output for this type is replaced; it is
    // opened before the key is parsed, so a bad key leaves an empty file.
    FileWriter fw = new FileWriter(serialNumberFile);
    String key = ProductFactory.getInstance().getProduct().getProperty("product.key");
    System.out.println("Using key " + key);
    // The property must parse as a decimal long; otherwise Long.valueOf throws
    // NumberFormatException.
    long salt = Long.valueOf(key);
    String[] codes = SerialNumberUtil.generate(count, salt, type, skipSet);
    for (int i = 0; i < codes.length; i++) {
      fw.write(codes[i]);
      fw.write('\n');
    }
    fw.close();
  }

  /**
   * Walks depth-first, descending into subdirectories before reading matching files in dir itself.
   * A missing or unlistable dir makes listFiles return null and adds nothing. Duplicates collapse
   * in the set, and the same set passed in is returned.
   */
  private static Set<String> getExisting(File dir, Set<String> skipSet) throws IOException {
    File[] dirs = dir.listFiles(new FileFilter() {

      @Override
      public boolean accept(File dir) {
        return dir.isDirectory();
      }

    });
    if (dirs != null) {
      for (File subdir : dirs) {
        getExisting(subdir, skipSet);
      }
    }
    File[] skip = dir.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        // Matches any name ending in "serialNumbers", including the per-type names that generate
        // writes.
        return name.endsWith("serialNumbers");
      }
    });
    if (skip != null) {
      for (File file : skip) {
        FileReader fr = null;
        BufferedReader br = null;
        try {
          fr = new FileReader(file);
          br = new BufferedReader(fr);
          String line = null;
          while ((line = br.readLine()) != null) {
            // Lines are added untrimmed, so a blank line adds the empty string.
            skipSet.add(line);
          }
        } finally {
          if (br != null) {
            br.close();
          }
          if (fr != null) {
            fr.close();
          }
        }
      }
    } else
      return skipSet;

    return skipSet;
  }
}
