/*
 * Backs an expandable list whose groups are date headers taken from mHeadArray and whose children
 * are match rows taken from mBodyArray. Group i always pairs with mBodyArray.get(i), so the two
 * lists must stay the same length and in the same order. Header views are inflated anew on every
 * call, while match rows are recycled through a ViewCache kept in the view's tag. Taps on a row
 * and on its home and away odds buttons are passed to ExpertsGameListInterface with the group and
 * child positions. Each row also draws a circle in the match colour with the inner MyView.
 */
package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.ExpertsGameListInterface;
import com.belvanix.footballradar.unit.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家推荐列表的适配器
 */
public class ExpertsGameListAdapter extends BaseExpandableListAdapter {
	/**
	 * One map per group; its GROUPTIME value is parsed for the header's date and weekday.
	 */
	private ArrayList<HashMap<String, Object>> mHeadArray;
	/**
	 * Parallel to mHeadArray: index i holds the match maps of group i, and its size is both the
	 * child count and the number shown in that group's header.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	private LayoutInflater inflater;
	private Context mContext;
	private ExpertsGameListInterface mExpertsGameListInterface;
	
	/**
	 * expertsGameListInterface may be null; the row and odds-button listeners check for null
	 * before calling it.
	 */
	public ExpertsGameListAdapter(Context context,ArrayList<HashMap<String, Object>> HeadArray,
			ArrayList<ArrayList<HashMap<String, Object>>> BodyArray,ExpertsGameListInterface expertsGameListInterface) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mHeadArray = HeadArray;
		mBodyArray = BodyArray;
		mExpertsGameListInterface = expertsGameListInterface;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mBodyArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves, as with getGroupId.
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

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 分组标题（日期、星期、场次数）
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// convertView is not used, so every header is built from the layout again.
		LinearLayout glayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_football_analyze_title , null);
		ImageView iv = (ImageView) glayout.findViewById(R.id.analyze_title_image);
		// The arrow image follows the expand state, so it is redrawn each time a group opens or
		// closes.
		if (isExpanded) {
			iv.setImageResource(R.drawable.icon_sort_n);
		} else {
			iv.setImageResource(R.drawable.icon_sort_s);
		}

		TextView mDataView = (TextView) glayout.findViewById(R.id.analyze_date);
		TextView mWeekView = (TextView) glayout.findViewById(R.id.analyze_week);
		TextView mCountView = (TextView) glayout.findViewById(R.id.analyze_count);
		// The count reads as buy_count, then the number of matches, then select_count; a group
		// with 5 matches shows the prefix, "5" and the suffix.
		mCountView.setText(mContext.getResources().getString(R.string.buy_count)+mBodyArray.get(groupPosition).size()+mContext.getResources().getString(R.string.select_count));
		try {
			// If getWeek throws a ParseException, the weekday keeps the layout's text, and the
			// date is still set on the next line.
			mWeekView.setText(TimeUtil.getWeek(mHeadArray.get(groupPosition).get(ReaderConn.GROUPTIME).toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mDataView.setText(TimeUtil.getData(mHeadArray.get(groupPosition).get(ReaderConn.GROUPTIME).toString()));

		return glayout;

	}

	/**
	 * 分组下的比赛条目
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final TextView gameName;
		final Button homeOdds;
		final Button awayOdds;
		final TextView pankouView;
		final RelativeLayout exListLayout;
		View layout = null;
		// A new row inflates its layout once and stores the view lookups in a ViewCache tag. A
		// recycled row reads them back and skips findViewById.
		if(view == null){
			layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.list_experts_game_view, null);
			gameName = (TextView) layout.findViewById(R.id.game_name);
			homeOdds = (Button) layout.findViewById(R.id.home_odds_btn);
			awayOdds = (Button) layout.findViewById(R.id.away_odds_btn);
			pankouView = (TextView) layout.findViewById(R.id.pankou_view);
			exListLayout = (RelativeLayout)layout.findViewById(R.id.ex_list_layout);
			ViewCache viewCache = new ViewCache();
			viewCache.gameName = gameName;
			viewCache.homeOdds = homeOdds;
			viewCache.awayOdds = awayOdds;
			viewCache.pankouView = pankouView;
			viewCache.exListLayout = exListLayout;
			layout.setTag(viewCache);
		}else{
			layout = view;
			ViewCache viewCache = (ViewCache) layout.getTag();
			gameName = viewCache.gameName;
			homeOdds = viewCache.homeOdds;
			awayOdds = viewCache.awayOdds;
			pankouView = viewCache.pankouView;
			exListLayout=viewCache.exListLayout;
		}
		// Any exception, such as a NullPointerException from calling toString on a missing key,
		// ends the filling at that step. The row is then returned as far as it got, possibly still
		// holding a recycled row's text.
		try {
		HashMap<String, Object> map =new HashMap<String, Object>();
		map= mBodyArray.get(groupPosition).get(childPosition);
		// HOMEODDS, AWAYODDS, PANKOU, HOME and AWAY must all be present; the game name reads "home
		// VS away".
		homeOdds.setText(map.get(ReaderConn.HOMEODDS).toString());
		awayOdds.setText(map.get(ReaderConn.AWAYODDS).toString());
		pankouView.setText(map.get(ReaderConn.PANKOU).toString());
		gameName.setText(map.get(ReaderConn.HOME).toString() + " VS "+ map.get(ReaderConn.AWAY).toString());
		
		// 1 表示主队
		homeOdds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mExpertsGameListInterface != null){
					mExpertsGameListInterface.onClick(groupPosition,childPosition,1);
				}
			}
		});
		
		// The three listeners are set again on every bind and replace those of a recycled row. A
		// click then reports this row's positions, with the row tap going to OnItemClick and the
		// odds buttons going to onClick with side 1 or 2.
		exListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(mExpertsGameListInterface != null){
					mExpertsGameListInterface.OnItemClick(groupPosition,childPosition);
				}
			}
		});
		
		// 2 表示客队
		awayOdds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mExpertsGameListInterface != null){
					mExpertsGameListInterface.onClick(groupPosition,childPosition,2);
				}
			}
		});
		
		// TYPE chooses the highlighted side: "0" leaves both buttons gray, "1" makes home green
		// and "2" makes away green. With no TYPE key both are gray, and any other value leaves
		// whatever backgrounds the recycled row had.
		if(map.containsKey(ReaderConn.TYPE)){
			if(map.get(ReaderConn.TYPE).equals("0")){
				homeOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
				awayOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
			}else if(map.get(ReaderConn.TYPE).equals("1")){
				homeOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_btn));
				awayOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
			}else if(map.get(ReaderConn.TYPE).equals("2")){
				homeOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
				awayOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_btn));
			}
		}else{
			homeOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
			awayOdds.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_btn));
		}
		
		// A colour string longer than 7 characters loses its first character, so a 9-character
		// value keeps its last 8. A "#RRGGBB" string of 7 characters is kept unchanged.
		String color =map.get(ReaderConn.GAME_COLOR).toString();
		if(color.length() > 7){
			color = color.substring(1, color.length());
		}
		// The circle in the game colour is centred in circle_layout. The game name and time view
		// is laid over it at full size, in place of those a recycled row held.
		RelativeLayout circle_layout = (RelativeLayout)layout.findViewById(R.id.circle_layout);
		// A recycled row still holds the previous match's circle and text, so clearing first keeps
		// views from piling up.
		circle_layout.removeAllViews();
		MyView myView = new MyView(mContext, color);
		TextView gameTypeView = new TextView(mContext);
		gameTypeView.setTextSize(16);
		gameTypeView.setTextColor(mContext.getResources().getColor(R.color.white));
		gameTypeView.setText(map.get(ReaderConn.GAME).toString());
		LayoutInflater infla = LayoutInflater.from(mContext);
		View addView = infla.inflate(R.layout.contacts_text_view, null);
		TextView typeView = (TextView)addView.findViewById(R.id.game_type);
		TextView timeView = (TextView)addView.findViewById(R.id.game_time);
		typeView.setText(map.get(ReaderConn.GAME).toString());
		// The time comes from the same MATCHTIME value that the headers group by.
		timeView.setText(TimeUtil.getTime(map.get(ReaderConn.MATCHTIME).toString()));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); 
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT); 
		addView.setLayoutParams(layoutParams2);
		myView.setLayoutParams(layoutParams);
		// The circle is added before the text view, so the text is drawn on top of it.
		circle_layout.addView(myView);
		circle_layout.addView(addView);
		
		}catch(Exception e){
			
		}
		return layout;
	}

	/**
	 * Converts dp to pixels using the display density and adds 0.5 to round to the nearest pixel:
	 * 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Holds one row's view lookups and is stored as that row's tag.
	 */
	private final class ViewCache {
		public TextView gameName;
		public Button homeOdds;
		public Button awayOdds;
		public TextView pankouView;
		public RelativeLayout exListLayout;
	}
	/**
	 * Draws a filled circle in the colour string given at construction.
	 */
	private class MyView extends View {
		private String mColor;
		public MyView(Context context, String color) {
			super(context);
			mColor = color;
		}
		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
			// The whole view is painted white before the circle, covering any background.
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setAntiAlias(true); // 设置画笔的锯齿效果

			paint.setStyle(Paint.Style.STROKE);// 空心
			// Only the last style set takes effect, so the circle is drawn filled.
			paint.setStyle(Paint.Style.FILL);// 实心

			// Color.parseColor throws IllegalArgumentException on a string it cannot read. This
			// runs during drawing, outside getChildView's try.
			paint.setColor(Color.parseColor(mColor)); // 画笔的颜色设为赛事的颜色
			// Centre (30 dp, 28 dp) with radius 26 dp, so the circle spans 4–56 dp across and 2–54
			// dp down.
			canvas.drawCircle(dip2px(mContext, 30),dip2px(mContext, 28), dip2px(mContext, 26), paint);
		}
	}
}
