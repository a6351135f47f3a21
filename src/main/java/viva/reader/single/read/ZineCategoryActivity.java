/*
 * Shows a magazine's table of contents as a list and opens the reader at the page of the entry the
 * user taps. onCreate reads a serialized category list and file info from the launching intent's
 * extras. getCategoryTitle turns the entries into title strings, which are bound to the list, and
 * the heading is set from the file caption. initData must run before initListView because the
 * adapter takes the title array built there. The menu's reading item opens page 0, and a tap when
 * no list arrived opens an alert that finishes the activity.
 */
package viva.reader.single.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import viva.reader.R;
import viva.reader.single.common.BundleFlags;
import viva.reader.single.common.MenuAction;
import viva.reader.single.meta.CategoryItem;
import viva.reader.single.shelf.ZineFileInfo;
import viva.reader.single.system.ProductConfiguration;

/**
 * @description: 目录界面
 * 
 */
public class ZineCategoryActivity extends Activity {
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int ID_MAG_READ_FAILURE_DLG = 100;

	private ListView lvCategory;

	private ArrayAdapter<String> categoryAdapter;

	// 目录列表数据
	private ArrayList<CategoryItem> categoryList;

	// 目录标题
	private String[] categoryTitle;

	private Activity activity;

	private ZineFileInfo zineFileInfo;

	public static ZineCategoryActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and the layout's own title view
		// carries the heading instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 是代码中设置无标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list_activity);
		ProductConfiguration.setParameters(this);
		activity = this;
		// Keeps the most recently created activity until it is destroyed.
		instance = this;
		initData();
		initListView();
		magTitle();
	}

	/**
	 * where: 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			// With no extras both fields stay null, and the null list is what later selects the
			// placeholder row and the failure dialog.
			categoryList = (ArrayList<CategoryItem>) b.getSerializable(BundleFlags.CATEGORYLIST);
			zineFileInfo = (ZineFileInfo) b.getSerializable(BundleFlags.ZINEFILEINFO);
		}
		// Runs even without extras, so categoryTitle is always assigned before initListView hands
		// it to the adapter.
		getCategoryTitle();
	}
	/**
	 * 设置标题显示
	 */
	private void magTitle(){
		TextView tvTitle = (TextView)findViewById(R.id.title);
		// A caption "X" is shown as "X 目录".
		tvTitle.setText(zineFileInfo.caption + " 目录");
	}
	/**
	 * where: 初始化ListView
	 */
	private void initListView() {
		lvCategory = (ListView) findViewById(android.R.id.list);
		// The adapter shows one title per row using the category_item layout, in array order.
		categoryAdapter = new ArrayAdapter<String>(this,
				R.layout.category_item, categoryTitle);
		lvCategory.setAdapter(categoryAdapter);
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
				// pos indexes categoryList directly, which holds because the titles were built
				// from it in the same order. Without a list, the placeholder row shows the failure.
				if (categoryList == null) {
					showDialog(ID_MAG_READ_FAILURE_DLG);
					return;
				}
				MenuAction.readZine(activity,ProductConfiguration.VMAG_ID,categoryList.get(pos).getPageIndex()); 
			}
		});
	}
	
	/**
     * 获取目录，结果写入categoryTitle
     */
    private String[] getCategoryTitle(){
    	if (categoryList != null) {
			// The array is sized to the list so row i maps to entry i, for example three entries
			// give titles at 0 to 2. An empty list gives an empty array and no rows.
			categoryTitle = new String[categoryList.size()];		
			// 初始化categoryTitle
			int i = 0;
			for (CategoryItem item : categoryList) {
				categoryTitle[i++] = item.getArticleName();
			}
		} else {
			// A single placeholder row keeps the screen from being blank; tapping it reaches the
			// null check in the click handler.
			categoryTitle = new String[1];
			categoryTitle[0] = "获取目录失败";
		}
    	return null;
    }
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		switch (id) {
		case ID_MAG_READ_FAILURE_DLG: {
			dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			dlgBuilder.setTitle(R.string.read_category_error);
			// Back cannot dismiss it, so the confirm button, which closes this activity, is the
			// only way out.
			dlgBuilder.setCancelable(false);
			dlgBuilder.setPositiveButton(R.string.common_button_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			return dlgBuilder.create();
		}

		}
		// Any other id falls through to the default handling.
		return super.onCreateDialog(id);
	}

	/*
	 * 初始化菜单
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zine_reading_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.reading:
			// 从第一页开始阅读
			MenuAction.readZine(activity,ProductConfiguration.VMAG_ID, 0);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance that was
		// created before this one was destroyed stays registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 横屏还是竖屏
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Only landscape shows the notice; in portrait nothing happens before the superclass call.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
		}
		super.onConfigurationChanged(newConfig);
	}

}
