/*
 * Runs against the application context on an in-memory database and checks the rows that
 * JournalManager.addDetailView writes. It reads the rows back with plain SQL, keyed by the viewed
 * id. The product comes from the ProductManager's current context and the user from
 * UserContextSession, so both are set before each call.
 */
package de.jallezo.engine.journal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.jallezo.engine.model.IPUser;
import de.jallezo.engine.net.IPRouting;
import de.jallezo.engine.product.ProductManager;
import de.jallezo.engine.user.UserContextSession;
import de.jallezo.engine.user.impl.NamedUserTO;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * A detail view is journaled with the session's user and product, an IP user's address as
 * user info (JournalManagerElectronTest: nothing in the electron profile).
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:search")
class JournalManagerTest {

	@Autowired
	ProductManager productManager;

	@Autowired
	UserContextSession userContextSession;

	@Autowired
	JournalManager journalManager;

	@Autowired
	JdbcTemplate jdbc;

	@PersistenceContext
	EntityManager entityManager;

	List<Map<String, Object>> rows(String id) {
		// The column order fixes the order of values() in the assertions: action, product, user
		// id, user info.
		return jdbc.queryForList("select ACTION, PRODUCT_ID, USER_ID, USER_INFO from JOURNAL where ACTION_INFO = ?", id);
	}

	@Test
	void aDetailViewOfAnIpUserIsJournaledWithItsAddress(@Autowired IPRouting ipRouting,
			@Autowired TransactionTemplate transactions) throws Exception {
		IPUser ipUser = new IPUser();
		ipUser.setRanges("127.0.0.0/8");
		transactions.executeWithoutResult(status -> entityManager.persist(ipUser));
		ipRouting.refreshIP();

		productManager.setProductContext("sample");
		userContextSession.setUser(ipRouting.getUserByIP("127.0.0.1"));
		journalManager.addDetailView("it-casa");
		assertEquals(Arrays.asList("DETAIL", "sample", ipUser.getUserId(), "127.0.0.1"), Arrays.asList(rows("it-casa").get(0).values().toArray()));
		assertEquals(1, rows("it-casa").size());
	}

	@Test
	void aNamedUserHasNoUserInfo() {
		NamedUserTO user = new NamedUserTO();
		// A named user with id 42 gives USER_ID 42 and a null USER_INFO, unlike the IP user, whose
		// address is stored.
		user.setUserId(42);
		productManager.setProductContext("sample");
		userContextSession.setUser(user);
		journalManager.addDetailView("en-home");
		assertEquals(Arrays.asList("DETAIL", "sample", 42, null), Arrays.asList(rows("en-home").get(0).values().toArray()));
	}
}
