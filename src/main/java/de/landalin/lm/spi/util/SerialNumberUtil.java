/*
 * Generates and checks serial numbers written in a 32-symbol alphabet, so each symbol carries 5
 * bits. generate packs a random part, the XOR of the key's two 32-bit halves, a type flag and a
 * fixed high bit into one long. It then encodes that long in base 32, prepends two random symbols
 * and appends a checksum. verify reverses this through reduceChecksum and decode and compares bits
 * 16 to 47 with the key's XOR. The type checks each run verify first and then read flag bits 48
 * and 49.
 */
package de.landalin.lm.spi.util;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class SerialNumberUtil {

    /*
    *  serial layout: two fill chars, 13 encoded chars, one checksum char
    *  checksum is the sum of all charset indices modulo charset length
    */

    private final static String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int LENGTH = 16;

    public static boolean isInCharset(char input) {
        if(charset.indexOf(input) > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * generate only emits strings of this length, because it retries any value that does not
     * encode to exactly 13 symbols.
     */
    public static int serialLength() {
        return LENGTH;
    }

    /**
     * @param serialNumber String
     * @param key Level Key
     * @return false, if level code cannot be validated
     */
    public static boolean verify(final String serialNumber, final long key) {
        String checkLess = reduceChecksum(serialNumber);
        // invalid checksum
        if (checkLess == null) return false;
        // decode
        long sn = decode(checkLess);
        // strip generated bits
        sn = sn & (0xffffffffL << 16);
        // shift to original length
        sn = sn >> 16;
        // Version Key Bits to long
        long k1 = key & 0x00000000ffffffffL;
        // k2 comes from an arithmetic shift. For key 0x0000000100000002, k1 is 2 and k2 is 1, so
        // bits 16 to 47 of the decoded value must hold 3. Random bits and flag bits play no part
        // here.
        long k2 = key >> 32;
        // verify
        if (!(sn == (k1 ^ k2))) {
            return false;
        }
        return true;
    }

    public static boolean isTestSN(final String serialNumber, final long key) {
        if (!verify(serialNumber, key)) {
            return false;
        }
        // The checksum and decoding are repeated because verify only returns a boolean.
        String checkLess = reduceChecksum(serialNumber);
        long sn = decode(checkLess);
        // A test serial has both flag bits clear, which generate produces for sn_flag 0. A flag of
        // 3 satisfies both isDownloadSN and isOnlineSN.
        return (sn & (0x03L << 48)) == 0x00L;
    }

    public static boolean isDownloadSN(final String serialNumber, final long key) {
        if (!verify(serialNumber, key)) {
            return false;
        }
        String checkLess = reduceChecksum(serialNumber);
        long sn = decode(checkLess);
        return (sn & SN_DOWNLOAD) == SN_DOWNLOAD;
    }

    public static boolean isOnlineSN(final String serialNumber, final long key) {
        if (!verify(serialNumber, key)) {
            return false;
        }
        String crcLess = reduceChecksum(serialNumber);
        long sn = decode(crcLess);
        return (sn & SN_ONLINE) == SN_ONLINE;
    }

    /**
     * Sums the alphabet indices of every symbol except the last, fill symbols included, modulo 32.
     * A sum of 100 gives index 4, which is E. Only a matching last symbol yields the core between
     * the first two symbols and the last. An empty string throws from charAt.
     */
    private static String reduceChecksum(final String serialNumber) {
        //extract checkchar
        char last = serialNumber.charAt(serialNumber.length() - 1);
        int sum = 0;
        //calculate checkchar
        for (int i = 0; i < serialNumber.length() - 1; i++) {
            sum += charset.indexOf(serialNumber.charAt(i));
        }
        sum = sum % charset.length();
        char sumChar = charset.charAt(sum);
        //verify calc vs extract checksum
        if (last == sumChar) {
            // remove prefix/fill and checksum chars
            return serialNumber.substring(2, serialNumber.length() - 1);
        }
        return null;
    }

    /**
     * generate shifts its sn_flag argument by 48 itself, so callers pass 0 to 3, not these masks.
     */
    private final static long SN_DOWNLOAD = (0x01L << 48);
    private final static long SN_ONLINE = (0x02L << 48);
    private final static long SN_ALL = (0x03L << 48);

    public static String[] generate(final int count, final long key, final long sn_flag) {
        return generate(count, key, sn_flag, Collections.<String>emptySet());
    }

    /**
     * Candidates that fail verify, were already made in this call, or appear in skipSet are
     * discarded by stepping i back, so the result holds count distinct serials. The result comes
     * from a HashSet, so its order is not generation order. A count of zero or less gives an empty
     * array.
     */
    public static String[] generate(final int count, final long key, final long sn_flag, final Set<String> skipSet) {
        final HashSet<String> codes = new HashSet<String>();
        String sn = "";
        long k1 = key & 0x00000000ffffffffL;
        long k2 = key >> 32;
        long k3 = (k1 ^ k2) << 16;

        Random random = new SecureRandom();
        for (int i = 0; i < count; i++) {
            // Halving a value below 12287 gives at most 6143, which fits in 13 bits. After the
            // shift by 50, the random part covers bits 50 to 62 and leaves the key field and flags
            // untouched.
            long left = random.nextInt(12287);
            long rand = left >> 1;
            rand = (rand << 50);
            long gen = rand | k3;
            gen = gen | random.nextInt(0xffff);
            // 0x4000000000000000 prefix
            gen |= 0x4000000000000000L;
            gen |= (sn_flag << 48);
            sn = encode(gen);
            if (sn.length() != 13) {
                i--;
                continue;
            }

            // calculate checksum
            sn = "" + charset.charAt(random.nextInt(charset.length())) + charset.charAt(random.nextInt(charset.length())) + sn; // two char fillup
            // The checksum covers the random fill symbols as well, matching reduceChecksum.
            // Decoding drops those symbols, so they change the string but not the number.
            int sum = 0;
            for (int j = 0; j < sn.length(); j++) {
                sum += charset.indexOf(sn.charAt(j));
            }
            char checksum = charset.charAt(sum % charset.length());
            sn = sn + checksum;
            boolean collision = false;
            if (!skipSet.isEmpty() && skipSet.contains(sn)) {
                collision = true;
                System.out.println("Generated a duplicate");
            }
            if (!verify(sn, key) || codes.contains(sn) || collision) {
                i--;
            } else {
                codes.add(sn);
            }
        }
        return codes.toArray(new String[codes.size()]);
    }

    /**
     * Encode a given number to base charset.length
     *
     * @param i input
     * @return base-string
     */
    private static String encode(long i) {
        // Writes digits from the right end of the buffer, least significant first. For 32, the
        // loop writes A, then the leftover 1 becomes B, giving BA.
        int radix = charset.length();
        char[] buf = new char[65];
        int charPos = 64;
        while (i >= radix) {
            buf[charPos--] = charset.charAt((int) (i % radix));
            i /= radix;
        }
        buf[charPos] = charset.charAt((int) i);

        String encoded = new String(buf, charPos, (65 - charPos));
        return encoded;
    }

    /**
     * decode a given base charset.length-string back to a long
     *
     * @param string String to decoded
     * @return number
     */
    private static long decode(final String string) {
        long i = 0;
        long f = 1;
        // Reads leftwards with f as the growing power of 32, so BA gives 1*32 + 0 = 32, inverting
        // encode.
        for (int pos = string.length() - 1; pos >= 0; pos--) {
            final char current = string.charAt(pos);
            final int idx = charset.indexOf(current);
            if (idx == -1) {
                return -1;
            }
            i = i + idx * f;
            f = f * charset.length();
        }
        return i;
    }

}
