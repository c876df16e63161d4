/*
 * Binds a flat list of recommended matches through keys chosen by the caller rather than fixed
 * constants. keys must hold at least four entries, in this order: league, time, match name and
 * odds text. Each row's map must hold a non-null value for every one of them, or toString throws
 * while binding. A recycled row is refilled in full on each call.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvanix.footballradar.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页推荐
 */
public class BeforRecommendedAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mDataArray;
	private String[] keys;

	public BeforRecommendedAdapter(Context mContext,
			ArrayList<HashMap<String, Object>> mDataArray, String[] keys) {
		this.mContext = mContext;
		this.mDataArray = mDataArray;
		this.keys = keys;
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
		HashMap<String, Object> mItem = mDataArray.get(position);

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_befor_recommended, null);
		}

		TextView gameType = (TextView) convertView.findViewById(R.id.game_type);
		TextView gameTime = (TextView) convertView.findViewById(R.id.game_time);
		TextView itemNo = (TextView) convertView.findViewById(R.id.item_no);
		TextView gameName = (TextView) convertView
				.findViewById(R.id.game_name);
		TextView gameProbability = (TextView) convertView
				.findViewById(R.id.game_probability);
		TextView analyze_line = (TextView) convertView
				.findViewById(R.id.list_football_analyze_line);
		ImageView view = (ImageView) convertView
				.findViewById(R.id.list_left_point);

		// Values are shown exactly as stored, with no formatting of time or odds.
		gameType.setText(mItem.get(keys[0]).toString());
		gameTime.setText(mItem.get(keys[1]).toString());
		// The row number comes from the position, one-based, not from the data.
		itemNo.setText((position + 1) + "");
		gameName.setText(mItem.get(keys[2]).toString());
		gameProbability.setText(mItem.get(keys[3]).toString());

		return convertView;
	}

}
