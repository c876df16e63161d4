/*
 * Fills rows of the customized-recommendation list. The caller's key array names the map fields
 * and its id array names the views, read by index in the same order. key[1] drives both the level
 * text and the rank image, and key[6] drives the result image. Rows reuse recycled views, so every
 * branch sets text, image and visibility again, and rows get alternating backgrounds by position.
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
 * 我定制的推荐页面
 */
public class MyCustomAdapter extends BaseAdapter{
	
	ArrayList<HashMap<String, Object>> listItem;
	LayoutInflater mInflater;
	/**
	 * Field names per column; getView reads indices 0 to 6, so at least seven entries are needed.
	 */
	String[] key;
	/**
	 * View ids; getView reads indices 0 to 7, where id[6] is the result image and id[7] the rank
	 * image.
	 */
	int[] id;
	private Context mContext;


	public MyCustomAdapter(Context context ,ArrayList<HashMap<String, Object>> listItem, String[] key,int[] id) {
		mInflater = LayoutInflater.from(context);
		this.listItem = listItem;
		this.key = key;
		this.id = id;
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
			convertView = mInflater.inflate(R.layout.my_customized_list_msg, null);
		}
		// Each key[i] value goes to the view found by id[i]. Each value must be present and
		// non-null, since toString is called on it.
		TextView recommended_master = (TextView) convertView.findViewById(id[0]);
		TextView tx_class = (TextView) convertView.findViewById(id[1]);
		TextView the_disc_victory = (TextView) convertView.findViewById(id[2]);
		TextView the_total_rate_of_return = (TextView) convertView.findViewById(id[3]);
		TextView custom_number = (TextView) convertView.findViewById(id[4]);
		TextView custom_price = (TextView) convertView.findViewById(id[5]);
		ImageView success_img = (ImageView) convertView.findViewById(id[6]);
		ImageView Rank_img = (ImageView) convertView.findViewById(id[7]);
		TextView txnumber = (TextView) convertView.findViewById(R.id.txnumber);
		LinearLayout list_linearLayout = (LinearLayout) convertView.findViewById(R.id.list_linearLayout);
		recommended_master.setText(listItem.get(position).get(key[0]).toString());
		// Levels "0", "1" and "2" pick their own label and vip image. Any other value, such as
		// "5", falls to the level-three label and vip3.
		if (listItem.get(position).get(key[1]).toString().equals("0")) {
			tx_class.setText(R.string.new_master_other);
			Rank_img.setBackgroundResource(R.drawable.vip0);
		}else if (listItem.get(position).get(key[1]).toString().equals("1")) {
			tx_class.setText(R.string.one_master_other);
			Rank_img.setBackgroundResource(R.drawable.vip1);
		}else if (listItem.get(position).get(key[1]).toString().equals("2")) {
			tx_class.setText(R.string.two_master_other);
			Rank_img.setBackgroundResource(R.drawable.vip2);
		}else{
			tx_class.setText(R.string.three_master_other);
			Rank_img.setBackgroundResource(R.drawable.vip3);
		}
		// The stored figure gets a percent sign, so "65" shows "65%".
		the_disc_victory.setText(listItem.get(position).get(key[2]).toString()+"%");
		the_total_rate_of_return.setText(listItem.get(position).get(key[3]).toString());
		custom_number.setText(listItem.get(position).get(key[4]).toString()+mContext.getResources().getString(R.string.people));
		// A price of "0" shows the free string. "10" shows "10" followed by the ball-currency
		// string.
		if(listItem.get(position).get(key[5]).toString().equals("0")){
			custom_price.setText(mContext.getResources().getString(R.string.free));
		}else{
			custom_price.setText(listItem.get(position).get(key[5]).toString()+mContext.getResources().getString(R.string.the_ball_currency));
		}
		// The result is compared with the app's localized success and failure strings, so the data
		// must carry the same text. Any other value hides the image.
		if (listItem.get(position).get(key[6]).toString().equals(mContext.getResources().getString(R.string.success))) {
			success_img.setVisibility(View.VISIBLE);
			success_img.setBackgroundResource(R.drawable.success);
		}else if (listItem.get(position).get(key[6]).toString().equals(mContext.getResources().getString(R.string.failure))) {
			success_img.setVisibility(View.VISIBLE);
			success_img.setBackgroundResource(R.drawable.failure);
		}else{
			success_img.setVisibility(View.GONE);
		}
		// Numbering is 1-based: position 0 shows "1".
		txnumber.setText(String.valueOf(position+1));
        // Even positions (0, 2, …) get the list-color background and odd ones white. The
        // background is set on every call because the row may be recycled.
        if(position%2==0)
            convertView.setBackgroundResource(R.drawable.select_touch_listcolor);
        else
            convertView.setBackgroundResource(R.drawable.select_touch_white);
		return convertView;
	}
}
