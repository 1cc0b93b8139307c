package net.talveto.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) keyed from the app key; the same key encrypts requests and decrypts
 * replies. The encrypted bytes are the 16-byte IV followed by the cipher text. Failures are thrown
 * as IllegalArgumentException, which HttpManager.postRequest catches.
 */
public final class CryptoUtils {
   private static final int IV_LENGTH = 16;

   private CryptoUtils() {
   }

   /**
    * The first 16 bytes of the app key's SHA-256 digest, Base64-encoded.
    */
   public static String makeKey(String apiKey) {
      try {
         byte[] digest = MessageDigest.getInstance("SHA-256").digest(apiKey.getBytes(StandardCharsets.UTF_8));
         // 16 bytes make an AES-128 key, which encodes as 24 Base64 characters.
         return Base64Util.encode(Arrays.copyOf(digest, 16), false);
      } catch (GeneralSecurityException noDigest) {
         // Every Java platform provides SHA-256, but the checked exception must still be handled.
         throw new IllegalArgumentException(noDigest);
      }
   }

   /**
    * Encrypts the UTF-8 bytes of the data; the caller Base64-encodes the result.
    */
   public static byte[] encrypt(String data, String key) {
      try {
         byte[] iv = new byte[IV_LENGTH];
         // A fresh IV per message makes equal plaintexts encrypt differently. Decrypt reads the IV
         // back from the front.
         new SecureRandom().nextBytes(iv);
         byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
         // A 20-byte plaintext pads to 32 bytes of cipher text, so the result is 48 bytes.
         byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
         System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
         return result;
      } catch (GeneralSecurityException failed) {
         throw new IllegalArgumentException(failed);
      }
   }

   /**
    * Decrypts Base64 text made by encrypt with the same key.
    */
   public static byte[] decrypt(String data, String key) {
      byte[] raw = Base64Util.decode(data);
      // At least one cipher block must follow the IV. A remaining length that is not a multiple of
      // 16 fails in doFinal.
      if(raw.length <= IV_LENGTH) {
         throw new IllegalArgumentException("Encrypted data too short: " + raw.length);
      }

      try {
         // A wrong key usually fails the padding check, but it can return garbage bytes instead.
         return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, IV_LENGTH)).doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
      } catch (GeneralSecurityException failed) {
         throw new IllegalArgumentException(failed);
      }
   }

   private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
      // A new Cipher per call, because a Cipher instance holds state and must not be shared
      // between threads.
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // The key must decode to 16, 24 or 32 bytes; otherwise init throws InvalidKeyException.
      cipher.init(mode, new SecretKeySpec(Base64Util.decode(key), "AES"), new IvParameterSpec(iv));
      return cipher;
   }
}
