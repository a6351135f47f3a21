/*
 * Tests the in-app browser screen, which is opened with a url extra. Robolectric's web view loads
 * nothing, so the setup records the first page in the history and fires the page-load callbacks.
 * followLink acts out a tap: it asks the screen's client whether it takes the url, then records
 * that url in the history. The tests check loading and the progress view, the menu's back, forward
 * and clear-cache items with their toasts, and the back key stepping through the history before it
 * finishes the screen.
 */
package viva.reader.single.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import viva.reader.R;

@RunWith(RobolectricTestRunner.class)
public class OnLineActivityTest {

	private static final String HOME = "http://www.example.com/";
	private static final String LINK = "http://www.example.com/link.html";

	private final OnLineActivity online = Robolectric.buildActivity(OnLineActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), OnLineActivity.class).putExtra("url", HOME)).setup().get();
	/**
	 * Field initialisers run in order, so the activity already exists when the web view is looked
	 * up.
	 */
	private final WebView web = online.findViewById(R.id.webview);

	/** The web engine's part: the first page stands in the history, and loads finish. */
	@Before
	public void firstPageLoaded() {
		// Without this entry there would be no earlier page to go back to after a link is
		// followed.
		shadowOf(web).pushEntryToHistory(HOME);
		// Fires the started and finished callbacks, as a completed load would.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
	}

	/** Follows a link as the page's own tap would, and lets the page load. */
	private void followLink() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// True means the client handles the url itself, by loading it in this web view, as the
		// last-loaded url check shows.
		assertTrue(client.shouldOverrideUrlLoading(web, LINK));
		shadowOf(web).pushEntryToHistory(LINK);
		// Lets any work that the client posted to the main looper run.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loadsTheUrlFollowsLinksInsideAndHidesProgressWhenThePageIsDone() {
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, online.findViewById(R.id.web_process).getVisibility());

		followLink();
		assertEquals(LINK, shadowOf(web).getLastLoadedUrl());

		assertEquals(View.GONE, online.findViewById(R.id.web_process).getVisibility());
	}

	@Test
	public void menuGoesBackAndForwardSaysWhenItCannotAndClearsTheCache() {
		// With only one history entry there is nothing to go back or forward to, so each item only
		// shows a toast.
		shadowOf(online).clickMenuItem(R.id.pre_page);
		assertEquals("没有前一页", ShadowToast.getTextOfLatestToast());
		shadowOf(online).clickMenuItem(R.id.nex_page);
		assertEquals("没有后一页", ShadowToast.getTextOfLatestToast());

		followLink();
		shadowOf(online).clickMenuItem(R.id.pre_page);
		assertEquals(HOME, web.getUrl());
		shadowOf(online).clickMenuItem(R.id.nex_page);
		assertEquals(LINK, web.getUrl());

		shadowOf(online).clickMenuItem(R.id.clear_cache);
		// This records only that clearCache was called, not the argument it was called with.
		assertTrue(shadowOf(web).wasClearCacheCalled());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyStepsBackThroughTheHistoryThenCloses() {
		followLink();

		// onKeyUp is called directly, so the test covers the screen's own handling without the
		// dispatch path.
		online.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(HOME, web.getUrl());
		assertFalse(online.isFinishing());

		online.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// At the first page there is no history left, so the back key closes the screen.
		assertTrue(online.isFinishing());
	}
}
