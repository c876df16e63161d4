/*
 * Binds each row of the match-recommendation history list from a list of string-keyed maps, one
 * map per match, read through the ReaderConn key constants. The list view calls getCount and
 * getView. getView inflates list_analyze_history only when it is given no recycled row, then
 * refills every field from the map at that position. The adapter keeps no per-row state beyond the
 * shared data list, which it holds by reference.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 竞彩推荐历史页adapter
 */
public class AnalyzeHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mDataArray;
	private String[] keys;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list appear once
	 * the list view is told the data changed.
	 */
	public AnalyzeHistoryAdapter(Context mContext,
			ArrayList<HashMap<String, Object>> mDataArray, String[] keys) {
		this.mContext = mContext;
		this.mDataArray = mDataArray;
		this.keys = keys;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataArray.size();
	}

	public Object getItem(int position) {
		return mDataArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> mItem = mDataArray.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_analyze_history,
					null);
		}
		TextView gameData = (TextView) convertView
				.findViewById(R.id.game_data);
		TextView gameType = (TextView) convertView
				.findViewById(R.id.history_list_game_type);
		TextView gamePkName = (TextView) convertView
				.findViewById(R.id.history_list_pk_name);

		TextView soccetSlotLeft = (TextView) convertView
				.findViewById(R.id.history_list_soccer_slot_left);
		TextView soccetSlotRigth = (TextView) convertView
				.findViewById(R.id.history_list_soccer_slot_rigth);
		TextView gameAmidithion = (TextView) convertView
				.findViewById(R.id.analyze_history_amidithion);
		TextView gameEarnings = (TextView) convertView
				.findViewById(R.id.analyze_history_earnings);
		TextView pankou = (TextView) convertView.findViewById(R.id.pankou);
		TextView analyze_line = (TextView) convertView
				.findViewById(R.id.list_football_analyze_line);
		ImageView view = (ImageView) convertView.findViewById(R.id.list_left_point);
		TextView itemNo = (TextView)convertView.findViewById(R.id.item_no);


		
		// Row numbers are one-based: position 0 shows "1".
		itemNo.setText((position+1)+"");
		// Every key read below must map to a non-null value. A missing key makes toString throw,
		// and the row fails to bind.
		gameData.setText(mItem.get(ReaderConn.MATCHTIME).toString());
		gameType.setText(mItem.get(ReaderConn.GAME).toString());
		gamePkName.setText(mItem.get(ReaderConn.HOME).toString() + "VS"
				+ mItem.get(ReaderConn.AWAY).toString());

		soccetSlotLeft.setText(mItem.get(ReaderConn.HOMEODDS).toString());
		soccetSlotRigth.setText(mItem.get(ReaderConn.AWAYODDS).toString());
		pankou.setText(mItem.get(ReaderConn.PANKOU).toString());
		gameAmidithion.setText(mItem.get(ReaderConn.HOMESCORE).toString()
				+ ":" + mItem.get(ReaderConn.AWAYSOCRE).toString());
		// An empty rate shows "0%". Otherwise the stored fraction is scaled to a percent before
		// the string is built: "0.25" gives 0.25f * 100 = 25.0 and displays "25.0%". Text that is
		// not a number makes parseFloat throw NumberFormatException.
		if (mItem.get(ReaderConn.PRIZE_RATE).toString().equals("")) {
			gameEarnings.setText("0%");
		} else {
			gameEarnings.setText(Float.parseFloat(mItem
					.get(ReaderConn.PRIZE_RATE).toString())
					* 100+"%");
		}
		// If Color.parseColor rejects the color string, or no color is present, the exception is
		// swallowed. The league label then keeps whatever background it already had.
		try {
			gameType.setBackgroundColor(Color.parseColor(mItem.get(ReaderConn.GAME_COLOR).toString()));
		} catch (Exception e) {
		}
		// The first row's divider is painted white and every other row uses line_color. Both
		// branches set the color, so a recycled row takes the right one for its new position.
		if (position == 0) {
			analyze_line.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		}else{
			analyze_line.setBackgroundColor(mContext.getResources().getColor(
					R.color.line_color));
		}

		return convertView;
	}

}
