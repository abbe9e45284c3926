package app.crypto.pbe;

/**
 * Marker interface for string codecs.
 *
 */
public interface StringCodec
{
}
