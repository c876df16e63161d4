/*
 * Hosts three ranking activities as tabs, using three header layouts as the tab switches, a cursor
 * image that slides under the chosen header, and a drop-down for picking a time range. onCreate
 * runs init to bind views and seed the per-tab range labels, adds the tabs in order, then sizes
 * and places the cursor. A header click switches the tab, recolours the labels, animates the
 * cursor from the position in currIndex and shows that tab's stored range label. Picking a range
 * in the popup sets g_by, stores the label for the current tab and passes the code to the static
 * callback for that tab.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.more.PopularityRankingnActivity;
import com.belvanix.footballradar.activity.more.PowerFulNewActivity;
import com.belvanix.footballradar.activity.more.TigerLevenActivity;
import com.belvanix.footballradar.adapter.TitleSelectDialogAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.HeartOneInterface;
import com.belvanix.footballradar.interfaces.HeartThreeInterface;
import com.belvanix.footballradar.interfaces.HeartTwoInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TigerTab extends TabActivity{
	
	private TabHost mTabHost;
	private View mHeadView;
	private RelativeLayout mLevenLayout,mPersonLayout,mNewPersonLayout;
	private LinearLayout mTitleRigthLayout;
	private TextView mLevenConText,mPersonConText,mNewPersonConText,mTitleContext,
	mTitleRigthText;
	private ImageView mTitleRigthImageView;
	private Button mBackBtn;
	//进度对话框
	private LoadMask mLoad;
	private MoreServer mMoreServer;
	/**
	 * Holds one map whose keys rank, popularity and strong keep the range label last chosen on
	 * tabs 0, 1 and 2, so each tab shows its own choice again when revisited.
	 */
	public ArrayList<Map<String,Object>> mTigerList;
	/**
	 * Range code from the last popup pick (1, 2 or 3); it starts at 1, which matches the three-day
	 * entry shown at startup.
	 */
	public static int g_by = 1;
	private ArrayList<HashMap<String,Object>> mTitleSelectList;
	private TitleSelectDialogAdapter mSelectAdapter;
	//选择类型GridVie
	private GridView mGridview;
	//头部弹出框
	private PopupWindow popupWindow;
	//TabHost 标签序号
	private int TAB_1 = 0,TAB_2 = 1,TAB_3 = 2;
	//标签下方的游标图片
	private ImageView cursor;
	// 动画图片偏移量,当前页面编号
	private int bmpW, offset = 0, currIndex = 0;
	private Matrix matrix = new Matrix();
	//排行类型接口
	public static HeartOneInterface oneInterface;
	/**
	 * These callbacks and oneInterface above are invoked by the popup's item click for the tab in
	 * currIndex. The callback for a tab must be assigned before a range is picked on that tab,
	 * because it is called without a null check.
	 */
	public static HeartTwoInterface twoInterface;
	public static HeartThreeInterface threeInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiger_tab);
		
		// init must run first because it sets mTabHost, which setTabIndicator uses.
		init();
		
		mTitleContext.setText(R.string.charts);
		// The tags become tab ids "1" to "3", but switching uses indexes 0 to 2 in the order
		// added. The title string is not used, because each indicator is the inflated tab_style
		// view.
		setTabIndicator("", 1, new Intent(this, TigerLevenActivity.class));
		setTabIndicator("", 2, new Intent(this, PopularityRankingnActivity.class));
		setTabIndicator("", 3, new Intent(this, PowerFulNewActivity.class));
		// Runs after the tabs exist. It measures the screen to size and place the cursor under the
		// first header.
		InitImageView();
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng analytics session tracking for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init(){

		mLoad = new LoadMask(this);
		mMoreServer = new MoreServer();
		mTabHost = getTabHost();
		mLevenLayout = (RelativeLayout)findViewById(R.id.tab_leven_layout);
		mPersonLayout = (RelativeLayout)findViewById(R.id.tab_person_layout);
		mNewPersonLayout = (RelativeLayout)findViewById(R.id.tab_newperson_layout);
		mTitleRigthLayout = (LinearLayout) findViewById(R.id.title_rigth_layout);
		mLevenConText = (TextView) findViewById(R.id.tab_levencon_text);
		mPersonConText = (TextView) findViewById(R.id.tab_personcon_text);
		mNewPersonConText = (TextView) findViewById(R.id.tab_newpersoncon_text);
		mTitleContext = (TextView) findViewById(R.id.content_title);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		mLevenLayout.setOnClickListener(onClickListener);
		mPersonLayout.setOnClickListener(onClickListener);
		mNewPersonLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
		mTitleRigthLayout.setOnClickListener(onClickListener);
		
		mTitleRigthText = (TextView) findViewById(R.id.title_rigth_text);
		mTitleRigthImageView = (ImageView) findViewById(R.id.title_rigth_image);
		mTitleRigthLayout = (LinearLayout) findViewById(R.id.title_rigth_layout);
		mHeadView = findViewById(R.id.head_view);
		
		// The initial label matches g_by starting at 1.
		mTitleRigthText.setText(getResources().getString(R.string.nearly_three_days));
		
		mTigerList = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("rank", getResources().getString(R.string.nearly_three_days));
		map.put("popularity", getResources().getString(R.string.nearly_three_days));
		map.put("strong", getResources().getString(R.string.nearly_three_days));
		// All three keys start at the three-day label, so every tab begins at the same range.
		mTigerList.add(map);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Animation animation = null;
			switch (v.getId()) {
			case R.id.option_btn_back:
				finish();
				// Called right after finish so the closing screen uses these exit animations.
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			case R.id.tab_leven_layout:
				mTabHost.setCurrentTab(TAB_1);
				mLevenConText.setTextColor(getResources().getColor(R.color.title_color));
				mPersonConText.setTextColor(getResources().getColor(R.color.title_text));
				mNewPersonConText.setTextColor(getResources().getColor(R.color.title_text));
				
				// One tab step is offset * 2 + bmpW, which is about a third of the screen: with
				// screenW 1080 and bmpW 120, offset is 120 and a step is 360. If the current tab
				// is clicked again, no case matches and the cursor does not move.
				if (currIndex == 1) {
					animation = new TranslateAnimation(offset * 2 + bmpW, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 4 + bmpW * 2,
							0, 0, 0);
				}
				// currIndex is updated only after the animation start has been computed from the
				// old index.
				currIndex = 0;
				mTitleRigthText.setText(mTigerList.get(0).get("rank").toString());
				if (null != animation) {
					// Keeps the cursor at its end position; without this it would jump back when
					// the animation ends.
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				break;
			case R.id.tab_person_layout:
				mTabHost.setCurrentTab(TAB_2);
				mLevenConText.setTextColor(getResources().getColor(R.color.title_text));
				mPersonConText.setTextColor(getResources().getColor(R.color.title_color));
				mNewPersonConText.setTextColor(getResources().getColor(R.color.title_text));
				
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset,
							offset * 2 + bmpW, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(offset * 4 + bmpW * 2,
							offset * 2 + bmpW, 0, 0);
				}
				currIndex = 1;
				mTitleRigthText.setText(mTigerList.get(0).get("popularity").toString());

				if (null != animation) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				break;
			case R.id.tab_newperson_layout:
				mTabHost.setCurrentTab(TAB_3);
				mLevenConText.setTextColor(getResources().getColor(R.color.title_text));
				mPersonConText.setTextColor(getResources().getColor(R.color.title_text));
				mNewPersonConText.setTextColor(getResources().getColor(R.color.title_color));
				
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, offset * 4
							+ bmpW * 2, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(offset * 2 + bmpW,
							offset * 4 + bmpW * 2, 0, 0);
				}
				currIndex = 2;
				mTitleRigthText.setText(mTigerList.get(0).get("strong").toString());

				if (null != animation) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				break;
			case R.id.title_rigth_layout:
				// If a popup object still exists, it is dismissed and shown again. If the touch
				// listener has cleared it, a new one is built.
				getPopupWindow();
				popupWindow.showAsDropDown(mHeadView);
				// The arrow points down while the popup is open; each path that closes it sets it
				// back up.
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_down);
				break;
			}
		}
	};
	
	/**
	 * Each indicator is a fresh inflation of tab_style, and the tag is used only as the tab's id.
	 */
	private void setTabIndicator(String titleString,int tag,Intent intent){
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_style, null);
		
		String idString = String.valueOf(tag);
		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(idString).setIndicator(view).setContent(intent);
		mTabHost.addTab(localTabSpec);
	}
	
	/**
	 * 初始化图片游标
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.tab_line_view);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_line).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the bitmap within one third of the screen. A bitmap wider than a third gives a
		// negative offset.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		ViewGroup.LayoutParams para = cursor.getLayoutParams();
		// Makes the cursor view one header wide, so the matrix offset centres the image under the
		// first header.
		para.width = screenW / 3;
		para.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cursor.setLayoutParams(para);
	}

	/**
	 * 初始化PopupWindow
	 */
	protected void initPopuptWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupWindow_view = layoutInflater.inflate(R.layout.activity_dialog_title_select, null, false);
		
		// The fourth argument makes the popup focusable, so it receives input while shown.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup's root view closes it and clears the field, so the next
				// header click builds a new popup. Returning false leaves the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		/** 初始化数据 */
		mGridview = (GridView) popupWindow_view.findViewById(R.id.select_type_gridview);
		// Each entry maps GAME to the label shown and BY to the range code 1, 2 or 3, in that
		// order in the grid.
		mTitleSelectList = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.GAME,getResources().getString(R.string.nearly_three_days));//近三天
		map.put(ReaderConn.BY,1);
		
		mTitleSelectList.add(map);
		
		HashMap<String,Object> map1 = new HashMap<String, Object>();
		map1.put(ReaderConn.GAME,getResources().getString(R.string.nearly_a_week));//近一周
		map1.put(ReaderConn.BY,2);
		
		mTitleSelectList.add(map1);
		
		HashMap<String,Object> map2 = new HashMap<String, Object>();
		map2.put(ReaderConn.GAME,getResources().getString(R.string.in_recent_month));//近一月
		map2.put(ReaderConn.BY, 3);
		mTitleSelectList.add(map2);
		
		/**配置适配器*/
		mSelectAdapter = new TitleSelectDialogAdapter(TigerTab.this, mTitleSelectList);
		mGridview.setAdapter(mSelectAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// BY is stored as an Integer and read back through toString. For example, picking
				// position 1 sets g_by to 2 and the label to nearly_a_week; if currIndex is 1,
				// onTwoClick(2) runs and the popularity key takes that label.
				g_by = Integer.parseInt(mTitleSelectList.get(position).get(ReaderConn.BY).toString());
				mTitleRigthText.setText(mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
				if (currIndex == 0) {
					oneInterface.onOneClick(g_by);
					mTigerList.get(0).put("rank", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mTigerList.get(0).get("rank").toString());
				} else if (currIndex == 1) {
					twoInterface.onTwoClick(g_by);
					mTigerList.get(0).put("popularity", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mTigerList.get(0).get("popularity").toString());
				} else if (currIndex == 2) {
					threeInterface.onThreeClick(g_by);
					mTigerList.get(0).put("strong", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mTigerList.get(0).get("strong").toString());
				}
				// Dismissing here keeps the field set, so the next header click reuses this popup.
				popupWindow.dismiss();
			}
		});
		
		/** 初始化按钮 */
		Button titleSelectFinalBtn = (Button) popupWindow_view.findViewById(R.id.title_select_final_btn);
		titleSelectFinalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 显示PopupWindow
	 */
	private void getPopupWindow() {
		// The arrow icon is reset to up on both paths before the caller shows the popup and
		// switches it to down.
		if (popupWindow != null) {
			popupWindow.dismiss();
			mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
		} else {
			mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
			initPopuptWindow();
		}
	}
}
