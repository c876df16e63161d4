/*
 * Builds the expert ranking list. The caller passes the row maps plus a key array, and getView
 * reads key[0] to key[5] as name, level, return rate, win rate, subscriber count and price, so the
 * array needs at least six entries. Each row gets its rank from its position, a title and badge
 * chosen from the level, and either a price or a free label. The success icon is hidden on every
 * bind, and the background alternates by position.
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
 * 竞彩达人adapter
 */
public class ExpertWitnessAdapter extends BaseAdapter {

	ArrayList<HashMap<String, Object>> listItem;
	String[] key;
	LayoutInflater mInflater;
	private Context mContext;

	public ExpertWitnessAdapter(Context context,
			ArrayList<HashMap<String, Object>> listItem, String[] key) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.listItem = listItem;
		this.key = key;
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater
					.inflate(R.layout.customized_list_msg, null);

		ImageView mRankImg = (ImageView) convertView
				.findViewById(R.id.vip_img); // 达人等级
		TextView mRecommendedMaster = (TextView) convertView
				.findViewById(R.id.recommended_master); // 达人名称
		TextView mNumber = (TextView) convertView.findViewById(R.id.txnumber); // 编号
		ImageView mIsSuccess = (ImageView) convertView
				.findViewById(R.id.success_img); // 是否成功
		TextView mRxclass = (TextView) convertView.findViewById(R.id.tx_class); // 达人等级
		TextView mTheTotalRateOfReturn = (TextView) convertView
				.findViewById(R.id.the_total_rate_of_return); // 收益率
		TextView mTheDiscVictory = (TextView) convertView
				.findViewById(R.id.the_disc_victory); // 胜率
		TextView mCustomNumber = (TextView) convertView
				.findViewById(R.id.custom_number); // 订阅人数
		TextView mCustomPrice = (TextView) convertView
				.findViewById(R.id.custom_price); // 订阅价格
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.list_linearLayout);
		
		// The rank is one-based and comes from the list position, not from the data.
		mNumber.setText((position + 1) + "");
		mIsSuccess.setVisibility(View.INVISIBLE);

		mRecommendedMaster.setText(listItem.get(position).get(key[0])
				.toString());

		// 按等级显示称号和图标
		if (listItem.get(position).get(key[1]).toString().equals("1")) {
			// Levels are compared as text. "1" and "2" each get their own title and badge. Any
			// other value, such as "3" or "0", gets the third-level title and vip3.
			mRxclass.setText(mContext.getResources().getString(
					R.string.one_master_other));
			mRankImg.setBackgroundResource(R.drawable.vip1);
		} else if (listItem.get(position).get(key[1]).toString().equals("2")) {
			mRxclass.setText(mContext.getResources().getString(
					R.string.two_master_other));
			mRankImg.setBackgroundResource(R.drawable.vip2);
		} else {
			mRxclass.setText(mContext.getResources().getString(
					R.string.three_master_other));
			mRankImg.setBackgroundResource(R.drawable.vip3);
		}

		// The return rate is shown exactly as stored, with no unit added.
		mTheTotalRateOfReturn.setText(listItem.get(position).get(key[2])
				.toString());
		// The win rate gets a percent sign appended, so "65" shows "65%".
		mTheDiscVictory.setText(listItem.get(position).get(key[3]).toString()
				+ "%");
		mCustomNumber.setText(listItem.get(position).get(key[4]).toString()
				+ mContext.getResources().getString(R.string.people));

		// 价格为0时显示免费
		if (listItem.get(position).get(key[5]).toString().equals("0")) {
			// Only the exact text "0" counts as free. A value such as "0.0" is shown as a price
			// followed by the money unit.
			mCustomPrice.setText(mContext.getResources().getString(
					R.string.free));
		} else {
			mCustomPrice.setText(listItem.get(position).get(key[5]).toString()
					+ mContext.getResources().getString(R.string.money_unit));
		}
		// Even positions, starting with the first row, use list_color and odd positions use white.
		// Both branches run, so a recycled row takes the color of its new position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.list_color);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

}
