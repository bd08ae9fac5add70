/*
 * Calls the converter's main method and checks what it prints. A converted notation goes to
 * standard output as semicolon-joined CIDR blocks. A missing or unconvertible argument gives a
 * German message on standard error and nothing on standard output.
 */
package de.jallezo.engine.net.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * IPNotationConverter on the command line.
 */
@ExtendWith(OutputCaptureExtension.class)
class IPNotationConverterTest {

	/**
	 * Example: the range 10 to 20 splits into the blocks 10-11, 12-15 and 16-19 and the single
	 * address 20.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"10.0.0.10-20 | 10.0.0.10/31;10.0.0.12/30;10.0.0.16/30;10.0.0.20",
		"192.168.*.*  | 192.168.0.1/16" })
	void printsTheCidrBlocks(String notation, String blocks, CapturedOutput output) {
		IPNotationConverter.main(new String[] { notation });
		assertEquals(blocks, output.getOut().trim());
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"            | Es mu",
		"10.0.0.a-b  | Die IP-Adresse 10.0.0.a-b ist ung" })
	void printsWhyItCannotConvert(String notation, String message, CapturedOutput output) {
		IPNotationConverter.main(notation == null ? new String[0] : new String[] { notation });
		// Messages are matched only by their start, so the rest of the text may change.
		assertTrue(output.getErr().startsWith(message));
		assertEquals("", output.getOut());
	}
}
