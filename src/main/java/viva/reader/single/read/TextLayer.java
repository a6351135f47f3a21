/*
 * Stores the text of one layer, built from raw bytes. The bytes are either decoded with a named
 * charset, UTF-8 by default, or, for the gzip UTF-8 type code, inflated and read line by line.
 * getText returns whatever was stored last, including text set directly through setText.
 */
package viva.reader.single.read;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class TextLayer extends BaseLayer {

	private static final String TAG = TextLayer.class.getSimpleName();

	private String text;

	public TextLayer() {
		super();
	}

	/**
	 * 设置文本数据
	 * 
	 * @param data
	 * @param enc
	 * @throws IOException
	 */
	public void setData(byte[] data, String enc) throws IOException {
		this.text = new String(data, enc);
		// Carriage returns become spaces, so a CRLF line ending shows as a space before the
		// newline.
		this.text = this.text.replace('\r', ' ');
	}

	public void setData(byte[] data) throws IOException {
		setData(data, "utf-8");
	}

	/**
	 * 结构化文本
	 * 
	 * @param data
	 * @param typeText
	 * @throws IOException
	 */
	public void setData(byte[] data, int typeText) throws IOException {
		// Only TYPE_TextUtf8G is handled; any other type code leaves the stored text unchanged.
		switch (typeText) {
		case ParserConstant.TYPE_TextUtf8G:
			this.text = UTF8Gzip(data);
			break;
		}
	}

	/**
	 * readLine strips line breaks and none are added back, so "a\nb" becomes "ab". The reader uses
	 * the platform default charset. After an IOException the text read so far is returned, or an
	 * empty string if none was read.
	 */
	private String UTF8Gzip(byte[] data) {
		StringBuilder sb = new StringBuilder();
		GZIPInputStream is = null;
		BufferedReader br = null;
		String c;
		try {
			is = new GZIPInputStream(new ByteArrayInputStream(data));
			br = new BufferedReader(new InputStreamReader(is));
			while ((c = br.readLine()) != null) {
				sb.append(c);
			}
		} catch (IOException e) {
			Log.e(TAG, "parser UTF8Gzip error", e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "closed stream wrror when parser UTF8Gzip", e);
			}
		}
		return sb.toString();
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

}
