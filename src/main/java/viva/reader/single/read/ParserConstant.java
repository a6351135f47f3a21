/*
 * Integer type codes that tag resources: text encodings with gzip variants, images, media, pages
 * and controls, magazine metadata, links and page-level layers. Each family sits in its own range.
 * For text, a tens digit of 1 marks the gzip form, e.g. 1200 is UTF-8 and 1210 is UTF-8 gzip.
 */
package viva.reader.single.read;

public class ParserConstant {
	// 文字数据标识
	public static final int TYPE_Text = 1000;
	public static final int TYPE_TextUtf16 = 1100;// 文本utf-16
	public static final int TYPE_TextUtf8 = 1200;// 文本utf-8
	public static final int TYPE_TextEng = 1400;// 文本——西文
	public static final int TYPE_TextUtf8G = 1210;// 文本utf-8 gzip
	public static final int TYPE_TextUtf16G = 1110;// 文本utf-16 gzip
	public static final int TYPE_TextEngG = 1410;// 文本——西文gzip
	public static final int TYPE_TextG = 1010;// 文本 gzip
	public static final int TYPE_TextUnknown = 1999;// 未知编码

	public static final int TYPE_GIF = 2000;// GIF图片资源标识
	public static final int TYPE_GIFA = 2001;
	public static final int TYPE_JPEG = 2002;// JPEG图片资源标识
	/**
	 * A second JPEG code, numbered after the Flash codes rather than next to TYPE_JPEG.
	 */
	public static final int TYPE_JPEG2 = 2007;
	public static final int TYPE_JP2 = 2003;// JP2图片资源标识
	public static final int TYPE_PNG = 2004;// PNG格式
	public static final int TYPE_Flash = 2005; // Flash
	public static final int TYPE_FlashC = 2006;// Flash，但不是完整的文件

	/**
	 * Media codes take 3000 to 3003 and 4000 to 4002; the values are not in declaration order.
	 */
	public static final int TYPE_MP3 = 3000;
	public static final int TYPE_WAV = 3002;
	public static final int TYPE_AMR = 3001;
	public static final int TYPE_Music = 3003;
	public static final int TYPE_RM = 4002;
	public static final int TYPE_MP4 = 4001;
	public static final int TYPE_3GP = 4000;

	/**
	 * Page and control codes in the 5000 and 6000 ranges, with the magazine metadata block
	 * starting at 10001.
	 */
	public static final int TYPE_Page = 5001; // 页信息
	public static final int TYPE_Button = 6011; // 控钮
	public static final int TYPE_CheckBox = 6021; // CheckBox
	public static final int TYPE_RadioButton = 6031; // RadioButton
	public static final int ZineMagazineMeta = 10001; // 杂志元数据，包括了刊名、主题词、大小等信息。
	/**
	 * Three i-prefixed names reuse earlier codes: iBackgroundMusic equals TYPE_Music (3003),
	 * iFirstPage equals TYPE_Page (5001) and iCover equals TYPE_JPEG (2002). A switch over these
	 * values therefore cannot list both names of a pair.
	 */
	public static final int iBackgroundMusic = 3003;
	public static final int iFirstPage = 5001;
	public static final int iCover = 2002;
	/**
	 * Metadata field codes 10002 to 10011 follow ZineMagazineMeta in sequence.
	 */
	public static final int iName = 10002;
	public static final int iSubject = 10003;
	public static final int iSort = 10004;
	public static final int iSize = 10005;
	public static final int iDesc = 10006;
	public static final int iAuthor = 10007;
	public static final int iISDN = 10008; // 正式刊号
	public static final int iDate = 10009; // 生成日期
	public static final int iChannel = 10010; // 频道类型
	public static final int iPlatform = 10011;

	public static final int TYPE_Color = 7001; // color 颜色
	public static final int TYPE_Index = 7000; // 目录
	public static final int TYPE_Jump = 7002; // jump 链接
	public static final int TYPE_URL = 7003; // URL
	public static final int TYPE_Call = 7004; // Call 拨打电话
	public static final int TYPE_Category = 6101; // 栏目

	/**
	 * Page-level layer codes in the 9000 range, separate from the plain image codes in the 2000
	 * range.
	 */
	public static final int TYPE_PageColor = 9000;
	public static final int TYPE_PageImage = 9001; // 页图片
	public static final int TYPE_PageJP2Tile = 9002; // 页JP2图片
	public static final int TYPE_PageJPGTile = 9003; // 页JPG图片
	public static final int TYPE_PageFlash = 9004; // 页Flash
	public static final int TYPE_PageFlashC = 9005; // 页Flash 但不是完整文件
	public static final int TYPE_MediaSource = 6071;// 媒体类型

}
