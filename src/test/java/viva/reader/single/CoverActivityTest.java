/*
 * Checks the cover screen in three cases. With storage mounted, it shows the configured cover
 * image from the assets, and its read button starts the reader. With storage removed, the read
 * button only shows a toast. The back key opens a quit confirmation, and only its positive button
 * finishes the activity.
 */
package viva.reader.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import viva.reader.Host;
import viva.reader.R;
import viva.reader.single.read.ZineReaderActivity;
import viva.reader.single.system.ProductConfiguration;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	@Test
	public void showsCoverPictureAndReadButtonOpensReader() throws Exception {
		Host.mountSdCard();
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

		// The cast requires the image view's drawable to be a BitmapDrawable; its bitmap is
		// compared with a fresh decode of the same asset.
		Bitmap shown = ((BitmapDrawable) ((ImageView) cover.findViewById(R.id.cover_image)).getDrawable()).getBitmap();
		Bitmap asset;
		try (InputStream in = cover.getAssets().open(ProductConfiguration.coverPic)) {
			asset = BitmapFactory.decodeStream(in);
		}
		// sameAs compares size and pixels, so any scaling or recolouring of the cover would fail
		// this check.
		assertTrue(shown.sameAs(asset));

		cover.findViewById(R.id.read_btn).performClick();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(ZineReaderActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutSdCardReadButtonShowsMessageAndStartsNothing() {
		// The state is set before the activity is built, so the screen sees removed storage from
		// the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

		cover.findViewById(R.id.read_btn).performClick();

		assertEquals("内存卡被移除，请插入后再试", ShadowToast.getTextOfLatestToast());
		// Null means no start request was queued at all.
		assertNull(shadowOf(cover).getNextStartedActivity());
	}

	@Test
	public void backKeyAsksToQuitAndConfirmFinishes() {
		Host.mountSdCard();
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

		// True means the activity used the back key itself instead of letting the default handling
		// finish it.
		assertTrue(cover.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog alone must not end the activity.
		assertFalse(cover.isFinishing());
		assertEquals(cover.getString(R.string.msg_quit_confirm),
				shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click reaches its handler through a message on the main looper, so the
		// looper is run before checking.
		ShadowLooper.idleMainLooper();
		assertTrue(cover.isFinishing());
	}
}
