/*
 * Builds list rows for evaluation records, where each row map's ReaderConn.TYPE value picks the
 * form. A "0" row shows only a date heading. A "1" row shows the order number, a time passed
 * through TimeUtil.getTime, the status, the bet amount and a 1-based index. Both forms inflate the
 * same list_more_evaluating_record layout and hide the part they don't use. The list given to the
 * constructor is held as is, so getCount and getView read whatever it holds at call time.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreEvaluatingRecordAdapter extends BaseAdapter{
	
	private ArrayList<HashMap<String, Object>> mDataArray;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Matched with equals against the TYPE value, so a row counts as a heading only if that value
	 * is the String "0"; an Integer 0 is not equal to "0".
	 */
	private String TITLE_TYPE = "0";
	public static String BODY_TYPE = "1";
	 
	public MoreEvaluatingRecordAdapter(Context mContext,ArrayList<HashMap<String, Object>>mDataArray) {
		this.mContext = mContext;
		this.mDataArray = mDataArray;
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
		HashMap<String, Object> mHashMap = mDataArray.get(position);
		if (mHashMap.get(ReaderConn.TYPE).equals(TITLE_TYPE)) {
			view = mInflater.inflate(R.layout.list_more_evaluating_record, null);
			TextView dataTextview = (TextView) view.findViewById(R.id.more_account_date);
			RelativeLayout TypeBody = (RelativeLayout) view.findViewById(R.id.more_account_body);
			// Heading rows hide the body block and show only the DATE text.
			TypeBody.setVisibility(View.GONE);
			dataTextview.setText(mHashMap.get(ReaderConn.DATE).toString());
		}else if(mHashMap.get(ReaderConn.TYPE).equals(BODY_TYPE)){
			view = mInflater.inflate(R.layout.list_more_evaluating_record, null);
			TextView dateView = (TextView) view.findViewById(R.id.more_account_date);
			// Body rows hide the date line that heading rows use.
			dateView.setVisibility(View.GONE);
			TextView orderNumber = (TextView) view.findViewById(R.id.more_order_number);
			TextView time = (TextView) view.findViewById(R.id.more_time);
			TextView type = (TextView) view.findViewById(R.id.more_type);
			TextView index = (TextView) view.findViewById(R.id.item_no);
			TextView betAmount = (TextView) view.findViewById(R.id.more_betAmount);		
			// Numbering is 1-based, so position 0 shows "1".
			index.setText(position +1 + "");
			orderNumber.setText(mHashMap.get(ReaderConn.ORDER).toString());
			time.setText(TimeUtil.getTime((mHashMap.get(ReaderConn.TIME).toString())));
			type.setText(mHashMap.get(ReaderConn.STATUS).toString());
			index.setText(position + 1 + "");
			betAmount.setText(mHashMap.get(ReaderConn.BET_AMOUNT).toString());
		}

		return view;
	}
}
