package com.melsanex.common.util;

import javax.crypto.SecretKey;

/**
 * The name some callers use for DesCipher: encrypts and decrypts text with a DES key.
 */
public class DesEncrypter extends DesCipher
{
	public DesEncrypter(SecretKey key) {
		super(key);
	}
}
