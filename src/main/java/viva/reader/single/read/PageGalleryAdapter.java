/*
 * Gallery adapter that builds one PageGalleryItem per page of a ZineParser and returns the items
 * themselves as views. getView therefore never reuses convertView, and each position always shows
 * its own item.
 */
package viva.reader.single.read;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PageGalleryAdapter extends BaseAdapter {
	private static final String TAG = PageGalleryAdapter.class.getSimpleName();
	private Activity activity;
	private final ArrayList<PageGalleryItem> _alGalleryItems;

	public PageGalleryAdapter(Activity activity) {
		this.activity = activity;
		_alGalleryItems = new ArrayList<PageGalleryItem>();
	}

	public void bind(Context context, ZineParser parser) {
		_alGalleryItems.clear();
		// Builds getPageCount() + 1 items, with ids 0 through the count. The first failure stops
		// the loop but keeps the items already built, and the adapter is still notified.
		int cntPages = parser.getPageCount() + 1;
		for (int id = 0; id < cntPages; id++) {
			try {
				_alGalleryItems.add(new PageGalleryItem(activity, context, parser, id));
			} catch (Exception e) {
				Log.e(TAG, "[bind]", e);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return _alGalleryItems.size();
	}

	public Object getItem(int position) {
		return _alGalleryItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return _alGalleryItems.get(position);
	}

}
