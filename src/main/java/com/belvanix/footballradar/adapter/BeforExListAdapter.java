/*
 * Feeds an expandable list of recommended matches grouped by day. mHeadArray holds one map per
 * group carrying its GROUPTIME, and mBodyArray holds that group's match maps at the same index.
 * The two lists must stay the same length and in step, because group lookups read both at
 * groupPosition. Group headers show an expand arrow, the match count, the date and the weekday.
 * Child rows show league, kickoff time, number, teams, odds and a selection mark. Both view
 * methods wrap their binding in catch-all blocks, so bad data leaves a row partly filled instead
 * of throwing.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页推荐
 */
public class BeforExListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mHeadArray;
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;

	public BeforExListAdapter(Context context,
			ArrayList<HashMap<String, Object>> HeadArray,
			ArrayList<ArrayList<HashMap<String, Object>>> BodyArray) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.mHeadArray = HeadArray;
		this.mBodyArray = BodyArray;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mBodyArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mBodyArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHeadArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mHeadArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Reports stable ids. The ids returned by getGroupId and getChildId are the positions
	 * themselves.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater factor = LayoutInflater.from(mContext);
			convertView = (LinearLayout) factor.inflate(
					R.layout.list_football_analyze_title, null);
		}
		try {
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.analyze_title_image);
		// The arrow drawable is chosen from isExpanded on every bind, so a recycled header always
		// matches its group's current state.
		if (isExpanded)
			iv.setImageResource(R.drawable.icon_sort_n);
		else
			iv.setImageResource(R.drawable.icon_sort_s);
		TextView mDataView = (TextView) convertView
				.findViewById(R.id.analyze_date);
		TextView mWeekView = (TextView) convertView
				.findViewById(R.id.analyze_week);
		TextView mCountView = (TextView) convertView
				.findViewById(R.id.analyze_count);
		// Count, weekday and date are written only when the group has matches. For an empty group
		// these views keep whatever the inflated or recycled header already showed.
		if(mBodyArray.get(groupPosition).size()!=0){
			// The count text joins the buy_count string, the number of matches and the
			// select_count string. A group of 3 shows buy_count, then "3", then select_count.
			mCountView.setText(mContext.getResources().getString(
					R.string.buy_count)
					+ mBodyArray.get(groupPosition).size()
					+ mContext.getResources().getString(R.string.select_count));
			// A weekday parse failure is caught here on its own, so the date below is still set.
			try {
				mWeekView.setText(TimeUtil.getWeek(mHeadArray.get(groupPosition)
						.get(ReaderConn.GROUPTIME).toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mDataView.setText(TimeUtil.getData(mHeadArray.get(groupPosition).get(
					ReaderConn.GROUPTIME).toString()));
		}
		}catch(Exception e){
			
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater factor = LayoutInflater.from(mContext);

			convertView = (LinearLayout) factor.inflate(
					R.layout.list_befor_recommended, null);
		}
		try {

			TextView gameType = (TextView) convertView
					.findViewById(R.id.game_type);
			TextView gameTime = (TextView) convertView
					.findViewById(R.id.game_time);
			TextView itemNo = (TextView) convertView.findViewById(R.id.item_no);
			TextView gameName = (TextView) convertView
					.findViewById(R.id.game_name);
			TextView gameProbability = (TextView) convertView
					.findViewById(R.id.game_probability);
			ImageView isSelect = (ImageView) convertView
					.findViewById(R.id.is_select_view);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = mBodyArray.get(groupPosition).get(childPosition);

			gameType.setText(map.get(ReaderConn.GAME).toString());

			gameTime.setText(TimeUtil.getTime(map.get(ReaderConn.MATCHTIME)
					.toString()));
			itemNo.setText(map.get(ReaderConn.NO).toString());
			gameName.setText(map.get(ReaderConn.HOME).toString() + " VS "
					+ map.get(ReaderConn.AWAY).toString());
			gameProbability.setText(map.get(ReaderConn.HOMEODDS).toString()
					+ " " + map.get(ReaderConn.PANKOU).toString() + " "
					+ map.get(ReaderConn.AWAYODDS).toString());
			try {
				// A color string longer than seven characters has its first character removed
				// before parsing; shorter strings are parsed as given. A parse error or a missing
				// color leaves the background unchanged.
				String image = map.get(ReaderConn.GAME_COLOR).toString();
				if (image.length() > 7){
					image = image.substring(1, image.length());
				}
				gameType.setBackgroundColor(Color.parseColor(image));
			} catch (Exception e) {
			}
			// An ISSELECT of "true" shows btn_select_all_n; anything else shows btn_select_all_s.
			if (Boolean
					.parseBoolean(map.get(ReaderConn.ISSELECT).toString())) {
				isSelect.setBackgroundResource(R.drawable.btn_select_all_n);
			} else {
				isSelect.setBackgroundResource(R.drawable.btn_select_all_s);
			}
		} catch (Exception e) {
			
		}
	
		return convertView;
	}
}
