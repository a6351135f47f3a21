package viva.reader.single.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import viva.reader.R;

@RunWith(RobolectricTestRunner.class)
public class ReaderHelperActivityTest {

	@Test
	public void labelsOpenTheLinkAndTheDialerOrSayTheNumberIsWrong() {
		ReaderHelperActivity help = Robolectric.buildActivity(ReaderHelperActivity.class).setup().get();
		assertEquals(help.getString(R.string.help), help.getTitle().toString());

		TextView url = help.findViewById(R.id.help_about_url);
		url.performClick();
		Intent browser = shadowOf(help).getNextStartedActivity();
		assertEquals(OnLineActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(url.getText().toString(), browser.getStringExtra("url"));

		TextView phone = help.findViewById(R.id.help_about_phone);
		phone.performClick();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The uri uses the label text exactly as shown, so the layout's phone text must be a
		// number the check accepts.
		assertEquals("tel://" + phone.getText(), dial.getDataString());

		// Replacing the text with words that contain no digits drives the invalid-number branch.
		phone.setText("客服电话");
		phone.performClick();
		assertNull(shadowOf(help).getNextStartedActivity());
		assertEquals(help.getString(R.string.notify_incorrect_phonenumber), ShadowToast.getTextOfLatestToast());
	}
}
