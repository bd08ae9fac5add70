/*
 * Turns textual address patterns into BitSet networks that callers match by masking. getBitSets
 * splits ';'-separated entries. Plain addresses and CIDR blocks go straight to IPEntry; entries
 * with a '-' octet range or a '*' wildcard are first rewritten by convert into CIDR blocks. Bit 0
 * of every BitSet is the lowest bit of the last address byte, so a prefix of length n occupies the
 * top n bits, and bitSetToString reads that layout back as dotted IPv4.
 */
package de.jallezo.engine.net.impl;

import java.lang.invoke.MethodHandles;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import utils.Pair;

public class IPNotationConverter {

	private static final Log LOG = LogFactory.getLog(MethodHandles.lookup().lookupClass());

	private static final char MASK = '/';

	private static final char DELIMITER = '.';

	private static final String DELIMITER_REG = "\\" + DELIMITER;

	private static final char WILDCARD = '*';

	private static final char SPAN = '-';
	
	private static final char IP_SEPARATOR = ';';
	
	/**
	 * Parses one address with an optional "/n" suffix and keeps the raw bits, a mask of the top n
	 * bits, and their AND. Without a suffix, n is the full width, 32 for IPv4 or 128 for IPv6; a
	 * non-numeric suffix fails in Integer.parseInt rather than as UnknownHostException.
	 */
	public static class IPEntry {

		private final BitSet networkAddress;

		private BitSet netmask;

		private final BitSet maskedNetworkAddress;

		private int masklen;

		/**
		 * construtor
		 * 
		 * @param entry
		 *            an IP address in CIDR notation.
		 */
		public IPEntry(final String entry) throws UnknownHostException {

			InetAddress tempAddr = null;
			String netmaskString = null;

			if (entry == null || entry.length() == 0) {
				throw new UnknownHostException("entry is null.");
			}

			// chop down the string if it has a netmask component.
			int cidrOffset = entry.indexOf(MASK);

			if (cidrOffset == -1) {
				// no trailing netmask component, treat the whole entry as the
				// address.
				cidrOffset = entry.length();
			}

			// Without a '/', cidrOffset equals the length, so this search starts past the end and
			// finds nothing; a second '/' rejects the entry.
			if (entry.indexOf(MASK, cidrOffset + 1) != -1) {
				throw new UnknownHostException("entry has too many netmask components.");
			}

			final String networkString = entry.substring(0, cidrOffset);

			if (networkString != null && networkString.equals("127.0.0.1")) {
				// Sonderbehandlung für localhost IP
				final byte[] localhostBytes = { 127, 0, 0, 1 };
				tempAddr = InetAddress.getByAddress(localhostBytes);
			} else {
				tempAddr = InetAddress.getByName(networkString);
			}

			networkAddress = byteArrayToBitSet(tempAddr.getAddress());

			masklen = 0;
			netmask = null;

			// if the user hasn't specified a netmask
			if (cidrOffset == entry.length()) {
				// depending on the type of address create the appropriate
				// netmask.
				if (tempAddr instanceof Inet4Address) {
					masklen = 32;
				} else if (tempAddr instanceof Inet6Address) {
					masklen = 128;
				}
			} else {
				// get the netmask string.
				netmaskString = entry.substring(cidrOffset + 1, entry.length());
				// convert to an integer
				masklen = Integer.parseInt(netmaskString);

				if (tempAddr instanceof Inet4Address && masklen > 32) {
					throw new UnknownHostException("IPAddressHandler: Netmask is too large for an IPv4 address: "
							+ masklen);
				}

				if (tempAddr instanceof Inet6Address && masklen > 128) {
					throw new UnknownHostException("IPAddressHandler: Netmask is too large for an IPv6 address: "
							+ masklen);
				}
			}

			// correctly truncate the netmask -----
			if (tempAddr instanceof Inet4Address) {
				netmask = new BitSet(32);
				netmask.set(32 - masklen, 32, true);
			} else if (tempAddr instanceof Inet6Address) {
				netmask = new BitSet(128);
				netmask.set(128 - masklen, 128, true);
			}
			maskedNetworkAddress = (BitSet) this.networkAddress.clone();
			
			// mask network address
			maskedNetworkAddress.and(netmask);

		}

		/**
		 * Returns the network address without the netmask applied.
		 */
		public BitSet getNetworkAddress() {
			return this.networkAddress;
		}

		public BitSet getMaskedNetworkAddress() {
			return this.maskedNetworkAddress;
		}

