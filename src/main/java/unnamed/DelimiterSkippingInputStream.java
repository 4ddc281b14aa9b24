/*
 * Wraps a stream in a 32 KB buffer and, on the first read, drops a leading colon-CRLF-CRLF
 * sequence when the stream starts with exactly those bytes. If the first bytes differ or the
 * stream ends sooner, they are kept in pending and served before the rest of source, so no data is
 * lost. The check runs once, triggered by either read method.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

public final class DelimiterSkippingInputStream extends InputStream {
    /**
     * Starts empty, and stays empty after an exact prefix match, so reads then go straight to
     * source.
     */
    public ByteArrayInputStream pending;
    public final byte[] prefix;
    public boolean prefixChecked;
    public final BufferedInputStream source;

    public DelimiterSkippingInputStream(InputStream inputStream) {
        byte[] bytes = ":\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        Objects.requireNonNull(inputStream);
        this.source = new BufferedInputStream(inputStream, 32768);
        this.prefix = Arrays.copyOf(bytes, bytes.length);
        this.pending = new ByteArrayInputStream(new byte[0]);
    }

    public final void ensurePrefixChecked() throws IOException {
        if (!this.prefixChecked) {
            // Set before any byte is read, so the check runs at most once.
            this.prefixChecked = true;
            if (this.prefix.length != 0) {
                byte[] buffer = new byte[this.prefix.length];
                int i = 0;
                while (true) {
                    // Reads one byte at a time and stops early at end of stream. Example: a stream
                    // holding only "ab" leaves i = 2.
                    if (i < this.prefix.length) {
                        int read = this.source.read();
                        if (read == -1) {
                            break;
                        }
                        buffer[i] = (byte) read;
                        i++;
                    } else {
                        break;
                    }
                }
                // An exact match leaves pending empty, which discards the five bytes. Example:
                // input ":\r\nX" yields five bytes that differ, so all five are kept in pending.
                if (i != this.prefix.length || !Arrays.equals(buffer, this.prefix)) {
                    this.pending = new ByteArrayInputStream(Arrays.copyOf(buffer, i));
                }
            }
        }
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        Objects.requireNonNull(buffer);
        ensurePrefixChecked();
        int read = this.pending.read(buffer, offset, length);
        // When pending yields nothing, the call falls through to source. A partial read from
        // pending is returned as is, without topping up from source.
        if (read > 0) {
            return read;
        }
        return this.source.read(buffer, offset, length);
    }

    @Override
    public final int read() throws IOException {
        ensurePrefixChecked();
        int read = this.pending.read();
        if (read != -1) {
            return read;
        }
        return this.source.read();
    }
}
