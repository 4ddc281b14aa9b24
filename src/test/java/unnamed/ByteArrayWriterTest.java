/*
 * Checks that ByteArrayWriter writes SSH wire encoding and keeps every byte as its buffer grows.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import org.junit.Test;

public class ByteArrayWriterTest {
    @Test
    public void writesSshWireEncoding() {
        ByteArrayWriter w = new ByteArrayWriter();
        w.writeByte(0x14);
        w.writeInt(0x01020304);
        w.writeString("a\u00e9");
        w.writeBigInteger(BigInteger.ZERO);
        w.writeBigInteger(BigInteger.valueOf(0x80));
        w.writeCommaSeparated(new String[] {"x", "yz"});
        // The string is length 2, then 'a', then é as the single byte 0xe9. Zero is an empty
        // mpint, and 0x80 gets a leading zero byte so it stays positive.
        assertArrayEquals(new byte[] {0x14, 1, 2, 3, 4, 0, 0, 0, 2, 'a', (byte) 0xe9, 0, 0, 0, 0,
                0, 0, 0, 2, 0, (byte) 0x80, 0, 0, 0, 4, 'x', ',', 'y', 'z'}, w.toByteArray());
    }

    @Test
    public void growsPast256Bytes() {
        ByteArrayWriter w = new ByteArrayWriter();
        for (int i = 0; i < 257; i++) {
            w.writeByte(i);
        }
        for (int i = 0; i < 8; i++) {
            w.writeInt(i);
        }
        w.writeString(new String(new char[300]).replace('\0', 'q'));
        byte[] out = w.toByteArray();
        assertEquals(257 + 32 + 4 + 300, out.length);
        assertEquals((byte) 255, out[255]);
        assertEquals(0, out[256]);
        // The ints fill 257..288, so 7 ends at 288. The length 300 sits at 289..292 and the text
        // at 293..592.
        assertEquals(7, out[288]);
        assertEquals(300, ((out[291] & 0xff) << 8) | (out[292] & 0xff));
        assertEquals('q', out[592]);
    }
}
