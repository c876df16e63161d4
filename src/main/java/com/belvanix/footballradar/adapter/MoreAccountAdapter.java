/*
 * Lists account records, each showing its order number, type, amount and time, taken from one TIME
 * value split into a date part and a time part. Rows are recycled through convertView. The date
 * header is shown on the first row and on any row whose date differs from the previous row, so
 * records sorted by time get one header per day.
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
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账户记录列表适配器
 * 
 */

public class MoreAccountAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDataArray;
	private LayoutInflater mInflater;

	public MoreAccountAdapter(Context context,
			ArrayList<HashMap<String, Object>> array) {
		mContext = context;
		mDataArray = array;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		TextView data;
		TextView orderNumber;
		TextView time;
		TextView type;
		TextView betAmount;
		TextView itemNo;
		LinearLayout dataLay;
		HashMap<String, Object> object = mDataArray.get(position);
		if (view == null) {
			// Only inflated when there is no view to reuse; the lookups below run on every bind.
			view = mInflater.inflate(R.layout.list_more_account, null);
		}
		data = (TextView) view.findViewById(R.id.more_account_date);
		orderNumber = (TextView) view.findViewById(R.id.more_order_number);
		time = (TextView) view.findViewById(R.id.more_time);
		type = (TextView) view.findViewById(R.id.more_type);
		itemNo = (TextView) view.findViewById(R.id.item_no);
		dataLay = (LinearLayout) view
				.findViewById(R.id.more_account_date_layout);
		betAmount = (TextView) view.findViewById(R.id.more_betAmount);
		itemNo.setText((position + 1) + "");
		// The date and time fields below both come from the TIME value, through getData and
		// getTime.
		data.setText(TimeUtil.getData(object.get(ReaderConn.TIME).toString()));
		orderNumber.setText(object.get(ReaderConn.ORDER).toString());
		time.setText(TimeUtil.getTime(object.get(ReaderConn.TIME).toString()));
		type.setText(object.get(ReaderConn.TYPE).toString());
		itemNo.setText((position + 1) + "");
		betAmount.setText(object.get(ReaderConn.AMOUNT).toString());
		// Visibility is set in every branch because a recycled row may carry either state. With
		// dates [A, A, B], rows 0 and 2 show the header and row 1 hides it.
		if (position > 0) {
			String date1 = TimeUtil.getData(mDataArray.get(position - 1)
					.get(ReaderConn.TIME).toString());
			String date2 = TimeUtil.getData(mDataArray.get(position)
					.get(ReaderConn.TIME).toString());
			if (date1.equals(date2)) {
				dataLay.setVisibility(View.GONE);
			} else {
				dataLay.setVisibility(View.VISIBLE);
			}
		} else {
			dataLay.setVisibility(View.VISIBLE);
		}
		
		return view;

	}
}
