/*
 * Turns each of nine screens to landscape and back. It checks that the same activity instance
 * survives and that every screen except the email one shows exactly one new toast about
 * portrait-only reading. One intent with every extra any screen may read is used for each screen,
 * so screens that need a url, a content text or a ZineFileInfo can all be built.
 */
package viva.reader.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import viva.reader.Host;
import viva.reader.single.common.ContactsActivity;
import viva.reader.single.common.EmailActivity;
import viva.reader.single.common.OnLineActivity;
import viva.reader.single.common.ReaderHelperActivity;
import viva.reader.single.common.SMSActivity;
import viva.reader.single.read.ZineCategoryActivity;
import viva.reader.single.read.ZineReaderActivity;
import viva.reader.single.shelf.ZineFileInfo;

@RunWith(RobolectricTestRunner.class)
public class OrientationTest {

	@Test
	public void turningThePhoneReachesEachScreenWithoutRestartingIt() {
		Host.mountSdCard();
		List<Class<? extends Activity>> screens = List.of(SplashActivity.class, CoverActivity.class,
				ZineReaderActivity.class, ZineCategoryActivity.class, ReaderHelperActivity.class,
				OnLineActivity.class, EmailActivity.class, SMSActivity.class, ContactsActivity.class);
		for (Class<? extends Activity> screen : screens) {
			// A screen ignores the extras it does not read, so this one set of extras serves them
			// all.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
					.putExtra("url", "http://www.example.com/").putExtra("content", "")
					.putExtra("zineFileInfo", new ZineFileInfo());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			Activity activity = controller.get();
			// The toast count is taken before the turns so the check below can require exactly one
			// new toast.
			int toasts = ShadowToast.shownToastCount();

			RuntimeEnvironment.setQualifiers("+land");
			// configurationChange keeps the instance only when the manifest says the activity
			// handles the change itself; otherwise Robolectric recreates the activity and the
			// assertSame below fails.
			controller.configurationChange();
			// Returning to portrait also restores the default qualifiers for the next screen in
			// the loop.
			RuntimeEnvironment.setQualifiers("+port");
			controller.configurationChange();

			assertSame(screen.getName(), activity, controller.get());
			// EmailActivity alone keeps Android's own onConfigurationChanged, which shows nothing
			if (screen != EmailActivity.class) {
				// Two turns produce only one toast, so the message comes from just one of them.
				assertEquals(screen.getName(), toasts + 1, ShadowToast.shownToastCount());
				assertEquals("杂志暂时只支持竖屏阅读", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
