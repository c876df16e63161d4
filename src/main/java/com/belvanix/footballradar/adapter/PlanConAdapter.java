/*
 * Shows the match lines of a plan's content, using a layout id given by the caller. mKey gives the
 * map fields for the number, home team, guest team, gball text, pick and score, read at indices 0
 * to 5. The pick decides which side's layout gets the orange highlight, and the score is shown
 * only for rows that carry one. Rows are recycled, so both highlights and the score text are set
 * again on every call.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 方案内容页面对阵显示adapter
 */
public class PlanConAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDaList;
	/**
	 * Layout for each row. Its root must be a LinearLayout because getView casts it, and it must
	 * contain the ids read below.
	 */
	private int mLayout;
	/**
	 * Needs six entries, in the order number, home, guest, gball, pick, score.
	 */
	private String[] mKey;
	
	public PlanConAdapter(Context context, ArrayList<HashMap<String, Object>> dataList, int mLayout, String[] keys){
		this.mLayout=mLayout;
		mDaList = dataList;
		mContext = context;
		mKey=keys;
	}
	@Override
	public int getCount() {
		return mDaList.size();
	}
	@Override
	public Object getItem(int position) {
		return mDaList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with no parent only when the list has no recycled view to give.
		if(convertView==null)
			convertView = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(mLayout, null);
		TextView mNumTxt = (TextView) convertView
				.findViewById(R.id.txt_num);
		TextView mHteamTxt = (TextView) convertView
				.findViewById(R.id.txt_hteam);
		TextView mGteamTxt = (TextView) convertView
				.findViewById(R.id.txt_gteam);
		TextView mGballTxt = (TextView) convertView
				.findViewById(R.id.txt_gball);
		TextView mSorceTxt = (TextView) convertView
				.findViewById(R.id.txt_grade);
		RelativeLayout mHomeLayout = (RelativeLayout)convertView.findViewById(R.id.homeLayout);
		RelativeLayout mGLayout = (RelativeLayout) convertView.findViewById(R.id.Glayout);
		// Keys 0 to 4 must be present with non-null values, since toString is called on each.
		mNumTxt.setText(mDaList.get(position).get(mKey[0]).toString());
		mHteamTxt.setText(mDaList.get(position).get(mKey[1]).toString());
		mGteamTxt.setText(mDaList.get(position).get(mKey[2]).toString());
		mGballTxt.setText(mDaList.get(position).get(mKey[3]).toString());
		// mKey[4] equal to "3" or to the home team text (mKey[1]) highlights homeLayout; any other
		// value highlights Glayout. Example: "3" highlights the home side. The other side is
		// cleared, as a recycled row may hold its highlight.
		if(!mDaList.get(position).get(mKey[4]).toString().equals("3")&&!mDaList.get(position).get(mKey[4]).toString().equals(mDaList.get(position).get(mKey[1]).toString())){
			mGLayout.setBackgroundResource(R.color.few_orange);
			mHomeLayout.setBackgroundResource(0);
		}else{
			mHomeLayout.setBackgroundResource(R.color.few_orange);
			mGLayout.setBackgroundResource(0);
		}
		// The score text is set only when the row contains ReaderConn.SCORE; otherwise txt_grade
		// is blank.
		if(mDaList.get(position).containsKey(ReaderConn.SCORE))
			mSorceTxt.setText(mDaList.get(position).get(mKey[5]).toString());
		else
			mSorceTxt.setText("");
		return convertView;
	}
}
