/*
 * Gives PullToRefreshBase its inner ListView, which always has one non-selectable text header, and
 * reports when that list rests at its top or bottom so a pull can start at that end.
 */
package com.belvanix.footballradar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanix.footballradar.R;

/**
 * 下拉刷新列表：内部 ListView 带一行提示头（列表位置因此从 1 开始）
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		TextView header = new TextView(context);
		header.setText(R.string.pull_to_refresh_pull_label);
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		// Ready only while the header row is the first visible one and its top is not scrolled
		// above the list's edge; a list with no laid-out children also counts as at the top.
		return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight());
	}
}
