/*
 * Static helpers for the menu actions that open a magazine's contents list or its reader page.
 * zineCategory falls back to the reader when there is no category list. Otherwise it bundles the
 * page, zine info, file info and list under BundleFlags keys and starts ZineCategoryActivity for a
 * result with request code 1.
 */
package viva.reader.single.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import viva.reader.single.meta.CategoryItem;
import viva.reader.single.meta.ZineInfo;
import viva.reader.single.read.ZineCategoryActivity;
import viva.reader.single.read.ZineReaderActivity;
import viva.reader.single.shelf.ZineFileInfo;

public class MenuAction {
	//menuItem 打开目录
	public static void zineCategory(Activity activity, ZineInfo zineInfo, int currentPage, ArrayList<CategoryItem> categoryList, ZineFileInfo zineFileInfo){
		if(categoryList == null){
			readZine(activity, zineInfo.vmagid, currentPage);
		}else{
			Intent intent=new Intent(activity,ZineCategoryActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt(BundleFlags.CURRENTPAGE, currentPage);
			bundle.putSerializable(BundleFlags.ZINEINFO, zineInfo);
			bundle.putSerializable(BundleFlags.ZINEFILEINFO, zineFileInfo);
			bundle.putSerializable(BundleFlags.CATEGORYLIST, categoryList);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 1);
		}
	}
	
	//menuItem 进入阅读界面
	public static boolean readZine(Activity activity, String vmagid, int currentPage){
        ZineReaderActivity.readZine(activity, vmagid, currentPage);
		// Always true, so a menu handler can return it as handled.
		return true;
	}
}
