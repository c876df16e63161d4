package com.belvanix.footballradar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可下拉刷新、上拉加载的容器：在顶部下拉或在底部上拉后松开时回调 OnRefreshListener，
 * getRefreshType 说明是哪一种（1 下拉刷新，2 上拉加载更多）
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int PULL_DOWN = 1;
	public static final int PULL_UP = 2;

	private T mRefreshableView;
	private OnRefreshListener mOnRefreshListener;
	private int mRefreshType;
	private int mTouchSlop;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public int getRefreshType() {
		return mRefreshType;
	}

	public void onRefreshComplete() {
		mRefreshType = 0;
	}

	private int pullType(float dy) {
		if (dy > mTouchSlop && isReadyForPullDown())
			return PULL_DOWN;
		if (dy < -mTouchSlop && isReadyForPullUp())
			return PULL_UP;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			mDownY = event.getY();
		return event.getAction() == MotionEvent.ACTION_MOVE && pullType(event.getY() - mDownY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int type = pullType(event.getY() - mDownY);
			if (type != 0 && mOnRefreshListener != null) {
				mRefreshType = type;
				mOnRefreshListener.onRefresh();
			}
		}
		return true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
