/*
 * Describes cipher settings: random source, provider, algorithm, key alias, digest name and a
 * boxed iteration count that may be null.
 */
package app.crypto.spi;

import app.crypto.random.RandomSource;
import java.security.Provider;

public interface CipherSpec
{
	RandomSource getRandom();

	Provider getProvider();

	String getAlgorithm();

	String getKeyAlias();

	Integer getIterations();

	String getDigest();
}
