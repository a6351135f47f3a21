package viva.reader.single.read;

import java.io.IOException;

/**
 * 按钮层
 */
public class ButtonLayer extends BaseLayer {
	/**
	 * 对应的tag值
	 */
	protected static final String TAG = ButtonLayer.class.getSimpleName();
	/**
	 * x方向左边界
	 */
	protected int X1;
	/**
	 * y方向上边界
	 */
	protected int Y1;
	/**
	 * x方向右边界
	 */
	protected int X2;
	/**
	 * y方向下边界
	 */
	protected int Y2;
	/**
	 * 按钮层的cmd
	 */
	protected int actionCmd; // 注册动作ID
	/**
	 * 按钮层的resurce id
	 */
	protected int actionResId; // 资源id
	/**
	 * 按钮层的resurce data
	 */
	protected byte[] resData;
	/**
	 * 按钮层的content
	 */
	private BaseLayer content;
	/**
	 * 按钮层的parser
	 */
	private ZineParser parser;

	/**
	 * 构造ButtonLayer对象；
	 * 
	 * @param parser 此对象相关的ZineParser
	 */
	public ButtonLayer(ZineParser parser) {
		this.parser = parser;
	}

	/**
	 * 获得按钮层的内容资源
	 * 
	 * @return
	 * @throws IOException
	 */
	public TextLayer getTextResource() throws IOException // 文本资源
	{
		TextLayer content = null;
		// Only action command 8001 reads content; any other command returns null.
		if (actionCmd == 8001) {
			readContent();
			content = (TextLayer) this.content;
		}
		return content;
	}

	/**
	 * 获得按钮层的URL资源
	 * 
	 * @return
	 * @throws IOException
	 */
	public TextLayer getUrlResource() throws IOException // 文本资源
	{
		TextLayer content = null;
		if (actionCmd == 8101) {
			readContent();
			content = (TextLayer) this.content;
		}
		return content;
	}

	/**
	 * 获得按钮层的image资源
	 * 
	 * @return 始终为null
	 * @throws IOException
	 */
	public TextLayer getImageResource() throws IOException
	{
		return null;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("button == (");
		sb.append(X1).append(",");
		sb.append(Y1).append(",");
		sb.append(X2).append(",");
		sb.append(Y2).append(") ");
		sb.append("actionCmd=").append(actionCmd);
		sb.append(" actionResId=").append(actionResId);
		return sb.toString();
	}

	/**
	 * Builds content at most once, for a text (8001) or a URL (8101), and resData is dropped on
	 * every call, so content cannot be rebuilt from it later.
	 */
	private void readContent() throws IOException {
		if (content == null) {
			if (actionCmd == 8001 || actionCmd == 8101) {
				TextLayer tl = new TextLayer();
				// Item types other than 1200 and 1210 leave tl without data, though it is still
				// stored as content.
				int ret_type = this.parser.getItemIndex(actionResId).type;

				switch (ret_type) {
				case ParserConstant.TYPE_TextUtf8: {
					tl.setData(this.resData);
				}
					break;
				case ParserConstant.TYPE_TextUtf8G: {
					tl.setData(this.resData, ret_type);
				}
					break;
				}

				content = tl;
			}
		}
		resData = null;
	}
}
