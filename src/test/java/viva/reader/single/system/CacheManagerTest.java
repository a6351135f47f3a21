/*
 * Covers both paths of CacheManager: static methods for strings, and instance methods for
 * Externalizable objects with an age limit in minutes. Both work under the cache directory, which
 * the test creates itself after mounting the SD card.
 */
package viva.reader.single.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.reader.Host;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	/**
	 * Externalizable needs a public class with a public no-argument constructor to be read back;
	 * this one stores its single string with writeUTF.
	 */
	public static class Note implements Externalizable {
		String text;

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeUTF(text);
		}

		@Override
		public void readExternal(ObjectInput in) throws IOException {
			text = in.readUTF();
		}
	}

	@Test
	public void savesAndReadsBackUntilTheEntryIsOlderThanValidMinutes() {
		Host.mountSdCard();
		ProductConfiguration.setStorageMedia(true);
		new File(ProductConfiguration.getCacheDirectoryPath()).mkdirs();
		CacheManager cache = new CacheManager();

		CacheManager.saveToCache("list.xml", "<list/>");
		assertEquals("<list/>", CacheManager.getFromCache("list.xml"));
		// A name never saved gives null rather than a file.
		assertNull(CacheManager.getCacheFile("absent.xml"));

		Note note = new Note();
		note.text = "七月刊";
		cache.saveToCache("note.obj", note);
		Note back = new Note();
		assertTrue(cache.getFromCache(back, "note.obj", 10));
		assertEquals("七月刊", back.text);

		File saved = CacheManager.getCacheFile("note.obj");
		// Ageing the file by 11 minutes puts it past a 10-minute limit; a limit of 0 still reads
		// it, so 0 means no age check.
		saved.setLastModified(saved.lastModified() - TimeUnit.MINUTES.toMillis(11));
		assertFalse(cache.getFromCache(new Note(), "note.obj", 10));
		assertTrue(cache.getFromCache(new Note(), "note.obj", 0));
	}
}
