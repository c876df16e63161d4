/*
 * Binds rows of the user's own recommendations into customized_list_msg, using fixed view ids and
 * the caller's key array for map fields. key[1] sets the level text, key[2] a win rate reformatted
 * through Float, key[3] the return, key[4] the count, key[5] the price and key[6] the result
 * image. linearLayout3 is hidden on every row. Views are recycled, so every branch sets its text
 * and visibility again.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的推荐页面
 */
public class MyRecommendationAdapter extends BaseAdapter{
	
	ArrayList<HashMap<String, Object>> listItem;
	LayoutInflater mInflater;
	/**
	 * Needs at least seven entries; getView reads indices 1 to 6 and never reads key[0].
	 */
	String[] key;
	private Context mContext;

	public MyRecommendationAdapter(Context context ,ArrayList<HashMap<String, Object>> listItem, String[] key) {
		mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.key = key;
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
			convertView = mInflater.inflate(R.layout.customized_list_msg, null);
		}
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
		// Hidden on every call, so recycled rows stay hidden too.
		linearLayout.setVisibility(View.GONE);
		TextView recommended_master = (TextView) convertView.findViewById(R.id.recommended_master);
		TextView tx_class = (TextView) convertView.findViewById(R.id.tx_class);
		TextView the_search_victory = (TextView) convertView.findViewById(R.id.the_disc_victory);
		TextView the_total_rate_of_return = (TextView) convertView.findViewById(R.id.the_total_rate_of_return);
		TextView custom_number = (TextView) convertView.findViewById(R.id.custom_number);
		TextView custom_price = (TextView) convertView.findViewById(R.id.custom_price);
		ImageView success_img = (ImageView) convertView.findViewById(R.id.success_img);
		TextView txnumber = (TextView) convertView.findViewById(R.id.txnumber);
		// "1" and "2" pick their labels. Any other value, including "0", shows the level-three
		// label.
		if (listItem.get(position).get(key[1]).toString().equals("1")) {
			tx_class.setText(R.string.one_master);
		}else if (listItem.get(position).get(key[1]).toString().equals("2")) {
			tx_class.setText(R.string.two_master);
		}else{
			tx_class.setText(R.string.three_master);
		}
		// An empty rate shows "0.0%". Other text is parsed as a float and printed back, so "65"
		// shows "65.0%" and "65.50" shows "65.5%". Text that isn't a number throws
		// NumberFormatException.
		if (listItem.get(position).get(key[2]).toString().equals("")) {
			the_search_victory.setText("0.0%");
		}else{
			the_search_victory.setText(String.valueOf(Float.valueOf( listItem.get(position).get(key[2]).toString()))+"%");
		}
		the_total_rate_of_return.setText(listItem.get(position).get(key[3]).toString());
		custom_number.setText(listItem.get(position).get(key[4]).toString()+mContext.getResources().getString(R.string.people));
		if(listItem.get(position).get(key[5]).toString().equals("0")){
			custom_price.setText(mContext.getResources().getString(R.string.free));
		}else{
			// Paid prices use the money_unit suffix, where the other lists here use the
			// ball-currency one.
			custom_price.setText(listItem.get(position).get(key[5]).toString()+mContext.getResources().getString(R.string.money_unit));
		}
		// Made visible first so that a recycled row hidden earlier shows again. The last branch
		// hides it when the result matches neither localized string.
		success_img.setVisibility(View.VISIBLE);
		if (listItem.get(position).get(key[6]).toString().equals(mContext.getResources().getString(R.string.success))) {
			// A success result shows the profit drawable, and a failure result shows the failure
			// drawable.
			success_img.setBackgroundResource(R.drawable.profit);
		}else if(listItem.get(position).get(key[6]).toString().equals(mContext.getResources().getString(R.string.failure))){
			success_img.setBackgroundResource(R.drawable.failure);
		}else{
			success_img.setVisibility(View.GONE);
		}
		// Numbering is 1-based. Background colors alternate by even and odd position.
		txnumber.setText(position+1+"");
        if(position%2==0)
            convertView.setBackgroundResource(R.drawable.select_touch_listcolor);
        else
            convertView.setBackgroundResource(R.drawable.select_touch_white);
        
		return convertView;
	}
}
