/*
 * Checks the whole start-up of the splash in one pass. Once the splash asks for the next screen,
 * the configuration must hold the vmagid, cover and link values from the parameters asset. The
 * root folder on external storage must exist with a picture subfolder, and the bundled zip must be
 * copied byte for byte. The next screen must be the cover, started with clear-top, while the
 * splash finishes.
 */
package viva.reader.single;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viva.reader.Host;
import viva.reader.single.system.ProductConfiguration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startLoadsParametersMakesFoldersCopiesMagazineAndOpensCover() throws Exception {
		Host.mountSdCard();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// The checks below assume the loading and copying are done by the time the splash asks for
		// the next screen, so the test waits for that request first.
		Intent next = Host.nextStartedActivity(splash);

		assertEquals(Host.parameter("vmagid"), ProductConfiguration.VMAG_ID);
		assertEquals(Host.parameter("cover"), ProductConfiguration.coverPic);
		assertEquals(Host.parameter("linkurl"), ProductConfiguration.linkurl);
		File root = new File(Environment.getExternalStorageDirectory(), "viva-single");
		// The root path keeps a trailing separator, because file names are appended straight onto
		// it.
		assertEquals(root.getPath() + "/", ProductConfiguration.getRootPath());
		assertTrue(new File(root, "picture").isDirectory());
		File zip = new File(root, "mag" + ProductConfiguration.VMAG_ID + ".zip");
		try (InputStream in = splash.getAssets().open(zip.getName())) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(zip.toPath()));
		}
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
		// The mask tests only the clear-top bit, so other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(splash.isFinishing());
	}
}
