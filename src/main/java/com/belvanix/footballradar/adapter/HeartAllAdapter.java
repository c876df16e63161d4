/*
 * Fills ranking rows for recommendation authors from maps whose keys are supplied in mKey, in a
 * fixed order: name, profit, method, follower count and price. Rows are recycled through
 * convertView, but their child views are looked up again on every bind. The rank badge and label
 * come from the RANK key directly, and row backgrounds alternate by position.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *         心水推荐主页面Adapter
 */
public class HeartAllAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDataList;
	private int mLayout;
	/**
	 * Needs at least five keys, read by index 0 to 4; a shorter array throws
	 * ArrayIndexOutOfBoundsException in getView.
	 */
	private String[] mKey;

	public HeartAllAdapter(Context context,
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
			// The root of mLayout must be a LinearLayout, or this cast throws ClassCastException.
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					mLayout, null);

		}
		HashMap<String, Object> map = mDataList.get(position);
		TextView mListnumText = (TextView) convertView.findViewById(R.id.listnum_text);
		TextView mUsernameText = (TextView) convertView.findViewById(R.id.username_text);
		TextView mPofitText = (TextView) convertView.findViewById(R.id.profit_text);
		TextView mWayText = (TextView) convertView.findViewById(R.id.way_text);
		TextView mPersonnumText = (TextView) convertView.findViewById(R.id.personnum_text);
		TextView mPriceText = (TextView) convertView.findViewById(R.id.price_text);
		
		TextView mUserRank = (TextView) convertView.findViewById(R.id.user_rank_text);
		ImageView mRankImg =(ImageView)convertView.findViewById(R.id.vip_img);

		// Numbering starts at 1, so position 0 shows "1".
		mListnumText.setText(String.valueOf(position + 1));
		mUsernameText.setText(map.get(mKey[0]).toString());
		mPofitText.setText(map.get(mKey[1]).toString() + "%");
		mWayText.setText(map.get(mKey[2]).toString());
		mPersonnumText.setText(map.get(mKey[3]).toString()+mContext.getResources().getString(R.string.people));
		// A price of "0" shows the free text; any other value, such as "20", shows "20" followed
		// by the currency text.
		if(map.get(mKey[4]).toString().equals("0")){
			mPriceText.setText(mContext.getResources().getString(R.string.free));
		}else{
			mPriceText.setText(map.get(mKey[4]).toString() + mContext.getResources().getString(R.string.the_ball_currency));
		}
		
		// Ranks "0" and "1" share the vip1 image but get different labels, and any value other
		// than "0", "1" or "2" falls through to vip3.
		if(map.get(ReaderConn.RANK).toString().equals("0")){
			mRankImg.setBackgroundResource(R.drawable.vip1);
			mUserRank.setText(mContext.getResources().getString(R.string.new_master_other));
		}else if(map.get(ReaderConn.RANK).toString().equals("1")){
			mRankImg.setBackgroundResource(R.drawable.vip1);
			mUserRank.setText(mContext.getResources().getString(R.string.one_master_other));
		}else if(map.get(ReaderConn.RANK).toString().equals("2")){
			mRankImg.setBackgroundResource(R.drawable.vip2);
			mUserRank.setText(mContext.getResources().getString(R.string.two_master_other));
		}else{
			mRankImg.setBackgroundResource(R.drawable.vip3);
			mUserRank.setText(mContext.getResources().getString(R.string.three_master_other));
		}

		// The background is set on every bind so a recycled row does not keep its old stripe; even
		// positions get listcolor and odd ones white.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.select_touch_listcolor);
		} else {
			convertView.setBackgroundResource(R.drawable.select_touch_white);
		}

		return convertView;
	}

}
