/*
 * Loads the IP users from the users script into a separate in-memory database and checks
 * IPRouting. refreshIP rebuilds the lookup from each user's ranges. Because user 9103's range is
 * invalid, every refresh ends with an IPRefreshException listing that error, yet the other users
 * stay findable by getUserByIP.
 */
package de.jallezo.engine.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.jallezo.engine.net.impl.IPRefreshException;
import de.jallezo.engine.user.User;
import de.jallezo.engine.user.impl.IPUserTO;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The IP users' ranges of users.sql loaded by refreshIP, looked up by getUserByIP. The
 * addresses are only matched; nothing is sent.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:user",
		"spring.sql.init.data-locations=classpath:data.sql,classpath:de/jallezo/engine/user/users.sql" })
class IPRoutingTest {

	@Resource
	private IPRouting ipRouting;

	/** 10.1.2.5 is in 9101's 10.1.*.* and in 9102's narrower 10.1.2.0/24. */
	@Test
	void findsTheBroadestRangeAndReportsTheBadOne() {
		IPRefreshException e = assertThrows(IPRefreshException.class, ipRouting::refreshIP);
		assertEquals(Arrays.asList("Failed to convert ranges for user 9103 (IPAddressHandler: Netmask is too large"
				+ " for an IPv4 address: 40)"), e.getErrors());
		IPUserTO user = (IPUserTO) ipRouting.getUserByIP("10.1.2.5");
		assertEquals(9101, user.getUserId());
		assertEquals("10.1.2.5", user.getIp());
	}

	@Test
	void aLookupDuringARefreshFindsTheUser() throws Exception {
		// One thread refreshes 200 times while this thread keeps looking up 10.1.2.5. Every answer
		// must be user 9101, so lookups never meet a moment without that user.
		ExecutorService refresher = Executors.newSingleThreadExecutor();
		Future<?> refreshes = refresher.submit(() -> {
			for (int i = 0; i < 200; i++) {
				assertThrows(IPRefreshException.class, ipRouting::refreshIP);
			}
		});
		while (!refreshes.isDone()) {
			User user = ipRouting.getUserByIP("10.1.2.5");
			assertEquals(9101, user == null ? null : user.getUserId());
		}
		// get rethrows any assertion failure from the refresher thread, wrapped in an
		// ExecutionException.
		refreshes.get();
		refresher.shutdown();
	}

	@ParameterizedTest
	@CsvSource({ "10.2.0.12, 9102", "10.2.0.20, 9102", "10.2.0.21, ", "10.4.3.7, 9104", "10.4.4.1, ", "10.3.0.1, " })
	void findsTheUserOfTheRange(String ip, Integer userId) {
		assertThrows(IPRefreshException.class, ipRouting::refreshIP);
		User user = ipRouting.getUserByIP(ip);
		assertEquals(userId, user == null ? null : user.getUserId());
	}
}
