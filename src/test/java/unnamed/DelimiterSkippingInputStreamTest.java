/*
 * Checks that DelimiterSkippingInputStream drops a leading ":\r\n\r\n" and gives any other input
 * back unchanged, through both single-byte and buffered reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class DelimiterSkippingInputStreamTest {
    private static String readAll(String text, boolean byteAtATime) throws IOException {
        InputStream in = new DelimiterSkippingInputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Three bytes is shorter than the five-byte delimiter, so bulk reads cover partial matches
        // spread across calls.
        byte[] buf = new byte[3];
        int n;
        while ((n = byteAtATime ? in.read() : in.read(buf, 0, buf.length)) != -1) {
            if (byteAtATime) {
                out.write(n);
            } else {
                out.write(buf, 0, n);
            }
        }
        return out.toString("ISO-8859-1");
    }

    @Test
    public void dropsLeadingDelimiterAndReplaysAnythingElse() throws IOException {
        for (boolean single : new boolean[] {false, true}) {
            assertEquals("{\"a\":1}", readAll(":\r\n\r\n{\"a\":1}", single));
            // The match fails at the fifth byte, so the four bytes already taken must be replayed.
            assertEquals(":\r\n\r{x}", readAll(":\r\n\r{x}", single));
            // Input that ends partway into the delimiter comes back whole.
            assertEquals(":\r\n", readAll(":\r\n", single));
        }
    }
}
