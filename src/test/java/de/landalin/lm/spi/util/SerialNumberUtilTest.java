/*
 * Tests SerialNumberUtil. A generated serial number must verify only against its key, and changing
 * any single character must make it fail. Keys with equal xor of their 32-bit halves must be
 * accepted alike. Batches of serial numbers must have no duplicates and must avoid a given skip
 * set.
 */
package de.landalin.lm.spi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class SerialNumberUtilTest {

	private static final String CHARSET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	@Test
	void aChangedCharacterBreaksTheChecksum() {
		String serial = SerialNumberUtil.generate(1, 4711081512L, 1)[0];
		for (int i = 0; i < serial.length(); i++) {
			// Takes the next character of CHARSET and wraps around at the end. For example, 'Z'
			// becomes '2' and '9' becomes 'A', so the character always differs from the one it
			// replaces.
			char other = CHARSET.charAt((CHARSET.indexOf(serial.charAt(i)) + 1) % CHARSET.length());
			String changed = serial.substring(0, i) + other + serial.substring(i + 1);
			assertFalse(SerialNumberUtil.verify(changed, 4711081512L), changed);
		}
	}

	@Test
	void theKeyBitsAreTheXorOfTheKeyHalves() {
		// 0x0000000500000003 and 0x6 share the xor of their halves, 3 ^ 5 = 6
		String serial = SerialNumberUtil.generate(1, 0x0000000500000003L, 0)[0];
		// Key 6 verifies because its halves are 0 and 6, whose xor is 6, the same as 3 ^ 5 from
		// the generating key.
		assertTrue(SerialNumberUtil.verify(serial, 6L));
		// Key 7 gives xor 7, so the same serial number fails.
		assertFalse(SerialNumberUtil.verify(serial, 7L));
		assertFalse(SerialNumberUtil.isTestSN(serial, 4711081512L));
	}

	@Test
	void generatesDistinctSerialsOutsideTheSkipSet() {
		String[] first = SerialNumberUtil.generate(50, 99L, 2);
		// The fourth argument is the set of serial numbers that the second batch must not repeat.
		String[] second = SerialNumberUtil.generate(50, 99L, 2, new HashSet<String>(Arrays.asList(first)));
		// A set of the first batch still has 50 members, so generate produced no duplicates within
		// one call.
		assertEquals(50, new HashSet<String>(Arrays.asList(first)).size());
		assertTrue(Arrays.stream(second).noneMatch(Arrays.asList(first)::contains));
	}
}
