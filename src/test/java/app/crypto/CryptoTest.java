/*
 * Checks two crypto helpers: that a password-based codec round-trips a string only under the same
 * password, and that the secure random source returns the requested byte count and rejects an
 * unknown algorithm name.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.crypto.error.CryptoException;
import app.crypto.pbe.PbeStringCodec;
import app.crypto.random.SecureRandomSource;

import org.junit.Test;

public class CryptoTest {

    /**
     * Each call makes a new codec, so a decrypt shares nothing with the encrypting instance except
     * the password.
     */
    private static PbeStringCodec codec(String password) {
        PbeStringCodec codec = new PbeStringCodec();
        codec.setPassword(password);
        return codec;
    }

    @Test
    public void codecDecryptsWhatItEncryptedAndOnlyWithTheSamePassword() {
        String encrypted = codec("2468").encrypt("CONTROL+S");

        assertNotEquals("CONTROL+S", encrypted);
        assertEquals("CONTROL+S", codec("2468").decrypt(encrypted));
        // A different password must end in an exception rather than return some other text.
        assertThrows(RuntimeException.class, () -> codec("1357").decrypt(encrypted));
    }

    @Test
    public void secureRandomGivesTheBytesAskedForAndRefusesAnUnknownAlgorithm() {
        SecureRandomSource random = new SecureRandomSource();

        assertTrue(random.isReady());
        assertEquals(16, random.nextBytes(16).length);
        assertThrows(CryptoException.class, () -> new SecureRandomSource("NO-SUCH-PRNG"));
    }
}
