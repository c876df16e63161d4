/*
 * Shows a pull-to-refresh expandable list of matches for one of three categories, where mBeforType
 * holds 13, 14 or 15 and three tabs switch between them. Connection fetches rows from
 * AnalyzeServer in an AsyncTask. scoreList then groups them by date into that category's header
 * list and child-group cache, and copyList appends the cache into mHeadList and mBodyArray, the
 * two lists the adapter reads. Tapping a row toggles its ISSELECT flag and keeps mSelectList and
 * the buy bar in step. Confirming goes through MakeSureActivity (request 2) and then
 * CreateProgramActivity, while AnalyzeSelectGameActivity (request 0) narrows the list to chosen
 * games. A floating group header tracks the list's scroll position.
 */
package com.belvanix.footballradar.activity.strategy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeSelectGameActivity;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.BeforExListAdapter;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.MainClickInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.unit.TimeUtil;
import com.belvanix.footballradar.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实力悬殊Activity
 */
public class StrengthDifferentActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private RelativeLayout mOneStarLay;
	private TextView mSmallView;
	private RelativeLayout mTwoStarLay; 
	private TextView mMidView;
	private RelativeLayout mThreeStarLay;
	private TextView mBigView;
	private LinearLayout mNoDataText;
	private Button mUpdateBtn;
	private Button mAbolishBtn;
	private Button mSureBtn;
	private LinearLayout mBuyLay;
	/**
	 * Latest server reply, one map per match row, assigned from the background thread in
	 * Connection and also reused as scratch space in onActivityResult.
	 */
	private ArrayList<HashMap<String, Object>> mDateList;
	private AnalyzeServer mAnalyzeServer;
	/**
	 * Current category, always one of ONE_STAT, TWO_STAT or THREE_STAT; it is sent to the server
	 * and passed on as PLAN_TYPE.
	 */
	private int mBeforType=13;
	private XListView mListView;
	private LoadMask mLoad;	
	private EditText mBuyEdt;  
	/**
	 * Per-category date header caches, paired with mSmallBodyArray, mMidBodyArray and
	 * mBigBodyArray so that header i belongs to child group i.
	 */
	private ArrayList<HashMap<String, Object>> mOneStarList;
	private ArrayList<HashMap<String, Object>> mTwoStarList;
	private ArrayList<HashMap<String, Object>> mThreeStarList;
	/**
	 * Rows the user has ticked; it holds the same map objects as mBodyArray, so the ISSELECT flag
	 * and list membership must be changed together.
	 */
	private ArrayList<HashMap<String, Object>> mSelectList;
	/**
	 * Child groups on display, shared by reference with the adapter; it is only cleared and
	 * refilled, never reassigned, so the adapter keeps seeing the current data.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	/**
	 * Category codes; ONE_STAT matches the initial mBeforType, so the first fetch loads the first
	 * tab.
	 */
	private int ONE_STAT =13 ;
	private int TWO_STAT =14 ;
	private int THREE_STAT =15 ;
	private ArrayList<ArrayList<HashMap<String, Object>>> mMidBodyArray;
	private ArrayList<ArrayList<HashMap<String, Object>>> mSmallBodyArray;
	private ArrayList<ArrayList<HashMap<String, Object>>> mBigBodyArray;
	/**
	 * Output slot of getSameDateList; each call replaces it with a new list, so the groups added
	 * from it never share a list.
	 */
	private ArrayList<HashMap<String, Object>> mContenDateArray;
	private ArrayList<HashMap<String, Object>> mHeadList;
	private ImageView cursor;
	private int bmpW; 
	private int offset = 0;
	/**
	 * Tab index 0 to 2 where the cursor currently sits; it picks the start point of the next
	 * TranslateAnimation.
	 */
	private int currIndex = 0;
	private BeforExListAdapter mAdapter;
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private Button mTitleMoreBtn  ;
 
	private TextView mCountView;
	private View mSuspendView;
	private TextView mCountTextView;
	private TextView mWeekView;
	private TextView mDataView;
	private ImageView mToImage;
	/**
	 * Height of the group row last seen at the top of the list, measured in onScroll; 0 until one
	 * has been measured.
	 */
	private int indicatorGroupHeight;
	/**
	 * Number of expanded groups, kept equal to ids.size() by the expand and collapse listeners.
	 */
	private int count_expand = 0;
	private List<HashMap<String, Object>> mGameList;
	/**
	 * Row count of the current category before duplicate games are removed in getGameNameList.
	 */
	private int mGameContent=0;
	private Map<Integer,Integer> ids=new HashMap<Integer,Integer>();//用来存储所展开的GROUP的ID
	private int the_group_expand_position = -1;//记录当前悬浮显示的分组的position
	/**
	 * One-shot flag set by makeSure so that the next onResume keeps the ticks for the purchase
	 * flow instead of clearing them.
	 */
	private boolean mMakeRe= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initControl creates the lists and views that setListView,
		// Connection, InitImageView and initView read.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strength_different);
		initControl();
		setListView();
		Connection();
		InitImageView();
		update();
		initView();
	}
	
	@Override
	protected void onResume() {
		
		// On any return other than from makeSure, every displayed row is unticked and the
		// selection emptied; after makeSure the flag is just reset.
		if(!mMakeRe){
			for(int i =0;i<mBodyArray.size();i++){
				for(int j=0;j<mBodyArray.get(i).size();j++){
					mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
				}
			}
			mSelectList.clear();
			mAdapter.notifyDataSetChanged();
		}else{
			
			mMakeRe = false;
		}
		
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	
	/**
	 * 初始化控件
	 */
	private void initControl() {
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		mHeadList = new ArrayList<HashMap<String,Object>>();
		mOneStarList = new ArrayList<HashMap<String,Object>>();
		mTwoStarList = new ArrayList<HashMap<String,Object>>();
		mThreeStarList = new ArrayList<HashMap<String,Object>>();
		mSelectList = new ArrayList<HashMap<String,Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mMidBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mSmallBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mBigBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		mListView = (XListView) findViewById(R.id.analyze_list);
		mSmallView = (TextView) findViewById(R.id.different_small__text);
		mMidView = (TextView) findViewById(R.id.different_mid_text);
		mBigView = (TextView) findViewById(R.id.different_big_text);
		mOneStarLay = (RelativeLayout) findViewById(R.id.different_small_layout);
		mTwoStarLay = (RelativeLayout) findViewById(R.id.different_mid_layout);
		mThreeStarLay = (RelativeLayout) findViewById(R.id.different_big_layout);
		mBuyEdt = (EditText) findViewById(R.id.main_buy_edt);
		mBuyLay = (LinearLayout) findViewById(R.id.main_buy_layou);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mAbolishBtn = (Button) findViewById(R.id.abolish_btn);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCountTextView = (TextView) findViewById(R.id.content_textview);
 		mOneStarLay.setOnClickListener(onClickListener);
		mTwoStarLay.setOnClickListener(onClickListener);
		mThreeStarLay.setOnClickListener(onClickListener);
		mUpdateBtn.setOnClickListener(onClickListener);
		mAbolishBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mTitleMoreBtn = (Button)mHeadView.findViewById(R.id.option_btn_choose);
		mHeadTitle.setText(getResources().getString(R.string.strength_different_title));
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		mTitleMoreBtn.setVisibility(View.GONE);
		mListView.setOnChildClickListener(onChildClickListener);
		mSuspendView = findViewById(R.id.list_football_analyze_title);
	}

	private void update() {
		// Pull-down calls updateView; load-more does nothing.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
				updateView();
			}
			
			@Override
			public void onLoadMore() {
				
				
			}
		}, 
		256                  
		);
	}
	
	/**
	 * 下拉刷新线程
	 */
	void updateView() {

		// Waits one second off the UI thread, then posts message 0 so that the reload in handler
		// runs on the main thread.
		new Thread() {
			public void run() {
				SystemClock.sleep(1000);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {//刷新的handler
		public void handleMessage(Message msg) {

			// Clears the display lists and only the current category's cache, so Connection
			// rebuilds that category from a fresh reply while the other tabs keep their cached
			// data.
			mListView.stopRefresh();
			mHeadList.clear();
			mBodyArray.clear();
			// Told at once: the list may lay out before the reply, or after a failed one.
			mAdapter.notifyDataSetChanged();
			mSelectList.clear();
			if (mBeforType == ONE_STAT) {
				mSmallBodyArray.clear();
				mOneStarList.clear();
			}else if (mBeforType == TWO_STAT) {
				mMidBodyArray.clear();
				mTwoStarList.clear();
			}else if (mBeforType == THREE_STAT ) {
				mBigBodyArray.clear();
				mThreeStarList.clear();
			}
			mBuyLay.setVisibility(View.GONE);
			Connection();	
		};
	};

	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Animation animation = null;
			// Cursor positions for the tabs: for example, with a screen 1080 wide and bmpW 120,
			// offset is 120, one is 2*120+120=360 and two is 2*360+1=721.
			int one = offset * 2 + bmpW;
			int two = one * 2 + 1;
			switch (v.getId()) {
			// Switching tabs recolours the titles, animates the cursor from its current index and
			// resets the selection; it fetches only when that category has no cached headers, and
			// otherwise redisplays the cache.
			case R.id.different_small_layout:
				mSmallView.setTextColor(getResources().getColor(R.color.title_color));
				mMidView.setTextColor(getResources().getColor(R.color.title_text));
				mBigView.setTextColor(getResources().getColor(R.color.title_text));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currIndex = 0;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType=ONE_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				
				if (mOneStarList == null || mOneStarList.size() == 0) {
					mSmallBodyArray.clear();
					mOneStarList.clear();
					Connection();
				}else {
					// Cached rows are the same objects that were shown earlier, so their old ticks
					// are cleared before the rows are shown again.
					for(int i = 0;i<mSmallBodyArray.size();i++){
						for (int j = 0; j < mSmallBodyArray.get(i).size(); j++) {
							mSmallBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
	 				
					// Groups are expanded only when TimeUtil.isBeforToday returns 0 or more for
					// their date; the other groups stay collapsed.
					for(int i =0;i<mHeadList.size();i++){
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							
							mListView.expandGroup(i);
						}
					}
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
					}else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.different_mid_layout:
				mSmallView.setTextColor(getResources().getColor(R.color.title_text));
				mMidView.setTextColor(getResources().getColor(R.color.title_color));
				mBigView.setTextColor(getResources().getColor(R.color.title_text));
				
				if (currIndex == 0) {
					// Coming from tab 0 the animation starts at offset rather than 0, unlike the
					// return animation in the first case.
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				currIndex = 1;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType=TWO_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				
				if (mTwoStarList == null || mTwoStarList.size() == 0) {
					mMidBodyArray.clear();
					mTwoStarList.clear();
					Connection();
				}else {
					for(int i = 0;i<mMidBodyArray.size();i++){
						for (int j = 0; j < mMidBodyArray.get(i).size(); j++) {
							mMidBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
	 				
					for(int i =0;i<mHeadList.size();i++){
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							
							mListView.expandGroup(i);
						}
					}
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
						
					}else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.different_big_layout:
				mSmallView.setTextColor(getResources().getColor(R.color.title_text));
				mMidView.setTextColor(getResources().getColor(R.color.title_text));
				mBigView.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				currIndex = 2;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType=THREE_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				
				if (mThreeStarList == null || mThreeStarList.size() == 0) {
					mBigBodyArray.clear();
					mThreeStarList.clear();
					Connection();
				}else {
					for(int i = 0;i<mBigBodyArray.size();i++){
						for (int j = 0; j < mBigBodyArray.get(i).size(); j++) {
							mBigBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
	 				
					for(int i =0;i<mHeadList.size();i++){
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							
							mListView.expandGroup(i);
						}
					}
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
						
					}else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
			
				break;
			case R.id.update_btn:
				// Refetches the current category and hides the buy bar.
				reflash();
				mBuyLay.setVisibility(View.GONE);
				break;
			case R.id.abolish_btn:
				// Unticks every displayed row and hides the buy bar, the same as gone().
				for(int i = 0;i<mBodyArray.size();i++){
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
					}
				}
				mSelectList.clear();
				mAdapter.notifyDataSetChanged();
				mBuyLay.setVisibility(View.GONE);
				break;
			case R.id.sure_btn:
				makeSure();
				break;
			case R.id.option_btn_choose:
				// This button is hidden in initControl; when used, it sends the deduplicated game
				// rows and the full row count to the picker, whose result comes back as request 0.
				Intent intent =new Intent(StrengthDifferentActivity.this,AnalyzeSelectGameActivity.class);
				getGameNameList();
				intent.putExtra(ReaderConn.GAME, (Serializable) mGameList);
				intent.putExtra(ReaderConn.COUNT, mGameContent+"");
				intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Callback set that routes to the same actions as the refresh, cancel and confirm buttons.
	 */
	private MainClickInterface myInterfce = new MainClickInterface() {

		@Override
		public void onUpdataBtnClick() {
			reflash();
			mBuyLay.setVisibility(View.GONE);
		}

		@Override
		public void onGoneBtnClick() {

			gone();
		}

		@Override
		public void onSureBtnClick() {

			makeSure();
		}
	};
	
	/**
	 * 确保方法
	 */
	private void makeSure() {
		
		// The balance check runs only when a balance string exists; a value below 5.0 shows a
		// toast and stops, and a null balance skips the check.
		if(ReaderConn.user.getBalance()!=null){
			if (Float.parseFloat(ReaderConn.user.getBalance())<5.0F) {
				Toast.makeText(this, R.string.balance_error, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Set before launching, so the onResume that follows the return does not wipe the ticked
		// rows.
		mMakeRe =true;
		
		Intent intent = new Intent(this, MakeSureActivity.class);
		intent.putExtra(ReaderConn.CONTENT, getResources().getString(R.string.befor_make_sure));
		intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
		
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 取消勾选
	 */
	private void gone() {
		for(int i = 0;i<mBodyArray.size();i++){
			for (int j = 0; j < mBodyArray.get(i).size(); j++) {
				mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
			}
		}
		mSelectList.clear();
		mAdapter.notifyDataSetChanged();
		mBuyLay.setVisibility(View.GONE);
		
	}
	
	/**
	 * 刷新方法
	 */
	private void reflash() {
		// Only the active category's cache is dropped, so Connection refills just that one.
		if (mBeforType == ONE_STAT) {
			mSmallBodyArray.clear();
			mOneStarList.clear();
		}else if (mBeforType == TWO_STAT) {
			mMidBodyArray.clear();
			mTwoStarList.clear();
		}else if (mBeforType == THREE_STAT) {
			mBigBodyArray.clear();
			mThreeStarList.clear();
		}
		mSelectList.clear();
		mHeadList.clear();
		mBodyArray.clear();
		mAdapter.notifyDataSetChanged();
		Connection();
	}
	
	/**
	 * 设置列表样式
	 */
	private void setListView() {
		mDateList = new ArrayList<HashMap<String, Object>>();
		// The adapter keeps references to mHeadList and mBodyArray, which is why later code
		// mutates them in place and then calls notifyDataSetChanged.
		mAdapter = new BeforExListAdapter(StrengthDifferentActivity.this, mHeadList, mBodyArray);
		mListView.setAdapter(mAdapter);
	}
		
	/**
	 * 网络连接方法
	 */
	private void Connection() {
		// The loading mask is shown here and stopped in onProgressUpdate, which runs once on the
		// UI thread whether the request succeeds or throws.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				
				try {
					
					mDateList = mAnalyzeServer.brforeRecommended(mBeforType);
					publishProgress(0);
				} catch (Exception e) {
					
					e.printStackTrace();
					publishProgress(0);
				}
				
				return null;
			}
			
			protected void onProgressUpdate(Integer... values) {
				
				mLoad.stopLoad();
				
				switch (values[0]) {
				case 0:
					
							// ReaderConn.ERROR is a global status read after the call: 0 is
							// treated as success, ERROR_LOGIN_AGAIN opens the login screen, and
							// any other code shows the empty view with the message from
							// ReaderConn.getError.
							if (ReaderConn.ERROR== 0) {
								
								if (mDateList != null) {
									
									if (mDateList.size()==0) {
										
										mNoDataText.setVisibility(View.VISIBLE);
									}else {
										
										mNoDataText.setVisibility(View.GONE);
									}
									// scoreList and copyList both use mBeforType as it is when the
									// reply arrives, and they append to the cache and display
									// lists, which the callers empty beforehand.
									scoreList();
 									
									copyList();
 									
									// Same expansion rule as on tab switches: only groups whose
									// isBeforToday result is 0 or more open.
									for(int i =0;i<mHeadList.size();i++){
				 						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
											
											mListView.expandGroup(i);
										}
										
									}
									
									mAdapter.notifyDataSetChanged();
								}
								
								
							}else if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
								
								Intent intent = new Intent(StrengthDifferentActivity.this,LoginActivity.class);
								startActivity(intent);
							}else {
								
								mNoDataText.setVisibility(View.VISIBLE);
								Toast.makeText(StrengthDifferentActivity.this, 
										ReaderConn.getError(ReaderConn.ERROR, StrengthDifferentActivity.this), 
										Toast.LENGTH_SHORT).show();
							}
				break;
				}
			};
			
		}.execute(0);
	}
	
	private void scoreList() {
		
		// Every row starts unticked, which also guarantees that ISSELECT is present when
		// onChildClick reads it.
		for(int i = 0;i<mDateList.size();i++){
			mDateList.get(i).put(ReaderConn.ISSELECT, false);
		}
		
		// A header is added for the first row and for each row whose TimeUtil.getData date differs
		// from the row just before it, so rows of one date must arrive together; for example,
		// dates A,A,B,B,A give headers A,B,A.
		for(int i = 0;i<mDateList.size();i++){
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				// The header stores the full GROUPTIME string of the first row in its run; later
				// comparisons pass it through TimeUtil.getData.
				titleMap.put(ReaderConn.GROUPTIME, mDateList.get(0).get(ReaderConn.GROUPTIME).toString());
				
				if (mBeforType == ONE_STAT) {
					mOneStarList.add(titleMap);
				}else if (mBeforType == TWO_STAT) {
					mTwoStarList.add(titleMap);
				}else if (mBeforType == THREE_STAT ) {
					mThreeStarList.add(titleMap);
				}
				
			}else {
				
				if (!TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(mDateList.get(i-1).get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, mDateList.get(i).get(ReaderConn.GROUPTIME).toString());
					
					
					if (mBeforType == ONE_STAT) {
						mOneStarList.add(titleMap);
					}else if (mBeforType == TWO_STAT) {	
						mTwoStarList.add(titleMap);
					}else if (mBeforType == THREE_STAT) {
						mThreeStarList.add(titleMap);
					}
					}
			}
		}
		
		// For each header, every row with the same date is gathered into a new list and appended,
		// keeping child group i aligned with header i.
		if (mBeforType == ONE_STAT) {
			
			for(int i=0;i<mOneStarList.size();i++){
				getSameDateList(mOneStarList.get(i).get(ReaderConn.GROUPTIME).toString());
				
				mSmallBodyArray.add(mContenDateArray);
			}
		}else if (mBeforType == TWO_STAT) {
			
			for(int i=0;i<mTwoStarList.size();i++){
				getSameDateList(mTwoStarList.get(i).get(ReaderConn.GROUPTIME).toString());
				
				mMidBodyArray.add(mContenDateArray);
			}
		}else if (mBeforType == THREE_STAT) {
			
			for(int i=0;i<mThreeStarList.size();i++){
				getSameDateList(mThreeStarList.get(i).get(ReaderConn.GROUPTIME).toString());
				mBigBodyArray.add(mContenDateArray);
			}
		}
	}
	
	/**
	 * 得到相同日期的列表
	 * @param date
	 */
	private void getSameDateList(String date) {
		
		// Scans all of mDateList for each header, so building the groups costs headers times rows
		// comparisons.
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		
		for (int i = 0; i < mDateList.size(); i++) {
			if (TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))) {
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}
	
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			
			// ISSELECT is read through toString and parseBoolean, which relies on scoreList having
			// set it on every row.
			boolean isSelect = Boolean.parseBoolean(mBodyArray.get(groupPosition).get(childPosition)
					.get(ReaderConn.ISSELECT).toString());
			
			
				if (isSelect) {
					
					// Unticking clears the flag, drops the row from mSelectList by MATCHID, and
					// hides the buy bar once nothing is left ticked.
					mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, false);
					for(int i=0;i<mSelectList.size();i++){
						if (mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString()
								.equals(mSelectList.get(i).get(ReaderConn.MATCHID))) {
							
							mSelectList.remove(i);
						}
					}
					if (mSelectList.size() == 0) {
						
						mBuyLay.setVisibility(View.GONE);
					}
				}else {
					
					// Ticking adds the row map itself to mSelectList and shows the buy bar if it
					// is hidden.
					mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, true);
					mSelectList.add(mBodyArray.get(groupPosition).get(childPosition));
					if (mBuyLay.getVisibility() == View.GONE) {
						mBuyLay.setVisibility(View.VISIBLE);
					}
				}
			
			// The counter beside the buy bar shows the current selection size.
			mCountTextView.setText(mSelectList.size()+"");
			mAdapter.notifyDataSetChanged();
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
	};
	
	/**
	 * 把当前类型的分组数据复制到显示用的列表
	 */
	private void copyList() {
		 
		// Appends references rather than copies, so callers clear mHeadList and mBodyArray first
		// to avoid duplicate groups; ticks set on displayed rows therefore also land on the cached
		// rows.
		if (mBeforType == ONE_STAT) {
			for(int i=0;i<mOneStarList.size();i++){
				mHeadList.add(mOneStarList.get(i));
			}
			for(int i=0;i<mSmallBodyArray.size();i++){
				mBodyArray.add(mSmallBodyArray.get(i));
			}
		}else if (mBeforType == TWO_STAT) {
			for(int i=0;i<mTwoStarList.size();i++){
				mHeadList.add(mTwoStarList.get(i));
			}
			for(int i=0;i<mMidBodyArray.size();i++){
				mBodyArray.add(mMidBodyArray.get(i));
			}
		}else if (mBeforType == THREE_STAT) {
			for(int i=0;i<mThreeStarList.size();i++){
				mHeadList.add(mThreeStarList.get(i));
			}
			for(int i=0;i<mBigBodyArray.size();i++){
				mBodyArray.add(mBigBodyArray.get(i));
			}
		}
	}
	
	
	private void getGameNameList() {
		// Flattens every row of the current category into one list; the list holds the row maps
		// themselves.
		mGameList =new ArrayList<HashMap<String,Object>>();
		if (mBeforType == ONE_STAT) {
			for(int i =0;i<mSmallBodyArray.size();i++){
				for(int j = 0;j<mSmallBodyArray.get(i).size();j++){
					mGameList.add(mSmallBodyArray.get(i).get(j));
				}
			}
		}else if (mBeforType == TWO_STAT) {
			for(int i =0;i<mMidBodyArray.size();i++){
				for(int j = 0;j<mMidBodyArray.get(i).size();j++){
					mGameList.add(mMidBodyArray.get(i).get(j));
				}
			}
		}else if (mBeforType == THREE_STAT) {
			for(int i =0;i<mBigBodyArray.size();i++){
				for(int j = 0;j<mBigBodyArray.get(i).size();j++){
					mGameList.add(mBigBodyArray.get(i).get(j));
				}
			}
		}
		// Counted before deduplication: for example, games X,Y,X,Z give a count of 4 and a list of
		// X,Y,Z.
		mGameContent = mGameList.size();
		//去掉赛事相同的元素
		for(int i=0;i<mGameList.size()-1;i++){
			for(int j=mGameList.size()-1;j>i;j--){
				if(mGameList.get(j).get(ReaderConn.GAME).equals(mGameList.get(i).get(ReaderConn.GAME))){
					mGameList.remove(j);
				}
				
			}
		}
	}
	
	/**
	 * 按不同的日期分组
	 * @param list
	 */
	private void scoreList(ArrayList<HashMap<String, Object>> list) {
		
		// Builds headers directly into mHeadList, using the same run-based rule as the no-argument
		// scoreList.
		for (int i = 0; i < list.size(); i++) {
			
			if (i == 0) {
				
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
				
			}else {
				
				if (!TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(list.get(i-1).get(ReaderConn.GROUPTIME).toString()))) {
					
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, list.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);
					}
			}
		}
		
		//清除相同的日期List
		for(int i=0;i<mHeadList.size()-1;i++){
			for(int j=mHeadList.size()-1;j>i;j--){
				if(TimeUtil.getData(mHeadList.get(j).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString()))){
					mHeadList.remove(j);
				}
				
			}
		}
		
		// Headers are sorted by the raw GROUPTIME string, so the order is chronological only as
		// far as that string's format sorts that way; B,A becomes A,B.
		Collections.sort(mHeadList, new Comparator<HashMap<String, Object>>() {
			
			@Override
			public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
				
				
				return lhs.get(ReaderConn.GROUPTIME).toString().compareTo(rhs.get(ReaderConn.GROUPTIME).toString());
			}
		});
		
		// Child groups are built in sorted header order; mBodyArray has been cleared beforehand,
		// so add(i, ...) simply appends.
		for (int i = 0; i < mHeadList.size(); i++) {
			getSameDateList(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString(),list);
			mBodyArray.add(i, mContenDateArray);
		}
		
	}
	
	/**
	 * 得到相同日期的列表
	 * @param date
	 */
	private void getSameDateList(String date,ArrayList<HashMap<String, Object>> list) {
		
		// Same matching as the other getSameDateList, but over the given list instead of
		// mDateList.
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		
		for (int i = 0; i < list.size(); i++) {
			if (TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))) {
				mContenDateArray.add(list.get(i));
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK results are handled; cancelled or other results change nothing.
		switch (resultCode) {
		case RESULT_OK:
			// Request 0 is the game filter: all displayed rows are collected into mDateList,
			// filling the display from the cache first if it is empty, and the rows whose GAME
			// matches a chosen game are kept.
			if (requestCode == 0) {
				
				mDateList.clear();
				Bundle b = data.getExtras();
				// mSelectList is replaced here with the filtered rows rather than the ticked ones,
				// and these rows become the new display content.
				mSelectList= new ArrayList<HashMap<String,Object>>();
				ArrayList<HashMap<String, Object>> mBacList = new ArrayList<HashMap<String,Object>>();
				mBacList=(ArrayList<HashMap<String, Object>>) b.getSerializable(ReaderConn.GAME);
				if (mBodyArray.size()==0) {
					copyList();
				}
				for(int i =0;i<mBodyArray.size();i++){
					for(int j = 0;j<mBodyArray.get(i).size();j++){
						mDateList.add(mBodyArray.get(i).get(j));
					}
				}
				
				
				for(int i = 0;i<mBacList.size();i++){
					for(int j = 0 ;j<mDateList.size();j++){
						if ( mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString()) ) {
							mSelectList.add(mDateList.get(j));
						}
					}
				}
				
				// Only the display lists are rebuilt from the filtered rows; the category caches
				// are untouched, so a tab switch or refresh brings the full list back.
				mHeadList.clear();
				mBodyArray.clear();
				scoreList(mSelectList);
				for(int i =0;i<mHeadList.size();i++){
					if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
						
						mListView.expandGroup(i);
					}
					
				}
				mAdapter.notifyDataSetChanged();
			}else if (requestCode == 2) {
				
				// Request 2 follows confirmation: the bet text must be non-empty and the user must
				// have an id, otherwise a toast or the login screen appears.
				String betAmount = mBuyEdt.getText().toString();
				if(betAmount.equals("")){
					Toast.makeText(this, R.string.program_error, Toast.LENGTH_SHORT).show();
				}else{
					if(ReaderConn.user.getId() == null){
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
						mBuyLay.setVisibility(View.GONE);
						return;
					}
					
					Intent intent = new Intent(this, CreateProgramActivity.class);
					// The MATCHID values of the selected rows are sent as a String array, together
					// with the bet text and the category code as a string, for example "14".
					String[] array = new String[mSelectList.size()];
					for(int i =0;i<mSelectList.size();i++){
						array[i] = mSelectList.get(i).get(ReaderConn.MATCHID).toString();
					}
					intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
					intent.putExtra(ReaderConn.MATCHIDS, array);
					intent.putExtra(ReaderConn.BET_AMOUNT, betAmount);
					intent.putExtra(ReaderConn.PLAN_TYPE, mBeforType+"");
					startActivity(intent);
					mBuyLay.setVisibility(View.GONE);
					// The bet field is reset to 500 once the program screen has been started.
					mBuyEdt.setText("500");
				}
			}
			break;

		default:
			break;
		}

		
	}
	
	/**
	 * 初始化图片
	 */
	private void InitImageView() {
		// The cursor view is one third of the screen wide, and its image is shifted by offset to
		// centre an indicator bmpW wide; for example, screenW 1080 and bmpW 120 give a third of
		// 360 and an offset of (360-120)/2=120.
		cursor = (ImageView) findViewById(R.id.tab_line_view);
		bmpW = mOneStarLay.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW/3 - bmpW)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		ViewGroup.LayoutParams para = cursor.getLayoutParams();
		para.width = screenW/3;
		para.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cursor.setLayoutParams(para);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// At the very top of the list no floating header is needed.
		if(firstVisibleItem ==0){
			
			mSuspendView.setVisibility(View.GONE);
		}
		// Finds the item under the list's top-left pixel and unpacks its group and child indexes.
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// A child index of INVALID_POSITION means a group row sits at the top, so its height
			// becomes the floating header's height.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos
						- mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			// Nothing is positioned until a group row height has been measured.
			if (indicatorGroupHeight == 0) {
				return;
			}
			// With at least one group expanded, the top group becomes the floating one and its
			// child count, weekday and date are copied into the header views.
			if (count_expand > 0) {
				the_group_expand_position = groupPos ;
				if (the_group_expand_position <0 || mBodyArray.size() == 0) {//解决条目未显示完全时，点击该条目显示在顶部的条目未显示完全
					return;
				}
				if (mBodyArray.get(the_group_expand_position).size() == 0 || mHeadList.size() == 0) {
				}else {
					mCountView.setText(getResources().getString(R.string.buy_count)
							+ mBodyArray.get(the_group_expand_position).size() +
							getResources().getString(R.string.select_count));
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadList.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText( TimeUtil.getData(mHeadList.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
				// The header is visible only while the top group is expanded.
				if (the_group_expand_position == groupPos
						&& mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			if (count_expand == 0) {
				mSuspendView.setVisibility(View.GONE);
			}
		}
		// A negative top margin pushes the header up as the next group arrives: for example, a
		// height of 80 with the next group's top at 50 gives a margin of -30, and with no other
		// group in range the margin is 0.
		if(the_group_expand_position !=-1)
		{
			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams);
		}
		
	}
	
	private int getHeight(){
		// Looks at the row just below the header's height; if it belongs to another group, that
		// row's top becomes the visible height, otherwise the full height is returned.
		int showHeight = indicatorGroupHeight ;
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = mListView.getChildAt(nEndPos
						- mListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
		
			}
		}
		return showHeight;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/***
	 * 初始化方法
	 */
	public void initView() {
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanded groups are keyed by position, so expanding the same group twice counts
				// once.
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);

				count_expand = ids.size();
			}
		});

		mListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						// Collapsing removes the group from the count and scrolls it to the top.
						ids.remove(groupPosition);
						mListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();
					}
				});
		// Tapping the floating header collapses its group and scrolls back to it.
		mSuspendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSuspendView.setVisibility(View.GONE);
				mListView.collapseGroup(the_group_expand_position);
				mListView.setSelectedGroup(the_group_expand_position);
			}
		});
		// These header views are looked up before the scroll listener is registered, because
		// onScroll writes to them.
		mDataView = (TextView) findViewById(R.id.analyze_date);
		mWeekView = (TextView) findViewById(R.id.analyze_week);
		mCountView = (TextView) findViewById(R.id.analyze_count);
		mToImage = (ImageView) findViewById(R.id.analyze_title_image);
		mListView.setOnScrollListener(this);	
	}
}
