/*
 * Registers users with serial numbers generated for the sample product's keys, then checks the
 * rows the registration wrote, in an in-memory H2 database loaded with data.sql and users.sql.
 * Every registration uses a fresh address from a shared counter, so no two registrations in a run
 * share a user name. Refusals are checked by exception class name and then by what is left in the
 * database. Further tests cover access counting, serial testing and the response codes of
 * autoRenewal.
 */
package de.jallezo.engine.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jallezo.engine.product.ProductActivation;
import de.jallezo.engine.user.impl.NamedUserAuthenticationData;
import de.jallezo.engine.user.impl.V1SerialNumberUtil;
import de.jallezo.engine.user.impl.V2SerialNumberUtil;

import java.sql.Date;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Registration with serial numbers of the sample product, each refusal (which keeps nothing), checkAccessCount,
 * testSerialNumber and autoRenewal's response codes.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:user",
		"spring.sql.init.data-locations=classpath:data.sql,classpath:de/jallezo/engine/user/users.sql" })
class RegistrationManagerTest {

	/** The sample product's keys (products.xml). */
	static final long V2_KEY = 4711000815L, V1_KEY = 815004711L;

	// The counter is static, so every newEmail is distinct across all rows and test methods of the
	// run.
	private static final AtomicInteger users = new AtomicInteger();

	@Resource
	private RegistrationManager registrationManager;

	@Resource
	private AccessController accessController;

	@Resource
	private UserManager userManager;

	@Resource
	private JdbcTemplate jdbcTemplate;

	/** A new serial number: V1, BAD (none), or of a V2 type: TEST, DL (download), ONLINE. */
	static String serial(String kind) {
		if ("V1".equals(kind)) {
			// generate returns an array with one serial per requested count; only the first is
			// used.
			return V1SerialNumberUtil.generate(1, V1_KEY)[0];
		}
		// V2 kinds are passed as their index in the list: TEST 0, DL 1, ONLINE 2. BAD is a fixed
		// string, never made from a key.
		return "BAD".equals(kind) ? "ABCDEFGHJKLMNPQR"
				: V2SerialNumberUtil.generate(1, V2_KEY, Arrays.asList("TEST", "DL", "ONLINE").indexOf(kind))[0];
	}

	static String newEmail() {
		return "user" + users.incrementAndGet() + "@mail.example";
	}

	static LocalDate inDays(int days) {
		// Expected end dates are counted from the day the test runs.
		return LocalDate.now().plusDays(days);
	}

	private User register(String email, String serial, String group, boolean newAccount) throws RegistrationException {
		RegistrationDataImpl data = new RegistrationDataImpl();
		data.setFirstname("Ada");
		data.setLastname("Lodi");
		data.setEmail(email);
		// The e-mail doubles as the login name, which is why getUserName returns it.
		data.setLogin(email);
		data.setCreateNewAccount(newAccount);
		data.setPassword("secret1");
		data.setPersonaldataAccept("1");
		data.setPersonaltransferdataAccept("0");
		data.setSerialnumber(serial);
		// Always registers for product sample in language it; only the group and the new-account
		// flag vary.
		return registrationManager.registerUser("sample", group, "it", data);
	}

	private LocalDate sampleEnd(User user) {
		// The end timestamp becomes a date in the system zone, so it compares with inDays.
		return accessController.getAccessibleProduct(user, "sample").getEndingAt().toInstant()
				.atZone(ZoneId.systemDefault()).toLocalDate();
	}

