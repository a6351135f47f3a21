/*
 * Shows a screen for texting a friend, with the message text filled in from the launching intent's
 * "content" extra. Pressing send registers two broadcast receivers and wraps their action strings
 * in PendingIntents. Both intents are handed to SmsManager, so the radio's sent and delivered
 * reports come back as broadcasts to those receivers. A successful sent report shows a toast and
 * closes the screen, while failures only show a toast. Rewrite and a tap on the number field each
 * clear one field, and cancel closes the screen.
 */
package viva.reader.single.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import viva.reader.R;

/**
 * 向好友发送短信的界面
 */

public class SMSActivity extends Activity
{
	
	/**
	 * Set to this activity in onCreate; the listeners and receivers use it to register receivers
	 * and to show toasts.
	 */
	private Context mContext;
	
	private EditText receiver_num ;
	private EditText content;

	private Button btn_send ;   //发送键
	private Button btn_rewrite ;  //重写
	private Button btn_cancel ;  //取消
	
	/**
	 * Rebuilt on every send press; they fire broadcasts with the SENT and DELIVERED actions that
	 * the receivers filter on.
	 */
	private PendingIntent sentPI;
	private PendingIntent deliveredPI;
	
	private String content_word;
	
	/**
	 * Shared toast text for every failed send and every cancelled delivery report.
	 */
	private final String MSG_ERROR = "发送失败...";
	
    /**
     * These action strings tie each PendingIntent to its receiver's IntentFilter; both sides must
     * use the same value or the report is never received.
     */
    private final String SENT = "SMS_SENT" ;
    private final String DELIVERED = "SMS_DELIVERED" ;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_friend);
		mContext = this;

		Intent intent = getIntent();
		// The launching intent must carry extras: getExtras() returns null when there are none,
		// and this call would then throw a NullPointerException.
		content_word = intent.getExtras().getString("content");
        
		
		content = ( EditText)findViewById(R.id.content);
		content.setText(content_word);
		
		receiver_num = ( EditText)findViewById(R.id.receiver);
		// Tapping the number field wipes its current text so a new number can be typed.
		receiver_num.setOnClickListener(new ReceiverClickListener());
		
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new SendClickListener());
		
		btn_rewrite = (Button)findViewById(R.id.btn_rewrite);
		btn_rewrite.setOnClickListener(new RewriteClickListener());
		
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new CancelClickListener());
		
		
	}

	/**
	 * Closes the screen without sending anything.
	 */
	private class CancelClickListener implements View.OnClickListener
    {
		public void onClick(View v)
		{
            SMSActivity.this.finish();
		}
    }
	
	
	
	
	
	/**
	 * Each press repeats the whole sequence: two new receivers, two PendingIntents with request
	 * code 0 and no flags, then one send with the current field contents.
	 */
	private class SendClickListener implements View.OnClickListener
    {
		public void onClick(View v)
		{
			//获取文本框中电话号码
            String phone_num = receiver_num.getText().toString();
            
            //发送之前先注册两个广播
            SentBroadcastReceiver sbr = new SentBroadcastReceiver();
			// Receivers are registered before the send so that a sent or delivered report cannot
			// arrive while nothing is listening.
			mContext.registerReceiver(sbr, new IntentFilter(SENT));
			
            DeliveredBroadcastReceiver dbr = new DeliveredBroadcastReceiver();
            mContext.registerReceiver(dbr, new IntentFilter(DELIVERED));
            
            //发送的pendingIntent
            sentPI = PendingIntent.getBroadcast(mContext, 0,new Intent(SENT), 0);
            //对方已收到信息的pendingIntent
            deliveredPI = PendingIntent.getBroadcast(mContext, 0,new Intent(DELIVERED), 0);
            
            String sms_content = content.getText().toString();
            // Logs the number and the text at debug level on every send.
            Log.d("SMSActivity", "Number:"+phone_num+"  Content:"+sms_content);
            
            //得到SmsManager sms对象，准备发送短信
            SmsManager sms = SmsManager.getDefault();
            
            // Passing null as the service center address uses the default one. sentPI fires when
            // the message leaves the radio, and deliveredPI fires when the delivery report comes
            // back.
            sms.sendTextMessage(phone_num, null, sms_content, sentPI, deliveredPI);
        }
    }
	
    
	
	/**
	 * 按钮-重写-
	 *
	 */
	 private class RewriteClickListener implements View.OnClickListener{

		/**
		 * Clears only the message body; the number field keeps its text.
		 */
		@Override
		public void onClick(View arg0) {
			//清空内容
			content.setText("");
            // 更新UI
			arg0.requestLayout();
		
		}
		 
	 }
	 /**
	  * 点击收件人后清除内容
	  */
	 private class ReceiverClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//清空内容用于输入
            receiver_num.setText("");
            //更新显示
            v.requestLayout();
		}
		 
	 }
	

	/**
	 * Handles the sent report. RESULT_OK shows a success toast and closes the screen. Radio off,
	 * no service, null PDU and generic failure each show MSG_ERROR and leave the screen open for
	 * another try. Any other code is ignored.
	 */
	class SentBroadcastReceiver extends BroadcastReceiver
    {
        public SentBroadcastReceiver(){
            super();
        };
        public int resultCode ;
        public boolean isReceived;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            isReceived=true;
            resultCode = getResultCode();
            switch(getResultCode())
            {
                case Activity.RESULT_OK:
                  Toast.makeText(mContext,"发送成功...",Toast.LENGTH_SHORT).show();
                  SMSActivity.this.finish();
                  
                  break;    
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                  Toast.makeText(mContext, MSG_ERROR ,Toast.LENGTH_SHORT).show();
                  break;
                  
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                  Toast.makeText(mContext, MSG_ERROR , Toast.LENGTH_SHORT).show();
                  break;
                  
                case SmsManager.RESULT_ERROR_NULL_PDU:
                  Toast.makeText(mContext, MSG_ERROR ,Toast.LENGTH_SHORT).show();
                  break;
                  
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                  Toast.makeText(mContext, MSG_ERROR ,Toast.LENGTH_SHORT).show();
                  break;
                default:
                  break;
            }
        }
	}
	
	/**
	 * Handles the delivery report: only RESULT_CANCELED shows MSG_ERROR, and every other code,
	 * including success, is ignored.
	 */
	class DeliveredBroadcastReceiver extends BroadcastReceiver
    {
        public int resultCode ;
        public boolean isReceived;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            isReceived=true;
            resultCode = getResultCode();
            switch(getResultCode())
            {
            case Activity.RESULT_CANCELED:
                Toast.makeText(mContext, MSG_ERROR ,Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
      }
	
	
	
	
    /**
     * 横屏时提示只支持竖屏阅读
     */
    public void onConfigurationChanged(Configuration newConfig)
    {

        // Only a switch to landscape shows the warning. The toast does not block the rotation, and
        // the superclass call still runs afterwards.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
        {
            Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
        }
        super.onConfigurationChanged(newConfig);
    }
}
