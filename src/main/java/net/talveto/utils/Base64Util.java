package net.talveto.utils;

import java.util.Arrays;

/**
 * Base64 encoder and decoder using the standard alphabet.
 */
public final class Base64Util {
   /**
    * Standard alphabet; the index of each character is its 6-bit value.
    */
   private static final char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
   private static final int[] DECODE_TABLE = new int[256];
   private static final byte[] DECODE_TABLE_BYTES = new byte[128];

   static {
      // A value of -1 marks a character as being outside the alphabet.
      Arrays.fill(DECODE_TABLE, -1);
      char[] alphabet = ENCODE_TABLE;
      int i = alphabet.length;

      for(int index = 0; index < i; ++index) {
         DECODE_TABLE[alphabet[index]] = index;
      }

      // Padding '=' decodes as 0 in this table.
      DECODE_TABLE[61] = 0;
      byte[] alphabetBytes = new byte[]{(byte)65, (byte)66, (byte)67, (byte)68, (byte)69, (byte)70, (byte)71, (byte)72, (byte)73, (byte)74, (byte)75, (byte)76, (byte)77, (byte)78, (byte)79, (byte)80, (byte)81, (byte)82, (byte)83, (byte)84, (byte)85, (byte)86, (byte)87, (byte)88, (byte)89, (byte)90, (byte)97, (byte)98, (byte)99, (byte)100, (byte)101, (byte)102, (byte)103, (byte)104, (byte)105, (byte)106, (byte)107, (byte)108, (byte)109, (byte)110, (byte)111, (byte)112, (byte)113, (byte)114, (byte)115, (byte)116, (byte)117, (byte)118, (byte)119, (byte)120, (byte)121, (byte)122, (byte)48, (byte)49, (byte)50, (byte)51, (byte)52, (byte)53, (byte)54, (byte)55, (byte)56, (byte)57, (byte)43, (byte)47};

      // This byte table drives decode; -1 marks a character as invalid.
      for(i = 0; i < 128; ++i) {
         DECODE_TABLE_BYTES[i] = -1;
      }

      for(i = 65; i <= 90; ++i) {
         DECODE_TABLE_BYTES[i] = (byte)(i - 65);
      }

      for(i = 97; i <= 122; ++i) {
         DECODE_TABLE_BYTES[i] = (byte)(i - 97 + 26);
      }

      for(i = 48; i <= 57; ++i) {
         DECODE_TABLE_BYTES[i] = (byte)(i - 48 + 52);
      }

      DECODE_TABLE_BYTES[43] = (byte)62;
      DECODE_TABLE_BYTES[47] = (byte)63;
   }

   public static final String encode(byte[] data, boolean isMime) {
      return new String(encodeToChars(data, isMime));
   }

   /**
    * Throws IllegalArgumentException when, after filtering, the input is not a non-empty multiple
    * of 4 characters.
    */
   public static final byte[] decode(String data) {
      StringBuffer buffer1 = new StringBuffer();
      int length = data.length();

      // keep only alphabet characters and padding
      for(int i = 0; i < length; ++i) {
         // Casting to byte folds chars above 255 into the byte range, so the check below sees only
         // their low 8 bits.
         byte ch = (byte)data.charAt(i);
         boolean valid;
         if(ch != 61) {
            if(ch >= 0 && ch < 128) {
               if(DECODE_TABLE_BYTES[ch] == -1) {
                  valid = false;
               } else {
                  valid = true;
               }
            } else {
               valid = false;
            }
         } else {
            valid = true;
         }

         if(valid) {
            buffer1.append(data.charAt(i));
         }
      }

      String buffer = buffer1.toString();
      // A length of 0 is rejected as well, so empty input never returns an empty array.
      if(buffer.length() < 4 || buffer.length() % 4 != 0) {
         throw new IllegalArgumentException("Invalid Base64 input length: " + buffer.length());
      }

      byte[] result;
      // Two '=' mean one output byte in the last group, and one '=' means two; for example "QUI="
      // gives (1-1)*3+2 = 2 bytes.
      if(buffer.charAt(buffer.length() - 2) == 61) {
         result = new byte[(buffer.length() / 4 - 1) * 3 + 1];
      } else if(buffer.charAt(buffer.length() - 1) == 61) {
         result = new byte[(buffer.length() / 4 - 1) * 3 + 2];
      } else {
         result = new byte[buffer.length() / 4 * 3];
      }

      int outIndex = 0;

      // All full groups except the last are decoded here, because the last one may carry padding.
      for(int pos = 0; pos < buffer.length() - 4; pos += 4) {
         int b1 = DECODE_TABLE_BYTES[buffer.charAt(pos)];
         int b2 = DECODE_TABLE_BYTES[buffer.charAt(pos + 1)];
         int b3 = DECODE_TABLE_BYTES[buffer.charAt(pos + 2)];
         int b4 = DECODE_TABLE_BYTES[buffer.charAt(pos + 3)];
         result[outIndex] = (byte)(b1 << 2 | b2 >> 4);
         result[outIndex + 1] = (byte)(b2 << 4 | b3 >> 2);
         result[outIndex + 2] = (byte)(b3 << 6 | b4);
         outIndex += 3;
      }

      // last group, which may carry padding
      if(buffer.charAt(buffer.length() - 2) == 61) {
         int b1 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 3)];
         result[result.length - 1] = (byte)(b1 << 2 | b2 >> 4);
      } else if(buffer.charAt(buffer.length() - 1) == 61) {
         int b1 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 3)];
         int b3 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 2)];
         result[result.length - 2] = (byte)(b1 << 2 | b2 >> 4);
         result[result.length - 1] = (byte)(b2 << 4 | b3 >> 2);
      } else {
         int b1 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 4)];
         int b2 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 3)];
         int b3 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 2)];
         int b4 = DECODE_TABLE_BYTES[buffer.charAt(buffer.length() - 1)];
         result[result.length - 3] = (byte)(b1 << 2 | b2 >> 4);
         result[result.length - 2] = (byte)(b2 << 4 | b3 >> 2);
         result[result.length - 1] = (byte)(b3 << 6 | b4);
      }

      return result;
   }

   /**
    * With multiLine set, a CRLF is inserted every 76 characters. Null or empty data gives an empty
    * array.
    */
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
         int evenLength = length / 3 * 3;
         // Four output chars for each 3-byte group, rounded up; for example 5 bytes gives
         // ((5-1)/3+1)*4 = 8 chars.
         int charCount = (length - 1) / 3 + 1 << 2;
         int lineBreaks;
         if(multiLine) {
            // Two chars (CR and LF) for each full 76-char line before the last one.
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
               chars[out++] = 13;
               chars[out++] = 10;
               groups = 0;
            }
         }

         int remainder = length - evenLength;
         if(remainder > 0) {
            // The 1 or 2 leftover bytes are packed into 18 bits and then split into 6-bit indexes;
            // missing bits are zero.
            int bits = (data[evenLength] & 255) << 10;
            int tail;
            if(remainder == 2) {
               tail = (data[length - 1] & 255) << 2;
            } else {
               tail = 0;
            }

            bits |= tail;
            // bits is below 2^18 here, so bits >> 12 is already a valid 6-bit index.
            chars[chars.length - 4] = ENCODE_TABLE[bits >> 12];
            chars[chars.length - 3] = ENCODE_TABLE[bits >>> 6 & 63];
            if(remainder == 2) {
               chars[chars.length - 2] = ENCODE_TABLE[bits & 63];
            } else {
               chars[chars.length - 2] = 61;
            }

            chars[chars.length - 1] = 61;
         }
      }

      return chars;
   }
}
