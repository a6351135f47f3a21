/*
 * Shows a help page whose URL and phone texts act as links. The URL opens in OnLineActivity under
 * the url key that activity reads, and the phone number opens the dialer. The text displayed in
 * each view is exactly what gets passed on.
 */
package viva.reader.single.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import viva.reader.R;

public class ReaderHelperActivity extends Activity {
	private TextView urlView;
	private TextView phoneView;

	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  	  super.onCreate(savedInstanceState);
  	  setContentView(R.layout.reader_helper);
  	  this.setTitle(this.getString(R.string.help));
  	  
  	  urlView = (TextView) findViewById(R.id.help_about_url);
  	  urlView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// open the link in the in-app browser
			String urlText = urlView.getText().toString();
			Intent intent = new Intent(ReaderHelperActivity.this, OnLineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", urlText);
			intent.putExtras(bundle);
			ReaderHelperActivity.this.startActivity(intent);
		}
  	  });
  	  
  	  phoneView = (TextView) findViewById(R.id.help_about_phone);
  	  phoneView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// call Dialer
			String phoneNO = phoneView.getText().toString();
			// Only numbers that pass isGlobalPhoneNumber reach the dialer; any other text shows an
			// error toast.
			boolean isPhoneNumber = PhoneNumberUtils.isGlobalPhoneNumber(phoneNO);
			if(isPhoneNumber){
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+phoneNO));
		        ReaderHelperActivity.this.startActivity(intent);
			}else{
				Toast.makeText(ReaderHelperActivity.this, R.string.notify_incorrect_phonenumber, Toast.LENGTH_LONG).show();
			}
		}
  	  });
  }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration caConfig = this.getResources().getConfiguration();
		// Only shows a portrait-only toast in landscape; the orientation is left as it is.
		if (caConfig.orientation == caConfig.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
		}
		super.onConfigurationChanged(newConfig);
	}
}
