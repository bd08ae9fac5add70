/*
 * Runs the forgotten-password flow end to end. initiateForgottenPassword sends a mail through a
 * GreenMail SMTP server on a free local port; the test parses the link out of the received mail;
 * and changePassword is called with the link's parameters. One mail server serves all methods, so
 * the link helper always reads the newest mail. The refusal cases replace one link parameter
 * before the change.
 */
package de.jallezo.engine.user;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jallezo.engine.user.impl.NamedUserAuthenticationData;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The forgotten-password mail to erik (users.sql) through GreenMail on 127.0.0.1, both
 * forms, and changePassword with the link it carries.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:mail",
		"spring.sql.init.data-locations=classpath:data.sql,classpath:de/jallezo/engine/user/users.sql" })
class ChangePasswordServiceTest {

	private static final String BASE = "https://genoa.example", ERIK = "erik@mail.example";

	// Port 0 lets the server pick a free port. With the per-method lifecycle off, a single server
	// runs for the whole class, and received mails accumulate across tests.
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(0, "127.0.0.1", "smtp"))
			.withPerMethodLifecycle(false);

	@DynamicPropertySource
	static void mailServer(DynamicPropertyRegistry registry) {
		// The port is supplied lazily, so Spring's mail sender gets the port GreenMail actually
		// bound, not the 0 it was configured with.
		registry.add("spring.mail.port", () -> greenMail.getSmtp().getPort());
	}

	@Resource
	private ChangePasswordService changePasswordService;

	@Resource
	private UserManager userManager;

	/** The last mail went to erik, its text and html part with the same link to page: its parameters. */
	private static Map<String, String> link(String page) throws Exception {
		MimeMessage[] mails = greenMail.getReceivedMessages();
		// The newest mail is the last element of the received array.
		MimeMessage mail = mails[mails.length - 1];
		assertEquals("Erik Rossi <" + ERIK + ">", mail.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("Your password", mail.getSubject());
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		// The mail is multipart, with the plain text part first and the HTML part second.
		String text = (String) parts.getBodyPart(0).getContent(), html = (String) parts.getBodyPart(1).getContent();
		assertTrue(text.startsWith("Hello Erik Rossi,"), text);
		// The page is quoted so its dots and slashes match literally, and the query string runs up
		// to the first whitespace. The HTML part must then contain an anchor with exactly the same
		// URL.
		Matcher link = Pattern.compile(Pattern.quote(page) + "\\?(\\S+)").matcher(text);
		assertTrue(link.find(), text);
		assertTrue(html.contains("<a href=\"" + link.group() + "\">"), html);
		Map<String, String> parameters = new HashMap<>();
		// Each parameter is split on "=" and its value URL-decoded as UTF-8, so the user parameter
		// compares equal to the plain address. A parameter is expected to hold exactly one "=".
		for (String parameter : link.group(1).split("&")) {
			parameters.put(parameter.split("=")[0], URLDecoder.decode(parameter.split("=")[1], UTF_8));
		}
		return parameters;
	}

	private User changePassword(Map<String, String> link, String password) throws AuthenticationException {
		// Only user, stamptime and hash are taken from the link; lang plays no part in the change.
		ChangePasswordData data = new ChangePasswordData();
		data.setUser(link.get("user"));
		data.setStamptime(link.get("stamptime"));
		data.setHash(link.get("hash"));
		data.setPassword(password);
		return changePasswordService.changePassword(data);
	}

	@Test
	void changesThePasswordWithTheMailedLink() throws Exception {
		// The four-argument form takes a language, here "de". The language comes back as the
		// link's lang parameter, and the link points to /changePassword.
		changePasswordService.initiateForgottenPassword(BASE, "", "de", ERIK);
		Map<String, String> link = link(BASE + "/changePassword");
		assertEquals(ERIK + " de", link.get("user") + " " + link.get("lang"));
		// After the change, the new password logs in and the old one is refused with
		// InvalidPasswordException.
		assertEquals(9005, changePassword(link, "newpass").getUserId());
		assertEquals(9005, userManager.getAuthenticatedUser(new NamedUserAuthenticationData(ERIK, "newpass")).getUserId());
		assertThrows(InvalidPasswordException.class,
				() -> userManager.getAuthenticatedUser(new NamedUserAuthenticationData(ERIK, "secret1")));
	}

	@ParameterizedTest
	@CsvSource({ "sample, school, en, /en/sample/school/password.html, en", ", , , /password.html, it" })
	void mailsTheLinkForProductAndGroup(String product, String group, String language, String page, String lang)
			throws Exception {
		// The six-argument form adds product and group. With language, product and group given,
		// the page path is built from all three. With all of them null, it falls back to
		// /password.html with lang "it".
		changePasswordService.initiateForgottenPassword(BASE, "", product, group, language, ERIK);
		assertEquals(lang, link(BASE + page).get("lang"));
	}

	@Test
	void refusesAnUnknownUser() {
		// An unknown address is refused with UnknownUserException in both forms.
		assertThrows(UnknownUserException.class,
				() -> changePasswordService.initiateForgottenPassword(BASE, "", "sample", null, null, "nobody"));
		assertThrows(UnknownUserException.class, () -> changePasswordService.initiateForgottenPassword(BASE, "", null, "nobody"));
	}

	@ParameterizedTest
	@CsvSource({
		"user,      nobody@mail.example, newpass, UnknownUserException",
		"stamptime, 1,                   newpass, StaleLinkException",
		"hash,      0123abcd,            newpass, UnknownUserException",
		"hash,      ,                    newpass, UnknownUserException",
		"user,      " + ERIK + ",        short,   InvalidPasswordException" })
	void refusesTheChange(String parameter, String value, String password, String refusal) throws Exception {
		// Each row sends a fresh mail and then replaces one parameter. The replacements are: an
		// unknown user; a stamptime of 1, which makes the link stale; a wrong or a null hash, both
		// reported as UnknownUserException; or a password too short for the rules.
		changePasswordService.initiateForgottenPassword(BASE, "", null, ERIK);
		Map<String, String> link = link(BASE + "/changePassword");
		link.put(parameter, value);
		assertEquals(refusal, assertThrows(AuthenticationException.class, () -> changePassword(link, password))
				.getClass().getSimpleName());
	}
}
