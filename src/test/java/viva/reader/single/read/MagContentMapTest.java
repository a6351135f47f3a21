/*
 * Tests the block map that records which parts of a magazine file have been downloaded. Ranges are
 * given in bytes but tracked per block of BLOCK_SIZE. A query returns the first missing run of
 * blocks, or null when nothing is missing. A range that touches part of a block marks or asks
 * about the whole block. Ranges that end past block 4096 are refused with an IOException, and a
 * saved map reloads under the same name.
 */
package viva.reader.single.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.reader.Host;
import viva.reader.single.system.ProductConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MagContentMapTest {

	private static final int BLOCK = MagContentMap.BLOCK_SIZE;

	private static void assertMissing(int start, int length, MagContentMap.Range missing) {
		assertEquals(start, missing.start);
		assertEquals(length, missing.length);
	}

	@Test
	public void givesTheSpanStillMissingRefusesRangesPastTheMapAndSurvivesSaving() throws IOException {
		Host.mountSdCard();
		ProductConfiguration.setStorageMedia(true);
		// The cover directory is created first because the save step in this test needs it to
		// exist.
		new File(ProductConfiguration.getCoverDirectoryPath()).mkdirs();
		MagContentMap map = new MagContentMap("mag7");

		map.setDownloaded(new MagContentMap.Range(0, 2 * BLOCK));
		map.setDownloaded(new MagContentMap.Range(4 * BLOCK, BLOCK));
		// Blocks 0 and 1 and block 4 are marked, so a query over blocks 0 to 4 returns the gap: it
		// starts at block 2 and is 2 blocks long, and block 4 is not included.
		assertMissing(2 * BLOCK, 2 * BLOCK, map.checkSparseBlock(new MagContentMap.Range(0, 5 * BLOCK)));
		// Null means every block in the range is present.
		assertNull(map.checkSparseBlock(new MagContentMap.Range(0, 2 * BLOCK)));
		assertThrows(IOException.class, () -> map.checkSparseBlock(new MagContentMap.Range(0, 4097 * BLOCK)));
		assertThrows(IOException.class, () -> map.setDownloaded(new MagContentMap.Range(0, 4097 * BLOCK)));

		map.save();
		assertMissing(2 * BLOCK, 2 * BLOCK, new MagContentMap("mag7").checkSparseBlock(new MagContentMap.Range(0, 5 * BLOCK)));
	}

	@Test
	public void aRangeCoversEveryBlockItTouchesAndEndsInsideTheMap() throws IOException {
		Host.mountSdCard();
		ProductConfiguration.setStorageMedia(true);
		MagContentMap map = new MagContentMap("mag8");

		// A range of BLOCK - 100 bytes still marks block 0 as a whole, because it touches that
		// block.
		map.setDownloaded(new MagContentMap.Range(0, BLOCK - 100));
		// Bytes BLOCK - 100 to BLOCK + 100 touch blocks 0 and 1. Block 0 counts as present, so
		// only block 1 is reported, starting at BLOCK and one block long.
		assertMissing(BLOCK, BLOCK, map.checkSparseBlock(new MagContentMap.Range(BLOCK - 100, 200)));
		map.setDownloaded(new MagContentMap.Range(BLOCK - 100, 200));
		assertNull(map.checkSparseBlock(new MagContentMap.Range(0, 2 * BLOCK)));

		// Starting at block 4095 with a length of 2 blocks ends at block 4097, past the map, so a
		// range that starts inside the map is still refused.
		assertThrows(IOException.class, () -> map.setDownloaded(new MagContentMap.Range(4095 * BLOCK, 2 * BLOCK)));
		assertThrows(IOException.class, () -> map.checkSparseBlock(new MagContentMap.Range(4095 * BLOCK, 2 * BLOCK)));
	}
}
