/*
 * Exercises the email screen built with a content extra. The text appears in the body, and tapping
 * sender, receiver or subject empties that field. Send opens a chooser that wraps a message/rfc822
 * send intent, rewrite empties only the body, and cancel finishes the screen.
 */
package viva.reader.single.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import viva.reader.R;

@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so every test gets its own freshly built
	 * screen.
	 */
	private final EmailActivity email = Robolectric.buildActivity(EmailActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class).putExtra("content", "推荐一本好杂志"))
			.setup().get();

	/**
	 * The generic findViewById infers EditText from the return type, so a different view type at
	 * that id fails at the call site.
	 */
	private EditText field(int id) {
		return email.findViewById(id);
	}

	@Test
	public void showsTheContentAndATapClearsSenderReceiverOrSubject() {
		assertEquals("推荐一本好杂志", field(R.id.content).getText().toString());
		for (int id : new int[] { R.id.sender, R.id.receiver, R.id.subject }) {
			field(id).setText("旧的");
			field(id).performClick();
			assertEquals("", field(id).getText().toString());
		}
	}

	@Test
	public void sendOpensAChooserOverTheMailRewriteClearsTheBodyAndCancelCloses() {
		field(R.id.sender).setText("me@example.com");
		field(R.id.receiver).setText("you@example.com");
		field(R.id.subject).setText("好杂志");

		email.findViewById(R.id.btn_send).performClick();
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real mail intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The sender's address goes into EXTRA_EMAIL and the receiver's into EXTRA_CC, which is
		// how the screen fills them.
		assertArrayEquals(new String[] { "me@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "you@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("好杂志", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("推荐一本好杂志", mail.getStringExtra(Intent.EXTRA_TEXT));

		email.findViewById(R.id.btn_rewrite).performClick();
		assertEquals("", field(R.id.content).getText().toString());
		// The subject is kept, which shows that rewrite touches only the body.
		assertEquals("好杂志", field(R.id.subject).getText().toString());

		email.findViewById(R.id.btn_cancel).performClick();
		assertTrue(email.isFinishing());
	}
}
