/*
 * Supplies random bytes on request, with a readiness check for callers.
 */
package app.crypto.random;

/**
 * {@link SecureRandom} abstraction.
 *
 */
public interface RandomSource
{
	boolean isReady();

	byte[] nextBytes(int length);
}
