package app.crypto.pbe;

import app.crypto.encryption.pbe.PbeStringEncryptor;

/**
 * Password-based encryption string codec.
 *
 */
public final class PbeStringCodec implements StringCodec
{
	private final PbeStringEncryptor codec;

	public PbeStringCodec()
	{
		this.codec = new PbeStringEncryptor();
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
