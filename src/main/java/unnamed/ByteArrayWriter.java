/*
 * Appends big-endian ints, length-prefixed strings, BigIntegers and raw bytes to a growable array.
 * size counts the bytes written, and buffer may be longer than that. toByteArray copies out only
 * the written part.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public final class ByteArrayWriter {
    public byte[] buffer;
    public int size;

    public ByteArrayWriter() {
        this.buffer = new byte[256];
        this.size = 0;
    }

    /**
     * Grows to size plus 32 bytes when full, so once past 256 bytes it reallocates every 32
     * single-byte writes.
     */
    public void writeByte(int value) {
        if (this.size + 1 > this.buffer.length) {
            byte[] tmp = new byte[this.size + 32];
            System.arraycopy(this.buffer, 0, tmp, 0, this.buffer.length);
            this.buffer = tmp;
        }
        this.buffer[this.size] = (byte)value;
        ++this.size;
    }

    public void writeInt(int value) {
        if (this.size + 4 > this.buffer.length) {
            byte[] tmp = new byte[this.size + 32];
            System.arraycopy(this.buffer, 0, tmp, 0, this.buffer.length);
            this.buffer = tmp;
        }
        // Most significant byte first, so 0x01020304 is stored as 01 02 03 04.
        this.buffer[this.size] = (byte)(value >> 24);
        this.buffer[this.size + 1] = (byte)(value >> 16);
        this.buffer[this.size + 2] = (byte)(value >> 8);
        this.buffer[this.size + 3] = (byte)value;
        this.size += 4;
    }

    public void writeBytes(int offset, byte[] data, int length) {
        if (this.size + length > this.buffer.length) {
            // Grows by the incoming length plus 32 spare bytes.
            byte[] tmp = new byte[this.buffer.length + length + 32];
            System.arraycopy(this.buffer, 0, tmp, 0, this.buffer.length);
            this.buffer = tmp;
        }
        System.arraycopy(data, offset, this.buffer, this.size, length);
        this.size += length;
    }

    /**
     * Encodes one byte per char in ISO-8859-1 and writes the byte count as a 4-byte int, then the
     * bytes. If that charset is unavailable, it falls back to the platform default.
     */
    public void writeString(String str) {
        byte[] stringData;
        try {
            stringData = str.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException ue) {
            stringData = str.getBytes();
        }
        this.writeInt(stringData.length);
        this.writeBytes(0, stringData, stringData.length);
    }

    public void writeBigInteger(BigInteger value) {
        byte[] data = value.toByteArray();
        // toByteArray of zero is the single byte 0, which is written as length 0 with no data.
        // Other values get their two's-complement bytes after the length.
        if (data.length == 1 && data[0] == 0) {
            this.writeInt(0);
        } else {
            this.writeInt(data.length);
            this.writeBytes(0, data, data.length);
        }
    }

    public void writeCommaSeparated(String[] values) {
        // Joins the values with commas and no spaces, then writes them as one length-prefixed
        // string.
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < values.length) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
            ++i;
        }
        this.writeString(sb.toString());
    }

    public byte[] toByteArray() {
        // Copies only the first size bytes, so later writes do not change the returned array.
        byte[] res = new byte[this.size];
        System.arraycopy(this.buffer, 0, res, 0, this.size);
        return res;
    }

    public ByteArrayWriter(int capacity) {
    }
}
