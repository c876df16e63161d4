/*
 * Binds message rows, reusing recycled views. Each row map gives the title, a time string and a
 * STATUS, and a STATUS of "0" shows the msg_read_img marker. Both visibility branches are always
 * set, so a reused row never keeps the marker state of an earlier message.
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
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgListAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, Object>> mDataArray;
	private LayoutInflater mInflater;
	private Context mContext;
	public MsgListAdapter(Context mContext,ArrayList<HashMap<String, Object>>mDataArray) {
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
	public View getView(int position,View convertView,ViewGroup arg2) {
			// Inflates only when the list has no recycled row to give.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.list_more_my_msg, null);
			}			
			TextView msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			ImageView msg_read_img = (ImageView) convertView.findViewById(R.id.msg_read_img);
			TextView msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			HashMap<String, Object>map = new HashMap<String, Object>();
			map = mDataArray.get(position);
			// A null entry skips all binding, so the row keeps whatever text and marker a recycled
			// view already held.
			if (map != null) {
				msg_content.setText(map.get(ReaderConn.TITLE).toString());
				msg_time.setText(map.get(ReaderConn.MSG_TIME).toString());
				// STATUS is compared as text: "0" shows the marker, and any other value, such as
				// "1", hides it.
				if (map.get(ReaderConn.STATUS).toString().equals("0")) {
					msg_read_img.setVisibility(View.VISIBLE);
				}else{
					msg_read_img.setVisibility(View.GONE);
				}
			}
			return convertView;
	}
}
