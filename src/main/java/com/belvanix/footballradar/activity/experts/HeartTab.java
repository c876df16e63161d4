/*
 * Shows three child activities as tabs inside a TabHost, driven by custom header layouts instead
 * of the stock tab buttons. Clicking a header switches the tab, recolours the three labels, slides
 * an underline cursor and records the tab in mType. The title-right button opens a popup grid of
 * two choices. A pick sets mBy, passes it to the static callback for the current tab, and stores
 * its label in the single map in mAllTagList, so each tab shows its own last choice when
 * revisited. init must run before setTabIndicator, and InitImageView must run before any header
 * click, because the click handler reads mTabHost, offset and bmpW.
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
import com.belvanix.footballradar.adapter.TitleSelectDialogAdapter;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.HeartOneInterface;
import com.belvanix.footballradar.interfaces.HeartThreeInterface;
import com.belvanix.footballradar.interfaces.HeartTwoInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tab indices 0, 1 and 2 are used throughout: in TAB_1..TAB_3, currIndex and the order of the
 * addTab calls in onCreate.
 */
public class HeartTab extends TabActivity{
	
	private TabHost mTabHost;
	
	private RelativeLayout mAllLayout;
	private RelativeLayout mSingalLayout;
	private RelativeLayout mUnitsLayout;
	
	private LinearLayout mTitleRigthLayout;
	private TextView mTitleRigthText;
	private ImageView mTitleRigthImageView;
	private TextView mTitleContext;
	private Button mBackBtn;
	
	private TextView mAllConText;
	private TextView mSingalConText;
	private TextView mUnitsConText;
	
	private ImageView cursor;	
	/**
	 * Pixel width of the icon_tab_line bitmap, read once in InitImageView and used for the cursor
	 * slide distances.
	 */
	private int bmpW;
	/**
	 * These match the order in which onCreate adds the three tabs, so TAB_1 is the
	 * HeartAllActivity tab.
	 */
	private int TAB_1 = 0;
	private int TAB_2 = 1;
	private int TAB_3 = 2;
	
	//谁是心水王4个弹框相关（当然目前只有2个）
	private PopupWindow popupWindow;
	private GridView mGridview;
	private TitleSelectDialogAdapter mSelectAdapter;
	//标头View
	private View mHeadView;
	//最终选择的xxx
	private int mBy = 1;
	//最终选择的 联赛，个人，单
	private int mType = 1;
	
	/**
	 * Always holds exactly one map, whose three keys keep the chosen label of each tab.
	 */
	public ArrayList<Map<String,Object>> mAllTagList;
	
	private ArrayList<HashMap<String, Object>> mTitleSelectList;
	
	/**
	 * offset is the left margin that centres the bitmap in one third of the screen; currIndex is
	 * the tab the cursor currently sits under (0..2).
	 */
	private int offset	= 0;
	private int currIndex = 0;
	
