/*
 * Adapts an InputStream to ByteReader. Bulk reads loop until the count is met or the stream ends,
 * and single reads turn -1 into EndOfStreamException. skip falls back to reading bytes when the
 * stream skips nothing. Every I/O error is rethrown unchecked through sneakyThrow, and
 * detachStream hands back the stream and leaves the reader without one.
 */
package unnamed;

import java.io.InputStream;

public final class StreamReader implements ByteReader {
    public InputStream stream;

    public StreamReader(InputStream inputStream) {
        this.stream = inputStream;
    }

    @Override
    public int readInto(byte[] buffer, int byteCount) throws EndOfStreamException {
        try {
            int totalRead = 0;
            int lastRead = 0;
            // Loops because one read may return fewer bytes than asked for.
            while (totalRead < byteCount) {
                lastRead = this.stream.read(buffer, totalRead, byteCount - totalRead);
                if (lastRead == -1) {
                    break;
                }
                totalRead += lastRead;
            }
            // Throws only when nothing was read and the stream was already at its end. A partial
            // fill returns its count, so asking for 10 with 4 bytes left returns 4, and a count of
            // 0 returns 0.
            if (totalRead != 0 || lastRead != -1) {
                return totalRead;
            }
            throw new EndOfStreamException();
        } catch (Throwable thrown) {
            // Also rethrows the EndOfStreamException from above unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public short readByte() throws EndOfStreamException {
        try {
            int read = this.stream.read();
            if (read != -1) {
                return (short) read;
            }
            throw new EndOfStreamException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int readShort() throws EndOfStreamException {
        // Big-endian: the first byte is the high one, so 0x12 then 0x34 gives 0x1234.
        return (readByte() << 8) | readByte();
    }

    public InputStream detachStream() {
        InputStream inputStream = this.stream;
        this.stream = null;
        return inputStream;
    }

    @Override
    public long skip(long count) {
        try {
            InputStream inputStream = this.stream;
            // A negative count returns 0 without touching the stream.
            if (count < 0) {
                return 0;
            }
            long remaining = count;
            while (remaining > 0) {
                long skipped = inputStream.skip(remaining);
                // When skip gives 0 or less, reading one byte tells the end of the stream apart
                // from a stream that skipped nothing; that byte counts as one skipped. The result
                // falls below count only at the end.
                if (skipped <= 0) {
                    if (inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }
            return count - remaining;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public StreamReader() {
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as unchecked, so checked exceptions escape
        // undeclared, and the return type lets callers write throw.
        throw (T) thrown;
    }
}
