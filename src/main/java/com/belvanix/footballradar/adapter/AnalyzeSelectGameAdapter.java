/*
 * Binds the league filter list. Each map supplies a league name under GAME and a selected flag
 * under ISSELECT, and getView colors the name by that flag. The row view is reused when the list
 * view passes one back. The text color is set on both branches, so a reused row never keeps the
 * previous row's color.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赛事分析筛选adapter
 */
public class AnalyzeSelectGameAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mDataArray;

	public AnalyzeSelectGameAdapter(Context mContext,
			ArrayList<HashMap<String, Object>> mDataArray) {
		this.mContext = mContext;
		this.mDataArray = mDataArray;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataArray.size();
	}

	public Object getItem(int position) {
		return mDataArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_select_game, null);
		}
		TextView gameTextView = (TextView) convertView
				.findViewById(R.id.select_game_name);
		
		// 赛事name
		gameTextView.setText(mDataArray.get(position).get(ReaderConn.GAME)
				.toString());

		// Boolean.parseBoolean gives true only for the text "true", in any case. Any other value,
		// such as "1" or "yes", counts as not selected and shows white.
		boolean isSelect = Boolean
				.parseBoolean((mDataArray.get(position).get(ReaderConn.ISSELECT)
						.toString()));
		if (isSelect) {
			gameTextView.setTextColor(mContext.getResources().getColor(
					R.color.list_name_color));
		}else{
			gameTextView.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		return convertView;
	}

}
