/*
 * Tracks which fixed 8 KB blocks of a magazine file are downloaded, one boolean per block. The map
 * is saved with Java serialization to a ".map" file in the cover directory. setDownloaded and
 * checkSparseBlock convert byte ranges to block ranges first. The constructor loads a saved map
 * and allocates a fresh one only when none was loaded.
 */
package viva.reader.single.read;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import viva.reader.single.system.ProductConfiguration;

public class MagContentMap implements Serializable {
	private final String TAG = MagContentMap.class.getSimpleName();
	private static final long serialVersionUID = 2407919737974541554L;

	public final static int BLOCK_SIZE = 8 * 1024;
	/**
	 * With 4096 blocks of 8192 bytes, the default map covers 32 MB.
	 */
	public int totle_block = 4096;

	private String filename;

	public boolean[] block_map;

	public MagContentMap(String magname)
	{
		this.filename = ProductConfiguration.getCoverDirectoryPath() + magname + ".map";
		load();
		if (block_map == null) {
			block_map = new boolean[totle_block];
		}
	}

	public void load() {
		try {
			File file = new File(this.filename);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// Fields are read in the same order save writes them. Any failure is only logged,
				// so the defaults stay in place.
				totle_block = ois.readInt();
				block_map = (boolean[]) ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "[load]", e);
		}
	}

	public void save() {
		try {
			File file = new File(this.filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeInt(totle_block);
			oos.writeObject(block_map);
			oos.close();
		} catch (Exception e) {
			Log.e(TAG, "[save]", e);
		}
	}

	private Range sizeToBit(Range sizeRange) {
		Range bitRange = new Range();
		// Covers every block that a byte of the range falls in. Example: start 20000, length 10000
		// gives block 2 and two blocks; start 8000, length 400 gives block 0 and two blocks.
		bitRange.start = sizeRange.start / BLOCK_SIZE;
		// end is exclusive, so a range that ends exactly on a boundary does not claim the next
		// block.
		int end = sizeRange.start + sizeRange.length;
		if (end % BLOCK_SIZE == 0) {
			bitRange.length = (end / BLOCK_SIZE) - bitRange.start;
		} else {
			bitRange.length = (end / BLOCK_SIZE) + 1 - bitRange.start;
		}
		return bitRange;
	}

	public void setDownloaded(Range sizeRange) throws IOException {
		Range bitRange = sizeToBit(sizeRange);

		// Throws when the range ends past the map's last block.
		if (bitRange.start + bitRange.length > this.totle_block) {
			throw new IOException("out of size limited");
		}

		for (int i = 0; i < bitRange.length; i++) {
			block_map[bitRange.start + i] = true;
		}
	}

	public Range checkSparseBlock(Range sizeRange) throws IOException {
		Range ret = null;

		Range bitRange = sizeToBit(sizeRange);

		if (bitRange.start + bitRange.length > this.totle_block) {
			throw new IOException("out of size limited");
		}

		int start = bitRange.start;
		int length = bitRange.length;

		// Skips downloaded blocks at the front, then the next loop trims downloaded blocks at the
		// end. Example: blocks 2 to 5 with 2 and 5 done gives start 3, length 2, so Range(24576,
		// 16384). Downloaded blocks between two missing ones stay inside the result.
		for (; length > 0; start++, length--) {
			if (block_map[start] == false) {
				break;
			}
		}

		for (; length > 0; length--) {
			if (block_map[start + length - 1] == false) {
				break;
			}
		}

		// Every block is already downloaded, so null is returned.
		if (length > 0) {
			ret = new Range(start * BLOCK_SIZE, length * BLOCK_SIZE);
		}

		return ret;
	}

	/**
	 * Holds a start and a length, in bytes or in blocks depending on the caller.
	 */
	public static class Range {
		public int start;
		public int length;

		public Range(int start, int length) {
			this.start = start;
			this.length = length;
		}

		public Range() {
		}
	}
}
