/*
 * A Gallery that moves at most one page per fling and only onto pages whose PageGalleryItem is
 * loaded. onTouchEvent saves the selection at ACTION_DOWN and flags a change at ACTION_UP, and
 * onFling reads then resets that state so it does not step twice. onInterceptTouchEvent passes
 * events to onTouchEvent, except moves that are not mainly horizontal beyond SCROLL_MIN_DISTANCE.
 * onScroll allows dragging toward a neighbour only when it or the current page is loaded.
 */
package viva.widget.single.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Gallery;

import viva.reader.single.read.PageGalleryItem;

public class StandardGallery extends Gallery{

	private static final String TAG = StandardGallery.class.getSimpleName();
	/**
	 * Set when the selection at ACTION_UP differs from the one saved at ACTION_DOWN; onFling then
	 * keeps the position Gallery already reached.
	 */
	private boolean _indexChanged;
	private int _tempIndex = -1;

	public StandardGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public StandardGallery(Context context){
		super(context);
		initialize();
	}
	private void initialize(){
		setSpacing(0);
		setHorizontalFadingEdgeEnabled(false);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float distX = e2.getX() - e1.getX();
		int selItemPos = getSelectedItemPosition();
		// Flings under 50 pixels change nothing; negative distX is a leftward swipe, targeting the
		// next page.
		if (Math.abs(distX) > 50) {
			if (distX < 0) {
				if (selItemPos < getCount() - 1 && !_indexChanged)
					selItemPos++;
					Log.d(TAG, "selItemPos++ :" + selItemPos);
			} else {
				if (selItemPos > 0 && !_indexChanged)
					selItemPos--;
					Log.d(TAG, "selItemPos-- :" + selItemPos);
			}
			// From page 3, a leftward fling selects page 4 only if page 4 is loaded.
			PageGalleryItem pageItem = (PageGalleryItem) getItemAtPosition(selItemPos);
			if (pageItem != null
					&& pageItem.isLoaded())
				setSelection(selItemPos, true);
		}
		_indexChanged = false;
		_tempIndex = -1;
		return true;
	}


	 /**
	  * Touch-down point used to measure how far a move has drifted.
	  */
	 private float src_x,src_y;
	  @Override
	    public boolean onInterceptTouchEvent(MotionEvent event) {
		  Log.d("in StandardGallery", "onInterceptTouchEvent : " + event.getAction());
		  if (event.getAction()==MotionEvent.ACTION_DOWN) {
			  src_x=event.getX();
			  src_y=event.getY();
		  }
		  if (event.getAction()==MotionEvent.ACTION_MOVE) {
			  float dist_x=event.getX()-src_x;
			  float dist_y=event.getY()-src_y;
			  if(dist_x<0){
				  dist_x=-dist_x;
			  } 
			  if(dist_y<0){
				  dist_y=-dist_y;
			  }
			  if (dist_x>SCROLL_MIN_DISTANCE && dist_x>dist_y) {
				  onTouchEvent(event);
			  }
		  }else {
			  onTouchEvent(event);
		  }
		return super.onInterceptTouchEvent(event);
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_tempIndex = getSelectedItemPosition();
			_indexChanged = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (_tempIndex != getSelectedItemPosition())
				_indexChanged = true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int currentId = getSelectedItemPosition();
		PageGalleryItem currentItem = (PageGalleryItem) getSelectedItem();
		if (currentId > 0 && distanceX < 0) {
			PageGalleryItem preItem = (PageGalleryItem) getItemAtPosition(currentId - 1);
			if (currentItem.isLoaded() || preItem.isLoaded()) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		if (currentId < getCount() - 1 && distanceX > 0) {
			PageGalleryItem nextItem = (PageGalleryItem) getItemAtPosition(currentId + 1);
			if (currentItem.isLoaded() || nextItem.isLoaded()) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
		// Consumes the scroll without moving, so unloaded neighbours cannot be dragged into view.
		return true;
	}
	private static final int SCROLL_MIN_DISTANCE = 60;
}
