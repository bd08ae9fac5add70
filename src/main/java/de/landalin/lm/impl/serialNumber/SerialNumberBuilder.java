/*
 * Command-line tool that writes serial numbers for a product into files in the user directory, one
 * file per licence type. Product name, count and type come from the arguments or, when there are
 * none, from console prompts. The product id is put into BuildContext before generate runs for it.
 * generate first gathers every serial already listed under a skipNumbers directory, then asks
 * SerialNumberUtil for that many new codes, excluding those, and writes them one per line.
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

public class SerialNumberBuilder
{
    /**
     * Common suffix of every output file; getExisting also matches files by the ending
     * "serialNumbers".
     */
    private static final String SERIAL_NUMBER_FILENAME = ".serialNumbers";

    public static void main(String[] args) throws IOException
    {
        // Without arguments the three arguments are filled from console input: product, then type
        // into args[2], then count into args[1].
        if (args.length == 0)
        {
            System.out.println("Choose Produkt:");
            for (int i = 0; i < Products.values().length; i++)
            {
                Products product = Products.values()[i];
                System.out.println("\t\t" + i + ": " + product.getFullname() + " (" + product.getKey() + ")");
            }
            System.out.println("");
            args = new String[3];
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The typed number is an index into Products.values(), not a product key, so a value
            // outside the listed range throws.
            int i = Integer.valueOf(in.readLine().trim());
            args[0] = Products.values()[i].getName();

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
        // "All" generates every type for every product, giving type 0 ten times the count: with
        // count 5 each product gets 50 test serials and 5 of each other type. No type argument is
        // read on this path.
        if ("All".equals(productId))
        {
            for (Products product : Products.values())
            {
                BuildContext.setProductId(product.getName());
                int count = Integer.parseInt(args[1]);
                for (int type = 0; type < 4; type++) // 0 Test, 1 Download, 2
                // Online ,3 both
                {
                    if (type == 0)
                        generate(product.getName(), count * 10, type);
                    else
                        generate(product.getName(), count, type);
                }
            }
            return;
        }
        BuildContext.setProductId(productId);

        int count = Integer.parseInt(args[1]);
        int type = Integer.parseInt(args[2]); // 0 Test, 1 Download, 2 Online ,3
        // both

        if (type <= -1)
        {
            for (int t = 0; t < 4; t++)
            {
                generate(productId, count, t);
            }
            return;
        }
        else
        {
            generate(productId, count, type);
        }
    }

    private static void generate(String productId, int count, int type) throws IOException
    {
        DirectoryLocator directoryLocator = DirectoryLocatorFactory.getInstance().getDirectoryLocator();
        File userDirectory = directoryLocator.getUserDirectory();
        String filename = null;
        // The type picks the file name, e.g. type 1 with prefix p gives p.dl.serialNumbers in the
        // user directory.
        switch (type)
        {
            case 0: // test
            {
                filename = directoryLocator.getFilenamePrefix() + ".test" + SERIAL_NUMBER_FILENAME;
                break;
            }
            case 1: // download
            {
                filename = directoryLocator.getFilenamePrefix() + ".dl" + SERIAL_NUMBER_FILENAME;
                break;
            }
            case 2: // online
            {
                filename = directoryLocator.getFilenamePrefix() + ".onln" + SERIAL_NUMBER_FILENAME;
                break;
            }
            case 3: // both
            {
                filename = directoryLocator.getFilenamePrefix() + ".dlonln" + SERIAL_NUMBER_FILENAME;
                break;
            }

            default:
            {
                throw new IllegalArgumentException(type + " is not a valid value for type");
            }
        }
        File serialNumberFile = new File(userDirectory, filename);

        System.out.println(String.format("Generating serials with product id %s, count %s, type %s to %s", productId, count, type,
                serialNumberFile));

        // serial numbers already issued, collected so that they are not generated again
        File skipNumbersDir = new File(userDirectory.getParentFile(), "skipNumbers");
        Set<String> skipSet = new HashSet<String>();
        getExisting(skipNumbersDir, skipSet);
        System.out.println(String.format("Found %s existing serial numbers", skipSet.size()));

        // The file is opened without append, so an earlier file for the same type is replaced.
        FileWriter fw = new FileWriter(serialNumberFile);
        String key = ProductFactory.getInstance().getProduct().getProperty("product.key");
        System.out.println("Using key " + key);
        // The product.key setting must parse as a long, else a NumberFormatException ends the run.
        long productKey = Long.valueOf(key);

        // The skip set keeps the new codes from repeating any serial already found on disk.
        String[] codes = SerialNumberUtil.generate(count, productKey, type, skipSet);
        for (int i = 0; i < codes.length; i++)
        {
            fw.write(codes[i]);
            fw.write('\n');
        }
        fw.close();
    }

    /**
     * Walks dir depth-first, adding each line of every file whose name ends in "serialNumbers" to
     * skipSet, and returns the same set.
     */
    private static Set<String> getExisting(File dir, Set<String> skipSet) throws IOException
    {
        File[] dirs = dir.listFiles(new FileFilter()
        {

            public boolean accept(File dir)
            {
                return dir.isDirectory();
            }

        });
        // listFiles returns null when dir is missing or not a directory, so a missing skip
        // directory just adds nothing.
        if (dirs != null)
        {
            for (File subdir : dirs)
            {
                getExisting(subdir, skipSet);
            }
        }

        File[] skip = dir.listFiles(new FilenameFilter()
        {

            public boolean accept(File dir, String name)
            {
                return name.endsWith("serialNumbers");
            }

        });
        // Same null case as above; the set is returned unchanged.
        if (skip == null)
        {
            return skipSet;
        }
        for (File file : skip)
        {
            FileReader fr = null;
            BufferedReader br = null;
            try
            {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                String line = null;
                // Every line, blank ones included, counts as an issued serial; duplicates collapse
                // in the set.
                while ((line = br.readLine()) != null)
                {
                    skipSet.add(line);
                }
            }
            finally
            {
                if (br != null)
                {
                    br.close();
                }
                if (fr != null)
                {
                    fr.close();
                }
            }
        }
        return skipSet;
    }

}
