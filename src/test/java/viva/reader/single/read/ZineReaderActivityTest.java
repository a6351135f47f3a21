/*
 * Runs the reader end to end under Robolectric. Each test writes a magazine with VmagWriter, or
 * keeps the bundled one by passing null, then launches the cover through Host, presses its read
 * button and starts the ZineReaderActivity that asks for. Pages load asynchronously into a
 * StandardGallery whose items are PageGalleryItem views, so tests poll with shown or
 * Host.waitUntil before checking a page. They then drive it with menu items, key events, flings
 * and touches, and inspect started intents, results, saved files and the local MagazineService.
 * The static helpers read, shown and text are shared with ZineCategoryActivityTest.
 */
package viva.reader.single.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import viva.reader.Host;
import viva.reader.R;
import viva.reader.single.common.OnLineActivity;
import viva.reader.single.common.ReaderHelperActivity;
import viva.reader.single.system.ProductConfiguration;
import viva.stub.MagazineService;
import viva.widget.single.view.StandardGallery;

@RunWith(RobolectricTestRunner.class)
public class ZineReaderActivityTest {

	/**
	 * One RGB value per page and per JPEG 2000 quarter; pages(count) indexes this array, so more
	 * than four pages would overflow it.
	 */
	private static final int[] COLOURS = { 0xE53935, 0x43A047, 0x1E88E5, 0xFDD835 };

	/**
	 * JPEG bytes of each page in the order pages wrote them, kept so a test can decode the
	 * expected bitmap for position i.
	 */
	private final List<byte[]> images = new ArrayList<>();

	/** count pages (four at most) of distinct colours, two texts on each, and no catalogue. */
	private VmagWriter pages(int count) throws IOException {
		VmagWriter vmag = new VmagWriter();
		vmag.meta("测试", 2012151030);
		for (int i = 0; i < count; i++) {
			images.add(VmagWriter.jpeg(COLOURS[i]));
			// vmag.page takes the image record id and then the page texts; position 0 later shows
			// them as each text followed by a newline.
			vmag.page(vmag.add(2002, images.get(i)), "第" + (i + 1) + "页", "正文");
		}
		return vmag;
	}

	/** From the cover's read button to the reader, with the given magazine on the SD card. */
	static ZineReaderActivity read(VmagWriter magazine) throws Exception {
		// A null magazine leaves the bundled one in place, which the reader then unzips before
		// forwarding to its catalogue.
		Activity cover = Host.launch(magazine);
		cover.findViewById(R.id.read_btn).performClick();
		return Host.start(shadowOf(cover).getNextStartedActivity());
	}

	private static StandardGallery gallery(Activity reader) {
		return reader.findViewById(R.id.gGallery);
	}

	private static PageGalleryItem item(Activity reader, int position) {
		// The gallery's adapter items are the page views themselves, which is why shown can
		// compare one with getSelectedView.
		return (PageGalleryItem) gallery(reader).getItemAtPosition(position);
	}

	/** Waits until the gallery shows the page at position, loaded. */
	static PageGalleryItem shown(Activity reader, int position) {
		// The position must exist, be the selected view and have finished loading; each can hold
		// while the others do not, as an item that stays in the gallery after being unloaded
		// shows.
		Host.waitUntil(() -> gallery(reader).getCount() > position
				&& gallery(reader).getSelectedView() == item(reader, position) && item(reader, position).isLoaded());
		return item(reader, position);
	}

