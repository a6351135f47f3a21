/*
 * Holds process-wide static settings: the storage root and the folder paths built from it, the
 * per-build magazine parameters from parameter.properties, the current user and SMS login value,
 * and one cached parser for the bundled magazine file. setStorageMedia and setParameters fill the
 * statics, and the path getters, initDirectoryPath and getZineParser read them, so those two must
 * run first. getZineParser builds its parser once and keeps it, so later changes to VMAG_ID or the
 * root do not reach it.
 */
package viva.reader.single.system;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import viva.reader.single.meta.UserInfo;
import viva.reader.single.read.LocalZineParser;
import viva.reader.single.read.ZineParser;

public class ProductConfiguration {
    public static final String CLIENT_VERSION = "MOTOA2320480100";
	private final static String product_name = "viva-single";
	public static String VMAG_ID = "";
	public static String linkurl = "";
	public static String bannerurl = "";
	public static String coverPic="";
	public static String bannerFileName = "";
	public static String linkFileName = "";
	/**
	 * The default root until setStorageMedia replaces it. Every path getter below reads it at call
	 * time, so paths follow the latest choice.
	 */
	public static String VMAG_ROOT_PATH = "/sdcard/" + product_name + "/";
	/**
	 * A fixed internal-storage base that setStorageMedia does not change; only getDataCacheDirPath
	 * uses it.
	 */
	static String DATA_ROOT_PATH = "/data/" + "viva.reader" + "/viva2/";
	
	private static ZineParser mParser;
	
	static UserInfo user = new UserInfo();
	
	private static String smslogin = "";
	
	
	public static void setSmsLogin(String value){
		smslogin = value;
	}
	
	public static String getSmsLogin(){
		return smslogin;
	}
	
	public static UserInfo getUserInfo(){
		return user;
	}
	
	/**
	 * If external storage reports "/mnt/sdcard", the root becomes "/mnt/sdcard/viva-single/". With
	 * a data directory of "/data", the internal choice gives
	 * "/data/data/viva.reader/viva-single/".
	 */
	public static void setStorageMedia(boolean isUseSdCard) {
        StringBuilder sb = new StringBuilder();
        if (isUseSdCard) {
            sb.append(Environment.getExternalStorageDirectory());
            sb.append("/").append(product_name).append("/");
        } else {
            sb.append(Environment.getDataDirectory());
            sb.append("/data/").append("viva.reader").append("/");
            sb.append(product_name).append("/");
        }
        VMAG_ROOT_PATH = sb.toString();
    }
	
	public static String getFavoriteFile() {
        return VMAG_ROOT_PATH + Constant.VMAG_FAVORITE_FILE;
    }
    
	public static String getRootPath() {
        return VMAG_ROOT_PATH;
    }

    public static String getCacheDirectoryPath() {
        return VMAG_ROOT_PATH + Constant.VMAG_CACHE_PATH;
    }
    public static String getDataCacheDirPath() {
        return DATA_ROOT_PATH + Constant.VMAG_COVER_PATH;
    }
    public static String getCoverDirectoryPath() {
        return VMAG_ROOT_PATH + Constant.VMAG_COVER_PATH;
    }
    public static String getMagazineDirectoryPath() {
        return VMAG_ROOT_PATH + Constant.VMAG_DOWNLOAD_PATH;
    }
    public static String getPictureDirectoryPath() {
        return VMAG_ROOT_PATH + Constant.VMAG_PICTURE_PATH;
    }
    /**
     * With VMAG_ID "123" this gives the root plus "mag123.vmag", the same naming that
     * LocalZineHelper.sync parses. Before setParameters runs, it gives "mag.vmag".
     */
    public static String getMagFile() {
        return VMAG_ROOT_PATH + "mag" + VMAG_ID + ".vmag";
    }
    /**
     * mkdir creates one level only, so the root is made before the picture folder inside it. If
     * the root's parent is missing, both calls fail without an error. The cache, download and
     * cover folders are not created here.
     */
    public static void initDirectoryPath() {
    	File dir = new File(VMAG_ROOT_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        
        File dir1 = new File(getPictureDirectoryPath());
        if (!dir1.exists()) {
            dir1.mkdir();
        }
    }
	
 	/**
 	 * Copies each setting from the asset into the static fields. A key missing from the asset
 	 * leaves its field null rather than the empty default.
 	 */
 	public static void setParameters(Context mContext) {
		// 这里摆设杂志id,闪屏上的url，以及banner上的宣传图片的url
		ParameterHelper ph = new ParameterHelper(mContext);
		VMAG_ID = ph.getMagId();
		linkurl = ph.getLinkUrl();
		bannerurl = ph.getBannerUrl();
		coverPic = ph.getCoverPic();
		bannerFileName = ph.getBannerFileName();
		linkFileName = ph.getLinkFileName();
		Log.d("ProductConfiguration", "VMAG_ID is :" + VMAG_ID);
		Log.d("ProductConfiguration", "LinkUrl is :" + linkurl);
		Log.d("ProductConfiguration", "Bannerurl is :" + bannerurl);
		Log.d("ProductConfiguration", "coverPic is :" + coverPic);
		Log.d("ProductConfiguration", "bannerFileName is :" + bannerFileName);
		Log.d("ProductConfiguration", "linkFileName is :" + linkFileName);

	}
	
	 /**
	  * Created on the first call from getMagFile and kept afterwards. An IOException from opening
	  * the file leaves mParser null, so the next call tries again.
	  */
	 public static ZineParser getZineParser() throws IOException {
		 if (mParser == null) {
			String vmagFileName = ProductConfiguration.getMagFile();
			mParser = new LocalZineParser(vmagFileName);
		}
		return mParser;
	}

}
