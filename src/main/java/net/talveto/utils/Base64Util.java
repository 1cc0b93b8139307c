/*
 * Converts bytes to standard-alphabet Base64 text and back, using lookup tables built once in the
 * static initializer. encode delegates to encodeToChars, which writes full 3-byte groups,
 * optionally separated by CRLF, then pads the last group. decode first drops every non-alphabet
 * character except '=', so line breaks are ignored. It then sizes the output from the trailing
 * padding, decodes all groups but the last, and handles the last one separately.
 */
package net.talveto.utils;

/**
 * Base64 encoder and decoder using the standard alphabet.
 */
public final class Base64Util {
   private static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
   /**
    * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet; 128 entries
    * cover 7-bit ASCII only.
    */
   private static final byte[] DECODE_TABLE_BYTES = new byte[128];

   static {
      for(int i = 0; i < 128; ++i) {
         DECODE_TABLE_BYTES[i] = -1;
      }

      for(int i = 'A'; i <= 'Z'; ++i) {
         DECODE_TABLE_BYTES[i] = (byte)(i - 'A');
      }

      for(int i = 'a'; i <= 'z'; ++i) {
         // For example 'a' maps to 26 and '0' (below) to 52.
         DECODE_TABLE_BYTES[i] = (byte)(i - 'a' + 26);
      }

      for(int i = '0'; i <= '9'; ++i) {
         DECODE_TABLE_BYTES[i] = (byte)(i - '0' + 52);
      }

      DECODE_TABLE_BYTES['+'] = 62;
      DECODE_TABLE_BYTES['/'] = 63;
   }

   /**
    * With isMime true, a CRLF is inserted after each 76 output characters except at the very end;
    * null or empty data gives "".
    */
   public static final String encode(byte[] data, boolean isMime) {
      return new String(encodeToChars(data, isMime));
   }

