/*
 * Holds width, height, a modification time and a size, and stores them as a 24-byte record: two
 * ints then two longs, in DataOutputStream's big-endian order. read expects exactly that order,
 * and equals and hashCode cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileHeader {
    public final int width;
    public final int height;
    public final long modifiedTime;
    public final long size;

    public FileHeader(int width, int height, long modified, long size) {
        this.width = width;
        this.height = height;
        modifiedTime = modified;
        this.size = size;
    }

    public static FileHeader read(File file) throws IOException {
        try (DataInputStream stream = new DataInputStream(new FileInputStream(file))) {
            // Arguments are evaluated left to right, so fields are read in the order they were
            // written. A file shorter than 24 bytes ends in EOFException.
            return new FileHeader(stream.readInt(), stream.readInt(), stream.readLong(), stream.readLong());
        }
    }

    public final void write(File file) throws IOException {
        // Deletes any existing file first, ignoring the result, then writes a fresh one.
        file.delete();
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeLong(modifiedTime);
            stream.writeLong(size);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || !(other instanceof FileHeader)) return false;
        FileHeader header = (FileHeader) other;
        return height == header.height && modifiedTime == header.modifiedTime && width == header.width && size == header.size;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(height, modifiedTime, width, size);
    }
}
