/*
 * Binds the match lines of a record's detail page. Each row shows "home VS away", the home odds,
 * handicap and away odds, the score, the bet amount, the prize and the recommended side. A
 * FORECAST of "3" or "0" marks one side of the odds with red text, a tinted background and its
 * image, and clears the marks on the other side. Views are recycled, so empty or placeholder
 * values are replaced with fixed text instead of being left blank.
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
 * @dec  记录详情界面适配器
 */
public class RecordContentAdapter extends BaseAdapter{
	
	private ArrayList<HashMap<String, Object>> mDataArray;
	private LayoutInflater mInflater;
	private Context mContext;

	public RecordContentAdapter(Context mContext,ArrayList<HashMap<String, Object>>mDataArray) {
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
		// The row map is read before the view is checked; every field used below must be present
		// and non-null, since toString is called on each.
		HashMap<String, Object> mHashMap = mDataArray.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.list_more_evaluating_record_content_list, null);
		}
		TextView bat_no = (TextView) view.findViewById(R.id.bet_no);
		TextView soccerSlotLeft = (TextView) view.findViewById(R.id.history_list_soccer_slot_left);
		TextView pankou = (TextView) view.findViewById(R.id.pankou_textview);
		TextView soccerSlotRight = (TextView) view.findViewById(R.id.history_list_soccer_slot_rigth);
		TextView score = (TextView) view.findViewById(R.id.more_ev_re_score);
		TextView advise = (TextView) view.findViewById(R.id.more_ev_bet_advise);
		TextView virtualMoney = (TextView) view.findViewById(R.id.more_ev_re_virtual_money);
		TextView profitMoney = (TextView) view.findViewById(R.id.more_ev_re_profit_money);
		ImageView historyListSoccerSlotLeftImg = (ImageView) view.findViewById(R.id.history_list_soccer_slot_left_img);
		ImageView historyListSoccerSlotRightImg = (ImageView) view.findViewById(R.id.history_list_soccer_slot_rigth_img);
		// Home and away names are joined into one title, such as "A VS B".
		bat_no.setText(mHashMap.get(ReaderConn.HOME).toString()+ " VS "+mHashMap.get(ReaderConn.AWAY).toString());
		soccerSlotLeft.setText(mHashMap.get(ReaderConn.HOMEODDS).toString());
		pankou.setText(mHashMap.get(ReaderConn.PANKOU).toString());
		soccerSlotRight.setText(mHashMap.get(ReaderConn.AWAYODDS).toString());
		// An empty home score shows the layout's "-", and AWAYSCORE is read only when the home
		// score is present.
		if (!mHashMap.get(ReaderConn.HOMESCORE).toString().equals("")) {
			// Scores are joined with a colon, so "2" and "1" show "2:1".
			score.setText(mHashMap.get(ReaderConn.HOMESCORE).toString() + ":"+mHashMap.get(ReaderConn.AWAYSCORE).toString());		
		}else{
			score.setText("-");
		}
		// Matches the literal text "null", so an amount whose string form is "null" shows blank.
		if (!mHashMap.get(ReaderConn.BET_AMOUNT).toString().equals("null")) {
			virtualMoney.setText(mHashMap.get(ReaderConn.BET_AMOUNT).toString());
		}else{
			virtualMoney.setText("");
		}
		// An empty prize shows "0"; any other text is shown as it is.
		if (mHashMap.get(ReaderConn.PRIZE).toString().equals("")) {
			profitMoney.setText("0");
		}else{
			profitMoney.setText(mHashMap.get(ReaderConn.PRIZE).toString());			
		}

		// FORECAST "3" and "0" each set the colors, backgrounds and images of both sides, so a reused
		// row shows only its own pick; any other value leaves the advice text and both sides as they
		// were.
		if (mHashMap.get(ReaderConn.FORECAST).toString().equals("3")) {//推荐主队，主队赔率文字为红色
			advise.setText(mContext.getResources().getString(R.string.home));
			// The recommended side gets red text and the tinted background, and the other side
			// gets black text.
			soccerSlotLeft.setTextColor(Color.rgb(255, 0, 0));
			soccerSlotRight.setTextColor(Color.BLACK);
			soccerSlotLeft.setBackgroundColor(Color.rgb(253, 227, 208));
			// Clears a background the "0" branch may have left on a reused row.
			soccerSlotRight.setBackgroundDrawable(null);//隐藏客队背景
			historyListSoccerSlotLeftImg.setVisibility(View.VISIBLE);
			historyListSoccerSlotRightImg.setVisibility(View.GONE);
		}else if(mHashMap.get(ReaderConn.FORECAST).toString().equals("0")){//推荐客队，客队赔率文字为红色
			advise.setText(mContext.getResources().getString(R.string.visiting_team));
			soccerSlotRight.setTextColor(Color.rgb(255, 0, 0));
			soccerSlotLeft.setTextColor(Color.BLACK);
			soccerSlotRight.setBackgroundColor(Color.rgb(253, 227, 208));
			soccerSlotLeft.setBackgroundDrawable(null);//隐藏主队背景
			historyListSoccerSlotRightImg.setVisibility(View.VISIBLE);
			historyListSoccerSlotLeftImg.setVisibility(View.GONE);
		}
		return view;
	}
}
