/*
 * Converts short, int and long values to and from byte arrays in either byte order. FLAG_JAVA puts
 * the most significant byte first, and any other flag puts the least significant byte first. Each
 * one-argument form uses FLAG_JAVA. getString decodes bytes as GBK text.
 */
package viva.reader.single.read;

public class BitConverter {
	public static final int FLAG_JAVA = 0;
	/**
	 * Any flag other than FLAG_JAVA selects the reversed order, not just this value.
	 */
	public static final int FLAG_REVERSE = -1;

	public static byte[] getBytes(short val) {
		return getBytes(val, FLAG_JAVA);
	}

	public static byte[] getBytes(short val, int flag) {
		byte[] ret;
		if (flag == FLAG_JAVA) {
			// Example: 0x1234 gives {0x12, 0x34} with FLAG_JAVA and {0x34, 0x12} otherwise.
			ret = new byte[] { (byte) (val >>> 8), (byte) (val) };
		} else {
			ret = new byte[] { (byte) (val), (byte) (val >>> 8) };
		}
		return ret;
	}

	public static byte[] getBytes(int val) {
		return getBytes(val, FLAG_JAVA);
	}

	public static byte[] getBytes(int val, int flag) {
		byte[] ret;
		if (flag == FLAG_JAVA) {
			ret = new byte[] { (byte) (val >>> 24), (byte) (val >>> 16), (byte) (val >>> 8), (byte) (val) };
		} else {
			ret = new byte[] { (byte) (val), (byte) (val >>> 8), (byte) (val >>> 16), (byte) (val >>> 24) };
		}
		return ret;
	}

	public static short toShort(byte[] vals, int flag) {
		short ret;
		if (flag == FLAG_JAVA) {
			// The & 0xFF stops sign extension. Bytes {0x12, 0x80} give 0x1280; unmasked, the
			// negative 0x80 would set every high bit.
			ret = (short) (((vals[0] & 0xFF) << 8) | ((vals[1] & 0xFF)));
		} else {
			ret = (short) (((vals[1] & 0xFF) << 8) | ((vals[0] & 0xFF)));
		}
		return ret;
	}

	public static short toShort(byte[] vals) {
		return toShort(vals, FLAG_JAVA);
	}

	public static int toInt(byte[] vals, int flag) {
		int ret;
		if (flag == FLAG_JAVA) {
			// The top byte needs no mask because shifting by 24 pushes its sign-extension bits out
			// of the int. The array must hold at least 4 bytes, and any extra bytes are ignored.
			ret = (vals[0] << 24) | ((vals[1] & 0xFF) << 16) | ((vals[2] & 0xFF) << 8) | ((vals[3] & 0xFF));
		} else {
			ret = (vals[3] << 24) | ((vals[2] & 0xFF) << 16) | ((vals[1] & 0xFF) << 8) | ((vals[0] & 0xFF));
		}
		return ret;
	}

	public static int toInt(byte[] vals) {
		return toInt(vals, FLAG_JAVA);
	}

	public static byte[] getBytes(long val) {
		return getBytes(val, FLAG_JAVA);
	}

	public static byte[] getBytes(long val, int flag) {
		byte[] ret;
		if (flag == FLAG_JAVA) {
			ret = new byte[] { (byte) (val >>> 56), (byte) (val >>> 48), (byte) (val >>> 40), (byte) (val >>> 32),
					(byte) (val >>> 24), (byte) (val >>> 16), (byte) (val >>> 8), (byte) (val) };
		} else {
			ret = new byte[] { (byte) (val), (byte) (val >>> 8), (byte) (val >>> 16), (byte) (val >>> 24),
					(byte) (val >>> 32), (byte) (val >>> 40), (byte) (val >>> 48), (byte) (val >>> 56) };
		}
		return ret;
	}

	public static long toLong(byte[] vals, int flag) {
		long ret;
		if (flag == FLAG_JAVA) {
			// The long form works the same way as the int form: the top byte is cast to long
			// before the 56-bit shift, so no bits are lost.
			ret = ((long) vals[0] << 56) | ((long) (vals[1] & 0xFF) << 48) | ((long) (vals[2] & 0xFF) << 40)
					| ((long) (vals[3] & 0xFF) << 32) | ((long) (vals[4] & 0xFF) << 24)
					| ((long) (vals[5] & 0xFF) << 16) | ((long) (vals[6] & 0xFF) << 8)
					| ((long) (vals[7] & 0xFF));
		} else {
			ret = ((long) vals[7] << 56) | ((long) (vals[6] & 0xFF) << 48) | ((long) (vals[5] & 0xFF) << 40)
					| ((long) (vals[4] & 0xFF) << 32) | ((long) (vals[3] & 0xFF) << 24)
					| ((long) (vals[2] & 0xFF) << 16) | ((long) (vals[1] & 0xFF) << 8)
					| ((long) (vals[0] & 0xFF));
		}
		return ret;
	}

	public static long toLong(byte[] vals) {
		return toLong(vals, FLAG_JAVA);
	}

	/**
	 * A null array, or any decoding exception, yields the empty string rather than null.
	 */
	public static String getString(byte[] data) {
		String ret = "";
		if (data != null) {
			try {
				ret = new String(data, "GBK");
			} catch (Exception e) {

			}
		}
		return ret;
	}
}
