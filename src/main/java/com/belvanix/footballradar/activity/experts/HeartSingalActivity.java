/*
 * Shows a paged list of plans under two tabs, a rank tab and a persons tab, each backed by its own
 * cache of every page loaded so far. Page requests run in AsyncTasks, and their rows are appended
 * to the selected tab's cache, then copied into mDataList, which the adapter displays. Tapping a
 * row needs a logged-in user and fetches that plan's content before opening the details screen. A
 * login-again error logs in again with the saved credentials and repeats the request. Code 1028001
 * first asks for confirmation, and on RESULT_OK calls TakeScheme before opening the details
 * screen.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.dialog.TakeMakeSureActivity;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.HeartAllAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.interfaces.HeartTwoInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HeartSingalActivity extends Activity {
	/**
	 * mType is sent unchanged with every page request. mBy chooses the tab: 1 for the rank cache,
	 * 2 for the persons cache.
	 */
	private int mType = 1;
	private int mBy = 1;
	private int mPageIndex = 1;
	/**
	 * RANK and PERSONS both hold 1, and every tab test compares mBy with RANK, so any mBy other
	 * than 1 reads as the persons tab.
	 */
	private int RANK = 1;
	private int PERSONS = 1;
	/**
	 * The last page requested for each tab, kept apart so that switching tabs keeps each tab's
	 * paging position; mPageIndex is the page the next request sends.
	 */
	private int mRankPage = 1;
	private int mPersonsPage = 1;
	/**
	 * The plan number held as an int between the confirmation screen (request code 2) and
	 * TakeScheme.
	 */
	private int mPlanNo = 0;
	/**
	 * Set by a pull, so that an empty page keeps the current rows instead of showing the no-data
	 * view.
	 */
	private boolean mIsLoadMore = false;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListview;
	private LinearLayout mNoDataView;
	private TextView mHonorRankText;
	private TextView mPersonRankText;
	private RelativeLayout mHonorRankLayout;
	private RelativeLayout mPersonRankLayout;
	private ImageView mToastText;
	private LinearLayout mRandLayout;
	
	private HeartAllAdapter mAdapter;
	private MoreServer mMoreServer;
	private LoadMask mLoad;
	private UserServer mUserServer;
	/**
	 * String copies of the page response; Connection replaces this map with the login result.
	 */
	private HashMap<String, Object> mDataMap;
	public HashMap<String, Object> mTmpMap;//用来接收返回的map
	private ArrayList<HashMap<String, Object>> mTmpList;//用来接收返回list
	private ArrayList<HashMap<String, Object>> mDataList;
	/**
	 * mDataList only ever holds a copy of one of these caches, the one named by mBy.
	 */
	private ArrayList<HashMap<String, Object>> mRankList;
	private ArrayList<HashMap<String, Object>> mPersonsList;
	private HashMap<String, Object> mContentMap;
	private HashMap<String, Object> mTakeMap;
	
	/**
	 * The last tapped plan number, which Connection reads to repeat the content request after
	 * logging in again.
	 */
	private String planNo="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_heartall);
		init();
		setListView();
		// The first load asks for page 1 of the rank tab, since mBy and mPageIndex both start at
		// 1.
		GetHeartCon();
	}
	
	private void init(){
		mLoad = new LoadMask(this);
		mMoreServer= new MoreServer();
		mUserServer = new UserServer();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list_heartall);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mNoDataView = (LinearLayout) findViewById(R.id.no_data_text);
		mListview = mPullRefreshListView.getRefreshableView();
		mListview.setOnItemClickListener(listener);
		
		mToastText = (ImageView) findViewById(R.id.toast);
		mHonorRankText = (TextView) findViewById(R.id.honorrank_text);
		mPersonRankText = (TextView) findViewById(R.id.personrank_text);
		mHonorRankLayout = (RelativeLayout) findViewById(R.id.honorrank_layout);
		mPersonRankLayout = (RelativeLayout) findViewById(R.id.personrank_layout);
		mRandLayout = (LinearLayout) findViewById(R.id.rand_layout);
		mRandLayout.setVisibility(View.GONE);
		
		mHonorRankLayout.setOnClickListener(onClickListener);
		mPersonRankLayout.setOnClickListener(onClickListener);
		mTmpMap = new HashMap<String, Object>();
		mDataMap = new HashMap<String, Object>();
		mTmpList = new ArrayList<HashMap<String,Object>>();
		mDataList = new ArrayList<HashMap<String,Object>>();
		mRankList = new ArrayList<HashMap<String, Object>>();
		mPersonsList = new ArrayList<HashMap<String, Object>>();
		
		// Registers a tab callback on HeartTab's static field; the callback reuses a tab's cache
		// when it has rows and otherwise fetches page 1 for that tab.
		HeartTab.twoInterface = new HeartTwoInterface() {
			
			@Override
			public void onTwoClick(int by) {
				mBy = by;
				if(mBy == 1){
					if(mRankList.size() == 0){
						mPageIndex = 1;
						GetHeartCon();
					}else{
						setDataList();
					}
				}else{
					if(mPersonsList.size() == 0){
						mPageIndex = 1;
						GetHeartCon();
					}else{
						setDataList();
					}
				}
			}
		};
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A null user id sends the user to the login screen instead of loading content.
			if(ReaderConn.user.getId()==null){
				Intent intent = new Intent(HeartSingalActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				// List positions are one ahead of mDataList, so row 0 sits at position 1. planNo
				// is set after the request starts, but the result is handled later on the main
				// thread, so a re-login retry already finds it set.
				recommendcontent(mDataList.get(position-1).get(ReaderConn.PLAN_NO).toString());
				planNo=mDataList.get(position-1).get(ReaderConn.PLAN_NO).toString();
				
			}

		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.honorrank_layout:
				mHonorRankText.setTextColor(getResources().getColor(R.color.title_color));
				mPersonRankText.setTextColor(getResources().getColor(R.color.title_text));
				mBy = 1;
				// With an empty cache, the list is hidden and the loading image shown until
				// setDataList, run when the page arrives, swaps them back; the persons tab below
				// does not toggle these views.
				if(mRankList.size() == 0){
					mPageIndex = 1;
					GetHeartCon();
					mListview.setVisibility(View.GONE);
					mToastText.setVisibility(View.VISIBLE);
				}else{
					setDataList();
					mListview.setVisibility(View.VISIBLE);
					mToastText.setVisibility(View.GONE);
				}
				break;
			case R.id.personrank_layout:
				mPersonRankText.setTextColor(getResources().getColor(R.color.title_color));
				mHonorRankText.setTextColor(getResources().getColor(R.color.title_text));
				mBy = 2;
				if(mPersonsList.size() == 0){
					mPageIndex = 1;
					GetHeartCon();
				}else{
					setDataList();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Loads the next page of the current tab. For example, with mRankPage at 1 a pull asks for
	 * page 2, and its rows are appended to mRankList. With nothing shown, the tab starts again
	 * from page 1.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				// Waits 200 ms before working out which page to ask for.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(mBy == RANK){
				mRankPage = mDataList.size() == 0 ? 1 : mRankPage + 1;
				mPageIndex = mRankPage;
			}else{
				mPersonsPage = mDataList.size() == 0 ? 1 : mPersonsPage + 1;
				mPageIndex = mPersonsPage;
			}
			// With nothing shown, page 1 is requested and the tab's counter is set to it.
			if(mDataList.size() == 0){
				mPageIndex = 1;
			}
			GetHeartCon();
			// The flag is set after the request starts but before its result is handled on the
			// main thread, so setListViewData still sees it.
			mIsLoadMore = true;
		}
	};

	private void setListView() {
		// The adapter binds these five keys for each row and keeps a reference to mDataList.
		mAdapter = new HeartAllAdapter(this, mDataList,
				R.layout.list_heartall, new String[] {ReaderConn.NAME,
				ReaderConn.PROFITRATE, ReaderConn.PLAYTYPE,
				ReaderConn.BOOKNUM, ReaderConn.PRICE });
		mListview.setAdapter(mAdapter);
	}

	/**
	 * Fetches one page for mType, mBy and mPageIndex. onProgressUpdate runs whether or not the
	 * server call throws.
	 */
	private void GetHeartCon(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
						// The response is stored in the mTmpMap field so that onProgressUpdate can
						// read it on the main thread.
						mTmpMap = mMoreServer.GetHeartCon(mType, mBy, mPageIndex);
						publishProgress(0);
				}catch(Exception e){
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				// Only progress value 0 is ever published, and it covers both success and failure.
				switch (values[0]) {
				case 0:
					// Success is judged by ReaderConn.ERROR being 0, not by whether the call
					// threw.
					if (ReaderConn.ERROR == 0) {
						setListViewData();
						mPullRefreshListView.onRefreshComplete();
						
					} else {
						Toast.makeText(HeartSingalActivity.this, ReaderConn.getError(ReaderConn.ERROR, HeartSingalActivity.this), Toast.LENGTH_SHORT).show();
						mNoDataView.setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
						// The page that failed is asked for again by the next pull.
						if(mBy == RANK){
							// For example, if page 3 fails, mRankPage becomes 2, and the next pull
							// asks for 3 again; a failed page 1 keeps the counter at 1.
							mRankPage = Math.max(1, mPageIndex - 1);
						}else{
							mPersonsPage = Math.max(1, mPageIndex - 1);
						}
					}
					break;
				default:
					break;
				}
			}
		}.execute(0);
	}
	
	private void setListViewData() {
		// Each response value is copied into mDataMap as a string, so a null value would stop the
		// copy with a NullPointerException.
		Iterator<String> iter = mTmpMap.keySet().iterator();// 获取map的Iterator
		while(iter.hasNext()){
			String key = iter.next();
			String value = mTmpMap.get(key).toString();
			mDataMap.put(key, value);
		}
		ReaderConn mReader = new ReaderConn();
		try {
			// Parses the VALUE string as JSON, takes its PLANS entry and turns that array into
			// rows. If any step throws, mTmpList keeps its earlier, already cleared list, so the
			// page counts as empty.
			mTmpList = mReader.getJsonValuesInArray(mReader
					.getJsonValues(mDataMap.get(ReaderConn.VALUE).toString())
					.get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty first page shows the no-data view; an empty page during a pull leaves the
		// current rows in place.
		if (mTmpList.size() == 0) {
			if (!mIsLoadMore) {
				mNoDataView.setVisibility(View.VISIBLE);
			}
		} else {
			mNoDataView.setVisibility(View.GONE);
			
		}
		
		// New rows go to the end of the selected tab's cache, so pages build up in the order they
		// were requested.
		if(mBy == RANK){
			for (int i = 0; i < mTmpList.size(); i++) {
				mRankList.add(mTmpList.get(i));
			}
		}else{
			for (int i = 0; i < mTmpList.size(); i++) {
				mPersonsList.add(mTmpList.get(i));
			}
		}
		
		// Clearing empties only mTmpList, while the row maps stay in the cache; it also leaves an
		// empty list in case the next parse fails.
		mTmpList.clear();
		setDataList();
		mIsLoadMore = false;
	}
	
	/**
	 * Rebuilds the shown list from the selected tab's cache and shows it again in place of the
	 * loading image. The adapter holds mDataList itself, so it is filled in place rather than
	 * replaced.
	 */
	private void setDataList() {
		mListview.setVisibility(View.VISIBLE);
		mToastText.setVisibility(View.GONE);
		mDataList.clear();
		if(mBy == RANK){
			for (int i = 0; i < mRankList.size(); i++) {
				mDataList.add(mRankList.get(i));
			}
		}else{
			for (int i = 0; i < mPersonsList.size(); i++) {
				mDataList.add(mPersonsList.get(i));
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	
	private void recommendcontent(final String PlanNo){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					
					// The content is stored in the mContentMap field for the main-thread handler.
					mContentMap =  mMoreServer.recommendcontent(PlanNo);
					publishProgress(0);
				}catch(Exception e){
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// On success, the details screen gets the plan number and a one-element
						// list holding the content map.
						Intent intent = new Intent(HeartSingalActivity.this, AfterWinningTheDetailsActivity.class);
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
						intent.putExtra(ReaderConn.PLAN_NO, PlanNo);
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					} else if(ReaderConn.ERROR== ReaderConn.ERROR_LOGIN_AGAIN){
						String userName = LocationUtil.readInit(HeartSingalActivity.this, ReaderConn.USERNAME, "");
						String pass = LocationUtil.readInit(HeartSingalActivity.this, ReaderConn.PASSWORD, "");
						Connection(userName,pass);
					}else if(ReaderConn.ERROR== 1028001){
						// Code 1028001 opens the confirmation screen with request code 2;
						// onActivityResult then calls TakeScheme, which uses the mPlanNo parsed
						// here.
						Intent intent = new Intent(HeartSingalActivity.this, TakeMakeSureActivity.class);
						startActivityForResult(intent,2);
						mPlanNo = Integer.parseInt(PlanNo);
					}
					else {
						Toast.makeText(HeartSingalActivity.this, ReaderConn.getError(ReaderConn.ERROR, HeartSingalActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}.execute(0);
	}
	
	private void TakeScheme(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					
					// Uses the plan number stored when the confirmation screen was opened.
					mTakeMap =  mMoreServer.TakeScheme(mPlanNo);
					publishProgress(0);
				}catch(Exception e){
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// Unlike recommendcontent, this passes an empty content list along with
						// the plan number.
						Intent intent = new Intent(HeartSingalActivity.this, AfterWinningTheDetailsActivity.class);
						intent.putExtra(ReaderConn.PLAN_NO, mPlanNo+"");
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
					} else {
						Toast.makeText(HeartSingalActivity.this, ReaderConn.getError(ReaderConn.ERROR, HeartSingalActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}.execute(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 2 continues to TakeScheme; any other result does
		// nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 2:
				TakeScheme();
				break;
			}
			break;
		default:
			break;
		}
	}
	
	private void Connection(final String userName,final String pass){
		// No load mask is shown here. If login throws, publishProgress is never called, so neither
		// a retry nor a toast follows.
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
						mDataMap = new HashMap<String, Object>();
						// This replaces mDataMap, the same field that setListViewData copies into,
						// so later page data is merged into the login map.
						mDataMap = mUserServer.login(userName,pass);
						publishProgress(0);
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// Copies the login fields into the shared ReaderConn.user; each key must
						// be present, because toString on a missing one throws. The content
						// request is then repeated for planNo.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						recommendcontent(planNo);
					} else {
						Toast.makeText(HeartSingalActivity.this, ReaderConn.getError(ReaderConn.ERROR, HeartSingalActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}.execute(0);
	}
}
