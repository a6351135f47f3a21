package viva.reader.single.read;

import java.io.Closeable;
import java.io.IOException;

/**
 * 因读文件效率不高，所以，读内存
 */
public class ByteArrayReader implements Closeable {
	protected static final String TAG = ByteArrayReader.class.getSimpleName();
	/**
	 * 需读取的数据的存放处
	 */
	private byte[] data;
	/**
	 * 读取数据的指针
	 */
	private int position;
	/**
	 * data的长度
	 */
	private int length;

	/**
	 * ByteArrayReader构造器；对其中的参数初始化
	 * 
	 * @param data 待读取的数据
	 */
	public ByteArrayReader(byte[] data) {
		this.data = data;
		position = 0;
		// A null array counts as empty, so eof() is true at once and every read throws.
		if (data == null) {
			length = 0;
		} else {
			length = data.length;
		}
	}

	/**
	 * 关闭此字节流并释放与流相关联的任何系统资源。
	 */
	public void close() throws IOException {
		data = null;
	}

	/**
	 * 测试是否已达到了流的末尾。
	 * 
	 * @return boolean返回值—已到达末尾，返回true；否则返回false。
	 */
	public boolean eof() throws IOException {
		return (position >= length);
	}

	/**
	 * 获取当前流指针位置。
	 * 
	 * @return int 返回值—返回流指针位置。
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 获取data的长度
	 * 
	 * @return 返回data的长度
	 */
	public int length() {
		return length;
	}

	/**
	 * 从data[]数组中读取一个有符号字节，并返回 -128 至 127 范围内的 int 值。
	 * 
	 * @return int返回值——读取的下一个数据字节；已到达末尾时抛出IOException。
	 */
	public final int read() throws IOException {
		if (position >= length)
			throw new IOException();
		// Returns the signed value, -128 to 127; mask with 0xFF to get 0 to 255.
		int ret = data[position];
		position++;
		return ret;
	}

	/**
	 * 读取指定数量的字节，并将其按UTF-8编码转换成字符串。
	 * 
	 * @param maxLength 读取的字节数。
	 * @return String 返回值—根据UTF-8编码转成的字符串。
	 */
	public final String readString(int maxLength) throws IOException {
		return readString(maxLength, "UTF-8");
	}

	/**
	 * 读取指定数量的字节，并将其按指定的字符编码形式转换成字符串。
	 * 
	 * @param maxLength 读取的字节数。
	 * @param charsetName 指定的字符编码方式。
	 * @return String 返回值—再根据给定的字符编码方式转成字符串。
	 */
	public final String readString(int maxLength, String charsetName) throws IOException {
		// maxLength is the exact number of bytes read, not an upper bound.
		byte[] data = new byte[maxLength];
		read(data);
		return new String(data, charsetName);
	}

	/**
	 * 将 data.length 个字节读取到 data数组中。
	 * 
	 * @param data 存放所读数据的缓冲区。
	 * @return int 返回值—成功读取字节的总数。
	 */
	public final int read(byte[] data) throws IOException {
		// Checked before copying, so a short read never moves position or fills part of the
		// buffer. Example: length 10, position 8, a 4-byte buffer: 12 > 10 throws.
		if (position + data.length > length) {
			throw new IOException();
		}

		int i;
		for (i = 0; i < data.length; i++) {
			data[i] = this.data[position + i];
		}

		position += data.length;

		return (data.length);
	}

	/**
	 * 读取一个 boolean。
	 * 
	 * @return boolean 返回值—读取的 bool。如果没有更多的字节可供读取，则抛出IOException。
	 */
	public final boolean readBoolean() throws IOException {
		if (position >= length) {
			throw new IOException();
		}
		byte val = readByte();
		return (val != 0) ? true : false;
	}

	/**
	 * 读取有符号字节并将指针提高一个字节。
	 * 
	 * @return byte返回值—读取的字节。
	 */
	public final byte readByte() throws IOException {
		if (position >= length) {
			throw new IOException();
		}
		return data[position++];
	}

	/**
	 * 从字节数组中读取一个 int。输入字节的读取方式为 little-endian、二进制补码格式。
	 * 
	 * @return int 返回值—读取的 int。
	 */
	public final int readInt() throws IOException {
		byte[] vals = new byte[4];
		read(vals);
		// Example: bytes {0x01, 0x00, 0x00, 0x00} read as 1.
		return BitConverter.toInt(vals, BitConverter.FLAG_REVERSE);

	}

	/**
	 * 从字节数组中读取一个 long。输入字节的读取方式为 little-endian、二进制补码格式。
	 * 
	 * @return long 返回值—读取的 long。
	 */
	public final long readLong() throws IOException {
		byte[] vals = new byte[8];
		read(vals);
		return BitConverter.toLong(vals, BitConverter.FLAG_REVERSE);
	}

	/**
	 * 从字节数组中读取一个 short。输入字节的读取方式为 little-endian、二进制补码格式。
	 * 
	 * @return short 返回值—读取的 short。
	 */
	public final short readShort() throws IOException {
		byte[] vals = new byte[2];
		read(vals);
		return BitConverter.toShort(vals, BitConverter.FLAG_REVERSE);
	}

	/**
	 * 将指针设置为距离起始位置 pos 处。下一次读取时从此位置开始。
	 * 
	 * @param pos 设置指针的偏移量，相对于开始位置。
	 */
	public void seek(int pos) throws IOException {
		// Seeking to length itself, the end of the data, is rejected as well.
		if (pos >= length) {
			throw new IOException();
		}
		position = pos;
	}

	/**
	 * 跳过输入的 n 个字节。
	 * 
	 * @param n 要跳过的字节数。
	 */
	public final void skipBytes(int n) throws IOException {
		// No bounds check: position may pass length, after which eof() is true and reads throw.
		position += n;
	}
}
