package viva.reader.single.read;

/**
 * 链接层
 */
public class LinkerLayer extends BaseLayer {
	/**
	 * 定义当前layer对应的cmd
	 */
	public byte cmd = 0x00;
	/**
	 * 定义当前layer对应的资源id
	 */
	public int id = 0;
}