	private static Bitmap pageBitmap(View item) {
		// Once a page is cleared, the ImageView still holds a BitmapDrawable but its bitmap is
		// null, which farPagesAreClearedAndNeighboursPreloaded relies on.
		return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.pageImage)).getDrawable()).getBitmap();
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	private static MotionEvent touch(int action, float x) {
		// Down time and event time are both now, y is fixed at 100 and the meta state is 0, so
		// only the action and x vary.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
	}

	private static void press(Activity activity, int keyCode) {
		// Both halves are sent, so handlers that act on either the down or the up event see a full
		// key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static ZineReaderActivity openArticle(int row) throws Exception {
		ZineReaderActivity reader = read(null);
		ZineCategoryActivity catalogue = Host.start(Host.nextStartedActivity(reader));
		ListView list = catalogue.findViewById(android.R.id.list);
		// Row 1 opens the second article at gallery position 2, which the callers then wait on.
		list.performItemClick(list.getChildAt(row), row, row);
		return Host.start(shadowOf(catalogue).getNextStartedActivity());
	}

	@Test
	public void bundledMagazineIsUnzippedAndOpensItsCatalogue() throws Exception {
		ZineReaderActivity reader = read(null);

		Intent next = Host.nextStartedActivity(reader);
		assertEquals(ZineCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(reader.isFinishing());
		// The magazine file is in place, and the zip it came from, named after VMAG_ID, has been
		// removed.
		assertTrue(new File(ProductConfiguration.getMagFile()).exists());
		assertFalse(new File(ProductConfiguration.getRootPath(), "mag" + ProductConfiguration.VMAG_ID + ".zip").exists());
	}

	@Test
	public void magazineWithoutCatalogueShowsItsFirstPageAtOnce() throws Exception {
		ZineReaderActivity reader = read(pages(4));

		PageGalleryItem page = shown(reader, 0);
		assertTrue(pageBitmap(page).sameAs(BitmapFactory.decodeByteArray(images.get(0), 0, images.get(0).length)));
		// pageIndex counts from 1, so position 0 shows 1.
		assertEquals("1", text(page, R.id.pageIndex));
		assertEquals("第1页\n正文\n", text(page, R.id.pageContent));
		assertEquals(View.VISIBLE, page.findViewById(R.id.viva_read_btn).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ad_image).getVisibility());
		// With no catalogue, the reader neither forwards anywhere nor finishes.
		assertNull(shadowOf(reader).getNextStartedActivity());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void unreadableMagazineShowsErrorAndConfirmClosesReader() throws Exception {
		VmagWriter broken = new VmagWriter() {
			@Override
			public byte[] toBytes() {
				// 1024 zero bytes carry none of the writer's structure, so reading fails; the
				// error dialog appears later, hence the wait below.
				return new byte[1024];
			}
		};
		ZineReaderActivity reader = read(broken);

		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.zineread_error), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitUntil(reader::isFinishing);
	}

	@Test
	public void menuAndDpadMoveOnePage() throws Exception {
		ZineReaderActivity reader = read(pages(4));
		shown(reader, 0);

		// next_page and DPAD_RIGHT move forward one position; last_page and DPAD_LEFT move back
		// one.
		shadowOf(reader).clickMenuItem(R.id.next_page);
		assertEquals("2", text(shown(reader, 1), R.id.pageIndex));
		press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		shown(reader, 2);
		press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		shown(reader, 1);
		shadowOf(reader).clickMenuItem(R.id.last_page);
		shown(reader, 0);
		// no page before the first
		shadowOf(reader).clickMenuItem(R.id.last_page);
		assertEquals(0, gallery(reader).getSelectedItemPosition());
	}

	@Test
	public void pageBeforeTheFirstArticleOpensFromTheCatalogueAndPagesOn() throws Exception {
		VmagWriter vmag = pages(3);
		// The catalogue's page indexes are 2 and 3, leaving position 0 outside both articles; the
		// reading menu still opens there and next_page moves on as usual.
		vmag.catalogue("{文章}{301}{第一篇}{2}{甲}{一}", "{文章}{302}{第二篇}{3}{乙}{二}");
		ZineCategoryActivity catalogue = Host.start(Host.nextStartedActivity(read(vmag)));

		shadowOf(catalogue).clickMenuItem(R.id.reading);
		ZineReaderActivity reader = Host.start(shadowOf(catalogue).getNextStartedActivity());

		assertEquals("第1页\n正文\n", text(shown(reader, 0), R.id.pageContent));
		shadowOf(reader).clickMenuItem(R.id.next_page);
		assertEquals("第2页\n正文\n", text(shown(reader, 1), R.id.pageContent));
	}

	@Test
	public void flingMovesOnePageOnceTheTargetIsLoaded() throws Exception {
		ZineReaderActivity reader = read(pages(4));
		shown(reader, 0);
		// The next page is waited on first, since a fling only moves once its target has loaded.
		Host.waitUntil(() -> item(reader, 1).isLoaded());

		// A swipe from x 300 to x 100 with a negative x velocity is a fling towards the next page.
		gallery(reader).onFling(touch(MotionEvent.ACTION_DOWN, 300), touch(MotionEvent.ACTION_UP, 100), -2000, 0);

		shown(reader, 1);
	}

	@Test
	public void farPagesAreClearedAndNeighboursPreloaded() throws Exception {
		ZineReaderActivity reader = read(pages(4));
		// Step forward one page at a time, letting each show before the next click.
		for (int position = 1; position <= 3; position++) {
			shown(reader, position - 1);
			shadowOf(reader).clickMenuItem(R.id.next_page);
		}
		shown(reader, 3);

		// From position 3, position 0 is far enough away to be unloaded, while 1 and 2 stay
		// loaded.
		Host.waitUntil(() -> !item(reader, 0).isLoaded());
		assertNull(pageBitmap(item(reader, 0)));
		assertTrue(item(reader, 1).isLoaded());
		assertTrue(item(reader, 2).isLoaded());
		// the next one, past the last page, is loaded before it is shown
		View link = item(reader, 4).findViewById(R.id.link_btn);
		Host.waitUntil(() -> link.getVisibility() == View.VISIBLE);
	}

	@Test
	public void pastLastPageTheLinkButtonOpensTheLink() throws Exception {
		ZineReaderActivity reader = read(pages(1));
		shown(reader, 0);
		shadowOf(reader).clickMenuItem(R.id.next_page);
		// With one page, position 1 is that end item.
		View link = item(reader, 1).findViewById(R.id.link_btn);
		Host.waitUntil(() -> link.getVisibility() == View.VISIBLE);

		// Down then up is dispatched to the link's touch handling, as a tap would be.
		link.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		link.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));

		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(OnLineActivity.class.getName(), next.getComponent().getClassName());
		// The URL comes from Host's linkurl parameter and is passed on as the url extra.
		assertEquals(Host.parameter("linkurl"), next.getStringExtra("url"));
	}

	@Test
	public void pastLastPageWithoutLinkPictureShowsTheEnd() throws Exception {
		Activity cover = Host.launch(pages(1));
		// The link picture name is pointed at a file that does not exist, after the cover is up
		// and before the reader starts, so the end item shows the end text instead of the link.
		ProductConfiguration.linkFileName = "none.png";
		cover.findViewById(R.id.read_btn).performClick();
		ZineReaderActivity reader = Host.start(shadowOf(cover).getNextStartedActivity());
		shown(reader, 0);
		shadowOf(reader).clickMenuItem(R.id.next_page);

		View end = item(reader, 1).findViewById(R.id.TextViewEnd);
		Host.waitUntil(() -> end.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, item(reader, 1).findViewById(R.id.link_btn).getVisibility());
	}

	@Test
	public void bannerTapOpensTheBannerLink() throws Exception {
		ZineReaderActivity reader = read(pages(1));

		// A single ACTION_UP on the banner is enough to open its link.
		shown(reader, 0).findViewById(R.id.ad_image).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));

		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(OnLineActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Host.parameter("bannerurl"), next.getStringExtra("url"));
	}

	@Test
	public void savePictureWritesTheShownPageAsNewPng() throws Exception {
		ZineReaderActivity reader = read(pages(1));
		Bitmap shown = pageBitmap(shown(reader, 0));

		shadowOf(reader).clickMenuItem(R.id.save_pic);

		// Exactly one file is expected, so the picture directory must hold nothing else before the
		// save.
		File[] saved = new File(ProductConfiguration.getPictureDirectoryPath()).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// One pixel is compared instead of the whole bitmap, enough to tie the saved PNG to the
		// shown page.
		assertEquals(shown.getPixel(10, 10), picture.getPixel(10, 10));
		assertEquals("图片保存成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void catalogueMenuOnAnArticleReturnsThePosition() throws Exception {
		ZineReaderActivity reader = openArticle(1);
		shown(reader, 2);

		shadowOf(reader).clickMenuItem(R.id.zine_category);

		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		// Opened from a catalogue row, the reader hands back its gallery position in the
		// currentPage extra with RESULT_OK instead of starting a catalogue; -1 would mean the
		// extra is missing.
		assertEquals(2, shadowOf(reader).getResultIntent().getIntExtra("currentPage", -1));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void backSendsTheSecondsReadOnEachArticle() throws Exception {
		// Port 0 lets the service take any free port, and base() then reports the one bound.
		MagazineService service = new MagazineService(0);
		// The previous property value is kept and set back in finally, so later tests see their
		// own service address.
		String base = System.getProperty("viva.service");
		System.setProperty("viva.service", service.base());
		try {
			ZineReaderActivity reader = openArticle(1);
			shown(reader, 2);
			// Idling the main looper advances the clock: three seconds on position 2, which
			// belongs to article 102, then five on position 1, article 101, giving the expected
			// map.
			shadowMainLooper().idleFor(Duration.ofSeconds(3));
			shadowOf(reader).clickMenuItem(R.id.last_page);
			shown(reader, 1);
			shadowMainLooper().idleFor(Duration.ofSeconds(5));

			// Back is what sends the totals; the service receives them on its own thread, hence
			// the wait.
			press(reader, KeyEvent.KEYCODE_BACK);

			Host.waitUntil(() -> !service.records().isEmpty());
			MagazineService.Record record = service.records().get(0);
			assertEquals(ProductConfiguration.VMAG_ID, record.vmagid);
			assertEquals(Map.of("101", 5L, "102", 3L), record.seconds);
			// The whole session is sent in a single request.
			assertEquals(1, service.records().size());
		} finally {
			System.setProperty("viva.service", base);
			// stop(0) releases the port even when an assertion failed.
			service.stop();
		}
	}

	@Test
	public void jpeg2000ImageIsCutIntoTilesThatShowAsPages() throws Exception {
		// A 320 by 480 image split into four 160 by 240 quarters: i % 2 picks the column and i / 2
		// the row, so COLOURS[1] is the top right quarter.
		BufferedImage quarters = new BufferedImage(320, 480, BufferedImage.TYPE_3BYTE_BGR);
		for (int i = 0; i < 4; i++) {
			quarters.setRGB(i % 2 * 160, i / 2 * 240, 160, 240, solid(COLOURS[i], 160 * 240), 0, 160);
		}
		ByteArrayOutputStream jp2 = new ByteArrayOutputStream();
		// The image data is preceded by two bytes and three shorts; the shorts repeat the quarter
		// count and size used above.
		jp2.write(new byte[] { 1, 1 });
		jp2.write(VmagWriter.shorts(4, 160, 240));
		// ImageIO returns false when no writer for the format is registered, so this fails early
		// if no JPEG 2000 plugin is present.
		assertTrue(ImageIO.write(quarters, "jpeg2000", jp2));
		VmagWriter vmag = new VmagWriter();
		int image = vmag.add(2003, jp2.toByteArray());
		for (int i = 0; i < 4; i++) {
			// Each page argument is four little-endian bytes: row, column, then the image record
			// id as a short. Pages are added as row 0 column 0, row 0 column 1, row 1 column 0,
			// then row 1 column 1.
			byte[] tile = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
					.put((byte) (i / 2)).put((byte) (i % 2)).putShort((short) image).array();
			vmag.add(5001, new VmagWriter.Records().arg(vmag.add(9002), tile).bytes());
		}

		ZineReaderActivity reader = read(vmag);

		// (80, 120) is the centre of a 160 by 240 quarter.
		assertColour(COLOURS[0], pageBitmap(shown(reader, 0)).getPixel(80, 120));
		for (String tile : new String[] { "0_0", "0_1", "1_0", "1_1" }) {
			// Tiles are written under the root path as row_column.jpeg files.
			assertTrue(new File(ProductConfiguration.getRootPath(), tile + ".jpeg").exists());
		}
		shadowOf(reader).clickMenuItem(R.id.next_page);
		// Position 1 is row 0 column 1, the top right quarter, hence COLOURS[1].
		assertColour(COLOURS[1], pageBitmap(shown(reader, 1)).getPixel(80, 120));
	}

	private static int[] solid(int rgb, int count) {
		int[] pixels = new int[count];
		Arrays.fill(pixels, rgb);
		return pixels;
	}

	/** Colours within what the tiles' RGB 565 keeps. */
	private static void assertColour(int expected, int pixel) {
		// Shifts 0, 8 and 16 take blue, green and red, leaving out the alpha byte; the tolerance
		// of 8 is about one step of a 5-bit channel (255 / 31 ≈ 8.2).
		for (int shift = 0; shift <= 16; shift += 8) {
			assertEquals(expected >> shift & 0xFF, pixel >> shift & 0xFF, 8);
		}
	}

	@Test
	public void helpMenuOpensHelpAndBackClosesReader() throws Exception {
		ZineReaderActivity reader = read(pages(1));
		shown(reader, 0);

		shadowOf(reader).clickMenuItem(R.id.help_item);
		assertEquals(ReaderHelperActivity.class.getName(),
				shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		// The key goes straight to the reader, whose back handling finishes it.
		press(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
	}
}