		/**
		 * Returns the netmask length of the address.
		 */

		public int getMaskLen() {
			return masklen;
		}

		/**
		 * Netmask
		 */
		public BitSet getNetmask() {
			return this.netmask;
		}
	}

	/**
	 * Prints the CIDR text convert produces for one pattern; any exception is reported as an
	 * invalid address.
	 */
	public static void main(final String[] args) {
		if (args.length != 1) {
			System.err.println("Es muß eine IP-Adresse angegeben werden");
		} else {
			try {
				final String ip = args[0];
				System.out.println(convert(ip));
			} catch (final Throwable t) {
				System.err.println("Die IP-Adresse " + args[0] + " ist ungültig");
			}
		}
	}
	
	/**
	 * Zerlegt die durch ';' getrennten IP-Bereiche in maskierte Netzadressen mit ihrer Maskenlänge.
	 */
	public static List<Pair<BitSet, Integer>> getBitSets(final String ipRanges) throws UnknownHostException {
		List<Pair<BitSet, Integer>> bitSets = new ArrayList<>();

		String[] ips = ipRanges.split(IP_SEPARATOR + "");

		for (int i = 0; i < ips.length; i++) {
			String ip = ips[i];
			if (ip == null)
				continue;

			ip = ip.trim();
			// Text from convert may itself hold several ';'-separated blocks, so it is fed back
			// through getBitSets; blank pieces are skipped after trimming.
			if (ip.indexOf(WILDCARD) == -1 && ip.indexOf(SPAN) == -1) {
				// Spezielle IP-Adresse betrachten (nicht Netzbereich)
				if (ip.length() > 0) {
					IPEntry ipEntry = new IPEntry(ip);
					bitSets.add(new Pair<>(ipEntry.getMaskedNetworkAddress(), ipEntry.getMaskLen()));
				}
			} else {
				bitSets.addAll(getBitSets(convert(ip)));
			}
		}
		return bitSets;
	}

