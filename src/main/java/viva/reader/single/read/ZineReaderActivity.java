/*
 * Shows a magazine file as a horizontally paged gallery of page images and records reading time
 * per article. onCreate reads the requested page from the intent, builds an empty gallery, then
 * starts a background task that unzips the file, parses it with the product's zine parser and
 * decodes the starting page. On the UI thread the task either hands off to the category screen
 * (page -1 with a category list) or binds the adapter to the parser and shows the page, and
 * otherwise shows a failure dialog. The selection listener keeps only pages near the selected one
 * loaded and switches UserBehavior to the article found by getArticleID. currentPage, categoryList
 * and zineFileInfo are written by the background task and read afterwards by menus, keys and the
 * listener.
 */
package viva.reader.single.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import viva.reader.R;
import viva.reader.single.common.BundleFlags;
import viva.reader.single.common.MenuAction;
import viva.reader.single.common.ReaderHelperActivity;
import viva.reader.single.common.UserBehavior;
import viva.reader.single.meta.CategoryItem;
import viva.reader.single.meta.ZineInfo;
import viva.reader.single.shelf.ZineFileInfo;
import viva.reader.single.system.Constant;
import viva.reader.single.system.ProductConfiguration;
import viva.reader.single.util.ImageUtil;
import viva.reader.single.util.ZipUtil;
import viva.widget.single.view.StandardGallery;

public class ZineReaderActivity extends Activity {
	/**
	 * Log lines are tagged with ZineParser's simple name, not this activity's.
	 */
	private static final String LOG_TAG = ZineParser.class.getSimpleName();
	/**
	 * Set in onCreate and used as the adapter context and as the activity passed to MenuAction
	 * from the task callback.
	 */
	private static Activity activity;
	private StandardGallery _gGallery;
	private int pageCount;
	private PageGalleryAdapter adapter;
	/**
	 * Kept in a field so the back key can cancel it.
	 */
	private AsyncTask<Integer, String, PageLayer> taskLoader;
	private ProgressBar progress_loading;
	private TextView progress_text;
	private ZineInfo zineInfo;
	private ZineFileInfo zineFileInfo;
	
	
	private static final int ID_MAG_READ_FAILURE_DLG = 100;
	/**
	 * Only results carrying this request code are handled in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * 标志任务是否被取消
	 */
	private boolean taskCancel;

	/**
	 * Pages more than two positions from the selected one are cleared on each selection; the
	 * preload loops below use it as their upper bound.
	 */
	private static final int RELOAD_BUFFER = 2;

	/**
	 * Becomes true only once the first page is on screen; onPrepareOptionsMenu enables menu group
	 * 0 from it.
	 */
	private boolean menuEnabled = false;
	
	/**
	 * 当前页码
	 */
	private int currentPage;
	
