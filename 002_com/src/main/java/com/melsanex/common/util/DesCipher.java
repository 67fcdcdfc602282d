/*
 * Encrypts strings into Base64 text and decrypts such text back, using two DES ciphers set up once
 * from the same key. A null or blank input returns null, and any failure prints its stack trace
 * and returns null instead of throwing.
 */
package com.melsanex.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Base64;

public class DesCipher
{
	Cipher encryptor; 
	Cipher decryptor;

	public DesCipher(SecretKey key) {
  	try {
	  	// If setup fails the exception is only printed and the ciphers stay unset, so later calls
	  	// end in their catch and return null.
	  	encryptor = Cipher.getInstance("DES"); 
	  	decryptor = Cipher.getInstance("DES");

	  	encryptor.init(Cipher.ENCRYPT_MODE, key);
	  	decryptor.init(Cipher.DECRYPT_MODE, key);
	  } catch (Exception ex) {
	  	ex.printStackTrace();
	  }
  }

	public String encrypt(String s) {
		if (s == null || s.trim().equals("")) return null;
		try {
			byte[] utf8 = s.getBytes("UTF8");
			byte[] enc = encryptor.doFinal(utf8);
			return new String(Base64.encodeBase64(enc));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String decrypt(String s) {
		if (s == null || s.trim().equals("")) return null;
		try {
			byte[] raw = Base64.decodeBase64(s);
			byte[] utf8 = decryptor.doFinal(raw);
			return new String(utf8, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
