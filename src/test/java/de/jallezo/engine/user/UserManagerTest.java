/*
 * Checks login and lookup of named users from users.sql through UserManager in an in-memory H2
 * database. Refusals are compared by exception class name, so a different AuthenticationException
 * subclass fails the row.
 */
package de.jallezo.engine.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.jallezo.engine.user.impl.NamedUserAuthenticationData;
import de.jallezo.engine.user.impl.NamedUserTO;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Login with a bcrypt and a {plain} password (users.sql), the named user by name and by id.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:user",
		"spring.sql.init.data-locations=classpath:data.sql,classpath:de/jallezo/engine/user/users.sql" })
class UserManagerTest {

	@Resource
	private UserManager userManager;

	@ParameterizedTest
	@CsvSource({ "anna, 9001", "bruno, 9002" })
	void logsIn(String name, int userId) throws Exception {
		// Both users log in with the same password, one stored as bcrypt and one as {plain}, so
		// both stored forms are exercised.
		User user = userManager.getAuthenticatedUser(new NamedUserAuthenticationData(name, "secret1"));
		assertEquals(userId, user.getUserId());
		assertEquals(name, user.getUserName());
	}

	@ParameterizedTest
	@CsvSource({
		"anna,   secret2, InvalidPasswordException",
		"bruno,  secret,  InvalidPasswordException",
		"carla,  secret1, InvalidPasswordException",
		"nobody, secret1, UnknownUserException" })
	void refusesTheLogin(String name, String password, String refusal) {
		// A wrong password gives InvalidPasswordException, even one that is a prefix of the right
		// one. The third user is refused even with the right password. An unknown name gives
		// UnknownUserException.
		assertEquals(refusal, assertThrows(AuthenticationException.class, () -> userManager
				.getAuthenticatedUser(new NamedUserAuthenticationData(name, password))).getClass().getSimpleName());
	}

	@Test
	void findsTheNamedUserByNameAndById() throws Exception {
		// The cast to NamedUserTO exposes the e-mail, the names and the admin flag.
		NamedUserTO anna = (NamedUserTO) userManager.getNamedUser("anna");
		assertEquals("9001 anna@mail.example Anna Neri true", String.join(" ", "" + anna.getUserId(),
				anna.getEmail(), anna.getFirstName(), anna.getLastName(), "" + anna.isAdmin()));
		assertEquals("bruno", userManager.getUserById(9002).getUserName());
		assertThrows(UnknownUserException.class, () -> userManager.getNamedUser("nobody"));
		// An IP user has no name.
		assertThrows(UnknownUserException.class, () -> userManager.getUserById(9101));
		// An AuthenticationData of no known kind is refused with an AuthenticationException.
		assertThrows(AuthenticationException.class, () -> userManager.getAuthenticatedUser(new AuthenticationData() {
		}));
	}
}
