/*
 * Builds an eight-character token from the current Unix time in seconds.
 */
package viva.reader.single.util;

public class StringUtil {

	public static String getToken()
	{
		int serverTokenTime = (int) (System.currentTimeMillis() / 1000);
		StringBuilder stringbuilder = new StringBuilder();

		// Emits the lowest eight decimal digits, least significant first, so 123456789 seconds
		// becomes "98765432".
		for (int i = 0; i < 8; i++) {
			int j = serverTokenTime % 10;
			serverTokenTime /= 10;
			stringbuilder.append(j);
		}
		return stringbuilder.toString();
	}
}
