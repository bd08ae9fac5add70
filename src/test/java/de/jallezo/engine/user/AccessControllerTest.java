/*
 * Checks that AccessController folds one user's activations from users.sql into a single
 * ProductActivation per product, keeping one activation and an end date for each. Also checks that
 * UserContextSession, given those products and a chosen product context, returns the entry of the
 * current product.
 */
package de.jallezo.engine.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.jallezo.engine.product.ProductActivation;
import de.jallezo.engine.product.ProductManager;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The activations of carla (users.sql), one entry per product; UserContextSession picks the
 * current product's activation.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:user",
		"spring.sql.init.data-locations=classpath:data.sql,classpath:de/jallezo/engine/user/users.sql" })
class AccessControllerTest {

	@Resource
	private AccessController accessController;

	@Resource
	private UserManager userManager;

	@Resource
	private ProductManager productManager;

	@Resource
	private UserContextSession userContextSession;

	/**
	 * other: three expired activations, the one ending last is kept. sample: an expired one, then
	 * an active one, which is kept and ends when the one still to come ends.
	 */
	@Test
	void mergesTheActivationsPerProduct() throws Exception {
		User carla = userManager.getNamedUser("carla");
		// %tF prints the end date as year-month-day, so one string compares product key, kept
		// activation id, active flag and end date for every product at once.
		assertEquals("other 9305 false 2003-06-30, sample 9302 true 3001-12-31",
				Arrays.stream(accessController.getAccessibleProducts(carla))
						.map(p -> String.format("%s %d %s %tF", p.getProductKey(), p.getActivation().getActivationId(),
								p.isActive(), p.getEndingAt()))
						.collect(Collectors.joining(", ")));
		assertEquals(9305, accessController.getAccessibleProduct(carla, "other").getActivation().getActivationId());
		// A product the user has no activation for gives null, not an exception.
		assertNull(accessController.getAccessibleProduct(carla, "none"));
	}

	@Test
	void userContextSessionPicksTheCurrentProduct() throws Exception {
		ProductActivation[] products = accessController.getAccessibleProducts(userManager.getNamedUser("carla"));
		// The session needs both the product list and the product context. It then returns the
		// list element whose key matches the context, here the second.
		userContextSession.setProducts(Arrays.asList(products));
		productManager.setProductContext("sample");
		assertEquals(products[1], userContextSession.getProductActivation());
		assertEquals("sample", userContextSession.getProductActivation().getProductKey());
	}
}