	@ParameterizedTest
	@CsvSource({
		"ONLINE, private, 365, false, 0",
		"ONLINE, school,  180, false, 0",
		"TEST,   school,   30, true,  20",
		"V1,     school,  365, false, 0" })
	void registersTheSerialNumber(String kind, String group, int days, boolean test, long accessCount) throws Exception {
		String email = newEmail(), serial = serial(kind);
		User user = register(email, serial, group, true);
		assertEquals(email, user.getUserName());
		assertEquals(user.getUserId(),
				userManager.getAuthenticatedUser(new NamedUserAuthenticationData(email, "secret1")).getUserId());
		// The query follows the serial through its grant to the activation, the activation's group
		// and its link to this user, so the row found is the one this registration made.
		Map<String, Object> row = jdbcTemplate.queryForMap("select a.ENDING_AT, a.IS_TEST, a.ACCESS_COUNT, g.NAME"
				+ " from SERIAL_NUMBER s join ACTIVATION a on a.GRANT_ID = s.GRANT_ID"
				+ " join USER_GROUP g on g.USER_GROUP_ID = a.USER_GROUP_ID"
				+ " join USER_ACTIVATION ua on ua.ACTIVATION_ID = a.ACTIVATION_ID"
				+ " where s.SERIAL_NUMBER = ? and ua.USER_ID = ?", serial, user.getUserId());
		// An online serial runs 365 days in the private group and 180 in school. A test serial
		// runs 30 days, is flagged as test and starts with 20 accesses. A V1 serial behaves like a
		// 365-day full one in school.
		assertEquals(inDays(days), ((Date) row.get("ENDING_AT")).toLocalDate());
		assertEquals(Arrays.asList(test, accessCount, group),
				Arrays.asList(row.get("IS_TEST"), row.get("ACCESS_COUNT"), row.get("NAME")));
	}

	@Test
	void countsTheTestAccessesDownToRefusal() throws Exception {
		ProductActivation activation = accessController
				.getAccessibleProduct(register(newEmail(), serial("TEST"), "private", true), "sample");
		// Twenty checks pass and use up the twenty accesses of a test activation; the twenty-first
		// is refused. A null activation passes.
		for (int i = 0; i < 20; i++) {
			assertTrue(registrationManager.checkAccessCount(activation));
		}
		assertFalse(registrationManager.checkAccessCount(activation));
		assertTrue(registrationManager.checkAccessCount(null));
	}

	/** A second serial starts where the first ends; a test activation so extended counts no more. */
	@ParameterizedTest
	@CsvSource({ "ONLINE, 730", "TEST, 395" })
	void extendsTheDatesWithASecondSerial(String first, int days) throws Exception {
		String email = newEmail();
		// The second registration reuses the account (newAccount false), and its period starts
		// where the first ends. ONLINE gives 365 plus 365, which is 730; TEST gives 30 plus 365,
		// which is 395. The extended activation is no longer a test one, so access counting no
		// longer limits it.
		User user = register(email, serial(first), "private", true);
		register(email, serial("ONLINE"), "private", false);
		assertEquals(inDays(days), sampleEnd(user));
		ProductActivation activation = accessController.getAccessibleProduct(user, "sample");
		assertFalse(activation.getActivation().isTest());
		assertTrue(registrationManager.checkAccessCount(activation));
	}