	/**
	 * The address comes back unmasked, so a "/n" suffix is checked but not applied; parse errors
	 * become RuntimeExceptions.
	 */
	public static BitSet getBitSet(final String ip) {
		try {
			IPEntry ipEntry = new IPEntry(ip);
			return ipEntry.getNetworkAddress();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only the first '-', or else the first '*', is rewritten; leftover pieces keep any later
	 * octets verbatim and pass through convert again, and text with neither character returns
	 * unchanged.
	 */
	public static String convert(final String ip) {

		int tokenPos = -1;

		// Range durch Bitmaske ersetzen
		if ((tokenPos = ip.indexOf(SPAN)) > -1) {
			String prefix = null;
			int delimiterPos = ip.substring(0, tokenPos).lastIndexOf(DELIMITER);
			if (delimiterPos > -1) {
				prefix = ip.substring(0, delimiterPos);
			}
			int start = Integer.parseInt(ip.substring(delimiterPos + 1, tokenPos));
			String suffix = null;
			delimiterPos = ip.indexOf(DELIMITER, tokenPos);
			if (delimiterPos > -1) {
				suffix = ip.substring(delimiterPos + 1);
			} else {
				delimiterPos = ip.length();
			}
			// Only the count of octets after the range is used: they are written as zeros ending
			// in 1, which the mask clears.
			int suffixBytes = 0;
			if (suffix != null) {
				suffixBytes = suffix.split(DELIMITER_REG).length;
			}
			int end = Integer.parseInt(ip.substring(tokenPos + 1, delimiterPos));
			int[] span = findGreatestSpan(start, end);
			StringBuffer newIp = new StringBuffer();
			if (prefix != null) {
				newIp.append(prefix).append(DELIMITER);
			}
			newIp.append(span[0]);
			for (int i = 0; i < suffixBytes; i++) {
				if (i + 1 < suffixBytes) {
					newIp.append(DELIMITER).append(0);
				} else {
					newIp.append(DELIMITER).append(1);
				}
			}

			// Each halving of the span drops one mask bit (span 2 gives 31, span 256 gives 24) and
			// each later octet drops eight more; a mask of 32 is a single address and gets no
			// suffix.
			int mask = 32;
			for (int i = span[1]; i > 1; i >>= 1) {
				mask--;
			}
			mask -= suffixBytes * 8;
			if (mask < 32) {
				newIp.append(MASK);
				newIp.append(mask);
			}

			StringBuffer allIps = new StringBuffer();
			if (span[0] > start) {
				StringBuffer leftIp = new StringBuffer();
				if (prefix != null) {
					leftIp.append(prefix).append(DELIMITER);
				}
				if (span[0] - 1 > start) {
					leftIp.append(start).append(SPAN).append(span[0] - 1);
				} else {
					leftIp.append(start);
				}
				if (suffix != null) {
					leftIp.append(DELIMITER).append(suffix);
				}
				allIps.append(convert(leftIp.toString())).append(IP_SEPARATOR);
			}

			allIps.append(newIp);

			if (span[0] + span[1] <= end) {
				StringBuffer rightIp = new StringBuffer();
				if (prefix != null) {
					rightIp.append(prefix).append(DELIMITER);
				}
				if (span[0] + span[1] + 1 <= end) {
					rightIp.append(span[0] + span[1]).append(SPAN).append(end);
				} else {
					rightIp.append(end);
				}
				if (suffix != null) {
					rightIp.append(DELIMITER).append(suffix);
				}
				allIps.append(IP_SEPARATOR).append(convert(rightIp.toString()));
			}

			return allIps.toString();
		}

		// Wildcard '*' durch Bitmaske ersetzen
		if ((tokenPos = ip.indexOf(WILDCARD)) > -1) {

			String prefix = null;
			int delimiterPos = ip.substring(0, tokenPos).lastIndexOf(DELIMITER);
			if (delimiterPos > -1) {
				prefix = ip.substring(0, delimiterPos);
			}
			String suffix = null;
			delimiterPos = ip.indexOf(DELIMITER, tokenPos);
			if (delimiterPos > -1) {
				suffix = ip.substring(delimiterPos + 1);
			} else {
				delimiterPos = ip.length();
			}
			int suffixBytes = 1;
			if (suffix != null) {
				suffixBytes += suffix.split(DELIMITER_REG).length;
			}
			StringBuffer newIp = new StringBuffer();
			if (prefix != null) {
				newIp.append(prefix);
			}
			for (int i = 0; i < suffixBytes; i++) {
				if (i + 1 < suffixBytes) {
					newIp.append(DELIMITER).append(0);
				} else {
					newIp.append(DELIMITER).append(1);
				}
			}
			if (prefix == null) {
				// No octet before the wildcard: drop the loop's leading delimiter.
				newIp.deleteCharAt(0);
			}

			int mask = 32;
			mask -= suffixBytes * 8;
			if (mask < 32) {
				newIp.append(MASK);
				newIp.append(mask);
			}

			return newIp.toString();

		}

		// echte IP
		return ip;

	}

	/**
	 * Tries block sizes from 256 downward and aligned offsets from 0 upward, returning {offset,
	 * size} for the first block wholly inside start..end, or null when none fits, as when start
	 * exceeds end.
	 */
	private static int[] findGreatestSpan(int start, final int end) {
		for (int span = 256; span > 0; span >>= 1) {
			for (int i = 0; i < 256; i += span) {
				if (i >= start && i + span <= end + 1) {
					return new int[] { i, span };
				}
			}
		}
		return null;
	}

	/**
	 * Byte length - 1 - i/8 supplies bit i at position i % 8; for {10, 0, 0, 1}, bits 0, 25 and 27
	 * are set, and the single-bit test ignores the byte's sign.
	 */
	private static BitSet byteArrayToBitSet(final byte[] bytes) {
		BitSet bits = new BitSet();
		for (int i = 0; i < bytes.length * 8; i++) {
			if ((bytes[bytes.length - i / 8 - 1] & (1 << (i % 8))) > 0) {
				bits.set(i);
			}
		}
		return bits;
	}

	public static String bitSetToString(final BitSet bitSet) {
		StringBuilder builder = new StringBuilder();
		builder.append(getByteFromBitSet(bitSet, 32, 24)).append('.');
		builder.append(getByteFromBitSet(bitSet, 24, 16)).append('.');
		builder.append(getByteFromBitSet(bitSet, 16, 8)).append('.');
		builder.append(getByteFromBitSet(bitSet, 8, 0));
		return builder.toString();
	}

	/**
	 * Sums bits low..high-1 with weights 1, 2, 4 and so on; bits 25 and 27 in the range 24..31
	 * give 2 + 8 = 10.
	 */
	private static int getByteFromBitSet(final BitSet bitSet, int high, int low) {
		int result = 0;
		int pow = 1;
		while (low < high) {
			if (bitSet.get(low)) {
				result += pow;
			}
			pow *= 2;
			low++;
		}
		return result;
	}

}
