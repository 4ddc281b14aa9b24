package unnamed;

/** Reads bytes and big-endian shorts from a source. */
public interface ByteReader {
    int readInto(byte[] buffer, int byteCount) throws EndOfStreamException;

    short readByte() throws EndOfStreamException;

    int readShort() throws EndOfStreamException;

    /**
     * Unlike the reads, skip declares no EndOfStreamException.
     */
    long skip(long count);
}
