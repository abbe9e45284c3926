package app.crypto.encryption.pbe;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

/**
 * Password-based string encryptor: hands its work on to jasypt.
 *
 */
public final class PbeStringEncryptor
{
	private final StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

	public void setAlgorithm(String algorithm)
	{
		encryptor.setAlgorithm(algorithm);
	}

	public void setPassword(String password)
	{
		encryptor.setPassword(password);
	}

	public String encrypt(String message)
	{
		return encryptor.encrypt(message);
	}

	public String decrypt(String encrypted)
	{
		return encryptor.decrypt(encrypted);
	}
}
