/*
 * Static bitmap helpers. One renders a Drawable into a new ARGB bitmap, one encodes a bitmap as
 * PNG bytes, and one writes bytes to a time-stamped file in the picture directory. They chain as
 * drawable to bitmap to bytes to file, but each one also works alone.
 */
package viva.reader.single.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import viva.reader.single.system.ProductConfiguration;

public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size. A drawable without one reports -1, and
		// createBitmap throws for any width or height of zero or less.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before drawing, or the drawable paints into whatever bounds it had
		// before rather than over the whole bitmap.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 位图转为PNG数据
	 */
	public static byte[] BitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 将图片数据另存为图片目录下的一个新文件
	 */
	public static void savePicture(byte[] buffer) {
		// The name comes from the current millisecond, so two saves in the same millisecond write
		// to the same file, and the second replaces the first.
		String fileName = ProductConfiguration.getPictureDirectoryPath() + "viva_" + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(buffer);
			fos.close();
		} catch (IOException e) {
			Log.e(TAG, "savePicture", e);
		}
	}
}