	@ParameterizedTest
	@CsvSource({
		// first serial, by the same user | second serial (SAME or EXPIRED: the first), group, new account | refusal
		"      ,      , DL,      private, false, InvalidSerialnumberException",
		"      ,      , BAD,     private, false, InvalidSerialnumberException",
		"      ,      , ONLINE,  club,    false, InvalidUserGroupException",
		"ONLINE, false, SAME,    private, false, SerialnumberInUseException",
		"ONLINE, true,  SAME,    private, false, AlreadyRegisteredException",
		"ONLINE, true,  ONLINE,  private, true,  AlreadyRegisteredException",
		"ONLINE, true,  EXPIRED, private, false, ActivationExpiredException",
		"TEST,   true,  TEST,    private, false, ProductAlreadyTestedException" })
	void refusesTheRegistration(String first, Boolean sameUser, String second, String group, boolean newAccount,
			String refusal) throws Exception {
		// A null first means there was no earlier registration. Otherwise the first serial goes
		// either to the same e-mail or to another new one. sameUser is a Boolean that is null on
		// the blank rows, and it is only unboxed when first is set.
		String email = newEmail(), firstSerial = first == null ? null : serial(first);
		if (first != null) {
			register(sameUser ? email : newEmail(), firstSerial, "private", true);
		}
		if ("EXPIRED".equals(second)) {
			// Moving the first activation's end to yesterday turns reusing its serial into a
			// registration on an expired activation.
			jdbcTemplate.update("update ACTIVATION set ENDING_AT = ? where GRANT_ID ="
					+ " (select GRANT_ID from SERIAL_NUMBER where SERIAL_NUMBER = ?)", Date.valueOf(inDays(-1)), firstSerial);
		}
		// SAME and EXPIRED reuse the first serial; anything else is a new serial of that kind.
		String serial = "SAME".equals(second) || "EXPIRED".equals(second) ? firstSerial : serial(second);
		// The refusals by row: download serials and the BAD string are invalid; club is no group
		// of the product; another user's serial is in use; the same user cannot register a serial
		// twice or open a second account with its address; an expired activation is refused; and a
		// second test serial is refused once the product was tested.
		assertEquals(refusal, assertThrows(RegistrationException.class, () -> register(email, serial, group, newAccount))
				.getClass().getSimpleName());
		// a refusal keeps nothing: no new serial number row, no new user; that e-mail then registers anew
		assertEquals(serial.equals(firstSerial) ? 1 : 0, jdbcTemplate.queryForObject(
				"select count(*) from SERIAL_NUMBER where SERIAL_NUMBER = ?", Integer.class, serial));
		// When no earlier registration made this account, the refusal must not have created it.
		// The name is unknown afterwards, and the same e-mail then registers with a fresh serial.
		if (first == null || !sameUser) {
			assertThrows(UnknownUserException.class, () -> userManager.getNamedUser(email));
			assertEquals(email, register(email, serial("ONLINE"), "private", true).getUserName());
		}
	}

	@ParameterizedTest
	@CsvSource({ "TEST, true", "ONLINE, true", "V1, true", "DL, false", "BAD, false" })
	void testsTheSerialNumber(String kind, boolean valid) {
		// Serials are tested against the sample product: TEST, ONLINE and V1 pass, while a
		// download serial and the BAD string fail.
		assertEquals(valid, registrationManager.testSerialNumber("sample", serial(kind)));
	}

	/** The old serial: NEW (never registered), REGISTERED (school), or a grant of users.sql. */
	@ParameterizedTest
	@CsvSource({
		"NEW,           ONLINE, 401",
		"no activation, ONLINE, 403",
		"two users,     ONLINE, 402",
		"ip user,       ONLINE, 402",
		"no user,       ONLINE, 499",
		"REGISTERED,    ONLINE, 100",
		"REGISTERED,    BAD,    404",
		"REGISTERED,    OTHERS, 405",
		"REGISTERED,    SAME,   406",
		"REGISTERED,    TEST,   499" })
	void answersTheRenewal(String last, String next, int responseCode) throws Exception {
		// Rows other than NEW and REGISTERED pass their text unchanged as the old serial, matching
		// a grant row of users.sql.
		String email = newEmail(), lastSerial = "NEW".equals(last) ? serial("ONLINE") : last;
		if ("REGISTERED".equals(last)) {
			// The old serial is registered in school, so its activation runs 180 days.
			register(email, lastSerial = serial("ONLINE"), "school", true);
		}
		String nextSerial = "SAME".equals(next) ? lastSerial : serial("OTHERS".equals(next) ? "ONLINE" : next);
		if ("OTHERS".equals(next)) {
			// For OTHERS, the new serial is first registered by another user.
			register(newEmail(), nextSerial, "private", true);
		}
		// 100 is a renewal: the 180 days of the new school serial are added after the 180 the old
		// one still runs, giving 360. An unregistered old serial gives 401. The users.sql grants
		// give 403 without activation, 402 for two users or an IP user, and 499 without a user.
		// With a registered old serial, a BAD new one gives 404, one held by another user 405, the
		// old serial itself 406, and a test serial 499.
		Map<String, Object> answer = registrationManager.autoRenewal("sample", lastSerial, nextSerial, "it");
		assertEquals(responseCode, answer.get("responseCode"));
		if (responseCode == 100) {
			User user = (User) answer.get("user");
			assertEquals(email, user.getUserName());
			assertEquals(inDays(180 + 180), sampleEnd(user));
		}
	}
}