   public static final byte[] decode(String data) {
      StringBuffer filtered = new StringBuffer();
      int length = data.length();

      // keep only alphabet characters and padding
      for(int i = 0; i < length; ++i) {
         // Characters 128 to 255 turn negative after the cast and are dropped by the ch >= 0 test
         // before the table is indexed.
         byte ch = (byte)data.charAt(i);
         if(ch == '=' || ch >= 0 && DECODE_TABLE_BYTES[ch] != -1) {
            filtered.append(data.charAt(i));
         }
      }

      String input = filtered.toString();
      // After filtering, the length must be a positive multiple of 4: "QQ==" passes, while "QQ="
      // throws.
      if(input.length() < 4 || input.length() % 4 != 0) {
         throw new IllegalArgumentException("Invalid Base64 input length: " + input.length());
      }

      byte[] result;
      // Output size follows the padding: "QQ==" gives (1-1)*3+1 = 1 byte, "QUI=" gives 2 and
      // "QUJD" gives 3.
      if(input.charAt(input.length() - 2) == '=') {
         result = new byte[(input.length() / 4 - 1) * 3 + 1];
      } else if(input.charAt(input.length() - 1) == '=') {
         result = new byte[(input.length() / 4 - 1) * 3 + 2];
      } else {
         result = new byte[input.length() / 4 * 3];
      }

      int outIndex = 0;

      // The loop stops before the final group, so '=' is never looked up in the table; for a
      // 4-character input it does not run at all.
      for(int pos = 0; pos < input.length() - 4; pos += 4) {
         int b1 = DECODE_TABLE_BYTES[input.charAt(pos)];
         int b2 = DECODE_TABLE_BYTES[input.charAt(pos + 1)];
         int b3 = DECODE_TABLE_BYTES[input.charAt(pos + 2)];
         int b4 = DECODE_TABLE_BYTES[input.charAt(pos + 3)];
         result[outIndex] = (byte)(b1 << 2 | b2 >> 4);
         result[outIndex + 1] = (byte)(b2 << 4 | b3 >> 2);
         result[outIndex + 2] = (byte)(b3 << 6 | b4);
         outIndex += 3;
      }

      // last group, which may carry padding
      if(input.charAt(input.length() - 2) == '=') {
         int b1 = DECODE_TABLE_BYTES[input.charAt(input.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[input.charAt(input.length() - 3)];
         // Example: "QQ==" has b1 = b2 = 16, so 16<<2 | 16>>4 = 64 | 1 = 65, the byte 'A'.
         result[result.length - 1] = (byte)(b1 << 2 | b2 >> 4);
      } else if(input.charAt(input.length() - 1) == '=') {
         int b1 = DECODE_TABLE_BYTES[input.charAt(input.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[input.charAt(input.length() - 3)];
         int b3 = DECODE_TABLE_BYTES[input.charAt(input.length() - 2)];
         result[result.length - 2] = (byte)(b1 << 2 | b2 >> 4);
         result[result.length - 1] = (byte)(b2 << 4 | b3 >> 2);
      } else {
         int b1 = DECODE_TABLE_BYTES[input.charAt(input.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[input.charAt(input.length() - 3)];
         int b3 = DECODE_TABLE_BYTES[input.charAt(input.length() - 2)];
         int b4 = DECODE_TABLE_BYTES[input.charAt(input.length() - 1)];
         result[result.length - 3] = (byte)(b1 << 2 | b2 >> 4);
         result[result.length - 2] = (byte)(b2 << 4 | b3 >> 2);
         result[result.length - 1] = (byte)(b3 << 6 | b4);
      }

      return result;
   }

   private static char[] encodeToChars(byte[] data, boolean multiLine) {
      int length;
      if(data != null) {
         length = data.length;
      } else {
         length = 0;
      }

      char[] chars;
      if(length == 0) {
         chars = new char[0];
      } else {
         // evenLength counts bytes in whole 3-byte groups; charCount is ((length-1)/3 + 1) * 4,
         // for example length 5 gives evenLength 3 and charCount 8.
         int evenLength = length / 3 * 3;
         int charCount = (length - 1) / 3 + 1 << 2;
         int lineBreaks;
         if(multiLine) {
            // Two characters per CRLF, one per full 76-character line except the last: charCount
            // 152 gives 151/76 = 1, so 2; charCount 76 gives 0.
            lineBreaks = (charCount - 1) / 76 << 1;
         } else {
            lineBreaks = 0;
         }

         chars = new char[charCount + lineBreaks];
         int groups = 0;
         int out = 0;

         for(int in = 0; in < evenLength; ) {
            int bits = (data[in++] & 255) << 16 | (data[in++] & 255) << 8 | data[in++] & 255;
            chars[out++] = ENCODE_TABLE[bits >>> 18 & 63];
            chars[out++] = ENCODE_TABLE[bits >>> 12 & 63];
            chars[out++] = ENCODE_TABLE[bits >>> 6 & 63];
            chars[out++] = ENCODE_TABLE[bits & 63];
            // CRLF after every 76 output characters
            if(multiLine && ++groups == 19 && out < chars.length - 2) {
               chars[out++] = '\r';
               chars[out++] = '\n';
               groups = 0;
            }
         }

         int remainder = length - evenLength;
         if(remainder > 0) {
            // One or two leftover bytes are packed into an 18-bit value: one byte 65 gives 65<<10
            // = 66560, which yields indexes 16 and 16, so "QQ==".
            int bits = (data[evenLength] & 255) << 10;
            int tail;
            if(remainder == 2) {
               tail = (data[length - 1] & 255) << 2;
            } else {
               tail = 0;
            }

            bits |= tail;
            // No mask is needed because bits holds at most 18 bits, so bits >> 12 stays below 64.
            chars[chars.length - 4] = ENCODE_TABLE[bits >> 12];
            chars[chars.length - 3] = ENCODE_TABLE[bits >>> 6 & 63];
            if(remainder == 2) {
               chars[chars.length - 2] = ENCODE_TABLE[bits & 63];
            } else {
               chars[chars.length - 2] = '=';
            }

            chars[chars.length - 1] = '=';
         }
      }

      return chars;
   }
}
