/*
 * Presents an email form whose body is filled in from the content extra of the launching intent,
 * which must carry an extras Bundle. Tapping the sender, receiver or subject field erases it.
 * Rewrite empties the body and focuses it, Cancel finishes, and Send hands the current field texts
 * to an ACTION_SEND chooser.
 */
package viva.reader.single.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import viva.reader.R;

public class EmailActivity extends Activity {
    private EditText receiver;
    private EditText sender;
    private EditText subject;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_friend);
        Intent intent = getIntent();
        String content_word = intent.getExtras().getString("content");
        sender = (EditText)findViewById(R.id.sender);
        sender.setOnClickListener(new ClearSenderListener());
        receiver = (EditText)findViewById(R.id.receiver);
        receiver.setOnClickListener(new ClearReceiverListener());
        subject = (EditText)findViewById(R.id.subject);
        subject.setOnClickListener(new ClearSubjectListener());
        content = (EditText)findViewById(R.id.content);
        content.setText(content_word);
        Button btn_send = (Button)findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new SendBtnListener());
        Button btn_rewrite = (Button)findViewById(R.id.btn_rewrite);
        btn_rewrite.setOnClickListener(new RewriteBtnListener());
        Button btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new CancelBtnListener());
    }
    
    /**
     * Runs on every click, not only the first, so tapping a filled field always empties it.
     */
    private class ClearSenderListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			sender.setText("");
		}
    	
    }
    
    private class ClearReceiverListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			receiver.setText("");
		}
    	
    }
    
    private class ClearSubjectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			subject.setText("");
		}
    	
    }

    private class SendBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_SEND);   
			String sender_address =  sender.getEditableText().toString();
            String receiver_address = receiver.getEditableText().toString();
            String content_word = content.getEditableText().toString();
            String subject_word = subject.getEditableText().toString();
			// EXTRA_EMAIL and EXTRA_CC take String arrays, so each field's text is wrapped in a
			// one-element array.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{sender_address});   
			intent.putExtra(Intent.EXTRA_CC, new String[]{receiver_address});   
			intent.putExtra(Intent.EXTRA_TEXT, content_word);   
			intent.putExtra(Intent.EXTRA_SUBJECT,subject_word);   
			// The message/rfc822 type limits the chooser to apps that handle email messages, and
			// createChooser shows the picker on every send.
			intent.setType("message/rfc822");   
			EmailActivity.this.startActivity(Intent.createChooser(intent, "Send Email"));   
		}
    	
    }
    
    private class RewriteBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			content.setText("");
			// Focus moves to the emptied body so the user can type new text at once.
			content.requestFocus();
		}
    	
    }
    
    private class CancelBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Finishes without sending, and the form's text is not kept.
			EmailActivity.this.finish();
		}
    	
    }
}
