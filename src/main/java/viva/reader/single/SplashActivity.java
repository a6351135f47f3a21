/*
 * Shows a progress bar while startup setup runs on an AsyncTask worker thread, then opens
 * CoverActivity and finishes itself. The setup order is fixed: user info from the phone and
 * preferences, then storage settings and directory paths, then product parameters, then
 * ZipUtil.copyFile. The bar is advanced between these steps.
 */
package viva.reader.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import viva.reader.R;
import viva.reader.single.meta.UserInfo;
import viva.reader.single.net.PhoneHelper;
import viva.reader.single.system.ProductConfiguration;
import viva.reader.single.util.ZipUtil;

public class SplashActivity extends Activity{
    
	private ProgressBar pBar;
	private Context mContext;
	
    @Override
  	protected void onCreate(Bundle savedInstanceState) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
  	  super.onCreate(savedInstanceState);
  	  setContentView(R.layout.splash);
  	  
  	  mContext = this;
  	  pBar = (ProgressBar) findViewById(R.id.progress_bar);
  	  
   	  // run the next activity
  	  new AsyncLoader().execute((Void) null);
    }
    
  	public void initProgress()
    {
        // Steps of 20 give 0, 20, 40, 60, 80 and then 100. Updates with no work between them mean
        // the bar visibly goes 0, 40, 80, 100.
        final int progress_addition = 20;
  		pBar.setProgress(progress_addition * 0);
  		initSettings();
    	ProductConfiguration.setParameters(mContext);
        
        pBar.setProgress(progress_addition * 1);
        pBar.setProgress(progress_addition * 2);
    
  		ZipUtil.copyFile(this);
  		
        pBar.setProgress(progress_addition * 3);
        pBar.setProgress(progress_addition * 4);
        
        // CLEAR_TOP closes any activities above an existing CoverActivity in the task; finishing
        // this activity afterwards keeps Back from the cover from returning to the splash.
        Intent intent = new Intent(this, CoverActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
        pBar.setProgress(100);
        finish();
    }

    private void getUserState(){
    	PhoneHelper ph = new PhoneHelper(this);
    	UserInfo user = ProductConfiguration.getUserInfo();
    	// IMEI is read first because initSettings builds every per-user preference key from it,
    	// for example user_ followed by the IMEI.
    	user.IMEI = ph.getIMEI();
    	// True only when the SIM state is exactly SIM_STATE_READY.
    	user.isSimReady = ph.getSimState() == TelephonyManager.SIM_STATE_READY;
    	
    	Log.d("[initProgress]", ph.phone_status());
    }
    
    private void initSettings(){
        //默认需要初始化的有：用户信息
        getUserState();
        //加载配置文件获取登录信息
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        UserInfo user = ProductConfiguration.getUserInfo();
        // Missing keys give a null user_id, an empty session_id and phone_number, and auto login
        // off; login_ok is reset to false on every launch.
        user.user_id = prefs.getString("user_"+user.IMEI, null);
        user.session_id = prefs.getString("sessionid_"+user.IMEI, "");
        Log.d("SplashActivity", "---"+(TextUtils.isEmpty(user.session_id) ? "no session" : "session restored")+"---");
        user.phone_number = prefs.getString("tel_"+user.IMEI, "");
        user.isAutoLogin = prefs.getBoolean("auto_login", false);
        user.login_ok = false;
        
        ProductConfiguration.setStorageMedia(true);
        ProductConfiguration.initDirectoryPath();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Configuration caConfig = this.getResources().getConfiguration();
    	if(caConfig.orientation == caConfig.ORIENTATION_LANDSCAPE){
    		Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
    	}
    	super.onConfigurationChanged(newConfig);
    }
    
    class AsyncLoader extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Runs the whole startup sequence, including the launch of CoverActivity, on the
			// worker thread; there is no onPostExecute and the null result is unused.
			initProgress();
			return null;
		}
    }
}
