/*
 * Holds the Bundle key strings shared by the activity that puts an extra and the one that reads it
 * back.
 */
package viva.reader.single.common;

public class BundleFlags {
	public static final String ARTICLEID="articleId";
	public static final String ZINEINFO="zineInfo";
	public static final String CURRENTPAGE="currentPage";
	public static final String CATEGORYLIST="categoryList";
	public static final String CATEGORYITEM="categoryItem";
	public static final String VMAGID="vmagid";
	public static final String ZINEFILEINFO="zineFileInfo";
}
