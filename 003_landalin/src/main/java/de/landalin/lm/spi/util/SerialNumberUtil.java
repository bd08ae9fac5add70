package de.landalin.lm.spi.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Serial numbers are 16 characters: two random characters, thirteen base-32 digits of a 64-bit
 * value, and one checksum character. Bits 16 to 47 of the value hold the low and high halves of
 * the key XORed together, and bits 48 and 49 mark download and online numbers.
 */
public class SerialNumberUtil {

  /**
   * 32 characters, so each character is one base-32 digit worth 5 bits.
   */
  private final static String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
  private final static int LENGTH = 16;

  private final static long SN_DOWNLOAD = 0x0001000000000000L;
  private final static long SN_ONLINE = 0x0002000000000000L;

  private final static long SN_ALL = SN_DOWNLOAD | SN_ONLINE;

  /**
   * Verify if character is valid from the set of valid characters in the serial number
   * 
   * @param input
   *          character
   * @return true when input in valid character range
   */
  public static boolean isInCharset(char input) {
    if (charset.indexOf(input) > -1) {
      return true;
    }
    return false;
  }

  /**
   * @return number of characters a serial number can have
   */
  public static int serialLength() {
    return LENGTH;
  }

  public static boolean verify(String serialNumber, long key) {
    serialNumber = reduceChecksum(serialNumber);
    if (serialNumber == null) {
      return false;
    }
    long sn = decode(serialNumber);
    // Keep bits 16 to 47. Example: key 0x0000000500000003 gives 3 ^ 5 = 6, so those bits must
    // decode to 6.
    sn &= 0xFFFFFFFF0000L;
    sn >>= 16;
    long k1 = key & 0xFFFFFFFFL;
    long k2 = key >> 32;
    if (sn != (k1 ^ k2)) {
      return false;
    }
    return true;
  }

  /**
   * Check if given serial number is a valid test serial number.<BR>
   * It can only be identified if the serial number is provided with the API key and is an official
   * test serial number!
   * 
   * @param serialNumber
   * @param key
   * @return true when a test serial number
   */
  public static boolean isTestSN(String serialNumber, long key) {
    if (!verify(serialNumber, key)) {
      return false;
    }
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    // Neither the download bit nor the online bit is set.
    if ((sn & SN_ALL) == 0L) {
      return true;
    }
    return false;
  }

  /**
   * Check if given serial number is a valid download serial number.<BR>
   * It can only be identified if the serial number is provided with the API key!
   * 
   * @param serialNumber
   * @param key
   * @return true when a download serial number
   */
  public static boolean isDownloadSN(String serialNumber, long key) {
    if (!verify(serialNumber, key)) {
      return false;
    }
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    if ((sn & SN_DOWNLOAD) == SN_DOWNLOAD) {
      return true;
    }
    return false;
  }

  /**
   * Check if given serial number is a valid online serial number.<BR>
   * It can only be identified if the serial number is provided with the API key!
   * 
   * @param serialNumber
   * @param key
   * @return true when a online serial number
   */
  public static boolean isOnlineSN(String serialNumber, long key) {
    if (!verify(serialNumber, key)) {
      return false;
    }
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    if ((sn & SN_ONLINE) == SN_ONLINE) {
      return true;
    }
    return false;
  }

  /**
   * Returns the thirteen value digits, or null when the last character does not match the sum of
   * the other characters' indices modulo 32. An empty string throws.
   */
  private static String reduceChecksum(String serialNumber) {
    char last = serialNumber.charAt(serialNumber.length() - 1);
    int sum = 0;
    for (int i = 0; i < serialNumber.length() - 1; i++) {
      sum += charset.indexOf(serialNumber.charAt(i));
    }
    sum %= charset.length();
    char sumChar = charset.charAt(sum);
    if (last == sumChar) {
      return serialNumber.substring(2, serialNumber.length() - 1);
    }
    return null;
  }

  /**
   * Generate specified number of serial numbers for your product. Keep your product API key in a
   * safe place.
   * 
   * @param count
   *          number of serial numbers to generate
   * @param key
   *          product key of the serial number
   * @param sn_flag
   *          to create online or download serial numbers
   * @return list of unique serial numbers
   */
  public static String[] generate(int count, long key, long sn_flag) {
    Set<String> skipSet = Collections.emptySet();
    return generate(count, key, sn_flag, skipSet);
  }

  public static String[] generate(int count, long key, long sn_flag, Set<String> skipSet) {
    Set<String> codes = new HashSet<String>();
    long k1 = key & 0xFFFFFFFFL;
    long k2 = key >> 32;
    long k3 = (k1 ^ k2) << 16;
    Random random = new Random(System.currentTimeMillis());
    for (int i = 0; i < count; i++) {
      // nextInt(0x2FFF) is at most 12286, which halves to at most 6143, so shifting it by 50 stays
      // below bit 63 and the value stays positive.
      long left = (long) (random.nextInt(0x2FFF)) >> 1;
      long candidate = (left << 50) | k3 | random.nextInt(0xFFFF);
      // Set a high bit so the value encodes to 13 characters.
      candidate |= 0x4000000000000000L;
      // sn_flag is a bit offset, not the mask: 1 sets SN_DOWNLOAD, 2 sets SN_ONLINE, and 0 gives a
      // test number.
      candidate |= sn_flag << 48;
      String encodedCandidate = encode(candidate);
      if (encodedCandidate.length() != 13) {
        i--; // retry when the encoded value is not 13 characters long
        continue;
      }
      // reduceChecksum drops the two leading random characters, so they do not affect
      // verification, but they do count toward the checksum.
      String code = "" + charset.charAt(random.nextInt(charset.length())) + charset.charAt(random.nextInt(charset.length())) + encodedCandidate;
      // Generate a checksum character
      int sum = 0;
      for (int j = 0; j < code.length(); j++) {
        sum += charset.indexOf(code.charAt(j));
      }
      char checksum = charset.charAt(sum % charset.length());
      code = code + checksum;
      boolean collision = skipSet.contains(code);
      if (collision) {
        System.out.println("Generated a duplicate");
      }
      // Verify if it validates correctly
      if (verify(code, key) && codes.contains(code) == false && collision == false) {
        codes.add(code);
      }
      else {
        i--; // retry when the code is invalid or already taken
      }
    }
    // The array follows HashSet order, not generation order.
    return codes.toArray(new String[codes.size()]);
  }

  /**
   * Encodes a value with the serial number character set.
   * 
   * @param i
   * @return the base 32 encoded long value
   */
  private static String encode(long i) {
    // 65 slots are enough for a long even in radix 2; here at most 13 are used. Example: 33
    // encodes to "BB". A negative input throws because the final index is negative.
    int radix = charset.length();
    char buf[] = new char[65];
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
   * Inverse of encode: "BB" gives 1 + 1 * 32 = 33. Returns -1 for a character outside the charset.
   * Values from generate stay below 2^63, while longer strings wrap around.
   */
  private static long decode(String string) {
    long i = 0;
    long f = 1;
    for (int pos = string.length() - 1; pos >= 0; pos--) {
      char current = string.charAt(pos);
      int idx = charset.indexOf(current);
      if (idx == -1) {
        return -1;
      }
      i += idx * f;
      f *= charset.length();
    }
    return i;
  }

}
