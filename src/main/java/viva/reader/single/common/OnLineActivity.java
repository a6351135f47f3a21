/*
 * Acts as an in-app browser: it loads the url extra or, after recreation, restores the WebView's
 * saved history instead. Link clicks stay inside the WebView, and a progress bar follows loading
 * and hides on finish or error. Back and the options menu walk the WebView history, and the menu
 * can also clear the cache.
 */
package viva.reader.single.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import viva.reader.R;

public class OnLineActivity extends Activity{
	private static final String TAG = OnLineActivity.class.getSimpleName();
	private WebView web;
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_online);
		web = (WebView)findViewById(R.id.webview);
		mProgressBar = (ProgressBar)findViewById(R.id.web_process); 
		
		web.setWebViewClient(new EmbeddedWebViewClient()); 
		web.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
			}
		});
		
		// A saved Bundle means the activity was recreated; restoring it brings back the history
		// saved in onSaveInstanceState instead of loading the url extra again.
		if(savedInstanceState != null){
			web.restoreState(savedInstanceState);
		}else{
			Intent intent = getIntent();
			String url = intent.getExtras().getString("url");
			web.loadUrl(url);
		}
		
	}
	
	/**
     * 保存WebView中的状态信息
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// The WebView state goes into the same Bundle the framework saves, which onCreate reads
		// back.
		web.saveState(outState); 
		super.onSaveInstanceState(outState);
	}
	
	//实现后退键功能
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {  
		 // Back is handled on key-up. With history it steps back and returns false; without
		 // history it finishes and still passes the event to the default handler.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)) {  
		   if(web.canGoBack()){
			   web.goBack();
			   return false;
		   }else{
			   finish();  
		   }
		 }  
		 return super.onKeyUp(keyCode, event);  
	 }
	 
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {  
		 super.onCreateOptionsMenu(menu);
		 MenuInflater mi=getMenuInflater();
		 mi.inflate(R.menu.online_menu, menu); 
	     return true;  
	 }  
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 super.onOptionsItemSelected(item); 
		 switch (item.getItemId()) {
		 	case R.id.pre_page:
		 		if(web.canGoBack()){
		 			web.goBack();
		 		}else{
		 			Toast.makeText(getBaseContext(), "没有前一页", Toast.LENGTH_SHORT).show();
		 		}
		 		return true;
		 		
		 	case R.id.nex_page:
		 		if(web.canGoForward()){
		 			web.goForward();
		 		}else{
		 			Toast.makeText(getBaseContext(), "没有后一页", Toast.LENGTH_SHORT).show();
		 		}
		 		return true;
		 		
		 	case R.id.clear_cache:
		 		// Passing true also deletes the cache files on disk, not only the in-memory cache.
		 		web.clearCache(true);
		 		Toast.makeText(getBaseContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
		 		return true;
		 		
		 	// Unknown items return false so they are reported as not handled.
		 	default:{
		 		return false;
		 	}
		}
	 }
	 
	 private class EmbeddedWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps link navigation in this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		private void onProgressFinished() {
			// 设置ProgressBar隐藏
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView wv, String url) {
			onProgressFinished();
		}

		@Override
		public void onPageStarted(WebView wv, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * An error hides the bar the same way a finished page does, so the bar does not stay
		 * visible after a failed load.
		 */
		@Override
		public void onReceivedError(WebView wv, int errorCode, String description,
				String failingUrl) {
			onProgressFinished();
			Log.e(TAG, description);
		}
	}
	 
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration caConfig = this.getResources().getConfiguration();
		if (caConfig.orientation == caConfig.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
		}
		super.onConfigurationChanged(newConfig);
	}
}