	/**
	 * Stays null until the parser returns categories; while null, getArticleID falls back to the
	 * page number and the category menu item is disabled.
	 */
	private ArrayList<CategoryItem> categoryList = null; 
	private UserBehavior userBehavior;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zine_read_activity);
		activity = this;
		initData();
		initGallery();
		initTask();
	}

	private void initData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			// Bundle.getInt returns 0 when the key is absent, so an extras bundle without the page
			// opens the cover.
			currentPage = bundle.getInt(BundleFlags.CURRENTPAGE);
		}else{
			currentPage = -1 ;
		}
		userBehavior = new UserBehavior(ProductConfiguration.VMAG_ID);
		progress_loading = (ProgressBar) findViewById(R.id.pbarReader);
		progress_text = (TextView) findViewById(R.id.tvReadTip);
		if(currentPage!=-1)
			progress_loading.setVisibility(View.GONE);
	}
	
	private void initGallery(){
		adapter = new PageGalleryAdapter(activity);
		_gGallery = (StandardGallery) findViewById(R.id.gGallery);
		_gGallery.setBackgroundResource(R.drawable.wait_logo);
		_gGallery.setLongClickable(false);
		_gGallery.setOnItemSelectedListener(mOnItemSelectedListener);
		_gGallery.setSpacing(0);
		_gGallery.setHorizontalFadingEdgeEnabled(false);
		_gGallery.setAdapter(adapter);
		_gGallery.setOnItemClickListener(mOnItemClickListener);
	}
	
	/**
	 * Ends reading of the previous article and starts the one owning position+1, the one-based
	 * page number that getArticleID expects.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			userBehavior.endRead();
			userBehavior.startRead(getArticleID(position+1));
			// Example: with 10 pages and position 5, pages 0 to 2 and 8 to 9 are cleared; 3 and 7
			// keep whatever they hold.
			for(int i = 0; i<adapter.getCount();i++){
				if(Math.abs(position - i)>RELOAD_BUFFER){
					PageGalleryItem item = (PageGalleryItem)adapter.getItem(i);
					item.clearPage();
				}
			}
			PageGalleryItem item = (PageGalleryItem)view;
			item.loadPage();
			//预加载视图
			if (position < adapter.getCount() - 1) {
				// i starts at 1 and steps by 2 while below RELOAD_BUFFER (2), so only the directly
				// adjacent page is preloaded.
				for (int i = 1; i < RELOAD_BUFFER; i=i+2) {
					PageGalleryItem nextItem = (PageGalleryItem) adapter.getView(position + i, null, parent);
					nextItem.loadPage();
				}
			}
			if (position > 0) {
				for (int i = 1; i < RELOAD_BUFFER; i=i+2) {
					PageGalleryItem prevItem = (PageGalleryItem) adapter.getView(position - i, null, parent);
					prevItem.loadPage();
				}
			}
	    }
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		}
	};
	
	/**
	 * 解析数据，提取图片
	 */
	private void initTask() {
		taskLoader = new AsyncTask<Integer, String, PageLayer>() {
			@Override
			protected void onPreExecute() {
				progress_text.setText("杂志载入中...");
				progress_loading.setVisibility(View.VISIBLE);
				progress_text.setVisibility(View.VISIBLE);
				Log.d(LOG_TAG, "#############################onPreExecute end");
			};
			
			@Override
			protected PageLayer doInBackground(Integer... params) {
				// The archive must be unpacked before the parser can read it.
				ZipUtil.unZip();
				ZipUtil.deleteZip();				
				PageLayer pageLayer = null;
				try {
					ZineParser parser = ProductConfiguration.getZineParser();
					zineFileInfo = parser.getZineInfo();  //获取zine文件信息
					// taskCancel lets a back press made during unzipping skip the parse.
					if (!taskCancel && parser != null && parser.buildZineItemIndex() != null) {
						Log.d("ZineReaderActivity", "read is OK!");
						categoryList = parser.getArticleCategory();
						// currentPage is one-based, so page 3 maps to getPage(2); -1 and 0 both
						// decode the cover.
						if(currentPage == -1||currentPage==0){
							pageLayer = parser.getPage(0);
						}else{
							pageLayer = parser.getPage(currentPage-1);
						}
					}else{
						Log.d("ZineReaderActivity", "reader isn't OK!");
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, "error when parsing magazine file", e);
				}
				return pageLayer;
			}

			@Override
			protected void onPostExecute(PageLayer pageLayer) {
				try {
					// Opening at -1 with categories goes straight to the category screen and
					// closes this reader, discarding the decoded page.
					if (categoryList != null && currentPage==-1) {
						MenuAction.zineCategory(activity, zineInfo, currentPage, categoryList, zineFileInfo);
						finish();
					} else {
						ZineParser parser = ProductConfiguration.getZineParser();
						if (pageLayer != null
								&& pageLayer.getImagePage() != null
								&& pageLayer.getImagePage().getBitmap() != null) {
							progress_loading.setVisibility(View.GONE);
							progress_text.setVisibility(View.GONE);
							_gGallery.setBackgroundColor(getResources().getColor(R.color.black));
							adapter.bind(ZineReaderActivity.this, parser);
							// The cover is shown from the already decoded pageLayer; other pages
							// are reached through setSelection, which fires the selection listener
							// to load them.
							if(currentPage==0||currentPage==-1){
								PageGalleryItem item = (PageGalleryItem)_gGallery.getItemAtPosition(0);
								item.loadPage(pageLayer);
							}else if(currentPage!=-1){
								_gGallery.setSelection(currentPage-1);
							}
							// Until this is set pageCount is 0, so checkNextPage refuses to move
							// forward.
							pageCount = parser.getPageCount();
							menuEnabled = true;
						} else {
							ZineReaderActivity.this
									.showDialog(ID_MAG_READ_FAILURE_DLG);
						}
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, "asyncTask postExecute error", e);
					ZineReaderActivity.this.showDialog(ID_MAG_READ_FAILURE_DLG);
				}
			}
		};
		// The argument is not read by doInBackground.
		taskLoader.execute(0);
	}
	
	/**
	 * Only the read-failure dialog is built here; it cannot be cancelled, and its confirm button
	 * closes the reader.
	 */
	protected Dialog onCreateDialog(int id) {		
		Dialog dialog=null;	
		switch(id){
			case ID_MAG_READ_FAILURE_DLG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.zineread_error);
				builder.setCancelable(false);						
				builder.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish(); //读取zine文件错误，直接关闭当前界面
					}
				});
				dialog = builder.create();
				break;
			default:
			dialog = super.onCreateDialog(id);
			break;
			}

		return dialog;		
	}

	/**
	 * 阅读杂志
	 * @param activity
	 * @param vmagid
	 * @param currentPage 当前帧,-1为进入目录，0为进入封面
	 * @return
	 */
	public static boolean readZine(Activity activity,String vmagid, int currentPage) {
		boolean result = false;
		String filename = ProductConfiguration.getMagFile();
		File magFile = new File(filename);
		if (magFile.exists()) {
			Intent intent = new Intent(activity, ZineReaderActivity.class);
			Uri uri = Uri.fromFile(magFile);
			intent.setDataAndType(uri, Constant.MIME_TYPE);
			intent.putExtra(BundleFlags.VMAGID, ProductConfiguration.VMAG_ID);
			intent.putExtra(BundleFlags.CURRENTPAGE, currentPage);
			activity.startActivityForResult(intent, 0);
			result = true;
		} else {
			Toast.makeText(activity, "杂志不存在，或已被删除，请重新下载", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.setGroupEnabled(0, menuEnabled);
		// With no category list the category entry stays disabled even when the group is enabled.
		if(categoryList==null)
			menu.findItem(R.id.zine_category).setEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.zine_detail_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean result =true;
		// Position and view are taken before the switch because the category and save actions both
		// read them.
		int position = _gGallery.getSelectedItemPosition();
		PageGalleryItem pageItem = (PageGalleryItem) _gGallery
				.getSelectedView();
		switch (item.getItemId()) {
		case R.id.last_page:
			if (this.checkPreviousPage()) {
				_gGallery.setSelection(position - 1);
			}
			break;
		case R.id.next_page:
			if (this.checkNextPage()) {
				_gGallery.setSelection(position + 1);
			}
			break;
		case R.id.zine_category:
			// When the reader was not opened at the cover, it returns the zero-based position to
			// its caller; from the cover it opens the category screen itself. Either way behaviour
			// is submitted and the reader closes.
			if(currentPage!=0){
				Intent intent = new Intent();
				intent.putExtra(BundleFlags.CURRENTPAGE,position);
				this.setResult(RESULT_OK, intent);
			}else{
				MenuAction.zineCategory(this, zineInfo, position, categoryList,zineFileInfo);
			}
			userBehavior.submitBehavior();
			finish();
			break;
		case R.id.save_pic:
			// Saves the image currently shown by the selected page's image view.
			ImageView imageView = (ImageView) pageItem
					.findViewById(R.id.pageImage);
			Drawable picDrawable = imageView.getDrawable();
			Bitmap bitmap = ImageUtil.drawableToBitmap(picDrawable);
			byte[] buffer = ImageUtil.BitmapToBytes(bitmap);
			ImageUtil.savePicture(buffer);
			Toast.makeText(this,"图片保存成功!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.help_item:
			Intent intent = new Intent(this,
					ReaderHelperActivity.class);
			startActivity(intent);
			break;
		
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the cancel flag, stops the loader, frees every page's image and finishes, then
		// still passes the key to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			taskCancel = true;
			userBehavior.submitBehavior();
			taskLoader.cancel(true);
			for(int position = 0;position<adapter.getCount();position++){
				PageGalleryItem item = (PageGalleryItem)adapter.getItem(position);
				item.clearPage();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// D-pad left and right turn pages with the same guards as the menu actions.
		int position = _gGallery.getSelectedItemPosition();
		if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			if(this.checkNextPage())
				_gGallery.setSelection(position+1);
		}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
			if(this.checkPreviousPage())
				_gGallery.setSelection(position-1);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE:
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					currentPage = bundle.getInt(BundleFlags.CURRENTPAGE);
					// The returned value is used directly as a gallery position.
					_gGallery.setSelection(currentPage);
				}
			}
		}
	}
	

	/**
	 * Allows a forward move only below the last page and only if the current or next page is
	 * loaded; with pageCount 10 at position 9 it returns false.
	 */
	private boolean checkNextPage() {
		PageGalleryItem currentItem = (PageGalleryItem) _gGallery
				.getSelectedItem();
		int currentId = _gGallery.getSelectedItemPosition();
		boolean result = false;
		if (currentId < pageCount - 1) {
			PageGalleryItem nextItem = (PageGalleryItem) _gGallery
					.getItemAtPosition(currentId + 1);
			if (currentItem.isLoaded() || nextItem.isLoaded()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Mirrors checkNextPage: position 0 never moves back, and either the current or previous page
	 * must be loaded.
	 */
	private boolean checkPreviousPage() {
		PageGalleryItem currentItem = (PageGalleryItem) _gGallery
				.getSelectedItem();
		int currentId = _gGallery.getSelectedItemPosition();
		boolean result = false;
		if (currentId > 0) {
			PageGalleryItem preItem = (PageGalleryItem) _gGallery
					.getItemAtPosition(currentId - 1);
			if (currentItem.isLoaded() || preItem.isLoaded()) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 根据categoryList和当前页面计算出当前页面所属的文章id
	 * 性能与比较优化  二分查找法
	 * @param page
	 * @return
	 */
	private String getArticleID(int page){
		String articleID = null;
		if(categoryList!=null){
			int start = 0, end = categoryList.size()-1, mid = (start+end)/2;  
	        //判断条件， 开始小于等于结束  
	        //只有满足这个条件才能证明数组中还存在元素  
	        //当start>end时退出循环，证明数组中不存在待查元素  
	        while(start<=end){  
	            mid = (start+end)/2;  
	            int currentPage = categoryList.get(mid).getPageIndex();
	            
	            // The page lies past the next entry's start, so the answer is to the right of mid.
	            boolean flagA = mid<categoryList.size()-1&&page>categoryList.get(mid+1).getPageIndex(); //查找的页面大于后一中值
	            if(flagA){
	            	start=mid+1;  
	            	continue;
	            }
	            
	            // The page lies before the previous entry's start, so the answer is to the left of
	            // mid.
	            boolean flagB = mid>0&&page<categoryList.get(mid-1).getPageIndex();  //查找的页面小于前一中值
	            if(flagB){
	            	end = mid-1;
	            	continue;
	            }
	            
	            // mid starts at or before the page and is either last or followed by an entry
	            // starting after it, so mid owns the page.
	            boolean flagC = currentPage<=page&&(mid==categoryList.size()-1||categoryList.get(mid+1).getPageIndex()>page);
	            if(flagC){
	            	articleID = categoryList.get(mid).getArticleId();
	            	break;
	            }
	            
	            // Page lies before mid's entry but at or after the previous one, so the previous
	            // entry owns it; a page before the first entry belongs to no article.
	            boolean flagD = currentPage>page&&(mid==0||categoryList.get(mid-1).getPageIndex()<=page);
	            if(flagD){
	            	articleID = mid==0?null:categoryList.get(mid-1).getArticleId();
	            	break;
	            }
	            // Reached only when the next entry starts exactly at page. Example with starts
	            // [1,5,9] and page 9: mid is 1, every flag is false, and the entry starting at 9
	            // is returned.
	            articleID = categoryList.get(mid+1).getArticleId();
	            break;
	        } 
		}else{
			// Without categories the page number itself serves as the article id.
			articleID = page+""; 
		}
		return articleID;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape only triggers a notice; the superclass still receives the change.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			Toast.makeText(this, "杂志暂时只支持竖屏阅读", Toast.LENGTH_LONG).show();
		}
		super.onConfigurationChanged(newConfig);
	}
	
}
