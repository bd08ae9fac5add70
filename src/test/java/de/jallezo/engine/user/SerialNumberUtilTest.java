/*
 * Generates serial numbers with the V1 and V2 utilities for the keys of RegistrationManagerTest
 * and checks them with verify and, for V2, with the three type queries. Each serial must have the
 * fixed length and verify with the key it was made for. It must fail with the other key and fail
 * once its last character is changed.
 */
package de.jallezo.engine.user;

import static de.jallezo.engine.user.RegistrationManagerTest.V1_KEY;
import static de.jallezo.engine.user.RegistrationManagerTest.V2_KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jallezo.engine.user.impl.V1SerialNumberUtil;
import de.jallezo.engine.user.impl.V2SerialNumberUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * V1 and V2 serial numbers made for the sample product's keys verify with their key only; V2
 * tells test, download and online serials apart.
 */
class SerialNumberUtilTest {

	@Test
	void v1SerialsVerifyWithTheirKeyOnly() {
		String[] serials = V1SerialNumberUtil.generate(5, V1_KEY);
		assertEquals(5, serials.length);
		for (String serial : serials) {
			assertEquals(V1SerialNumberUtil.serialLength(), serial.length());
			assertTrue(V1SerialNumberUtil.verify(serial, V1_KEY));
			// Verification ignores case: the lower-cased serial still verifies.
			assertTrue(V1SerialNumberUtil.verify(serial.toLowerCase(), V1_KEY));
			assertFalse(V1SerialNumberUtil.verify(serial, V2_KEY));
			// The first fifteen characters are kept and the last is replaced by A, or by B if it
			// already was A, so the serial always differs.
			assertFalse(V1SerialNumberUtil.verify(serial.substring(0, 15) + (serial.endsWith("A") ? "B" : "A"), V1_KEY));
		}
		assertFalse(V1SerialNumberUtil.verify("", V1_KEY));
	}

	/** Type 0 test, 1 download, 2 online, 3 both; the keys 4712 and 4711000813 have bit 1 of their halves' XOR clear. */
	@ParameterizedTest
	@CsvSource({ "0, true, false, false, 4711000815", "1, false, true, false, 4711000815", "2, false, false, true, 4712",
		"3, false, true, true, 4711000813" })
	void v2SerialsTellTheirType(long type, boolean test, boolean download, boolean online, long key) {
		// Generation is cut off after ten seconds, so a run that does not finish fails the row
		// instead of blocking the suite.
		String[] serials = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> V2SerialNumberUtil.generate(3, key, type));
		assertEquals(3, serials.length);
		for (String serial : serials) {
			assertEquals(V2SerialNumberUtil.serialLength(), serial.length());
			assertTrue(V2SerialNumberUtil.verify(serial, key));
			// Exactly the flags of the type hold: type 3 is download and online but not test.
			assertEquals(Arrays.asList(test, download, online), Arrays.asList(V2SerialNumberUtil.isTestSN(serial, key),
					V2SerialNumberUtil.isDownloadSN(serial, key), V2SerialNumberUtil.isOnlineSN(serial, key)));
			assertFalse(V2SerialNumberUtil.verify(serial, V1_KEY));
			// With the V1 key, none of the three type queries holds.
			assertEquals(Arrays.asList(false, false, false), Arrays.asList(V2SerialNumberUtil.isTestSN(serial, V1_KEY),
					V2SerialNumberUtil.isDownloadSN(serial, V1_KEY), V2SerialNumberUtil.isOnlineSN(serial, V1_KEY)));
			assertFalse(V2SerialNumberUtil.verify(serial.substring(0, 15) + (serial.endsWith("A") ? "B" : "A"), key));
		}
		// An input of the wrong length is refused, not thrown on.
		assertFalse(V2SerialNumberUtil.verify("AB", key));
	}
}
