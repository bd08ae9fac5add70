/*
 * Generates and checks 16-character serial numbers written in a 32-character alphabet. Each serial
 * is two random prefix characters, then 13 base-32 digits of a 64-bit value, then a checksum
 * character. verify strips the prefix and checksum, decodes the digits, and compares bits 16-47
 * with the XOR of the key's two 32-bit halves. The type checks repeat that path and then read flag
 * bits 48 and 49, so generate and the checks must use the same key.
 */
package de.jallezo.engine.user.impl;

import java.security.SecureRandom;
import java.util.HashSet;

public class V2SerialNumberUtil {

  private final static String charset = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
  private final static int LENGTH = 16;

  /**
   * Type flags: bit 48 marks a download serial and bit 49 an online one. SN_ALL covers both bits,
   * and a value with neither bit set is a test serial.
   */
  private final static long SN_DOWNLOAD = 1l << 48;
  private final static long SN_ONLINE = 1l << 49;
  private final static long SN_ALL = 3l << 48;

  public static boolean isInCharset(char input) {
    if (charset.indexOf(input) > -1)
      return true;
    return false;
  }

  public static int serialLength() {
    return LENGTH;
  }

  public static boolean verify(String serialNumber, long key) {
    if (serialNumber == null)
      return false;
    serialNumber = reduceChecksum(serialNumber);
    if (serialNumber == null)
      return false;

    long sn = decode(serialNumber);

    // extract bits 16-47 of sn
    sn = sn & 0x0000FFFFFFFF0000l;
    sn = sn >> 16;

    // split key into 2 4-byte parts
    long k1 = key & 0x00000000FFFFFFFFl;
    long k2 = key >> 32;

    // Example: key 0x0000000500000003 gives k1 3 and k2 5, so bits 16-47 of the decoded value must
    // equal 6.
    if (sn != (long) (k1 ^ k2)) {
      return false;
    } else {
      return true;
    }
  }

  public static boolean isTestSN(String serialNumber, long key) {
    if (!verify(serialNumber, key))
      return false;
    // strip checksum and prefix
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    return (sn & SN_ALL) == 0l;
  }

  public static boolean isDownloadSN(String serialNumber, long key) {
    if (!verify(serialNumber, key))
      return false;
    // strip checksum and prefix
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    return (sn & SN_DOWNLOAD) == SN_DOWNLOAD;
  }

  public static boolean isOnlineSN(String serialNumber, long key) {
    if (!verify(serialNumber, key))
      return false;
    // strip checksum and prefix
    serialNumber = reduceChecksum(serialNumber);
    long sn = decode(serialNumber);
    return (sn & SN_ONLINE) == SN_ONLINE;
  }

  /**
   * Returns the characters between the two-character prefix and the checksum. It returns null when
   * the string is too short, when a character is outside the charset, or when the checksum does
   * not match. The checksum is the sum of the charset indices of all but the last character,
   * modulo 32: a sum of 70 gives 70 % 32 = 6, so the last character must be G.
   */
  private static String reduceChecksum(String serialNumber) {
    // too short to hold prefix and checksum
    if (serialNumber.length() < 3)
      return null;
    // try to remove the checksum
    char last = serialNumber.charAt(serialNumber.length() - 1);
    int sum = 0;
    for (int i = 0; i < serialNumber.length() - 1; i++) {
      int indexOf = charset.indexOf(serialNumber.charAt(i));
      if (indexOf < 0)
        return null;
      sum += indexOf;
    }

    sum = sum % charset.length();

    char sumChar = charset.charAt(sum);

    if (last == sumChar) {
      return serialNumber.substring(2, serialNumber.length() - 1);
    }
    return null;
  }

  /**
   * Returns count distinct serials. sn_flag is shifted into bits 48-49, so 1 gives download, 2
   * gives online, 3 gives both and 0 gives a test serial. Rejected or duplicate candidates
   * decrement i, so the loop runs until count codes are collected.
   */
  public static String[] generate(int count, long key, long sn_flag) {

    HashSet<String> codes = new HashSet<String>();

    long k1 = key & 0x00000000FFFFFFFFl;
    long k2 = key >> 32;

    long k3 = (k1 ^ k2) << 16;

    SecureRandom random = new SecureRandom();
    for (int i = 0; i < count; i++) {
      System.out.println("----------------------------------------------------------");
      // right shift to prevent negative number
      long candidate = (long) (random.nextInt(0x2FFF) >> 1);
      // move to bit 50 and above
      candidate = candidate << 50;
      // add shifted key for verification (bits 16-47)
      candidate = candidate | k3 | (long) random.nextInt(0xFFFF);
      // set bit 62 so the encoded number has 13 characters
      candidate |= 1l << 62;
      // set serial number type flags
      candidate |= (sn_flag<<48);

      System.out.println("debug_iw: " + candidate);

      System.out.println("Testnumber: " + ((candidate & SN_ALL) == 0l));
      System.out.println("Downloadable: " + ((candidate & SN_DOWNLOAD) == SN_DOWNLOAD));
      System.out.println("Online: " + ((candidate & SN_ONLINE) == SN_ONLINE));
      System.out.println("BOTH: " + ((candidate & SN_ALL) == (SN_ONLINE | SN_DOWNLOAD)));

      String encode = encode(candidate);
      if (encode.length() != 13) {
        i--;
        continue;
      }

      // add 2 random characters in front
      encode = charset.charAt(random.nextInt(charset.length())) + "" + charset.charAt(random.nextInt(charset.length())) + encode;
      // Computes the same checksum as reduceChecksum, taken over the prefix and the 13 digits,
      // giving 16 characters in all.
      long iw = 0;
      for (int j = 0; j < encode.length(); j++) {
        iw += charset.indexOf(encode.charAt(j));
      }
      char checksum = charset.charAt((int) (iw % charset.length()));
      encode += checksum;
      if (!verify(encode, key) || codes.contains(encode)) {
        i--;
        continue;
      }
      codes.add(encode);

      System.out.println(String.format("Testcode: %s Download: %s Online: %s", isTestSN(encode, key), isDownloadSN(encode, key), isOnlineSN(encode, key)));

    }

    return codes.toArray(new String[codes.size()]);
  }

  /**
   * Writes a non-negative value in base 32, most significant digit first, filling buf from its
   * end; for example 33 becomes BB.
   */
  private static String encode(long i) {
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
   * Decodes the string argument as a number written with the characters of
   * the charset, in the radix of the charset length.
   * 
   * @param string
   *          the encoded number to parse
   * @return the parsed <code>long</code>, or -1 if a character is not in the
   *         charset
   */
  private static long decode(String string) {
    // Reads digits from the right, multiplying the place value f by 32 at each step.
    // reduceChecksum has already checked these characters, so the -1 result is not reached through
    // verify.
    long i = 0L;
    long f = 1L;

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