	//接口
	public static HeartOneInterface oneInterface;
	public static HeartTwoInterface twoInterface;
	public static HeartThreeInterface threeInterface;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_tab);
		
		// Must come first because it fills mTabHost and mTitleContext, which the next lines use.
		init();
		// 标题	
		mTitleContext.setText(R.string.heart_water_room);
		
		// 对每个Tab进行单独的定义，并且指定了他们的资源和点击后跳转的class
		setTabIndicator("", 1, new Intent(this, HeartAllActivity.class));
		setTabIndicator("", 2, new Intent(this, HeartSingalActivity.class));
		setTabIndicator("", 3, new Intent(this, HeartUnitsActivity.class));
		
		// Computes offset and bmpW, which the click handler needs for its animation distances.
		InitImageView();
	}
	
	
	// 在Activity中使用MobclickAgent手动开启统计功能
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 在Activity中使用MobclickAgent手动开启统计功能
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init(){
		mTabHost = getTabHost();
		
		mAllLayout = (RelativeLayout)findViewById(R.id.tab_all_layout);
		mSingalLayout = (RelativeLayout)findViewById(R.id.tab_singal_layout);
		mUnitsLayout = (RelativeLayout)findViewById(R.id.tab_units_layout);
		
		mAllConText = (TextView)findViewById(R.id.tab_allcon_text);
		mSingalConText = (TextView)findViewById(R.id.tab_singalcon_text);
		mUnitsConText = (TextView)findViewById(R.id.tab_unitscon_text);
		
		mTitleRigthLayout = (LinearLayout)findViewById(R.id.title_rigth_layout);
		mTitleRigthText = (TextView)findViewById(R.id.title_rigth_text);
		mTitleRigthImageView = (ImageView)findViewById(R.id.title_rigth_image);
		mTitleContext = (TextView)findViewById(R.id.content_title);
		mBackBtn = (Button)findViewById(R.id.option_btn_back);
		mHeadView = (View)findViewById(R.id.head_view);
		
		mAllLayout.setOnClickListener(onClickListener);
		mSingalLayout.setOnClickListener(onClickListener);
		mUnitsLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
		mTitleRigthLayout.setOnClickListener(onClickListener);
		
		// Every key starts as level_glory, the label of the grid entry with BY 1, so the shown
		// text agrees with the initial mBy of 1.
		mAllTagList  = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("all", getResources().getString(R.string.level_glory));
		map.put("three", getResources().getString(R.string.level_glory));
		map.put("one", getResources().getString(R.string.level_glory));
		mAllTagList.add(map);
	}
	
	// 设置Tab的资源和申明
	private void setTabIndicator(String titleString, int nId, Intent intent){
		// A fresh indicator view is inflated for each tab, because one View cannot be attached to
		// two parents.
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_style,
                null);
		
		String idString = String.valueOf(nId);	
		
		TabHost.TabSpec localTabSpec = mTabHost
                .newTabSpec(idString)
                .setIndicator(view)
                .setContent(intent);
		mTabHost.addTab(localTabSpec);
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// one is one tab width and two is two. Example: with a 1080 px screen and bmpW 120,
			// offset = (360 - 120) / 2 = 120, one = 240 + 120 = 360 and two = 720.
			int one = offset * 2 + bmpW;
			int two = one*2;
			Animation animation = null;
			switch(v.getId()){
			case R.id.tab_all_layout:				
				mTabHost.setCurrentTab(TAB_1);
				mAllConText.setTextColor(getResources().getColor(R.color.title_color));
				mSingalConText.setTextColor(getResources().getColor(R.color.title_text));
				mUnitsConText.setTextColor(getResources().getColor(R.color.title_text));
				
				// Re-clicking the current tab leaves animation null, so the cursor does not move.
				if(currIndex == 1){
					animation = new TranslateAnimation(one, 0, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currIndex = 0;
				if(animation !=null){
					// Keeps the cursor drawn at the end position, because a TranslateAnimation
					// does not move the view itself.
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}						
				// Restores the label last chosen while this tab was active.
				mTitleRigthText.setText(mAllTagList.get(0).get("all").toString());
				//把首个xx赋值进去;
				mType = 1;
				break;
			case R.id.tab_singal_layout:
				mTabHost.setCurrentTab(TAB_2);
				mAllConText.setTextColor(getResources().getColor(R.color.title_text));
				mSingalConText.setTextColor(getResources().getColor(R.color.title_color));
				mUnitsConText.setTextColor(getResources().getColor(R.color.title_text));
				
				if(currIndex == 0){
					animation = new TranslateAnimation(offset, one, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two,one, 0, 0);
				}
				currIndex = 1;	
				if(animation !=null){
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}			
				mType = 2;
				//把首个xx赋值进去;		
				mTitleRigthText.setText(mAllTagList.get(0).get("three").toString());
				break;
			case R.id.tab_units_layout:				
				mTabHost.setCurrentTab(TAB_3);
				mAllConText.setTextColor(getResources().getColor(R.color.title_text));
				mSingalConText.setTextColor(getResources().getColor(R.color.title_text));
				mUnitsConText.setTextColor(getResources().getColor(R.color.title_color));
				
				if(currIndex == 0){
					animation = new TranslateAnimation(offset, two, 0, 0);
				}else if(currIndex == 1){
					animation = new TranslateAnimation(one,two, 0, 0);
				}
				currIndex = 2;
				if(animation !=null){
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}			
				mType = 3;
				//把首个xx赋值进去;
				mTitleRigthText.setText(mAllTagList.get(0).get("one").toString());
				break;
			case R.id.option_btn_back:
				finish();
				break;
			case R.id.title_rigth_layout:
				// After getPopupWindow, popupWindow is non-null in both branches: it is either the
				// one being reused (dismissed, then shown again here) or a newly built one.
				getPopupWindow();				
				popupWindow.showAsDropDown(mHeadView);
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_down);
				break;
			}
		}
	};
	
	private void InitImageView(){
		cursor = (ImageView)findViewById(R.id.tab_line_view);
		
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_line)
                .getWidth();

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the bitmap inside one third of the screen, e.g. (1080 / 3 - 120) / 2 = 120.
        offset = (screenW / 3 - bmpW) / 2;
        
        Matrix matrix = new Matrix();
        // Shifts the drawn bitmap right by offset inside the cursor view, so the line starts
        // centred under the first tab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
        
        ViewGroup.LayoutParams para;   
        para= cursor.getLayoutParams();  
        // The cursor view spans one tab width, and the bitmap is positioned inside it by the
        // matrix.
        para.width = screenW / 3;   
        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cursor.setLayoutParams(para); 
	}
	
	private Matrix matrix = new Matrix();
	
	//**********************谁是心水王4个弹框相关（当然目前只有2个）**************************
	protected void initPopuptWindow() {

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.activity_dialog_title_select, null, false);

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The last argument makes the popup focusable, so it takes input while shown.
		popupWindow = new PopupWindow(popupWindow_view, width, height, true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		// A touch on the popup root dismisses it and clears the field, so the next title click
		// builds a new popup. Returning false lets the grid still receive the event.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);;
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		mGridview = (GridView)popupWindow_view.findViewById(R.id.select_type_gridview);
		
		// Two fixed entries: level_glory with BY 1 and customize_hot with BY 2.
		mTitleSelectList = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.GAME, getResources().getString(R.string.level_glory));
		map.put(ReaderConn.BY, 1);
		mTitleSelectList.add(map);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ReaderConn.GAME, getResources().getString(R.string.customize_hot));
		map1.put(ReaderConn.BY, 2);
		mTitleSelectList.add(map1);
		
		mSelectAdapter = new TitleSelectDialogAdapter(HeartTab.this,mTitleSelectList);
		mGridview.setAdapter(mSelectAdapter);
		
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				//最终选择的xx
				mBy = Integer.parseInt(mTitleSelectList.get(position).get(ReaderConn.BY).toString());
				
				mTitleRigthText.setText(mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
				// The field is not cleared here, so the next title click reuses this popup through
				// the dismiss branch of getPopupWindow.
				popupWindow.dismiss();
				// Only the callback and stored label for the current tab change; the other tabs
				// keep their earlier labels.
				if(mType == 1){
					oneInterface.onOneClick(mBy);
					//把新赋值进去;
					mAllTagList.get(0).put("all", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mAllTagList.get(0).get("all").toString());
				}else if(mType == 2){
					twoInterface.onTwoClick(mBy);
					//把新赋值进去;
					mAllTagList.get(0).put("three", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mAllTagList.get(0).get("three").toString());
				}else if(mType == 3){
					threeInterface.onThreeClick(mBy);
					//把新赋值进去;
					mAllTagList.get(0).put("one", mTitleSelectList.get(position).get(ReaderConn.GAME).toString());
					mTitleRigthText.setText(mAllTagList.get(0).get("one").toString());
				}
			}
		});
		
		Button titleSelectFinalBtn = (Button)popupWindow_view.findViewById(R.id.title_select_final_btn);
		// This button only closes the popup and leaves mBy and the labels unchanged.
		titleSelectFinalBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Reuses the existing popup after dismissing it, or builds one through initPopuptWindow. The
	 * arrow icon is set to the up state in both cases, and the caller then switches it to down
	 * when showing.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
			return;
		} else {
			mTitleRigthImageView.setBackgroundResource(R.drawable.species_icon_up);
			initPopuptWindow();
		}
	}
}
