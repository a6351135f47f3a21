/*
 * ZineParser that reads byte ranges from a local file through a RandomFileReader. getInstance
 * keeps one shared instance: it reuses it for the same path, and builds a new one for a different
 * path or after close.
 */
package viva.reader.single.read;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 对本地的数据进行读取
 */
public class LocalZineParser extends ZineParser {
	/**
	 * 处理本地数据的LocalZineParser对象
	 */
	private static LocalZineParser parser;
	/**
	 * 文件的存放路径
	 */
	private String filePath;
	/**
	 * 对文件进行读的RandomFileReader对象
	 */
	private RandomFileReader reader;

	/**
	 * 对本地数据的构造对象
	 * 
	 * @param path 本地数据的存放路径
	 */
	public LocalZineParser(String path) throws IOException {
		pageIndexs = new ArrayList<>();
		this.filePath = path;
		reader = RandomFileReader.newInstance(filePath);
	}

	/**
	 * 获得本地数据相应的ZineParser对象
	 * 
	 * @param fileName 存放本地数据的文件名,相当于本地路径标志ID;
	 */
	public static ZineParser getInstance(String fileName) throws IOException {
		if (null == fileName) {
			// A null name returns the current shared instance, which may be null, without opening
			// anything.
			return parser;
		}
		// A closed parser (reader null) is replaced even when the path is the same.
		if (parser == null || parser.reader == null) {
			parser = new LocalZineParser(fileName);
		} else if (!fileName.equals(parser.filePath)) {
			parser.close();
			parser = new LocalZineParser(fileName);
		}
		return parser;
	}

	/**
	 * 读取从offset开始、以后的length字节的byte数据
	 * 
	 * @param offset 起始位置
	 * @param length 长度
	 * @return 返回读取的内容
	 */
	protected byte[] read(int offset, int length) throws IOException {
		// The file pointer is saved and restored, so this random read leaves the pointer where it
		// was. Example: read(100, 16) with the pointer at 40 leaves it at 40.
		long fp = reader.getFilePointer();
		reader.seek(offset);
		byte[] data = new byte[length];
		reader.read(data);
		reader.seek(fp);
		return data;
	}

	/**
	 * 关闭RandomFileReader对象
	 */
	public void close() throws IOException {
		// Repeated calls do nothing, and close errors are swallowed. The null reader makes
		// isAvailable false and makes getInstance reopen the file.
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
			reader = null;
		}
	}

	/**
	 * 判断文件是否可用
	 */
	public boolean isAvailable() {
		return reader != null;
	}
}
