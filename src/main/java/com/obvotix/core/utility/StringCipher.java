package com.obvotix.core.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class that contains the methods for encrypting and decrypting a string using AES encryption
 * with a SHA-256 derived key.
 *
 */
public final class StringCipher {
		
	// These ciphers should only be used in encryption and decryption.
	private static Cipher encryptor = null;
	private static Cipher decryptor = null;
	
	/**
	 * Initializes encryptor and decryptor ciphers 
	 * 
	 * @param bytePassword	Utf8 encoded String.
	 */
	private static void initCiphers(String bytePassword) {
		
		try {
			encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			// The initialization vector is taken from the first block-size bytes of a fixed string
			byte[] iv = new byte[encryptor.getBlockSize()];
			System.arraycopy("goqlepczmolytrgbffqsbxijlkdpaxsrbmn".getBytes(), 0, iv, 0,
					encryptor.getBlockSize());
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			
			byte[] thisKey = sha256Digest(bytePassword);
			SecretKeySpec key = new SecretKeySpec(thisKey, "AES/CBC/PKCS5Padding");
			encryptor.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
			decryptor.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
		} catch (Exception e) {
		}
	}
	
	/**
	 * SHA-256 digest Method. 
	 * 
	 * @param key UTF8-encoded string.
	 * @return A digest of the key string. 32 Bytes.
	 * @throws UnsupportedEncodingException 
	 * @throws NoSuchAlgorithmException   
	 */
	private static byte[] sha256Digest(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		messageDigest.reset();
		byte[] digestKey = messageDigest.digest(key.getBytes("UTF-8"));
		
		return digestKey;
	}
	
	/**
	 * Encryption Method.
	 * This encryption method uses AES encryption in CBC mode.
	 * Returned String is a Base64 encoded string. 
	 * 
	 * @param value	A UTF8-encoded String to encrypt.
	 * @param password	A UTF8-encoded password.
	 * @return  A Base64 encoded string with the encrypted content, or null on failure.
	 */
	public static String encrypt(String value, String password) {
		String base64EncodedString = null;
		byte[] ciphertext = null;
		
		try {
			initCiphers(password);
			ciphertext = encryptor.doFinal(value.getBytes("UTF-8"));			
		} catch (Exception e) {
		}
			
		if (ciphertext != null) {
			base64EncodedString = Base64.encodeToString(ciphertext, Base64.NO_WRAP);
		}
		
		return base64EncodedString;
	}
	
	 /**
	  * Decryption Method. 
	  * 
	  * @param encrypted	A Base64 encoded string.
	  * @param password	A UTF8-encoded password.
	  * @return The UTF8-encoded decrypted String, or null on failure.
	  */
	public static String decrypt(String encrypted, String password) {
		initCiphers(password);
			
		byte[] ciphertextData = Base64.decode(encrypted, Base64.NO_WRAP);
		String decryptedData = null;
		
		try {
			byte[] value = decryptor.doFinal	(ciphertextData);
			
			if (value != null) {
				decryptedData = new String(value, "UTF-8");
			}
			
		} catch (Exception e) {	
		}
		
		return decryptedData;
	}
}
