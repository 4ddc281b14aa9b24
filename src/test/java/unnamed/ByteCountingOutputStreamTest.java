/*
 * Checks that ByteCountingOutputStream counts written bytes and that out-of-range writes throw
 * without changing the count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ByteCountingOutputStreamTest {
    @Test
    public void countsBytesAndChecksBounds() {
        ByteCountingOutputStream out = new ByteCountingOutputStream();
        out.write(1);
        out.write(new byte[5]);
        out.write(new byte[10], 2, 8);
        out.write(new byte[10], 10, 0);
        // 1 + 5 + 8 + 0 = 14; a zero-length write at offset 10, the array's end, is allowed.
        assertEquals(14, out.count);
        // The last pair passes each bound on its own, but 1 + MAX_VALUE overflows int.
        int[][] bad = {{-1, 1}, {11, 0}, {0, -1}, {3, 8}, {1, Integer.MAX_VALUE}};
        for (int[] b : bad) {
            try {
                out.write(new byte[10], b[0], b[1]);
                fail(b[0] + "," + b[1]);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        assertEquals(14, out.count);
    }
}
