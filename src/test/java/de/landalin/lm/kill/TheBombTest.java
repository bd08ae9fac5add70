/*
 * Starts two child JVMs on this test's class path. One drops the bomb and then sleeps, and the
 * other drops it and disarms it at once. The first must end by itself between 29 and 45 seconds
 * after both were started, while the second is still running a few seconds later, which shows that
 * disarm() stops the countdown.
 */
package de.landalin.lm.kill;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TheBombTest {

	/** A program that drops the bomb, disarms it when asked to, and would then run for a minute. */
	public static class Host {
		/**
		 * Any argument at all disarms. The 60-second sleep outlasts the expected 30 seconds, so an
		 * end before then comes from the bomb and not from main returning.
		 */
		public static void main(String[] args) throws Exception {
			TheBomb.getInstance().drop();
			if (args.length > 0) {
				TheBomb.getInstance().disarm();
			}
			Thread.sleep(60000);
		}
	}

	@Test
	void aDroppedBombEndsTheProgramAfterThirtySecondsUnlessDisarmed() throws Exception {
		// The clock starts before both launches, so JVM start-up counts in the measured time. That
		// is why the window is 29 to under 45 seconds rather than exactly 30.
		long start = System.nanoTime();
		Process dropped = start();
		Process disarmed = start("disarm");
		assertTrue(dropped.waitFor(50, TimeUnit.SECONDS));
		long seconds = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - start);
		assertTrue(seconds >= 29 && seconds < 45, seconds + " s");
		// At least 29 seconds have passed by now. If the disarmed process is still alive 3 seconds
		// later, it escaped the end. It is then destroyed so that it does not stay on for the rest
		// of its minute.
		assertFalse(disarmed.waitFor(3, TimeUnit.SECONDS));
		disarmed.destroy();
	}

	/**
	 * Builds "java -cp <class path> Host [args]" from java.home, so the child runs on the same
	 * runtime and classes as the test.
	 */
	private static Process start(String... args) throws Exception {
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = Host.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).start();
	}
}
