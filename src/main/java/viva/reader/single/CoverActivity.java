/*
 * Shows the magazine cover from the assets and a Read button. The button opens ZineReaderActivity
 * unless a storage problem was found at creation; in that case info holds a message and the button
 * only shows it as a toast. ProductConfiguration.setParameters must run before coverPic is read.
 * Back is intercepted to show a quit dialog that cannot be cancelled, and its confirm button
 * finishes the activity through the static instance reference.
 */
package viva.reader.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import viva.reader.R;
import viva.reader.single.read.ZineReaderActivity;
import viva.reader.single.system.ProductConfiguration;

public class CoverActivity extends Activity {

    /**
     * Id passed to showDialog and matched in onCreateDialog, which builds the quit dialog the
     * first time this id is shown.
     */
    private static final int ID_QUIT_CONFIRM_DLG                      = 100;
    
    /**
     * Set to the latest created CoverActivity in onCreate; the quit dialog's confirm button
     * finishes whatever this points to.
     */
    public static CoverActivity instance = null;

    /**
     * Stays null while storage looked usable at creation; otherwise it holds the message the Read
     * button shows instead of opening the reader.
     */
    private String info;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover_activity);
        
        instance = this;
        
        //判断SD卡状态
        InfoOfSDcard();
        
        ProductConfiguration.setParameters(this);
        ImageView cover_pic = (ImageView)findViewById(R.id.cover_image); 
        // If the asset cannot be opened, the error is only logged and decoding still runs with is
        // left null.
        InputStream is = null;
        try {
            is = getAssets().open(ProductConfiguration.coverPic);
        } catch (IOException e) {
            Log.e("CoverActivity", "onCreate", e);
        }
        
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        cover_pic.setImageBitmap(bitmap);
        Button read_btn = (Button)findViewById(R.id.read_btn);
        read_btn.setOnClickListener(new ReadBtnClickListener());
        
    }
    
    private class ReadBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	if(info != null){
        		Toast.makeText(getBaseContext(), info, Toast.LENGTH_LONG).show();
        	}else{
        		Intent intent = new Intent(CoverActivity.this, ZineReaderActivity.class);
        		CoverActivity.this.startActivity(intent);
        	}
        }
        
    }
    
    //判断SD卡状态，不可用时记录提示信息
    public void InfoOfSDcard() {
		// Each branch queries the state again. States not listed here, such as MEDIA_MOUNTED,
		// leave info unchanged, so reading is allowed. Unmounted and bad removal share one
		// message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {  
            info = "内存卡没有绑定,请绑定后再试";  
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {  
            info = "内存卡被移除，请插入后再试";  
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)) {  
            info = "内存卡已损坏，请检查后再试";  
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {  
            info = "内存卡检查中，请稍后再试";  
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {  
            info = "USB连接中，请移除后再试"; 
        } else if(Environment.getExternalStorageState().equals(Environment.MEDIA_BAD_REMOVAL)){
        	info = "内存卡没有绑定,请绑定后再试";  
        } 
	}
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        
        // Only the Back key-down is consumed and turned into the quit dialog, so the default Back
        // handling does not finish the activity here; every other event, including Back's key-up,
        // goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showDialog(ID_QUIT_CONFIRM_DLG);
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        
        return flag;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        
        switch (id) {
        case ID_QUIT_CONFIRM_DLG:
            dialogBuilder.setIcon(R.drawable.viva_logo);
            dialogBuilder.setTitle(R.string.title_quit_confirm);
            dialogBuilder.setMessage(R.string.msg_quit_confirm);
            // Because it is not cancelable, Back cannot dismiss it: the user must choose confirm
            // or cancel, and cancel has no listener, so it only closes the dialog.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.common_button_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                        	CoverActivity.instance.finish();
                        }
                    });
            dialogBuilder.setNegativeButton(R.string.common_button_cancel,
                    null);
            dialog = dialogBuilder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        
        return dialog;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Configuration caConfig = this.getResources().getConfiguration();
    	// Reads the resources' configuration, which already reflects the change, and only shows a
    	// portrait-only toast; the orientation is left as it is.
    	if(caConfig.orientation == caConfig.ORIENTATION_LANDSCAPE){
    		Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
    	}
    	super.onConfigurationChanged(newConfig);
    }
}
