/*
 * Implements RandomSource over one SecureRandom built from a named algorithm, with SHA1PRNG as the
 * default. Construction fails with CryptoException when the algorithm is unavailable, and isReady
 * always reports true.
 */
package app.crypto.random;

import app.crypto.error.CryptoException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * {@link SecureRandom} wrapper.
 *
 */
public class SecureRandomSource implements RandomSource
{
	private final SecureRandom random;

	public SecureRandomSource()
	{
		this("SHA1PRNG");
	}

	public SecureRandomSource(String algorithm)
	{
		try
		{
			random = SecureRandom.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			// The checked NoSuchAlgorithmException is wrapped, so the constructor throws only
			// unchecked exceptions.
			throw new CryptoException(e);
		}
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public byte[] nextBytes(int length)
	{
		byte[] bytes = new byte[length];
		// The generator is shared by all callers, so each fill locks on it; every call gets a
		// fresh array of the requested length.
		synchronized (random)
		{
			random.nextBytes(bytes);
		}
		return bytes;
	}
}
