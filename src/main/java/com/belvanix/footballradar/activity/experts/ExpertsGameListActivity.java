/*
 * Shows the expert game list as an expandable list grouped by day, and lets the user mark up to
 * six rows with a type and pick play types before going on to MoreAddRecommend. onCreate wires the
 * views and gives the adapter the shared mHeadArray and mBodyArray lists. It then starts
 * Connection, whose AsyncTask fetches rows off the main thread and groups them on the main thread
 * through scoreList and getSameDateList. A row's selection is held in its ReaderConn.TYPE value;
 * checkIsFull counts these into mSelectSize, and setBuyTypeBtn and the mPlayArray flags follow
 * that count. Pull-to-refresh goes through updateView and the handler, which clear the lists
 * before Connection runs again, and onScroll pins a floating copy of the top expanded group's
 * header above the list.
 */
package com.belvanix.footballradar.activity.experts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeContentActivity;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.adapter.ExpertsGameListAdapter;
import com.belvanix.footballradar.adapter.TitleSelectDialogAdapter;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.ExpertsGameListInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.unit.TimeUtil;
import com.belvanix.footballradar.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ExpertsGameListActivity extends BaseActivity implements AbsListView.OnScrollListener{
	/**
	 * 控件初始化
	 */
	private XListView mListView;
	private ExpertsServer mExpertsServer; 
	/**
	 * Flat row list from the latest fetch; it keeps its earlier value when the fetch throws.
	 */
	private ArrayList<HashMap<String, Object>> mDateList;
	/**
	 * Group headers, one map per distinct day holding only GROUPTIME, sorted by that string; a
	 * header's index is its group position in the expandable list.
	 */
	private ArrayList<HashMap<String, Object>> mHeadArray;
	/**
	 * Rows per group, parallel to mHeadArray: entry i holds the row maps of header i's day. The
	 * adapter and every click handler index it by group and child position, so it must be rebuilt
	 * together with mHeadArray.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	/**
	 * Last list built by getSameDateList; scoreList appends it to mBodyArray after each call.
	 */
	private ArrayList<HashMap<String, Object>> mContenDateArray;

	private LoadMask mLoad;
	private View mHeadView;
	private View mHeadSelectView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private Button mTitleMoreBtn;
	private Button mFinishBtn;
	private Button mSureBtn;
	private TextView mChooseTypeText;
	private TextView mChooseCountText;

	private RelativeLayout mChooseTypeLayout;
	private View mChooseTypeBottomLayout;
	private RelativeLayout mChooseBottomLayout;

	private LinearLayout mNoDataText;
	private Button mOneTypeBtn;
	private Button mTwoTypeBtn;
	private Button mThreeTypeBtn;
	private Button mFourTypeBtn;
	private Button mFiveTypeBtn;
	private Button mSexTypeBtn;
	private GridView mGridview;

	private View mFootView;
	private View mListFootView;

	private TitleSelectDialogAdapter mSelectAdapter;
	private ArrayList<HashMap<String, Object>> mTitleSelectList;
	private ArrayList<HashMap<String, Object>> mSelectList = new ArrayList<HashMap<String,Object>>();

	private ExpertsGameListAdapter mAdapter;
	/**
	 * Count of rows with a nonzero TYPE, as last stored by checkIsFull; setBuyTypeBtn reads it
	 * without recounting.
	 */
	private int mSelectSize = 0;
	/**
	 * Six 0/1 flags, one per type button, in the same order as mPlayNameArray.
	 */
	private int[] mPlayArray;
	/**
	 * Index of the type button pressed last.
	 */
	private int mPlayType = 0;
	private String[] mPlayNameArray;
	/**
	 * Static flag read in onResume: when it is set, the selection is cleared once and the flag is
	 * reset.
	 */
	public static boolean g_clear_select = false;
	
	private LinearLayout mView = null;
	/**
	 * Measured height of the group header at the top of the list; it stays 0 until onScroll has
	 * measured one, and onScroll stops early while it is 0.
	 */
	private int indicatorGroupHeight;

	private TextView mDataView;
	private TextView mWeekView;
	private TextView mCountView;
	private ImageView mToImage;
	/**
	 * Group shown in the floating header; -1 until a group expands or onScroll picks one, and
	 * onScroll moves the floating header only once it is not -1.
	 */
	private int the_group_expand_position = -1;
	private View mSuspendView;
	private int count_expand = 0;
	/**
	 * Keys are the positions of expanded groups (each value equals its key); count_expand mirrors
	 * the map's size.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Handles the refresh message from updateView. It ends the pull-to-refresh state, sets
		// TYPE to "0" on the rows still in mBodyArray, empties the grouping lists and fetches
		// again. The clearing is needed because scoreList only appends to mHeadArray and
		// mBodyArray.
		public void handleMessage(Message msg) {
			mListView.stopRefresh();
			mHeadArray.clear();
			mContenDateArray.clear();
			for(int i = 0; i < mBodyArray.size(); i++)
			{
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				list = mBodyArray.get(i);
				for(int j = 0; j < list.size(); j ++)
				{
					HashMap<String, Object> hash = new HashMap<String, Object>();
					hash = list.get(j);
					hash.put(ReaderConn.TYPE, "0");
				}
			}
			mBodyArray.clear();
			
			Connection();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initControl finds the views and creates the arrays, setListView hands
		// those same arrays to the adapter, and only then may Connection fill them. The fetch's
		// results arrive on the main thread after onCreate returns, so the listeners set in
		// initView already see the group expansions they cause.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experts_game_list);
		initControl();    //组件初始化
		setListView();    //listView初始化
		Connection();	  //数据更新
		update();		  //更新动作
		initView();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if( g_clear_select)
		{
			clearSelect();
			g_clear_select = false;
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initControl()
	{
		mExpertsServer = new ExpertsServer();
		mLoad = new LoadMask(ExpertsGameListActivity.this);
		// The first flag starts set; with one row selected, setBuyTypeBtn keeps it and zeroes the
		// rest.
		mPlayArray = new int[]{1,0,0,0,0,0};
		mPlayNameArray = new String[]{getResources().getString(R.string.game_one_type), getResources().getString(R.string.game_two_type),
				getResources().getString(R.string.game_three_type), getResources().getString(R.string.game_four_type), getResources().getString(R.string.game_five_type),
				getResources().getString(R.string.game_sex_type)};
		mHeadArray = new ArrayList<HashMap<String,Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		mListView = (XListView)findViewById(R.id.analyze_list);	
		mFootView = LayoutInflater.from(ExpertsGameListActivity.this).inflate(R.layout.contacts_experts_list_foot, null);
		mListFootView = (View)mFootView.findViewById(R.id.list_foot_view);
		mListView.setOnChildClickListener(onChildClickListener);							//设置点击监听事件
		mHeadView = (View)findViewById(R.id.analyze_head_layout);
		mHeadSelectView = (View)findViewById(R.id.title_select_view);
		mHeadTitle = (TextView)mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button)mHeadView.findViewById(R.id.option_btn_back);
		mTitleMoreBtn = (Button)mHeadView.findViewById(R.id.option_btn_choose);
		mChooseBottomLayout = (RelativeLayout)findViewById(R.id.choose_bottom_layout);
		mChooseTypeBottomLayout = (View)findViewById(R.id.choose_type_bottom_layout);
		mChooseTypeLayout = (RelativeLayout)findViewById(R.id.choose_type_layout);
		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		mChooseCountText = (TextView)findViewById(R.id.choose_count_text);
		mSureBtn = (Button)findViewById(R.id.sure_btn);
		mChooseTypeText = (TextView)findViewById(R.id.choose_type_text);
		mOneTypeBtn = (Button)findViewById(R.id.game_one_type_btn);
		mTwoTypeBtn = (Button)findViewById(R.id.game_two_type_btn);
		mThreeTypeBtn = (Button)findViewById(R.id.game_three_type_btn);
		mFourTypeBtn = (Button)findViewById(R.id.game_four_type_btn);
		mFiveTypeBtn = (Button)findViewById(R.id.game_five_type_btn);
		mSexTypeBtn = (Button)findViewById(R.id.game_sex_type_btn);
		
		mHeadTitle.setText(R.string.release_recommended);
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setVisibility(View.GONE);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		mChooseTypeLayout.setOnClickListener(onClickListener);
		mOneTypeBtn.setOnClickListener(onClickListener);
		mTwoTypeBtn.setOnClickListener(onClickListener);
		mThreeTypeBtn.setOnClickListener(onClickListener);
		mFourTypeBtn.setOnClickListener(onClickListener);
		mFiveTypeBtn.setOnClickListener(onClickListener);
		mSexTypeBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mHeadTitle.setOnClickListener(onClickListener);
		mChooseBottomLayout.setOnClickListener(onClickListener);
		mChooseTypeBottomLayout.setOnClickListener(onClickListener);
		// A 1 ms hide ends with both panels GONE, so they start hidden; the later toggle and show
		// checks test for GONE.
		hideView(mChooseTypeBottomLayout, 1);	//init
		hideView(mChooseBottomLayout, 1);		//init
		mGridview = (GridView)findViewById(R.id.select_type_gridview);
		mGridview.setOnItemClickListener(onItemClickListener);
		mFinishBtn = (Button)findViewById(R.id.title_select_final_btn);
		mFinishBtn.setOnClickListener(onClickListener);



		mTitleMoreBtn.setOnClickListener(onClickListener);		//显示标选择
		// Scroll events on the list drive the floating header in onScroll.
		mListView.setOnScrollListener(this);
		mListView.setOnChildClickListener(onChildClickListener);	//详情点击事件监听

		this.mSuspendView = this.findViewById(R.id.list_football_analyze_title);

	}
	
  /**
   * 刷新监听事件更新
   */
	private void update(){
		// Pull-to-refresh triggers updateView; load-more does nothing.
		mListView.setXListViewListener(new XListView.IXListViewListener() 
		{
			@Override
			public void onRefresh() 
			{
				updateView();
				
			}
			@Override
			public void onLoadMore() {
				
			}
		},256);
	}
	
	
	/*数据刷新*/
		void updateView() {
			// Waits one second on a background thread, then posts message 0, so the reload in the
			// handler runs on the main thread.
			new Thread() {
				public void run() {
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(0);
				};
			}.start();
		}
	
	/**
	 * listVie初始化
	 */
	private void setListView()
	{
		
		mDateList = new ArrayList<HashMap<String,Object>>();
		// The adapter is given mHeadArray and mBodyArray; this class only changes those lists in
		// place and then calls notifyDataSetChanged.
		mAdapter = new ExpertsGameListAdapter(ExpertsGameListActivity.this,mHeadArray,mBodyArray,OnClickinterface);
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mAdapter);
		mTitleSelectList = new ArrayList<HashMap<String,Object>>();
		mSelectAdapter = new TitleSelectDialogAdapter(ExpertsGameListActivity.this, mTitleSelectList);
		mGridview.setAdapter(mSelectAdapter);
	}
	/**
	 * 网络连接
	 */
	private void Connection()
	{
		// Both the success path and the exception path call publishProgress(0), so
		// onProgressUpdate runs on the main thread and stops the load mask in either case.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		AsyncTask<Integer, Integer, Integer> back = new AsyncTask<Integer, Integer, Integer>() 
		{
			@Override
			protected Integer doInBackground(Integer... params) 
			{
				try 
				{
				  // Runs off the main thread; the result is read only in onProgressUpdate.
				  mDateList = mExpertsServer.getExpertsGameList();
				  publishProgress(0);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) 
			{
				mLoad.stopLoad();
				switch(values[0])
				{
					case 0:
						// When ReaderConn.ERROR is 0 the rows are grouped and shown; otherwise the
						// no-data view and the message from ReaderConn.getError appear.
						if(ReaderConn.ERROR == 0)
						{
							if(mDateList != null)
							{
								if(mDateList.size() == 0)
								{
									mNoDataText.setVisibility(View.VISIBLE);
								}else 
								{
									mNoDataText.setVisibility(View.GONE);
								}
								// scoreList appends, so the lists must be empty here; the handler
								// clears them before each refetch, and on the first load they are
								// new.
								scoreList(mDateList);
								// Expands each group whose day TimeUtil.isBeforToday rates at zero
								// or more; each expansion goes through the expand listener and is
								// counted in count_expand.
								for(int i = 0; i < mHeadArray.size(); i ++)
								{
									String k = TimeUtil.getData(mHeadArray.get(i).get(ReaderConn.GROUPTIME).toString());
									if(TimeUtil.isBeforToday(k) >= 0)
									{
										mListView.expandGroup(i);
									}
								}
								mAdapter.notifyDataSetChanged();
							}
						}else 
						{
							mNoDataText.setVisibility(View.VISIBLE);
							Toast.makeText(ExpertsGameListActivity.this, ReaderConn.getError(ReaderConn.ERROR, ExpertsGameListActivity.this), Toast.LENGTH_SHORT).show();
						}
					break;
				}
			}
		};
		back.execute(0);
	}
	
	/**
	 * 按日期分组
	 * @param list
	 */
	private void scoreList(ArrayList<HashMap<String, Object>> list)
	{
		// Builds the groups in three passes. The first pass adds a header whenever a row's
		// TimeUtil.getData day differs from the previous row's. The second removes later headers
		// whose day was already seen, and the third sorts headers by the raw GROUPTIME string.
		// Example: rows with days A, A, B, A give headers A, B, A, and the second pass leaves A,
		// B. Each header then gets the rows of its day from getSameDateList.
		for(int i = 0; i < list.size(); i ++)
		{
			//用于暂时存放数据
			HashMap<String, Object> titleMap;
			//第一条数据直接作为分组标题
			if(i == 0)
			{
				titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadArray.add(titleMap);
			}else
			{
				if(TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(list.get(i-1).get(ReaderConn.GROUPTIME).toString())))
				{
					
				}else
				{
					titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, list.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadArray.add(titleMap);
				}
			}
		}
		// The inner loop walks from the end, so removing index j never skips a candidate; the
		// first header of each day, at index t, is kept.
		for(int t =0; t < mHeadArray.size()-1; t++){ 
		    for(int j = mHeadArray.size()-1; j > t; j--){ 
		       if(TimeUtil.getData(mHeadArray.get(j).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(mHeadArray.get(t).get(ReaderConn.GROUPTIME).toString()))){ 
		          mHeadArray.remove(j); 
		        } 
		    } 
		}
		// Sorting happens before the bodies are built, so mBodyArray index i matches sorted header
		// i.
		Collections.sort(mHeadArray, new Comparator<HashMap<String, Object>>() {
			public int compare(HashMap<String, Object> s1,
					HashMap<String, Object> s2) {
				return s1.get(ReaderConn.GROUPTIME).toString().compareTo(s2.get(ReaderConn.GROUPTIME).toString());
			}
		});
		for(int i = 0; i < mHeadArray.size(); i ++)
		{
			getSameDateList(mHeadArray.get(i).get(ReaderConn.GROUPTIME).toString(),list);
			// getSameDateList assigns a new list on each call, so each group gets its own list.
			mBodyArray.add(i,mContenDateArray);	
		}
		
	}
	/**
	 * 返回list为同一天的数据
	 */
	private void getSameDateList(String date,ArrayList<HashMap<String, Object>> list)
	{
	   // Collects, in input order, every row whose getData day equals that of date; this is a full
	   // pass over the rows for each header.
	   mContenDateArray = new ArrayList<HashMap<String,Object>>();
	   for(int i = 0; i < list.size(); i++)
	   {
		   if(TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date)))
		   {
			   mContenDateArray.add(list.get(i));
		   }
	   }
	}
	  /**
	   * 判断数据长度
	   * @return
	   */
		private int checkIsFull()
		{
			// Counts rows in all groups whose TYPE key is present and not "0", and stores the
			// count in mSelectSize for setBuyTypeBtn.
			int count = 0;
			for(int i = 0; i < mBodyArray.size(); i ++)
			{
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				list = mBodyArray.get(i);
				for(int j = 0; j < list.size(); j++)
				{
					HashMap<String,Object> map = new HashMap<String, Object>();
					map = list.get(j);
					if(map.containsKey(ReaderConn.TYPE)&&!map.get(ReaderConn.TYPE).equals("0"))
					{
						count ++;
					}
				}
			}
			mSelectSize = count;
			return mSelectSize;
		}
		/**
		 * 设置购买按钮
		 */
		private void setBuyTypeBtn()
		{
			// Shows as many type buttons as there are selected rows, starting from the first.
			// Hidden buttons are INVISIBLE, so they keep their layout slots; they are grayed and
			// their flags zeroed, so no type stays chosen without its button. Example: three rows
			// show buttons one to three and set flags 3 to 5 to 0. A count of 0 or above 6 changes
			// nothing.
			if(mSelectSize == 1)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.INVISIBLE);
				mThreeTypeBtn.setVisibility(View.INVISIBLE);
				mFourTypeBtn.setVisibility(View.INVISIBLE);
				mFiveTypeBtn.setVisibility(View.INVISIBLE);
				mSexTypeBtn.setVisibility(View.INVISIBLE);
				mTwoTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mThreeTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mFourTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mPlayArray[1] = 0;
				mPlayArray[2] = 0;
				mPlayArray[3] = 0;
				mPlayArray[4] = 0;
				mPlayArray[5] = 0;
			}else if(mSelectSize == 2)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.VISIBLE);
				mThreeTypeBtn.setVisibility(View.INVISIBLE);
				mFourTypeBtn.setVisibility(View.INVISIBLE);
				mFiveTypeBtn.setVisibility(View.INVISIBLE);
				mSexTypeBtn.setVisibility(View.INVISIBLE);
				mThreeTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mFourTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mPlayArray[2] = 0;
				mPlayArray[3] = 0;
				mPlayArray[4] = 0;
				mPlayArray[5] = 0;
			}else if(mSelectSize == 3)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.VISIBLE);
				mThreeTypeBtn.setVisibility(View.VISIBLE);
				mFourTypeBtn.setVisibility(View.INVISIBLE);
				mFiveTypeBtn.setVisibility(View.INVISIBLE);
				mSexTypeBtn.setVisibility(View.INVISIBLE);
				mFourTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mPlayArray[3] = 0;
				mPlayArray[4] = 0;
				mPlayArray[5] = 0;
			}else if(mSelectSize == 4)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.VISIBLE);
				mThreeTypeBtn.setVisibility(View.VISIBLE);
				mFourTypeBtn.setVisibility(View.VISIBLE);
				mFiveTypeBtn.setVisibility(View.INVISIBLE);
				mSexTypeBtn.setVisibility(View.INVISIBLE);
				mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				mPlayArray[4] = 0;
				mPlayArray[5] = 0;
			}else if(mSelectSize == 5)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.VISIBLE);
				mThreeTypeBtn.setVisibility(View.VISIBLE);
				mFourTypeBtn.setVisibility(View.VISIBLE);
				mFiveTypeBtn.setVisibility(View.VISIBLE);
				mSexTypeBtn.setVisibility(View.INVISIBLE);
				mPlayArray[5] = 0;
				mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
			}else if(mSelectSize == 6)
			{
				mOneTypeBtn.setVisibility(View.VISIBLE);
				mTwoTypeBtn.setVisibility(View.VISIBLE);
				mThreeTypeBtn.setVisibility(View.VISIBLE);
				mFourTypeBtn.setVisibility(View.VISIBLE);
				mFiveTypeBtn.setVisibility(View.VISIBLE);
				mSexTypeBtn.setVisibility(View.VISIBLE);
			}
		}	
	    /**
	     * 设置已选择的数据在玩法中选中
	     */
		private void setPlayTypeTextView()
		{
			// Joins the names of flagged types with "|". Example: flags {1,0,1,0,0,0} give "first
			// name|third name". With no flag set it shows choose_play_type, which the sure button
			// tests for.
			String viewTexT = "";
			for(int i = 0; i < mPlayArray.length; i ++)
			{
				if(mPlayArray[i] == 1)
				{
					if(viewTexT.equals(""))
					{
						viewTexT += mPlayNameArray[i];
					}else
					{
						viewTexT += "|" + mPlayNameArray[i];
					}
				}
			}
			if(viewTexT.equals(""))
			{
				mChooseTypeText.setText(getResources().getString(R.string.choose_play_type));
			}else 
			{
				mChooseTypeText.setText(viewTexT);
			}
		}
	   
		/**
		 * 显示动作事件
		 * @param v
		 */
		private void showView(View v)
		{
			// Slides the view up from its own height below into place over 200 ms and makes it
			// visible; if the view has no height yet it simply appears.
			int toY = v.getHeight();
			AnimationSet animSet = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0, 0, toY, 0);
			ta.setDuration(200);
			animSet.addAnimation(ta);
			v.startAnimation(animSet);
			ta.startNow();
			v.setVisibility(View.VISIBLE);
		}
		
		private void showTitleSelectView(View v)
		{
			// Like showView, but starts above its place and slides down.
			int toY = v.getHeight();
			AnimationSet animSet = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0, 0, -toY, 0);
			ta.setDuration(200);
			animSet.addAnimation(ta);
			v.startAnimation(animSet);
			ta.startNow();
			v.setVisibility(View.VISIBLE);
		}
		/**
		 * 隐藏动作事件
		 * @param v
		 */
		private void hideView(final View v,int time)
		{
			// Slides the view 300 px down over the given number of ms and sets GONE only in
			// onAnimationEnd, so the view still reads as visible while it moves.
			int toY = v.getHeight();
			AnimationSet animSet = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 300);
			ta.setDuration(time);
			animSet.addAnimation(ta);
			v.startAnimation(animSet);
			ta.startNow();
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					v.setVisibility(View.GONE);
				}
			});
		}
		
		private void hideTitleSecletView(final View v,int time)
		{
			// Mirror of hideView: slides the view 300 px up before it goes GONE.
			int toY = v.getHeight();
			AnimationSet animSet = new AnimationSet(true);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -300);
			ta.setDuration(time);
			animSet.addAnimation(ta);
			v.startAnimation(animSet);
			ta.startNow();
			ta.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
					
				}
				public void onAnimationRepeat(Animation arg0) {
					
				}
				public void onAnimationEnd(Animation arg0) {
					v.setVisibility(View.GONE);
				}
			});
		}
	/*
	 * 比赛列表选择监听事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			// One listener serves the header, the panels and the type buttons, dispatched on view
			// id.
			switch(v.getId())
			{
			  case R.id.sure_btn:
					// The comparison is with the choose_play_type text, which setPlayTypeTextView and
					// clearSelect write when no play type is chosen.
					if(mChooseTypeText.getText().toString().equals(getResources().getString(R.string.choose_play_type)))
					{
						Toast.makeText(ExpertsGameListActivity.this, getResources().getString(R.string.hint_play_type_error), Toast.LENGTH_SHORT).show();
					}else 
					{
						// Passes the grouped rows and the play-type flags; the row list goes in as
						// a Serializable extra, so every value in the row maps must be
						// serializable.
						Intent intent = new Intent(ExpertsGameListActivity.this,MoreAddRecommend.class);
						intent.putExtra(ReaderConn.DATE, mBodyArray);
						intent.putExtra(ReaderConn.TYPE, mPlayType+"");
						intent.putExtra(ReaderConn.TYPE, mPlayArray);
						startActivity(intent);
					}
					break;
			  case R.id.title_select_final_btn:
				  hideTitleSecletView(mHeadSelectView, 200);
				  break;
			  case R.id.choose_type_layout:
				  // Toggles the play-type panel; on show, the buttons are laid out from the
				  // mSelectSize last stored, without a recount.
				  if(mChooseTypeBottomLayout.getVisibility() == View.GONE)
				  {
					  showView(mChooseTypeBottomLayout);
					  setBuyTypeBtn();
				  }else 
				  {
					  hideView(mChooseTypeBottomLayout, 200);
				  }
				  break;
			  case R.id.game_one_type_btn:
				  // Each type button flips its flag between 0 and 1, recolors itself, records its
				  // index in mPlayType and rewrites the chosen-types text.
				  if(mPlayArray[0] == 0)
				  {
					  mPlayArray[0] = 1;
					  mOneTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[0] == 1)
				  {
					  mPlayArray[0] = 0;
					  mOneTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  mPlayType = 0;
				  setPlayTypeTextView();
				  break;
			  case R.id.game_two_type_btn:
				  if(mPlayArray[1] == 0)
				  {
					  mPlayArray[1] = 1;
					  mTwoTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[1] == 1)
				  {
					  mPlayArray[1] = 0;
					  mTwoTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  mPlayType = 1;
				  setPlayTypeTextView();
				  break;
			  case R.id.game_three_type_btn:
				  if(mPlayArray[2] == 0)
				  {
					  mPlayArray[2] = 1;
					  mThreeTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[2] == 1)
				  {
					  mPlayArray[2] = 0;
					  mThreeTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  setPlayTypeTextView();
				  mPlayType = 2;
				  break;
			  case R.id.game_four_type_btn:
				  if(mPlayArray[3] == 0)
				  {
					  mPlayArray[3] = 1;
					  mFourTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[3] == 1)
				  {
					  mPlayArray[3] = 0;
					  mFourTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  setPlayTypeTextView();
				  mPlayType = 3;
				  break;
			  case R.id.game_five_type_btn:
				  if(mPlayArray[4] == 0)
				  {
					  mPlayArray[4] = 1;
					  mFiveTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[4] == 1)
				  {
					  mPlayArray[4] = 0;
					  mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  setPlayTypeTextView();
				  mPlayType = 4;
				  break;
			  case R.id.game_sex_type_btn:
				  if(mPlayArray[5] == 0)
				  {
					  mPlayArray[5] = 1;
					  mSexTypeBtn.setBackgroundResource(R.drawable.green_btn);
				  }else if(mPlayArray[5] == 1)
				  {
					  mPlayArray[5] = 0;
					  mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
				  }
				  setPlayTypeTextView();
				  mPlayType = 5;
				  break;
			  case R.id.option_btn_choose:
				  // Toggles the title select panel between shown and hidden.
				  if(mHeadSelectView.getVisibility() == View.VISIBLE)
				  {
					  hideTitleSecletView(mHeadSelectView, 200);
				  }else
				  {
					  showTitleSelectView(mHeadSelectView);
				  }
				  break;
			  default:
					break;
			}
		}
	};
	/**
	 * 列表详情点击事件
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		// Opens the analysis screen for the tapped row. The title is "home VS away" while
		// HOMESCORE is empty and shows the score otherwise; for example, home A, scores 2 and 1,
		// away B gives "A 2:1 B". Returning false leaves the click to the list's default handling.
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) 
		{
				Intent intent = new Intent(ExpertsGameListActivity.this, AnalyzeContentActivity.class);
				intent.putExtra(ReaderConn.MATCHID, mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString());
				String title;
				HashMap<String,Object> map = mBodyArray.get(groupPosition).get(childPosition);
				if(map.get(ReaderConn.HOMESCORE).equals(""))
				{
					title = map.get(ReaderConn.HOME).toString() + " VS " + map.get(ReaderConn.AWAY).toString(); 
				}else 
				{
					title = map.get(ReaderConn.HOME).toString() + " "+ 
							map.get(ReaderConn.HOMESCORE).toString() + ":" + 
							map.get(ReaderConn.AWAYSCORE).toString() + " " + 
							map.get(ReaderConn.AWAY).toString();
				}
				intent.putExtra(ReaderConn.TITLE, title);
				intent.putExtra(ReaderConn.HOME, map.get(ReaderConn.HOME).toString());
				intent.putExtra(ReaderConn.AWAY, map.get(ReaderConn.AWAY).toString());
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
			return false;
		}
	};
	/**
	 * Dialog中选择数据监听事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			// Flips the tapped grid item's ISSELECT between the strings "true" and "false"; any
			// other value becomes "true".
			if(mTitleSelectList.get(position).get(ReaderConn.ISSELECT).toString().equals("true"))
			{
				mTitleSelectList.get(position).put(ReaderConn.ISSELECT, "false");
			}else
			{
				mTitleSelectList.get(position).put(ReaderConn.ISSELECT, "true");
			}
			mSelectAdapter.notifyDataSetChanged();
		}
	}; 
	
	private ExpertsGameListInterface OnClickinterface = new ExpertsGameListInterface() {
		@Override
		public void onClick(int groupPosition, int childPosition, int type) 
		{
			// count is taken before the change and includes this row if it is already marked.
			// Re-typing a marked row is allowed at count <= 6, but marking a new row needs count <
			// 6, so the total stays at most 6. Tapping the same type again unmarks the row.
			// Example: with six rows marked, tapping a seventh shows no_exceed_sex, while choosing
			// another type on a marked row switches it.
			int count = checkIsFull();
			HashMap<String,Object> map = new HashMap<String, Object>();
			map = mBodyArray.get(groupPosition).get(childPosition);
			if(map.containsKey(ReaderConn.TYPE)&&!map.get(ReaderConn.TYPE).toString().equals("0"))
			{
				if(map.get(ReaderConn.TYPE).toString().equals(type + ""))
				{
					map.put(ReaderConn.TYPE, "0");
				}else
				{
					if(count <= 6)
					{
						map.put(ReaderConn.TYPE, type + "");
					}else
					{
						Toast.makeText(ExpertsGameListActivity.this, R.string.no_exceed_sex, Toast.LENGTH_SHORT).show();
					}
				}
				
			}else
			{
				if(count < 6)
				{
					map.put(ReaderConn.TYPE, type + "");
				}else
				{
					Toast.makeText(ExpertsGameListActivity.this, R.string.no_exceed_sex, Toast.LENGTH_SHORT).show();
				}
			}
			// The recount after the change drives the count text, the bottom panels and the type
			// buttons.
			count = checkIsFull();
			mChooseCountText.setText(count + "");
			//处理底部试图的显示动作
			if(count == 0)
			{
				mListFootView.setVisibility(View.GONE);
				hideView(mChooseTypeBottomLayout, 200);
				hideView(mChooseBottomLayout, 200);
			}else
			{
				// Shows the bottom bar only when the first row gets marked, while the bar is still
				// GONE.
				if(mChooseBottomLayout.getVisibility() == View.GONE)
				{
					mListFootView.setVisibility(View.VISIBLE);
					showView(mChooseBottomLayout);
				}
			}
			setBuyTypeBtn();
			setPlayTypeTextView();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void OnItemClick(int groupPosition,int childPosition) 
		{	
			// Opens the analysis screen with a plain "home VS away" title, without the score that
			// onChildClickListener adds.
			Intent intent = new Intent(ExpertsGameListActivity.this, AnalyzeContentActivity.class);
			intent.putExtra(ReaderConn.MATCHID, mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString());
			String title;
			HashMap<String,Object> map = mBodyArray.get(groupPosition).get(childPosition);
			title = map.get(ReaderConn.HOME).toString() + " VS " + map.get(ReaderConn.AWAY).toString(); 
			intent.putExtra(ReaderConn.TITLE, title);
			intent.putExtra(ReaderConn.HOME, map.get(ReaderConn.HOME).toString());
			intent.putExtra(ReaderConn.AWAY, map.get(ReaderConn.AWAY).toString());
			startActivity(intent);
			TabHostAnim.set(R.anim.right_in, R.anim.no_move);
		}
	};
	
	private void clearSelect()
	{
		// Unmarks every row, resets the text to choose_play_type, hides both panels within 2 ms,
		// and clears and grays all six type flags.
		for(int i = 0; i < mBodyArray.size(); i ++)
		{
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			list = mBodyArray.get(i);
			for(int j = 0; j < list.size(); j++)
			{
				HashMap<String,Object> map = new HashMap<String, Object>();
				map = list.get(j);
				map.put(ReaderConn.TYPE, "0");
			}
		}
		mChooseTypeText.setText(getResources().getString(R.string.choose_play_type));
		mAdapter.notifyDataSetChanged();
		hideView(mChooseTypeBottomLayout, 2);
		hideView(mChooseBottomLayout, 2);
		for(int i = 0; i < mPlayArray.length; i ++)
		{
			mPlayArray[i] = 0;
		}
		mOneTypeBtn.setBackgroundResource(R.drawable.gray_btn);
		mTwoTypeBtn.setBackgroundResource(R.drawable.gray_btn);
		mThreeTypeBtn.setBackgroundResource(R.drawable.gray_btn);
		mFourTypeBtn.setBackgroundResource(R.drawable.gray_btn);
		mFiveTypeBtn.setBackgroundResource(R.drawable.gray_btn);
		mSexTypeBtn.setBackgroundResource(R.drawable.gray_btn);
	}


	//悬浮
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Keeps mSuspendView as a floating copy of the top group's header. It maps the row under
		// the list's top-left point to a packed group and child position, and measures the header
		// height when that row is a group header. While any group is expanded, it fills in the top
		// group's date, week and row count. Last, it pulls the floating header up by the overlap
		// of the next group's header.
		if (firstVisibleItem == 0)
		{
			mSuspendView.setVisibility(View.GONE);
		}
		
		int npos = view.pointToPosition(0, 0);
		
		if(npos != AdapterView.INVALID_POSITION)
		{
			long pos =  mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);// 组中项位置
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);// 组位置
		
			// A child position of -1 means the top row is a group header, the only case in which
			// its height is measured.
			if (childPos == AdapterView.INVALID_POSITION)
			{
				View groupView = mListView.getChildAt(npos - mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			
			if (indicatorGroupHeight == 0) return;// 未初始化完成时退出
			if(count_expand > 0)
			{
				the_group_expand_position = groupPos;
				
				// groupPos is negative when the top row maps to no group, as with a header or
				// footer view.
				if (the_group_expand_position < 0 || mBodyArray.size() == 0) return;
				
				if(mBodyArray.get(the_group_expand_position).size() != 0&&mHeadArray.size() != 0)
				{
					mCountView.setText(getResources().getString(R.string.buy_count) + mBodyArray.get(the_group_expand_position).size() + getResources().getString(R.string.select_count));
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadArray.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText(TimeUtil.getData(mHeadArray.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
		
				// 顶部的组已展开时显示悬浮标题
				if(the_group_expand_position == groupPos && mListView.isGroupExpanded(groupPos))
				{
					
					mSuspendView.setVisibility(View.VISIBLE);
				}
				else
				{
					
					// 如果该组折叠
					mSuspendView.setVisibility(View.GONE);
				}
			}
			
			
			if(count_expand == 0)
			{
				mSuspendView.setVisibility(View.GONE);
			}
		}
		
		if (the_group_expand_position != -1)
		{// 仅当有展开的组 需要执行这段代码
			int showHeight = getHeight();
		
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView.getLayoutParams();
			
			// Example: with header height 60 and the next group's row top at 40, showHeight is 40
			// and topMargin is -20, pushing the floating header 20 px up; with no other group in
			// reach, showHeight is 60 and the margin is 0.
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			
			mSuspendView.setLayoutParams(layoutParams);
		
		}
				
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	
	/**
	 * Returns how much of the floating header should stay visible: the full measured height, or
	 * the row's top edge when the row at that height already belongs to another group.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if(nEndPos == AdapterView.INVALID_POSITION)
		{
			return showHeight;
		}
		long pos =  mListView.getExpandableListPosition(nEndPos);
		
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		if(groupPos == the_group_expand_position)
		{
			
		}
		else
		{
			View viewNext = mListView.getChildAt(nEndPos
					- mListView.getFirstVisiblePosition());
			showHeight = viewNext.getTop();
			
		}
		return showHeight;
	}
	
	/**
	 * Registers expand and collapse listeners that keep ids and count_expand in step with the
	 * expanded groups. A tap on the floating header collapses its group and jumps to it. It also
	 * finds the floating header's text views that onScroll fills.
	 */
	public void initView() {
		this.mListView
				.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
							@Override
							public void onGroupExpand(int groupPosition) {
								
								
								the_group_expand_position = groupPosition;
								
								ids.put(groupPosition, groupPosition);
								
	
								// Counts distinct expanded groups, so expanding the same position
								// again does not raise it.
								count_expand = ids.size();
								
							}
						});
		
		
		
		this.mListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						
						ids.remove(groupPosition);
						
						
						// setSelectedGroup brings the collapsed group's header back into view.
						mListView.setSelectedGroup(groupPosition);
						
						count_expand = ids.size();
						
						
					}
					
				});
		
		mSuspendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				// Hidden before collapsing, so the floating header does not linger over a group
				// that is no longer expanded.
				mSuspendView.setVisibility(View.GONE);

				mListView.collapseGroup(the_group_expand_position);
				
				/*设置不展开，显示到上面*/
				mListView.setSelectedGroup(the_group_expand_position);
				
				
			}
		});

		
		
		mDataView = (TextView) findViewById(R.id.analyze_date);
		mWeekView = (TextView) findViewById(R.id.analyze_week);
		mCountView = (TextView) findViewById(R.id.analyze_count);
		mToImage = (ImageView) findViewById(R.id.analyze_title_image);
		this.mListView.setOnScrollListener(this);

		
	}
}
