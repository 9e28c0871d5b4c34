package com.obvotix.core.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DesCipher: DES encryption utility with Base64 encoded text.
 */
public final class DesCipher {

  private static String secretKey = "CHANGE_ME";

  /**
   * encrypt: encrypt the plainText String.
   * @param plainText String the plain text input
   * @return String the encrypted text
   */
  private static String encrypt(String plainText) {
    String base64EncryptedString = null;

    try {
      // DESKeySpec uses the first 8 key bytes and throws if there are fewer. Any exception is
      // swallowed, so the method returns null.
      DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes("UTF8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey key = keyFactory.generateSecret(keySpec);

      byte[] plainTextBytes = plainText.getBytes("UTF8");

      // The plain "DES" name takes the provider's default mode and padding, which decrypt must
      // match by using the same name.
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] encryptedBytes = cipher.doFinal(plainTextBytes);

      // DEFAULT inserts line breaks in long output, and decrypt's Base64.decode accepts them.
      base64EncryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    } catch (Exception e) { }

    return base64EncryptedString;
  }

  /**
   * decrypt: decrypt the encrypted String
   * @param encrypted String the input string (encrypted using the password key)
   * @return String the decrypted cipher text
   */
  private static String decrypt(String encrypted) {
    String decryptedString = null;

    try {
      DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes("UTF8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      SecretKey key = keyFactory.generateSecret(keySpec);

      // Text that is not valid Base64 throws IllegalArgumentException, which is caught, so the
      // method returns null.
      byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);

      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] plainText = cipher.doFinal(encryptedBytes);

      // Decodes with the platform default charset, while encrypt encoded with UTF-8.
      decryptedString = new String(plainText);
    } catch (Exception e) { }

    return decryptedString;
  }

}
