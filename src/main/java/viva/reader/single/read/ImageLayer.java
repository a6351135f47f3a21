/*
 * Holds the encoded bytes of an image layer, can write them to a file, and decodes them into a
 * Bitmap on demand. getBitmap decodes once and caches the result until setBitmap or clear replaces
 * it. setImageData changes only the bytes, so an already cached bitmap is kept.
 */
package viva.reader.single.read;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片层
 */
public class ImageLayer extends BaseLayer {
	/**
	 * 对应的tag值
	 */
	protected static final String TAG = ImageLayer.class.getSimpleName();
	/**
	 * 存放图片数据的缓冲区
	 */
	private byte[] data;
	/**
	 * 显示图片类
	 */
	private Bitmap bm = null;

	/**
	 * 将数据写入指定的位置
	 * 
	 * @param filename 指定的路径
	 */
	public void save(String filename) {
		FileOutputStream fos = null;
		// Failures, including null data, are printed and not thrown; the finally block still
		// closes a stream that was opened.
		try {
			fos = new FileOutputStream(filename);
			fos.write(this.data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取图片数据
	 * 
	 * @return data图片数据
	 */
	public byte[] getImageData() {
		return data;
	}

	/**
	 * 设置图片数据
	 * 
	 * @param data图片数据
	 */
	public void setImageData(byte[] data) {
		this.data = data;
	}

	/**
	 * 获得图片
	 * 
	 * @return bm图片
	 */
	public Bitmap getBitmap() {
		// Decodes only when no bitmap is cached; a failed decode leaves bm null, so the next call
		// tries again.
		if (bm == null && data != null) // 当bm == null， data != null时便创建Bitmap类
		{
			Log.v(TAG, "the image data length = " + data.length);
			try {
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, null); // 不能修改像素
			} catch (OutOfMemoryError e) // OutOfMemoryError内存用完时导致的错误
			{
				// On out-of-memory the cache stays empty and a collection is requested, so a later
				// call can retry once memory is freed.
				bm = null;
				System.gc(); // 运行垃圾回收器
				Log.e(TAG, "getBitmap", e);
			}
			if (bm != null) {
				Log.d(TAG, "Width = " + bm.getWidth() + "; Height = " + bm.getHeight());
			}
		}
		return bm;
	}

	/**
	 * 设置图片的位图映像
	 * 
	 * @param图片的位图映像
	 */
	public void setBitmap(Bitmap bm) {
		this.bm = bm;
	}

	/**
	 * 置空data、bm的值
	 */
	public void clear() {
		data = null;
		bm = null;
	}
}
