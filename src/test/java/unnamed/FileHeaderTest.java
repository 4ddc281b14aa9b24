/*
 * Checks that FileHeader writes a 24-byte file that reads back equal with the same hash, and that
 * a shorter file throws EOFException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHeaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAndReadsBack24Bytes() throws Exception {
        File file = tmp.newFile();
        // 5L << 33 needs more than 32 bits, so a value cut to an int would not read back equal.
        FileHeader header = new FileHeader(640, 480, 1_700_000_000_123L, 5L << 33);
        header.write(file);
        assertEquals(24, file.length());
        FileHeader back = FileHeader.read(file);
        assertEquals(header, back);
        assertEquals(header.hashCode(), back.hashCode());
    }

    @Test(expected = EOFException.class)
    public void shortFileThrowsEof() throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 23 bytes is one short of a full header.
            out.write(new byte[23]);
        }
        FileHeader.read(file);
    }
}
