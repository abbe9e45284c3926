/*
 * Adds a text label to the cipher settings described by CipherSpec.
 */
package app.crypto.spi;

public interface LabeledCipherSpec extends CipherSpec
{
	String getLabel();
}
