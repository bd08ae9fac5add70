/*
 * Boots the application with the electron profile on its own in-memory database. It checks that
 * adding a detail view, with no user or product set, leaves the JOURNAL table empty.
 */
package de.jallezo.engine.journal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * In the electron profile a detail view is not journaled (and needs no user).
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:electron", "spring.profiles.active=electron" })
class JournalManagerElectronTest {

	@Test
	void nothingIsJournaled(@Autowired JournalManager journalManager, @Autowired JdbcTemplate jdbc) {
		journalManager.addDetailView("en-book");
		assertEquals(0, jdbc.queryForObject("select count(*) from JOURNAL", Integer.class));
	}
}
