/*
 * Spring Boot entry point; its one custom step is the runner that feeds product beans to the
 * product manager once startup is complete.
 */
package de.jallezo.engine;

import de.jallezo.engine.product.ProductInfo;
import de.jallezo.engine.product.ProductManager;

import java.util.List;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ImportResource;

/**
 * Starts the engine: the services, JPA on H2, and the products described in the bean file that
 * genoa.products.config names, each registered with the product manager once the context is up.
 */
@SpringBootApplication
@ImportResource("${genoa.products.config}")
public class EngineApplication {

	public static void main(String[] args) {
		SpringApplication.run(EngineApplication.class, args);
	}

	@Bean
	public ApplicationRunner productRegistration(ProductManager productManager, List<ProductInfo> productInfos) {
		// Runs after the context is refreshed, so all ProductInfo beans of the imported file
		// exist; they are registered in the injected list's order, and an exception from
		// registerProduct makes startup fail.
		return args -> productInfos.forEach(productManager::registerProduct);
	}
}
