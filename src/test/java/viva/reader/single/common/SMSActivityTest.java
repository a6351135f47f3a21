/*
 * Tests the SMS screen built with a content extra. Send hands the typed number and the body to
 * SmsManager. The toast, and whether the screen closes, depend on the result code that the sent
 * PendingIntent is fired with. Rewrite empties the body and cancel finishes the screen.
 */
package viva.reader.single.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import viva.reader.R;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {

	private final SMSActivity sms = Robolectric.buildActivity(SMSActivity.class,
			new Intent(RuntimeEnvironment.getApplication(), SMSActivity.class).putExtra("content", "推荐一本好杂志"))
			.setup().get();

	/** Types the number, sends, and lets the radio answer the sent intent with resultCode. */
	private ShadowSmsManager.TextSmsParams send(int resultCode) throws Exception {
		((EditText) sms.findViewById(R.id.receiver)).setText("13800000000");
		// Robolectric's SmsManager only records the call, so the sent intent is fired by hand
		// below to act as the radio's answer.
		sms.findViewById(R.id.btn_send).performClick();
		ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The code reaches the screen as the result code of the sent notice, but only once the
		// main looper runs.
		params.getSentIntent().send(resultCode);
		ShadowLooper.idleMainLooper();
		return params;
	}

	@Test
	public void sendHandsNumberAndTextToSmsManagerAndASentMessageCloses() throws Exception {
		assertEquals("推荐一本好杂志", ((EditText) sms.findViewById(R.id.content)).getText().toString());

		ShadowSmsManager.TextSmsParams params = send(Activity.RESULT_OK);

		assertEquals("13800000000", params.getDestinationAddress());
		assertEquals("推荐一本好杂志", params.getText());
		// A delivery intent must also be passed, though this test never fires it.
		assertNotNull(params.getDeliveryIntent());
		assertEquals("发送成功...", ShadowToast.getTextOfLatestToast());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void aFailedSendSaysSoAndStays() throws Exception {
		send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);

		assertEquals("发送失败...", ShadowToast.getTextOfLatestToast());
		// On failure the screen stays open and keeps its text.
		assertFalse(sms.isFinishing());
	}

	@Test
	public void rewriteClearsTheBodyAndCancelCloses() {
		sms.findViewById(R.id.btn_rewrite).performClick();
		assertEquals("", ((EditText) sms.findViewById(R.id.content)).getText().toString());

		sms.findViewById(R.id.btn_cancel).performClick();
		assertTrue(sms.isFinishing());
	}
}
