/*
 * Checks that StreamReader completes reads and skips over a stream that returns at most two bytes
 * a call and skips nothing, and how it behaves at the end of the stream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import org.junit.Test;

public class StreamReaderTest {
    /** Hands out at most two bytes a read and skips nothing, as slow streams may. */
    private static StreamReader slowReader(byte[] data) {
        return new StreamReader(new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 2));
            }

            @Override
            public long skip(long n) {
                return 0;
            }
        });
    }

    @Test
    public void readsSkipsAndEnds() throws Exception {
        StreamReader reader = slowReader(new byte[] {0x12, 0x34, 1, 2, 3, 4, 5, 6, 7, 8});
        assertEquals(0x1234, reader.readShort());
        // The stream's own skip gives 0, so the 3 bytes are read and dropped.
        assertEquals(3, reader.skip(3));
        byte[] buf = new byte[8];
        // Bytes 4 to 8 land in buf[0..4], so buf[4] is 8.
        assertEquals(5, reader.readInto(buf, 5));
        assertEquals(8, buf[4]);
        assertEquals(0, reader.skip(4));
        try {
            // With no bytes left, readInto throws, where skip above gave 0.
            reader.readInto(buf, 4);
            fail();
        } catch (EndOfStreamException expected) {
        }
        StreamReader partial = slowReader(new byte[] {9, 9, 9});
        // Three of the eight bytes asked for come back as 3 rather than an exception; a zero
        // length and a negative skip give 0.
        assertEquals(3, partial.readInto(buf, 8));
        assertEquals(0, partial.readInto(buf, 0));
        assertEquals(0, partial.skip(-1));
    }
}
