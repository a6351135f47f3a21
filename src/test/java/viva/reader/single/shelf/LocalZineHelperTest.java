/*
 * Exercises LocalZineHelper's record of downloaded magazines. Magazines are written where
 * CommonUtils.getZinePathById expects them, and sync brings the helper's list in line with those
 * files. Read and paid marks are then set, and reloaded drops the singleton, so the next
 * getInstance has to load its state back from the record file. Host.mountSdCard and
 * setStorageMedia(true) come first in each test, before any path is used.
 */
package viva.reader.single.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.reader.Host;
import viva.reader.single.common.CommonUtils;
import viva.reader.single.meta.ZineInfo;
import viva.reader.single.read.VmagWriter;
import viva.reader.single.system.Constant;
import viva.reader.single.system.ProductConfiguration;

@RunWith(RobolectricTestRunner.class)
public class LocalZineHelperTest {

	/** The helper as a new start of the app finds it: read from viva.sys. */
	private static LocalZineHelper reloaded() throws Exception {
		Field instance = LocalZineHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null is what makes getInstance build a new helper instead of
		// returning the cached one.
		instance.set(null, null);
		return LocalZineHelper.getInstance();
	}

	private static void download(String vmagid, String caption, int date) throws Exception {
		VmagWriter vmag = new VmagWriter();
		vmag.meta(caption, date, "2.5M");
		vmag.page(vmag.add(2002, new byte[] { 1 }));
		vmag.writeTo(new File(CommonUtils.getZinePathById(vmagid)));
	}

	private static ZineInfo find(List<ZineInfo> zines, String vmagid) {
		return zines.stream().filter(zine -> zine.vmagid.equals(vmagid)).findFirst().orElse(null);
	}

	@Test
	public void syncRecordsDownloadedMagazinesAndKeepsReadAndPaidAcrossReloads() throws Exception {
		Host.mountSdCard();
		ProductConfiguration.setStorageMedia(true);
		download("7", "七月刊", 2012151030);
		download("8", "八月刊", 2101020304);

		LocalZineHelper helper = reloaded();
		// sync returns true when it changed the record; here it adds two magazines and writes the
		// record file.
		assertTrue(helper.sync());
		assertTrue(new File(ProductConfiguration.getRootPath(), Constant.VMAG_LOCALZINE_RECORD).exists());
		List<ZineInfo> all = helper.getAllLocalZines();
		assertEquals(2, all.size());
		assertEquals("七月刊", find(all, "7").caption);
		assertEquals("2.5M", find(all, "7").size);
		// date is formatted from the meta number with a trailing space, and month and day lose
		// their leading zero, as the second magazine shows.
		assertEquals("2020-12-15 ", find(all, "7").date);
		assertEquals("2021-1-2 ", find(all, "8").date);

		assertFalse(helper.isRead("7"));
		helper.magRead("7");
		helper.magPay("8");
		assertTrue(helper.isRead("7"));
		// Paying for 8 does not count as reading it, so it alone remains unread.
		assertEquals("8", helper.getUnReadLocalZines().get(0).vmagid);
		assertEquals(1, helper.getUnReadLocalZines().size());
		assertTrue(helper.isPaid("8"));
		assertFalse(helper.isPaid("7"));

		// flush writes the read and paid marks out, and the reload after it shows they come back
		// from the file.
		LocalZineHelper.flush();
		helper = reloaded();
		assertTrue(helper.isRead("7"));
		assertTrue(helper.isPaid("8"));
		// With the files unchanged, sync has nothing to do and returns false.
		assertFalse(helper.sync());

		assertTrue(new File(CommonUtils.getZinePathById("8")).delete());
		// Deleting a file makes sync drop its entry, and the fresh helper below shows the removal
		// was also written out.
		assertTrue(helper.sync());
		assertNull(helper.getZineFileInfo("8"));
		assertEquals(1, reloaded().getAllLocalZines().size());
	}

	@Test
	public void syncBeforeAnyDownloadAndTheListTakeEveryCreationDate() throws Exception {
		Host.mountSdCard();
		ProductConfiguration.setStorageMedia(true);
		LocalZineHelper helper = reloaded();
		assertFalse(helper.sync());

		// 2201020304 is above Integer.MAX_VALUE, so the cast wraps to -2093946992; the expected
		// date shows the helper still reads the original digits.
		download("9", "九月刊", (int) 2201020304L);
		assertTrue(helper.sync());
		// insertZine accepts an empty ZineFileInfo, and such an entry has a null date.
		assertTrue(helper.insertZine("10", new ZineFileInfo()));
		List<ZineInfo> all = helper.getAllLocalZines();
		assertEquals("2022-1-2 ", find(all, "9").date);
		assertNull(find(all, "10").date);
	}
}
