/*
 * Encrypts and decrypts strings with a password through a Jasypt StandardPBEStringEncryptor fixed
 * to one PBE algorithm. setPassword must be called before the first encrypt or decrypt, because
 * the encryptor needs a password when it initializes.
 */
package app.crypto.pbe;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

/**
 * Password-based encryption string codec.
 *
 */
public final class PbeStringCodec implements StringCodec
{
	private final StandardPBEStringEncryptor codec;

	public PbeStringCodec()
	{
		this.codec = new StandardPBEStringEncryptor();
		codec.setAlgorithm("PBEWithMD5AndDES");
	}

	public String encrypt(String message)
	{
		return codec.encrypt(message);
	}

	public String decrypt(String encrypted)
	{
		return codec.decrypt(encrypted);
	}

	public void setPassword(String password)
	{
		codec.setPassword(password);
	}
}
