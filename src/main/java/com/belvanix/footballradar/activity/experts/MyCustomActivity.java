/*
 * Shows the user's custom plans as a paged list with three tabs: all, won and lost. onCreate
 * builds the views and adapter, then fetches page 1 of the all list. Each fetch runs in an
 * AsyncTask. The raw result goes into mTmpMap, and setViewData appends the parsed plans to the
 * cache list for the current tab. setDataList then copies that cache into mDataList, which backs
 * the adapter. Tab clicks reuse a non-empty cache, pull-to-refresh asks for the next page, a
 * login-again error logs in with stored credentials and repeats the fetch, and tapping a row loads
 * plan detail and opens a detail screen.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.adapter.MyCustomAdapter;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 
* 我的定制界面 
*/
public class MyCustomActivity extends Activity {
	
	private CenterServer mCenterServer;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListview;
	private LoadMask mLoad;
	private ImageView mToastText;
	private MyCustomAdapter myAdapter;
	/**
	 * Backing list held by myAdapter; it is cleared and refilled in place, never reassigned after
	 * setListView, so the adapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, Object>> mDataList;
	private UserServer mUserServer;
	/**
	 * String copies of the last list response; Connection also replaces this map with the login
	 * result.
	 */
	private HashMap<String, Object> mDataMap;
	/**
	 * Written on the background thread in GetMyCustom and read on the UI thread in setViewData.
	 */
	private HashMap<String, Object> mTmpMap;
	private HashMap<String, Object> mContentMap;
	private ArrayList<HashMap<String, Object>> mTmpList;
	/**
	 * One cache per tab; each grows with every page loaded for its type and is only appended to.
	 */
	private ArrayList<HashMap<String, Object>> mAllList;
	private ArrayList<HashMap<String, Object>> mLostList;
	private ArrayList<HashMap<String, Object>> mSuccesList;
	private MoreServer mMoreServer;
	
	private TextView mTxTitleText;
	private Button mBackBtn;
	
	private TextView mMyCustomText;
	private TextView mSuccessText;
	private TextView mFailureText;
	private TextView mRankText;
	
	private TextView mNameText;
	private TextView mPlanNumText;
	private TextView mProfitNumText;
	private TextView mHitRateText;
	private TextView mProfitRateText;
	
