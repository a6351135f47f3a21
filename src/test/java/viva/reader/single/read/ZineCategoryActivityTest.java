/*
 * Drives the catalogue screen of the bundled magazine through Robolectric, reaching it the way a
 * user does. The cover's read button opens the reader, which forwards to ZineCategoryActivity.
 * From there, a row tap or the reading menu starts a new reader, whose page is checked with the
 * helpers imported from ZineReaderActivityTest. The last test instead builds the activity straight
 * from an intent carrying an empty ZineFileInfo, to reach the path where no catalogue can be read.
 */
package viva.reader.single.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static viva.reader.single.read.ZineReaderActivityTest.read;
import static viva.reader.single.read.ZineReaderActivityTest.shown;
import static viva.reader.single.read.ZineReaderActivityTest.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import viva.reader.Host;
import viva.reader.R;
import viva.reader.single.shelf.ZineFileInfo;

@RunWith(RobolectricTestRunner.class)
public class ZineCategoryActivityTest {

	@Test
	public void listsArticlesByNameAndATapOpensTheArticlesPage() throws Exception {
		// read(null) keeps the bundled magazine, whose reader forwards to the catalogue;
		// Host.start turns that forwarded intent into the running activity.
		ZineCategoryActivity catalogue = Host.start(Host.nextStartedActivity(read(null)));

		assertEquals("示例杂志 目录", text(catalogue.getWindow().getDecorView(), R.id.title));
		ListView list = catalogue.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("春天来了", list.getItemAtPosition(0));
		assertEquals("城市的夜晚", list.getItemAtPosition(1));

		// Row 1 is the second article, and the reader it opens selects gallery position 2, which
		// is why shown is asked for position 2 and not 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ZineReaderActivity reader = Host.start(shadowOf(catalogue).getNextStartedActivity());
		assertEquals("第二篇：城市的夜晚。\n", text(shown(reader, 2), R.id.pageContent));
	}

	@Test
	public void readingMenuOpensTheFirstPageWhoseCatalogueMenuOpensTheCatalogue() throws Exception {
		ZineCategoryActivity catalogue = Host.start(Host.nextStartedActivity(read(null)));

		shadowOf(catalogue).clickMenuItem(R.id.reading);
		ZineReaderActivity reader = Host.start(shadowOf(catalogue).getNextStartedActivity());
		assertEquals("第一篇：春天来了。\n", text(shown(reader, 0), R.id.pageContent));

		// Opened through the reading menu, the reader answers the catalogue menu by starting a
		// fresh ZineCategoryActivity and finishing itself; opened from an article row it returns a
		// result instead, as ZineReaderActivityTest checks.
		shadowOf(reader).clickMenuItem(R.id.zine_category);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(ZineCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void withoutACatalogueItsPlaceholderRowSaysSoAndCloses() {
		Host.mountSdCard();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZineCategoryActivity.class)
				.putExtra("zineFileInfo", new ZineFileInfo());
		// setup() runs the whole create, start and resume cycle, and the placeholder row is
		// already in the list when it returns, since it is read without waiting.
		ZineCategoryActivity catalogue = Robolectric.buildActivity(ZineCategoryActivity.class, intent).setup().get();
		ListView list = catalogue.findViewById(android.R.id.list);
		assertEquals("获取目录失败", list.getItemAtPosition(0));

		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(catalogue.getString(R.string.read_category_error), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The close is only waited on, so it may happen after the button's click has returned.
		Host.waitUntil(catalogue::isFinishing);
	}
}
