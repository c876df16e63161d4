/*
 * Turns downward drags at the top of a grouped list into a growing text header. Each move grows
 * the header by half the finger travel, and with a listener set, a release past the threshold
 * starts a refresh; stopRefresh collapses the header again. The touch handler and setPullHeight
 * share mPullHeight and mRefreshing. While mRefreshing is set, no drag or release changes the
 * header, so callers must call stopRefresh after onRefresh before pulling works again. The list is
 * its own scroll listener and relays every event to the one a page sets.
 */
package com.belvanix.footballradar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belvanix.footballradar.R;

/**
 * 可下拉刷新的分组列表：在顶部下拉到提示头完全露出后松开即回调 onRefresh，
 * 直到 stopRefresh。页面自己设置的 OnScrollListener 照常收到滚动事件。
 */
public class XListView extends ExpandableListView implements AbsListView.OnScrollListener {
	private static final int REFRESH_HEIGHT = 60;

	private TextView mHeaderView;
	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private float mLastY = -1;
	private int mPullHeight;
	private boolean mRefreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setText(R.string.xlistview_header_hint_normal);
		mHeaderView.setHeight(0);
		addHeaderView(mHeaderView, null, false);
		// Calls the superclass setter directly, since the override below would only store this as
		// the relayed listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		// Clearing the flag first lets setPullHeight reset the header text to the normal hint.
		mRefreshing = false;
		setPullHeight(0);
	}

	private void setPullHeight(int height) {
		mPullHeight = height;
		mHeaderView.setHeight(height);
		if (!mRefreshing)
			mHeaderView.setText(height >= REFRESH_HEIGHT ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Acts only at the top, and only for a downward move or while the header is already
			// open, so an upward move can shrink the header back before normal scrolling resumes.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || mPullHeight > 0)) {
				// Half the move is added and truncated: a 30 px move adds 15 px, a -5 px move
				// subtracts 2, and the height never drops below 0.
				setPullHeight(Math.max(0, mPullHeight + (int) (deltaY / 2)));
				// 下拉中的触摸不再算作点击或长按列表项
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		// Up, cancel and every other action end the gesture. A header pulled to REFRESH_HEIGHT or
		// more stays open showing the loading text; otherwise it collapses.
		default:
			if (!mRefreshing && mPullHeight >= REFRESH_HEIGHT && mListViewListener != null) {
				mRefreshing = true;
				mHeaderView.setText(R.string.xlistview_header_hint_loading);
				mListViewListener.onRefresh();
			} else if (!mRefreshing) {
				setPullHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
