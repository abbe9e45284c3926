/*
 * Holds secret characters that can be read as a char array and erased with clear.
 */
package app.crypto.spi;

public interface ClearableSecret
{
	void clear();

	char[] getChars();
}
