/*
 * Shows a flat list of matches, each with its type, time, number, teams and odds. A date header
 * appears on the first row and on any row whose date differs from the row before. The header's
 * count comes from getSameDateList, which scans the whole list and collects every match with that
 * date into mContenDateArray, state that getView and getSameDateList share. A date that appears in
 * two separate runs gets a header on each run, and each header counts all matches on that date.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竞彩足球所有赛事适配器
 * 
 */

public class FootballAnalyzeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDataArray;
	private LayoutInflater mInflater;
	private int mGroupSize = 0;
	/**
	 * Scratch list refilled for each header row; it is only read inside the getView call that
	 * filled it.
	 */
	private ArrayList<HashMap<String, Object>> mContenDateArray;
	private String keys[];
	
	public FootballAnalyzeAdapter(Context context, ArrayList<HashMap<String, Object>> array) {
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
		
		TextView gameType;
		TextView gameTime;
		TextView itemNo;
		TextView gameName;
		TextView gameProbability;
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> object = mDataArray.get(position);
		// convertView is ignored and every row is inflated again, so no header visibility carries
		// over from another row.
		view = mInflater.inflate(R.layout.list_football_analyze, null);
		// A later row, the last one too, shows the header when its date differs from the previous
		// row's. Checking position 0 first keeps position-1 from being -1.
		LinearLayout headLay = (LinearLayout)view.findViewById(R.id.list_football_analyze_head_layout);
		// 第一条或日期与上一条不同时显示日期头
		if(position == 0 || !TimeUtil.getData(mDataArray.get(position-1).get(ReaderConn.MATCHTIME).toString())
						.equals(TimeUtil.getData(mDataArray.get(position).get(ReaderConn.MATCHTIME).toString()))){
			headLay.setVisibility(View.VISIBLE);
			// With dates [A, A, B], row 0 shows a header counting 2 and row 2 shows one counting
			// 1; row 1 shows none.
			getSameDateList(mDataArray.get(position).get(ReaderConn.MATCHTIME).toString());
			RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.list_football_analyze_body_layout);
			TextView mDataView = (TextView) view.findViewById(R.id.analyze_date);
			TextView mWeekView = (TextView) view.findViewById(R.id.analyze_week);
			TextView mCountView = (TextView) view.findViewById(R.id.analyze_count);
			mCountView.setText(mContext.getResources().getString(R.string.buy_count)+mContenDateArray.size()+mContext.getResources().getString(R.string.select_count));
			try {
				// The first collected match has the same date as this row, so the weekday and date
				// shown are this row's own.
				mWeekView.setText(TimeUtil.getWeek(mContenDateArray.get(0).get(ReaderConn.MATCHTIME).toString())); 
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mDataView.setText(TimeUtil.getData(mContenDateArray.get(0).get(ReaderConn.MATCHTIME).toString()));
		}
	
		gameType = (TextView)view.findViewById(R.id.game_type);
		gameTime = (TextView)view.findViewById(R.id.game_time);
		itemNo = (TextView)view.findViewById(R.id.item_no);
		gameName = (TextView)view.findViewById(R.id.game_name);
		gameProbability = (TextView)view.findViewById(R.id.game_probability);
		
		gameType.setText(object.get(ReaderConn.GAME).toString());
		gameTime.setText(TimeUtil.getTime(object.get(ReaderConn.MATCHTIME).toString()));
		
		itemNo.setText(object.get(ReaderConn.NO).toString());
		gameName.setText(object.get(ReaderConn.HOME).toString()+ "VS" + 
		object.get(ReaderConn.AWAY).toString());
		String homeOdd = object.get(ReaderConn.HOMEODDS).toString();
		String pankou = object.get(ReaderConn.PANKOU).toString();
		String awayOdd = object.get(ReaderConn.AWAYODDS).toString();
		
		// The home odds, handicap and away odds are joined with single spaces.
		gameProbability.setText(homeOdd + " " + pankou + " " + awayOdd);
		
		try{
			// A missing key or an unreadable colour string is caught, and the type label keeps the
			// layout's background.
			gameType.setBackgroundColor(Color.parseColor(object.get(ReaderConn.GAME_COLOR).toString()));
		}catch(Exception e){
			
		}
		
		
		return view;
		
	
	}
	
	/**
	 * Compares only the date part given by getData, and takes one pass over the whole list for
	 * each header row.
	 */
	private void getSameDateList(String befor){
		mContenDateArray.clear();
		for(int s =0 ; s < mDataArray.size() ; s++){
			if((TimeUtil.getData(mDataArray.get(s).get(ReaderConn.MATCHTIME).toString())).equals((TimeUtil.getData(befor)))){
				mContenDateArray.add(mDataArray.get(s));
			}
		}
	}
}
