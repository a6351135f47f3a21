/*
 * Reads the parameter.properties asset once, at construction, and exposes single string settings
 * from it. Each getter logs the value and returns it, or returns null when the key is absent.
 */
package viva.reader.single.system;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ParameterHelper {
	
	private Context mContext;
	private Properties properties;
	private InputStream is;
	
	public ParameterHelper(Context context) { 
		
		mContext = context;
		
		// If the asset cannot be opened, properties stays null. If it opens but cannot be parsed,
		// properties stays empty. In both cases the error is only logged.
		try {
			is = mContext.getAssets().open("parameter.properties");
			properties = new Properties();
			properties.load(is);
			is.close();
		} catch (IOException e) {
			Log.e("Parameter", "构造函数", e);
		}
	}
	
	public String getMagId() {
		
		Log.d("Parameter", properties.getProperty("vmagid"));
		return properties.getProperty("vmagid");
	}
	
	public String getLinkUrl() {
		Log.d("Parameter", properties.getProperty("linkurl"));
		return properties.getProperty("linkurl");
	}
	
	public String getBannerUrl() {
		Log.d("Parameter", properties.getProperty("bannerurl"));
		return properties.getProperty("bannerurl");
	}
	
	public String getCoverPic() {
		Log.d("Parameter", properties.getProperty("cover"));
		return properties.getProperty("cover");
	}
	public String getBannerFileName(){
		Log.d("Parameter", String.valueOf(properties.getProperty("bannername")));
		return properties.getProperty("bannername");
	}
	public String getLinkFileName(){
		Log.d("Parameter", properties.getProperty("linkfilename"));
		return properties.getProperty("linkfilename");
	}
	
}
