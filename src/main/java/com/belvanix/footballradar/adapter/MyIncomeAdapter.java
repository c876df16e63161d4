/*
 * Binds rows of the income list from listItem, one map per row. Each row shows the income with the
 * ball-currency suffix, the lottery type followed by a full-width colon, the play type, the profit
 * rate with "%", the booking count, the price and a rank image. The linearLayout3 block is hidden
 * on every row. Recycled rows are reused, so each branch resets its image and the background
 * alternates by position.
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
 * 余额记录收入
 */
public class MyIncomeAdapter extends BaseAdapter{
	
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Set by the constructor; getView reads the row's own map from listItem instead.
	 */
	private HashMap<String, Object> mHashMap;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public MyIncomeAdapter(Context context ,ArrayList<HashMap<String, Object>> listItem,HashMap<String, Object> mHashMap) {
		mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.mHashMap = mHashMap;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.my_income_list_msg, null);
		}
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
		TextView txnumber = (TextView) convertView.findViewById(R.id.txnumber);
		TextView txthe_ballcoin = (TextView) convertView.findViewById(R.id.tx_ballcoin);
		TextView thetype_of_lottery = (TextView) convertView.findViewById(R.id.txthe_disc_victory);
		TextView thetype_of_play = (TextView) convertView.findViewById(R.id.the_disc_victory);
		TextView the_total_rate_of_return = (TextView) convertView.findViewById(R.id.the_total_rate_of_return);
		TextView custom_number = (TextView) convertView.findViewById(R.id.custom_number);
		TextView custom_price = (TextView) convertView.findViewById(R.id.custom_price);
		ImageView vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
		// This local has the same name as the field and hides it, so row data always comes from
		// listItem at this position.
		HashMap<String, Object>mHashMap = new HashMap<String, Object>();
		mHashMap = listItem.get(position);
		txnumber.setText(String.valueOf(position+1));
		// Hidden on every call, including for recycled rows.
		linearLayout.setVisibility(View.GONE);
		// INCOME, LOT_TYPE, PLAYTYPE, PROFITRATE and BOOK_NUM must each be present and non-null,
		// since toString is called on them.
		txthe_ballcoin.setText(mHashMap.get(ReaderConn.INCOME).toString()+mContext.getResources().getString(R.string.the_ball_currency));
		thetype_of_lottery.setText(mHashMap.get(ReaderConn.LOT_TYPE).toString()+"：");
		thetype_of_play.setText(mHashMap.get(ReaderConn.PLAYTYPE).toString());
		the_total_rate_of_return.setText(mHashMap.get(ReaderConn.PROFITRATE).toString()+"%");
		custom_number.setText(mHashMap.get(ReaderConn.BOOK_NUM).toString()+mContext.getResources().getString(R.string.people));
		// PRICE is compared with equals on the raw object, without toString. Only a String "0"
		// shows the free text; any other value shows that value plus the ball-currency string.
		if (mHashMap.get(ReaderConn.PRICE).equals("0")) {
			custom_price.setText(mContext.getResources().getString(R.string.free));
		}else{
			custom_price.setText(mHashMap.get(ReaderConn.PRICE).toString()+mContext.getResources().getString(R.string.the_ball_currency));
		}
		// RANK "1" and "2" pick vip1 and vip2. Any other value, including "0", shows vip3.
		if (mHashMap.get(ReaderConn.RANK).toString().equals("1")) {
			vip_img.setBackgroundResource(R.drawable.vip1);
		}else if (mHashMap.get(ReaderConn.RANK).toString().equals("2")) {
			vip_img.setBackgroundResource(R.drawable.vip2);
		}else{
			vip_img.setBackgroundResource(R.drawable.vip3);
		}
        // Even positions get the list-color background and odd ones white, reset on each call for
        // recycled rows.
        if(position%2==0)
            convertView.setBackgroundResource(R.drawable.select_touch_listcolor);
        else
            convertView.setBackgroundResource(R.drawable.select_touch_white);
		return convertView;
	}
}
