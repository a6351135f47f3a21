/*
 * Read-only wrapper around a RandomAccessFile that reads bytes, strings and numbers at a movable
 * file pointer. The int, long and short readers fetch raw bytes and convert them with BitConverter
 * using FLAG_REVERSE, instead of using RandomAccessFile's own readers. readBoolean, readByte,
 * readFully and the byte-array reads pass straight through. The file is opened through
 * newInstance, and after close() the field is null, so any later read or seek throws
 * NullPointerException.
 */
package viva.reader.single.read;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileReader implements Closeable {

    protected static final String TAG = RandomFileReader.class.getSimpleName();

    private RandomAccessFile in;

    private String filePath;

    private RandomFileReader(String path) throws FileNotFoundException {
        this.filePath = path;
        in = new RandomAccessFile(path, "r");
    }

    /**
     * This is the only way to build a reader; opening in mode "r" throws FileNotFoundException
     * when the path is missing or cannot be read.
     */
    public static RandomFileReader newInstance(String path) throws IOException {
        return new RandomFileReader(path);
    }

    /**
     * Clearing the field after the first close makes any further close() call do nothing.
     */
    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
    }

    /**
     * True once the pointer is at or beyond the file length; seek can move it past the end.
     */
    public boolean eof() throws IOException {
        long length = in.length();
        long current = in.getFilePointer();
        return current >= length;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFilePointer() throws IOException {
        return in.getFilePointer();
    }

    /**
     * Returns -1 instead of throwing when the pointer cannot be read.
     */
    public long getPosition() {
        long result = -1;
        try {
            result = getFilePointer();
        } catch (IOException e) {
        }
        return result;
    }

    public long length() throws IOException {
        return in.length();
    }

    public final int read() throws IOException {
        return this.in.read();
    }

    public final String readString(int length) throws IOException {
        return this.readString(length, "UTF-8");
    }

    /**
     * Decodes exactly length bytes from the current position; readString(int) fixes the encoding
     * to UTF-8.
     */
    public final String readString(int length, String encoding) throws IOException {
        byte[] strByte = new byte[length];
        this.in.read(strByte, 0, strByte.length);
        return new String(strByte, encoding);
    }

    public final int read(byte[] b) throws IOException {
        return this.in.read(b, 0, b.length);
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        return this.in.read(b, off, len);
    }

    public final boolean readBoolean() throws IOException {
        return this.in.readBoolean();
    }

    public final byte readByte() throws IOException {
        return this.in.readByte();
    }

    public final void readFully(byte[] b) throws IOException {
        this.in.readFully(b, 0, b.length);
    }

    public final void readFully(byte[] b, int off, int len) throws IOException {
        this.in.readFully(b, off, len);
    }

    /**
     * Reads four bytes and converts them with FLAG_REVERSE; readLong and readShort do the same
     * with eight and two bytes.
     */
    public final int readInt() throws IOException {
        byte[] bytes = new byte[4];
        this.in.read(bytes);
        return BitConverter.toInt(bytes, BitConverter.FLAG_REVERSE);
    }

    public final long readLong() throws IOException {
        byte[] bytes = new byte[8];
        this.in.read(bytes);
        return BitConverter.toLong(bytes, BitConverter.FLAG_REVERSE);
    }

    public final short readShort() throws IOException {
        byte[] bytes = new byte[2];
        this.in.read(bytes);
        return BitConverter.toShort(bytes, BitConverter.FLAG_REVERSE);
    }

    public final int readUnsignedByte() throws IOException {
        return 0;
    }

    public void seek(long pos) throws IOException {
        this.in.seek(pos);
    }

    public void setLength(long length) throws IOException {
        this.in.setLength(length);
    }

    /**
     * A negative position is ignored and a failed seek is swallowed; in both cases the pointer
     * stays where it was.
     */
    public void setPosition(long position) {
        if (position >= 0) {
            try {
                seek(position);
            } catch (IOException e) {
            }
        }
    }

    public final void skipBytes(int n) throws IOException {
        this.in.skipBytes(n);
    }

}
