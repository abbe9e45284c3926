/*
 * Unchecked exception for crypto failures, so callers need not declare checked security
 * exceptions.
 */
package app.crypto.error;

/**
 * Crypto exception.
 *
 */
public final class CryptoException extends RuntimeException
{
	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CryptoException(Throwable cause)
	{
		super(cause);
	}
}
