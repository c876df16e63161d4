/*
 * Binds a list of string-keyed maps to rows of a list view, each row inflated from a layout the
 * caller supplies. The caller passes four map keys in a fixed order: rank, user name, profit and
 * person count. getView reuses recycled rows when it can and fills four text views from the row's
 * map. It also hides the rank image and alternates the row background by position.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TigerLevenAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Every map needs a non-null value under each of the four keys in mKey, because each value is
	 * read with toString().
	 */
	private ArrayList<HashMap<String,Object>> mDataList;
	private int mLayout;
	/**
	 * Needs at least four entries: index 0 is rank, 1 is user name, 2 is profit and 3 is person
	 * count.
	 */
	private String[] mKey;
	
	public TigerLevenAdapter(Context mContext , ArrayList<HashMap<String,Object>> mDataList ,int mLayout, String[] mKey){
		this.mContext = mContext;
		this.mDataList = mDataList;
		this.mLayout = mLayout;
		this.mKey = mKey;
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
		// The id is just the position, so it changes whenever rows are inserted or removed ahead
		// of an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view; the cast means the layout's root must be a
		// LinearLayout.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = (LinearLayout)inflater.inflate(mLayout, null);
		}
		HashMap<String, Object> map = mDataList.get(position);
		TextView mRankText = (TextView) convertView.findViewById(R.id.rank_text);
		TextView mUsernameText = (TextView) convertView.findViewById(R.id.username_text);
		TextView mPofitText = (TextView) convertView.findViewById(R.id.profit_text);
		TextView mPersonNumText = (TextView) convertView.findViewById(R.id.personnum_text);
		ImageView mRankImg = (ImageView) convertView.findViewById(R.id.rank_img);
		mRankText.setText(map.get(mKey[0]).toString());
		mUsernameText.setText(map.get(mKey[1]).toString());
		DecimalFormat df = new DecimalFormat("0.00");
		// The profit value is turned into a string, parsed as a Float and shown with two decimals
		// plus a percent sign. For example, 7.5 shows as "7.50%"; a non-numeric value throws
		// NumberFormatException.
		mPofitText.setText(String.valueOf(df.format(Float.valueOf(map.get(mKey[2]).toString())))+ "%");
		// The count is followed by the localized "people" string resource with no separator.
		mPersonNumText.setText(map.get(mKey[3]).toString()+mContext.getResources().getString(R.string.people));
		
		// Hidden on every bind, so a recycled row never keeps a visible rank image.
		mRankImg.setVisibility(View.GONE);
		
		// alternate row backgrounds
		if(position%2 == 0){
			// The background must be set on every call, because a recycled view keeps the previous
			// row's background. Even positions (0, 2, 4…) get the list colour and odd positions
			// get white.
			convertView.setBackgroundResource(R.drawable.select_touch_listcolor);
		}else{
			convertView.setBackgroundResource(R.drawable.select_touch_white);
		}	
		return convertView;
	}

}
