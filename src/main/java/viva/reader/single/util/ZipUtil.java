/*
 * Installs a bundled magazine archive by copying it from the app's assets to a zip file under the
 * storage root, extracting it there and then deleting the zip. All three static methods build the
 * same paths from the root path and VMAG_ID. They must run in order: unZip only works when
 * copyFile has left a zip, and deleteZip removes it.
 */
package viva.reader.single.util;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import viva.reader.single.system.ProductConfiguration;

public class ZipUtil {

	public final static String TAG = ZipUtil.class.getSimpleName();
	
	public static void copyFile(Activity activity){
		// A .vmag file at this path makes copyFile skip the copy entirely.
		String filePath = ProductConfiguration.getRootPath() + "mag" + ProductConfiguration.VMAG_ID + ".vmag";
		File zineFile = new File(filePath);
		Log.d("ZipUtil", filePath);
		
		File zipFile = new File(ProductConfiguration.getRootPath() + "mag" + ProductConfiguration.VMAG_ID + ".zip");
		// When external storage is not mounted, nothing is copied and the method only logs.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.d("ZipUtil", "NO MOUNT");
		}else if (zineFile.exists()) {
			Log.d("ZipUtil", "ZINEFILE IS EXIST!");
		}else{
			Log.d("ZipUtil", "ZINEFILE IS NOT EXIST!");
			try {
				zipFile.createNewFile();
				InputStream is = activity.getAssets().open("mag" + ProductConfiguration.VMAG_ID + ".zip");
				int temp;
				int len = 0;
				OutputStream os = new FileOutputStream(zipFile);
				byte[] buffer = new byte[1024 * 2];
				// Copies in 2 KB chunks; read returns -1 at the end of the asset stream.
				while ((temp = is.read(buffer)) != -1) {
					os.write(buffer, 0, temp);
					len += temp;
				}
				os.close();
				is.close();
				Log.d("ZipUtil", "Copy zip file to SD completely!");
			} catch (IOException e) {
				Log.e("ZipUtil", "copyFile method", e);
				// A part copy is no archive: without it, the next start copies again.
				zipFile.delete();
			}
		}
	}
	
	/**
	 * Reports no result: an IOException is printed and "UnZip completely" is still logged.
	 */
	public static void unZip(){
		File zipFile = new File(ProductConfiguration.getRootPath() + "mag" + ProductConfiguration.VMAG_ID + ".zip");
		Log.d("ZipUtil", "%%%%%%%%%%%%%%%%%%%%%%%%%%%start upzip zip file!");
		if (zipFile.exists()) {
			Log.d(TAG, "zip file exist");
			try {
				String temp;
				ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
				ZipEntry zipEntry = null;
				// For a file entry, in.read returns only that entry's bytes and gives -1 at its
				// end.
				while ((zipEntry = in.getNextEntry()) != null) {
					temp = zipEntry.getName();
					Log.d("ZipUtil", "unzipping file: " + temp);
					if (zipEntry.isDirectory()) {
						Log.d("ZipUtil", temp + "is a folder%%%%%%%%%%%%%%%%%%%%%%%%%%%");
						// mkdir creates just the last level, so a folder entry's parents must
						// already exist.
						File folder = new File(ProductConfiguration.getRootPath() + File.separator + temp);
						folder.mkdir();
						Log.d("ZipUtil", ProductConfiguration.getRootPath() + File.separator + temp);
					} else {
						Log.d("ZipUtil", temp + "is a normal file%%%%%%%%%%%%%%%%%%%%");
						File file = new File(ProductConfiguration.getRootPath() + File.separator + temp);
						// skip entries that would be written outside the root folder
						if (!file.getCanonicalPath().startsWith(
								new File(ProductConfiguration.getRootPath()).getCanonicalPath() + File.separator)) {
							continue;
						}
						// For an existing file createNewFile returns false, and the stream below
						// truncates it, so old content is overwritten.
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024 * 4];
						int length = 0;
						while ((length = in.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
							fos.flush();
						}
						fos.close();
					}
				}
				in.close();
			} catch (IOException e) {
				// A failure stops extraction at the current entry, and files already written
				// remain.
				e.printStackTrace();
			}
			Log.d("ZipUtil", "UnZip completely");
		} else {
			Log.d("ZipUtil", "Do not UnZip");
		}
	}
	
	/**
	 * Whether the delete succeeded is not checked.
	 */
	public static void deleteZip(){
		File f = new File(ProductConfiguration.getRootPath() + "mag" + ProductConfiguration.VMAG_ID + ".zip");
		if(f.exists()){
			f.delete();
		}
	}
}
