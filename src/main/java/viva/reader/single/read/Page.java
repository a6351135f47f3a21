/*
 * Holds the page ids used when turning pages, each -1 until set.
 */
package viva.reader.single.read;

public class Page {
	/**
	 * 向next方向翻页时要翻到的id
	 */
	public int nextPage = -1;
	/**
	 * 向prev方向翻页时要翻到的id
	 */
	public int prevPage = -1;
	/**
	 * 翻页后要显示的id
	 */
	public int showPage = -1;
}
