/*
 * Checks LocalZineParser against files built with VmagWriter: each test assembles records, writes
 * the bytes to a temporary file and indexes it, then reads back the meta info, page count, page
 * layers or article list. Records are made with vmag.add, which returns the new record's id. Those
 * ids are what page records and button arguments point to, so a record has to be added before
 * anything that refers to it.
 */
package viva.reader.single.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static viva.reader.single.read.VmagWriter.shorts;
import static viva.reader.single.read.VmagWriter.utf8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.reader.single.meta.CategoryItem;
import viva.reader.single.shelf.ZineFileInfo;

@RunWith(RobolectricTestRunner.class)
public class ZineParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every parser goes through a real file in the per-test TemporaryFolder, and callers get it
	 * with buildZineItemIndex already run.
	 */
	private ZineParser parse(byte[] bytes) throws IOException {
		File file = folder.newFile();
		Files.write(file.toPath(), bytes);
		ZineParser parser = new LocalZineParser(file.getPath());
		parser.buildZineItemIndex();
		return parser;
	}

	@Test
	public void indexGivesMetaAndPagesOnlyWithExif() throws IOException {
		VmagWriter vmag = new VmagWriter();
		// 2012151030 still fits in an int, and the create field comes back as the same digits in
		// decimal.
		vmag.meta("测试杂志", 2012151030);
		vmag.page(vmag.add(2002, new byte[] { 1 }));
		vmag.page(vmag.add(2002, new byte[] { 2 }));
		byte[] bytes = vmag.toBytes();

		ZineParser parser = parse(bytes);
		ZineFileInfo info = parser.getZineInfo();
		assertEquals("测试杂志", info.caption);
		assertEquals("2012151030", info.create);
		assertEquals(2, parser.getPageCount());

		// Overwriting the single byte at offset 512 of the written file is enough for the parser
		// to find no index at all; after that the page count is 0 and getPage(0) returns null
		// rather than throwing.
		bytes[512] = 'X';
		parser = parse(bytes);
		assertTrue(parser.buildZineItemIndex().isEmpty());
		assertEquals(0, parser.getPageCount());
		assertNull(parser.getPage(0));
	}

	@Test
	public void pageHasItsImageButtonTextsAndIndexes() throws IOException {
		VmagWriter vmag = new VmagWriter();
		byte[] image = { 1, 2, 3, 4 };
		// Text records may be plain or gzipped; the expected value of the zipped one shows its
		// newline is dropped when read.
		int plain = vmag.add(1200, utf8("正文"));
		int zipped = vmag.add(1210, gzip("第一行\n第二行"));
		// Each arg pairs the id of a record added without data with argument bytes. For the three
		// buttons, the last short is the id of the record holding the text or link, and buttons
		// come back in the order their args were added. The three one-short args become prevPage,
		// showPage and nextPage in that order, so 4, 5 and 6 land as asserted below.
		vmag.add(5001, new VmagWriter.Records()
				.arg(vmag.add(9001), shorts(vmag.add(2002, image)))
				.arg(vmag.add(6011), shorts(0, 0, 10, 10, 8001, plain))
				.arg(vmag.add(9004), shorts(0, 10, 10, 20, 8001, zipped))
				.arg(vmag.add(9005), shorts(0, 20, 10, 30, 8101, vmag.add(1200, utf8("http://www.example.com/"))))
				.arg(vmag.add(7000), shorts(4)).arg(vmag.add(7000), shorts(5)).arg(vmag.add(7000), shorts(6))
				.bytes());

		PageLayer page = parse(vmag.toBytes()).getPage(0);

		assertArrayEquals(image, page.getImagePage().getImageData());
		List<ButtonLayer> buttons = page.getButtonLayer();
		assertEquals("正文", buttons.get(0).getTextResource().getText());
		assertEquals("第一行第二行", buttons.get(1).getTextResource().getText());
		assertEquals("http://www.example.com/", buttons.get(2).getUrlResource().getText());
		// The link button gets a URL resource and no text resource.
		assertNull(buttons.get(2).getTextResource());
		assertEquals(4, page.getPage().prevPage);
		assertEquals(5, page.getPage().showPage);
		assertEquals(6, page.getPage().nextPage);
	}

	@Test
	public void jpegTileIsItsRangeOfTheImageAndMayNotPassIt() throws IOException {
		VmagWriter vmag = new VmagWriter();
		int image = vmag.add(2002, new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		int tile = vmag.add(9003);
		// tileArgs(2, 6, image) selects bytes 2 to 5 of the ten-byte image, the end being
		// exclusive; the second page asks for an end of 11, one past the data.
		vmag.add(5001, new VmagWriter.Records().arg(tile, tileArgs(2, 6, image)).bytes());
		vmag.add(5001, new VmagWriter.Records().arg(tile, tileArgs(6, 11, image)).bytes());

		ZineParser parser = parse(vmag.toBytes());

		assertArrayEquals(new byte[] { 2, 3, 4, 5 }, parser.getPage(0).getImagePage().getImageData());
		// Indexing in parse succeeds despite the bad range; only getPage on that page throws.
		assertThrows(IOException.class, () -> parser.getPage(1));
	}

	@Test
	public void catalogueSkipsLinesWithTooFewFields() throws IOException {
		VmagWriter vmag = new VmagWriter();
		// Fields read as category, article id, name and page index, then two more; the middle
		// line's last field is empty and counts as missing, so only the first and third lines
		// become articles.
		vmag.catalogue("{文章}{101}{春天}{1}{编辑}{花}", "{文章}{102}{没有描述}{2}{编辑}{}", "{文章}{103}{夜晚}{3}{编辑}{街道}");

		List<CategoryItem> articles = parse(vmag.toBytes()).getArticleCategory();

		assertEquals(2, articles.size());
		assertEquals("101", articles.get(0).getArticleId());
		assertEquals("春天", articles.get(0).getArticleName());
		assertEquals(1, articles.get(0).getPageIndex());
		assertEquals("夜晚", articles.get(1).getArticleName());
		assertEquals(3, articles.get(1).getPageIndex());
	}

	/**
	 * Ten little-endian bytes: start and end as ints, then the image record id as a short.
	 */
	private static byte[] tileArgs(int start, int end, int imageId) {
		return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(start).putInt(end).putShort((short) imageId).array();
	}

	/**
	 * Closing the GZIPOutputStream in the try block writes the gzip trailer before the bytes are
	 * taken.
	 */
	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(utf8(text));
		}
		return out.toByteArray();
	}
}
