/*
 * Starts the whole Spring Boot application once per parameter row, with a test product
 * configuration, an in-memory database and a random port. It then checks which product keys the
 * ProductManager registered, what the log says, and that each registered product can serve its
 * search index. The static temporary data folder is shared by all rows. Its links sample and other
 * both point at the sample product's data, so nodata has no folder.
 */
package de.jallezo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.search.SearchProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The start registers the configured products (sample, other, nodata) with a data folder.
 */
@ExtendWith(OutputCaptureExtension.class)
class EngineApplicationTest {

	@TempDir
	static Path dataDir;

	@BeforeAll
	static void dataFolders() throws Exception {
		Path sample = Paths.get("src/main/resources/products/sample").toAbsolutePath();
		// createSymbolicLink throws where the file system or user may not create links, and then
		// no row runs.
		Files.createSymbolicLink(dataDir.resolve("sample"), sample);
		Files.createSymbolicLink(dataDir.resolve("other"), sample);
	}

	/**
	 * An empty first column arrives as null, and then nodata is skipped as missing. Marking other
	 * download-only drops it unless the electron profile is active, and selecting product=other
	 * registers only that product.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"                                                              | sample other | nodata missing, product not registered",
		"genoa.products.dl-only=other                                  | sample       | Skipping download-only other",
		"genoa.products.dl-only=other;spring.profiles.active=electron  | sample other | processing other",
		"genoa.products.product=other                                  | other        | processing other" })
	void registersTheConfiguredProducts(String settings, String registered, String logged, CapturedOutput output) {
		// Settings are joined with semicolons and split below. For "a=1;b=2" the tail becomes
		// ";--a=1;--b=2", giving the arguments --a=1 and --b=2.
		String args = "--genoa.products.config=classpath:de/jallezo/engine/products-test.xml;--genoa.products.datadir="
				+ dataDir + ";--server.port=0;--spring.datasource.url=jdbc:h2:mem:start"
				+ (settings == null ? "" : ";--" + settings.replace(";", ";--"));
		try (ConfigurableApplicationContext context = SpringApplication.run(EngineApplication.class, args.split(";"))) {
			ProductManager productManager = context.getBean(ProductManager.class);
			assertEquals(Arrays.asList(registered.split(" ")), productManager.getProductInfos().stream()
					.map(ProductInfo::getProductKey).collect(Collectors.toList()));
			assertTrue(output.getOut().contains(logged));

			// Binds a mock request to this thread before the product context calls, since the test
			// runs outside any web request; the finally block unbinds it again.
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
			for (String key : registered.split(" ")) {
				assertTrue(output.getOut().contains("processing " + key));
				productManager.setProductContext(key);
				SearchProvider searchProvider = productManager.getProductContext().getSearchProvider();
				// Every registered product, including sample's data under the name other, must
				// have six index entries over all its languages.
				assertEquals(6, searchProvider.getIndexEntryProvider(searchProvider.getLanguages()).getSize());
			}
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}
}
