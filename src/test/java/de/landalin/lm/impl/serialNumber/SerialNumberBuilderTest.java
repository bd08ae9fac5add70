/*
 * Runs SerialNumberBuilder in a VendorFolder, either with the arguments product, count and type or
 * with the answers on standard input. It checks every written serial file with SerialNumberUtil
 * against the product key. Types 0 to 3 write the files named by TYPES, and -1 writes all four.
 * Serial numbers found in files under resource/skipNumbers are not issued again. With All, every
 * entry of Products is built with the key from its own properties file.
 */
package de.landalin.lm.impl.serialNumber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.landalin.jallezo.products.Products;
import de.landalin.lm.VendorFolder;
import de.landalin.lm.spi.util.SerialNumberUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerialNumberBuilderTest {

	private static final long KEY = Long.parseLong(VendorFolder.PRODUCT_KEY);
	/**
	 * Indexed by the type argument. assertSerials derives the expected flags from the same index.
	 */
	private static final String[] TYPES = { "test", "dl", "onln", "dlonln" };

	@TempDir
	Path tmp;

	@Test
	void writesSerialsOfEachTypeThatVerifyWithTheProductKey() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp);
		for (int type = 0; type < 4; type++) {
			// Runs the builder with a count of 5 for each type. Each type's file must then hold
			// five serial numbers.
			vendor.tool(SerialNumberBuilder.class, "", VendorFolder.PRODUCT_FILE, "5", Integer.toString(type));
			assertSerials(vendor.file(VendorFolder.PRODUCT_NAME + "." + TYPES[type] + ".serialNumbers"), 5, type);
		}
	}

	@Test
	void typeMinusOneWritesAllFourFilesAndSkipsIssuedSerials() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp);
		// Serial files placed in a subfolder of resource/skipNumbers are read as serial numbers
		// already issued.
		File skip = new File(vendor.dir, "resource/skipNumbers/2025");
		skip.mkdirs();
		vendor.tool(SerialNumberBuilder.class, "", VendorFolder.PRODUCT_FILE, "20", "0");
		File issued = vendor.file(VendorFolder.PRODUCT_NAME + ".test.serialNumbers");
		List<String> old = Files.readAllLines(issued.toPath());
		// Moving the 20 test serials away leaves no test file in the product folder, so the run
		// with -1 has to write a new one.
		Files.move(issued.toPath(), new File(skip, "old.test.serialNumbers").toPath());

		String out = vendor.tool(SerialNumberBuilder.class, "", VendorFolder.PRODUCT_FILE, "3", "-1");
		// The 20 moved serial numbers are reported as existing.
		assertTrue(out.contains("Found 20 existing serial numbers"), out);
		for (int type = 0; type < 4; type++) {
			List<String> serials = assertSerials(vendor.file(VendorFolder.PRODUCT_NAME + "." + TYPES[type] + ".serialNumbers"), 3, type);
			// No new serial number of any type repeats one of the old test serials.
			serials.forEach(serial -> assertFalse(old.contains(serial)));
		}
	}

	@Test
	void asksForProductTypeAndCountWhenRunWithoutArguments() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp);
		int index = Products.productByName(VendorFolder.PRODUCT_FILE).ordinal();
		// The lines answer the prompts in order: the product's index in Products, type 1 (dl) and
		// a count of 4.
		String out = vendor.tool(SerialNumberBuilder.class, index + "\n1\n4\n");
		assertTrue(out.contains("Choose Licenstype:") && out.contains("Number of Licences:"), out);
		assertSerials(vendor.file(VendorFolder.PRODUCT_NAME + ".dl.serialNumbers"), 4, 1);
	}

	@Test
	void allBuildsEveryProductWithTenTimesTheTestSerials() throws Exception {
		VendorFolder vendor = new VendorFolder(tmp);
		for (Products product : Products.values()) {
			Files.writeString(new File(vendor.dir, "resource/" + product.getName() + ".properties").toPath(),
					"product.name=" + product.getName() + "\nproduct.key=" + (1000 + product.ordinal()) + "\n");
		}
		// A count of 1 gives one serial number per type, but ten test serials, as the next check
		// expects.
		vendor.tool(SerialNumberBuilder.class, "", "All", "1");
		for (Products product : Products.values()) {
			File dir = new File(vendor.dir, "resource/" + product.getName());
			assertEquals(10, Files.readAllLines(new File(dir, product.getName() + ".test.serialNumbers").toPath()).size());
			String serial = Files.readAllLines(new File(dir, product.getName() + ".dlonln.serialNumbers").toPath()).get(0);
			// Each product's serial numbers verify with that product's own key, 1000 plus its
			// ordinal.
			assertTrue(SerialNumberUtil.verify(serial, 1000 + product.ordinal()));
		}
	}

	private static List<String> assertSerials(File file, int count, int type) throws Exception {
		List<String> serials = Files.readAllLines(file.toPath());
		assertEquals(count, serials.size());
		for (String serial : serials) {
			// Every serial number has the fixed length serialLength.
			assertEquals(SerialNumberUtil.serialLength(), serial.length());
			assertTrue(SerialNumberUtil.verify(serial, KEY));
			// Only type 0 is a test serial. Types 1 and 3 are download serials, and types 2 and 3
			// are online serials, so a dlonln serial is both download and online.
			assertEquals(type == 0, SerialNumberUtil.isTestSN(serial, KEY));
			assertEquals(type == 1 || type == 3, SerialNumberUtil.isDownloadSN(serial, KEY));
			assertEquals(type >= 2, SerialNumberUtil.isOnlineSN(serial, KEY));
		}
		return serials;
	}
}
