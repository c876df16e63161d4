/*
 * Fills ranking rows from maps whose keys come in mKey, in order: name, profit, team, follower
 * count and price. Each value is shown as its raw toString with no suffix. Rows are recycled
 * through convertView, and backgrounds alternate by position.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description: (心水推荐各单位)
 */
public class HeartUnitsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDataList;
	private int mLayout;
	/**
	 * Must hold at least five keys, used by index 0 to 4; a missing map entry makes toString throw
	 * NullPointerException.
	 */
	private String[] mKey;

	public HeartUnitsAdapter(Context context,
			ArrayList<HashMap<String, Object>> dataList, int layout, String[] key) {
		mContext = context;
		mDataList = dataList;
		mLayout = layout;
		mKey = key;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The root of mLayout must be a LinearLayout for this cast to succeed.
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					mLayout, null);

		}
		HashMap<String, Object> map = mDataList.get(position);
		TextView mListnumText = (TextView) convertView.findViewById(R.id.listnum_text);
		TextView mUsernameText = (TextView) convertView.findViewById(R.id.username_text);
		TextView mPofitText = (TextView) convertView.findViewById(R.id.profit_text);
		TextView mTeamText = (TextView) convertView.findViewById(R.id.team_text);
		TextView mPersonnumText = (TextView) convertView.findViewById(R.id.personnum_text);
		TextView mPriceText = (TextView) convertView.findViewById(R.id.price_text);

		// The row number is 1-based, so position 0 shows "1".
		mListnumText.setText((position + 1) + "");
        mUsernameText.setText(map.get(mKey[0]).toString());
		mPofitText.setText(map.get(mKey[1]).toString());
		mTeamText.setText(map.get(mKey[2]).toString());
		mPersonnumText.setText(map.get(mKey[3]).toString());
		mPriceText.setText(map.get(mKey[4]).toString());
		

		// The stripe is reset on each bind; even positions get listcolor and odd ones white.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.select_touch_listcolor);
		} else {
			convertView.setBackgroundResource(R.drawable.select_touch_white);
		}

		return convertView;
	}

}