	/**
	 * Starts as ALL_DATA (-1), so the first fetch from onCreate loads the all list.
	 */
	private int mType = -1;//战绩类型
	/**
	 * Page actually sent to the server; copied from the counter of the active tab before each
	 * fetch.
	 */
	private int mPage = 1;//根据战绩加载页数
	/**
	 * Separate counters per tab, so switching tabs resumes each list at its own page.
	 */
	private int mAllPage = 1;//全部战绩加载页数
	private int mLostPage = 1;//败战绩加载页数
	private int mSucPage = 1;//胜战绩加载页数
	private final int ALL_DATA = -1;//加载全部战绩
	private final int LOST_DATA = 2;//加载败战绩
	private final int SUCCES_DATA = 1;//加载胜战绩
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_mycustom);
		init();
		setListView();
		GetMyCustom();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Must run before setListView, which uses mListview from here.
	 */
	private void init(){
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mycustom_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListview = mPullRefreshListView.getRefreshableView();
		mLoad = new LoadMask(this);
		mCenterServer = new CenterServer(this);
		mUserServer = new UserServer();
		
        mMyCustomText = (TextView) findViewById(R.id.txmy_custom);
        mSuccessText = (TextView) findViewById(R.id.txsuccess);
        mFailureText = (TextView) findViewById(R.id.txfailure);
        mToastText = (ImageView) findViewById(R.id.toast);
        mRankText = (TextView) findViewById(R.id.txrecommended_master);
        
        mNameText = (TextView) findViewById(R.id.income_name);
        mPlanNumText = (TextView) findViewById(R.id.income_plan_view);
        mProfitNumText = (TextView) findViewById(R.id.income_profit_num_view);
        mHitRateText = (TextView) findViewById(R.id.income_hit_rate_view);
        mProfitRateText = (TextView) findViewById(R.id.income_profit_rate_view);
		
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		mBackBtn.setOnClickListener(mOnClickListener);
		mListview.setOnItemClickListener(listener);
		mMyCustomText.setOnClickListener(mOnClickListener);
		mSuccessText.setOnClickListener(mOnClickListener);
		mFailureText.setOnClickListener(mOnClickListener);
		
		mTxTitleText = (TextView) findViewById(R.id.content_title);
		mTxTitleText.setText(R.string.my_custom_);
		mDataMap = new HashMap<String, Object>();
		mContentMap = new HashMap<String, Object>();
		mTmpList = new ArrayList<HashMap<String, Object>>();
		mAllList = new ArrayList<HashMap<String, Object>>();
		mLostList = new ArrayList<HashMap<String, Object>>();
		mSuccesList = new ArrayList<HashMap<String, Object>>();
	}
	private void setListView(){
		mDataList = new ArrayList<HashMap<String, Object>>();
		// Each row in mDataList is a plan map from setViewData; these keys pick its fields for
		// MyCustomAdapter.
		String[] keys = new String[]{
			ReaderConn.NAME,
			ReaderConn.RANK,
			ReaderConn.PROFITRATE,
			ReaderConn.PLAYTYPE,
			ReaderConn.BOOKNUM,
			ReaderConn.PRICE,
			ReaderConn.STATUS
		};
		myAdapter = new MyCustomAdapter(
				getApplicationContext(), mDataList, keys,
				new int[]{R.id.recommended_master , R.id.tx_class,
						  R.id.the_disc_victory, R.id.the_total_rate_of_return,
						  R.id.custom_number,R.id.custom_price,R.id.success_img,R.id.rank});
		mListview.setAdapter(myAdapter);
	}
	//改变字体颜色
	private void ChangeColor(TextView change){
		mMyCustomText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mSuccessText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mFailureText.setTextColor(getResources().getColor(R.color.user_list_bg));
		change.setTextColor(getResources().getColor(R.color.white));
	}
	//设置切换的监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cached rows are shown without a network call; an empty cache triggers a fetch at the
			// tab's saved page.
			case R.id.txmy_custom:
				ChangeColor(mMyCustomText);
				mType = ALL_DATA;
				mPage = mAllPage;
				ChangeColor(mMyCustomText);
				if(mAllList.size() == 0){
					GetMyCustom();
				}else{
					setDataList();
				}
				break;
			case R.id.txsuccess:
				ChangeColor(mSuccessText);
				mType = SUCCES_DATA;
				mPage = mSucPage;
				ChangeColor(mSuccessText);
				if(mSuccesList.size() == 0){
					// Old rows are cleared before fetching, so the previous tab's list is not
					// shown while this one loads.
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetMyCustom();
				}else{
					setDataList();
				}
				break;
			case R.id.txfailure:
				ChangeColor(mFailureText);
				mType = LOST_DATA;
				mPage = mLostPage;
				ChangeColor(mFailureText);
				if(mLostList.size() == 0){
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetMyCustom();
				}else{
					setDataList();
				}
				break;
			case R.id.option_btn_back:
				// Closes the screen with the slide-out animation.
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			}
		}
	};
	//获取定制界面数据
	private void GetMyCustom(){
		// The mask is stopped in onProgressUpdate, and publishProgress(0) is called on both the
		// success and the exception path, so the mask always closes.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			protected Integer doInBackground(Integer... m) {
				try {
					mTmpMap = new HashMap<String, Object>();
					// mType and mPage are read when the task runs, so they must be set before
					// GetMyCustom is called.
					mTmpMap = mCenterServer.GetMyCustom(mType,mPage);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}
			protected void onProgressUpdate(Integer... progress) {
				mLoad.stopLoad();
				switch (progress[0]) {
				case 0:
					mPullRefreshListView.onRefreshComplete();
					// ReaderConn.ERROR is a static status left by the last server call; 0 means
					// success.
					if(ReaderConn.ERROR == 0){
						setViewData();
					}else if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
						// Stored credentials default to empty strings; on success Connection calls
						// GetMyCustom again with the same type and page.
						String userName = LocationUtil.readInit(MyCustomActivity.this, ReaderConn.USERNAME, "");
						String pass = LocationUtil.readInit(MyCustomActivity.this, ReaderConn.PASSWORD, "");
						Connection(userName,pass);
					}else{
						// On any other error the empty-list image is shown along with the toast.
						mToastText.setVisibility(View.VISIBLE);
						Toast.makeText(MyCustomActivity.this, ReaderConn.getError(ReaderConn.ERROR, MyCustomActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	//设置数据
	private void setViewData(){
		// Copies every response value into mDataMap as its string form.
		Iterator<String> iter = mTmpMap.keySet().iterator(); 
		while (iter.hasNext()) { 
		 	String key = iter.next();
	        String value = mTmpMap.get(key).toString();
	        mDataMap.put(key, value);
		}
		ReaderConn mReader = new ReaderConn();
		try {
			// If parsing fails, mTmpList stays as it was, which is empty because it is cleared at
			// the end of every call, so nothing is appended.
			mTmpList = mReader.getJsonValuesInArray(mDataMap.get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pages accumulate: for example, 10 plans on page 1 plus 10 on page 2 leave 20 in
		// mAllList.
		if(mType == ALL_DATA){
			for (int i = 0; i < mTmpList.size(); i++) {
				mAllList.add(mTmpList.get(i));
			}
		}else if(mType == SUCCES_DATA){
			for (int i = 0; i < mTmpList.size(); i++) {
				mSuccesList.add(mTmpList.get(i));
			}
		}else if(mType == LOST_DATA){
			for (int i = 0; i < mTmpList.size(); i++) {
				mLostList.add(mTmpList.get(i));
			}
		}
		// Emptied so a later parse failure cannot append the same rows twice.
		mTmpList.clear();
		setDataList();
	}
	//设置定于页数据
	private void setDataList(){
		// Rebuilt from the active cache each time, so it always reflects exactly one tab.
		mDataList.clear();
		if(mType == ALL_DATA){
			for (int i = 0; i < mAllList.size(); i++) {
				mDataList.add(mAllList.get(i));
			}
		}else if(mType == LOST_DATA){
			for (int i = 0; i < mLostList.size(); i++) {
				mDataList.add(mLostList.get(i));
			}
		}else if(mType == SUCCES_DATA){
			for (int i = 0; i < mSuccesList.size(); i++) {
				mDataList.add(mSuccesList.get(i));
			}
		}
		// The image acts as the empty-list placeholder.
		if(mDataList.size() == 0){
			mToastText.setVisibility(View.VISIBLE);
		}else{
			mToastText.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
	}
	//上拉加载下拉刷新监听
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			try {
				// Sleeps 200 ms on the thread that calls onRefresh before the fetch starts.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Moves the active tab's counter on by one; for example, the all tab goes from page 1
			// to 2 and mPage becomes 2.
			if(mType == ALL_DATA){
				mAllPage += 1;
				mPage = mAllPage;
			}else if(mType == LOST_DATA){
				mLostPage +=1;
				mPage = mLostPage;
			}else if(mType == SUCCES_DATA){
				mSucPage +=1;
				mPage = mSucPage;
			}
			// With nothing on screen, page 1 is requested instead, though the tab counter stays
			// advanced.
			if(mDataList.size() == 0){
				mPage = 1;
			}
			GetMyCustom();
		}
	};
	//点击ListView，进入推荐详情界面
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions are shifted by one: list position 1 maps to row 0 of mDataList.
			recommendcontent(mDataList.get(position-1).get(ReaderConn.PLAN_NO).toString());
			// The transition is set at once, before the detail request finishes.
			overridePendingTransition(R.anim.right_in, R.anim.no_move);
		}
	};
	//获取推荐详情
	private void recommendcontent(final String PlanNo){
		mMoreServer = new MoreServer();
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			protected Integer doInBackground(Integer... m) {
				try {
					// The detail map is kept in a field so the UI-thread callback can read it.
					mContentMap = mMoreServer.recommendcontent(PlanNo);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}
			protected void onProgressUpdate(Integer... progress) {
				mLoad.stopLoad();
				switch (progress[0]) {
				case 0:
					// The detail map is wrapped in a one-element list and passed as the CONTENT
					// extra.
					if(ReaderConn.ERROR == 0){
						Intent intent = new Intent(MyCustomActivity.this,AfterWinningTheDetailsActivity.class);
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					}else{
						Toast.makeText(MyCustomActivity.this, ReaderConn.getError(ReaderConn.ERROR, MyCustomActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	//用户登录
	private void Connection(final String userName,final String pass){
		// No load mask is used here, and on an exception publishProgress is not called, so the UI
		// is left unchanged.
		new AsyncTask<Integer, Integer, Integer>() {
			protected Integer doInBackground(Integer... m) {
				try {
					// Replaces mDataMap; a later setViewData then copies list data into this login
					// map.
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName,pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onProgressUpdate(Integer... progress) {
				switch (progress[0]) {
				case 0:
					if(ReaderConn.ERROR == 0){
						// Copies the login profile into the static ReaderConn.user, then repeats
						// the list fetch that failed.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						GetMyCustom();
					}else{
						Toast.makeText(MyCustomActivity.this, ReaderConn.getError(ReaderConn.ERROR, MyCustomActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
}
