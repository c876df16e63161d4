/*
 * Shows a paged, pull-to-refresh list of plans under two rankings, selected by mBy (1 or 2). Each
 * ranking keeps its own cache of rows, and the active cache is copied into mDataList for the
 * adapter. GetHeartCon fetches page mPageIndex in the background, and setListViewData parses the
 * result and appends it to the active cache. Tapping a row needs a logged-in user:
 * recommendcontent fetches that plan and opens its details. If the session has expired, Connection
 * logs in again and retries; error 1028001 instead opens a confirm screen whose OK result runs
 * TakeScheme. Results are written to fields on background threads, and the static ReaderConn.ERROR
 * is read afterwards on the UI thread to decide success.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.belvanix.footballradar.interfaces.HeartOneInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HeartAllActivity extends Activity {
	
	private LoadMask mLoad;
	private MoreServer mMoreServer;
	private UserServer mUserServer;
	private HeartAllAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListview;
	private LinearLayout mNoDataView;
	private RelativeLayout mHonorRankLayout,mPersonRankLayout;
	private LinearLayout mRandLayout;
	private TextView mHonorRankText,mPersonRankText;
	/**
	 * mDataMap holds the last list response with every value turned into its string form;
	 * Connection replaces it with the login response.
	 */
	private HashMap<String, Object> mTakeMap,mContentMap,mDataMap ;
	/**
	 * mDataList is the list handed to the adapter; setDataList clears and refills it in place and
	 * then notifies the adapter.
	 */
	private ArrayList<HashMap<String, Object>> mDataList,mTmpList;
	/**
	 * Per-ranking caches that grow page by page, so switching rankings can redraw without a new
	 * request.
	 */
	private ArrayList<HashMap<String, Object>>  mRankList,mPersonsList;
	public HashMap<String, Object> mTmpMap;
	private int mType = -1;
	private int mBy = 1;//1:荣耀排行,2:个人战绩
	/**
	 * The page number sent by the next GetHeartCon call.
	 */
	private int mPageIndex = 1;
	/**
	 * Both values are 1, so mBy == RANK picks the first ranking and every other mBy value goes to
	 * mPersonsList.
	 */
	private int RANK = 1,PERSONS = 1;
	/**
	 * The last page requested for each ranking; a pull adds one to it.
	 */
	private int mRankPage = 1,mPersonsPage = 1;
	private int mPlanNo = 0;
	/**
	 * Set by a pull so that an empty extra page does not cover the rows already shown with the
	 * no-data view.
	 */
	private boolean mIsAddMore = false;
	/**
	 * Plan number of the last tapped row, kept so a retry after logging in again can reuse it.
	 */
	private String PlanNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heartall);
		init();
		setListView();
		// The first load asks for page 1 of ranking 1.
		GetHeartCon();
	}
	
	private void init(){
		mLoad = new LoadMask(this);
		mMoreServer = new MoreServer();
		mUserServer = new UserServer();
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.list_heartall);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListview = mPullRefreshListView.getRefreshableView();
		mListview.setOnItemClickListener(listener);
		mHonorRankText = (TextView)findViewById(R.id.honorrank_text);
		mPersonRankText = (TextView)findViewById(R.id.personrank_text);
		mHonorRankLayout = (RelativeLayout)findViewById(R.id.honorrank_layout);
		mNoDataView = (LinearLayout)findViewById(R.id.no_data_text);
		mPersonRankLayout = (RelativeLayout)findViewById(R.id.personrank_layout);
		mRandLayout = (LinearLayout)findViewById(R.id.rand_layout);
		mPersonRankLayout.setVisibility(View.GONE);
		mHonorRankLayout.setVisibility(View.GONE);
		mRandLayout.setVisibility(View.GONE);
		mHonorRankLayout.setOnClickListener(onClickListener);
		mPersonRankLayout.setOnClickListener(onClickListener);
		mTmpMap = new HashMap<String, Object>();
		mDataMap = new HashMap<String, Object>();
		mTmpList = new ArrayList<HashMap<String,Object>>();
		mDataList = new ArrayList<HashMap<String,Object>>();
		mRankList = new ArrayList<HashMap<String,Object>>();
		mPersonsList = new ArrayList<HashMap<String,Object>>();
		// Registers a static callback for HeartTab, replacing any earlier one; it follows the same
		// rule as the header clicks: fetch page 1 only when that ranking's cache is empty,
		// otherwise redraw from the cache.
		HeartTab.oneInterface = new HeartOneInterface() {
			
			@Override
			public void onOneClick(int by) {
				mBy = by;
				if (mBy == 1) {
					if (mRankList.size() == 0) {
						mPageIndex = 1;
						GetHeartCon();
					}else {
						setDataList();
					}
				}else {
					if (mPersonsList.size() == 0) {
						mPageIndex = 1;
						GetHeartCon();
					}else {
						setDataList();
					}
				}
			}
		};
	}
	
	private void setListView(){
		mAdapter = new HeartAllAdapter(this, mDataList, R.layout.list_heartall, 
				new String[]{ReaderConn.NAME,ReaderConn.PROFITRATE,ReaderConn.PLAYTYPE,ReaderConn.BOOKNUM,ReaderConn.PRICE});
		mListview.setAdapter(mAdapter);
	}
	
	private void GetHeartCon(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try{
					// The result is reported through publishProgress(0) rather than onPostExecute,
					// and the catch block publishes 0 too, so the loader always stops; success or
					// failure is then read from ReaderConn.ERROR.
					mTmpMap = mMoreServer.GetHeartCon(mType,mBy,mPageIndex);
					publishProgress(0);
				}catch (Exception e) {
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
					mPullRefreshListView.onRefreshComplete();
					if (ReaderConn.ERROR == 0) {
						setListViewData();
					}else {
						Toast.makeText(HeartAllActivity.this, 
								ReaderConn.getError(ReaderConn.ERROR, HeartAllActivity.this), 
								Toast.LENGTH_SHORT).show();
						mNoDataView.setVisibility(View.VISIBLE);
						// the page that failed is asked for again by the next pull
						if (mBy == RANK) {
							// Example: a failed page 3 sets the counter to 2, and the next pull
							// adds one to ask for 3 again; Math.max keeps a failed page 1 at 1.
							mRankPage = Math.max(1, mPageIndex - 1);
						}else {
							mPersonsPage = Math.max(1, mPageIndex - 1);
						}
					}
					break;
				}
			}
		}.execute(0);
	}
	
	private void setListViewData(){
		Iterator<String> iter = mTmpMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next(); 
			// A null value in the response would throw here, since toString is called on each one.
			String value = mTmpMap.get(key).toString();
			mDataMap.put(key, value);
		}
		ReaderConn mReader = new ReaderConn();
		try {
			// Parses the VALUE entry as JSON and takes its PLANS array; if parsing throws,
			// mTmpList stays as left by the end of the last call (cleared) and counts as no rows.
			mTmpList = mReader.getJsonValuesInArray(mReader.getJsonValues(mDataMap.get(ReaderConn.VALUE).toString()).get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The no-data view is shown only for a load that is not a pull; an empty extra page leaves
		// the current rows visible.
		if (mTmpList.size() == 0) {
			if (!mIsAddMore) {
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}else {
			mNoDataView.setVisibility(View.GONE);
		}
		if (mBy == RANK) {
			for(int i = 0;i<mTmpList.size();i++){
				mRankList.add(mTmpList.get(i));
			}
		}else {
			for(int i = 0;i<mTmpList.size();i++){
				mPersonsList.add(mTmpList.get(i));
			}
		}
		// Cleared so that a later failed parse cannot add these rows again.
		mTmpList.clear();
		setDataList();
		// Reset here so the next load that is not a pull can show the no-data view again.
		mIsAddMore = false;
	}
	
	private void setDataList(){
		mDataList.clear();
		if (mBy == RANK) {
			for (int i = 0; i < mRankList.size(); i++) {
				mDataList.add(mRankList.get(i));
			}	
		}else {
			for (int i = 0; i < mPersonsList.size(); i++) {
				mDataList.add(mPersonsList.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			// A null user id means no one is logged in, so the login screen opens instead.
			if (ReaderConn.user.getId() == null) {
				Intent intent = new Intent(HeartAllActivity.this,LoginActivity.class);
				startActivity(intent);
			}else {
				// position is offset by one for the pull-to-refresh header
				recommendcontent(mDataList.get(position-1).get(ReaderConn.PLAN_NO).toString());
				// Assigned after the request starts, but the retry that reads it runs only in a
				// later UI callback, so it is already set by then.
				PlanNo = mDataList.get(position-1).get(ReaderConn.PLAN_NO).toString();
			}
			
		}
	};
	
	/**
	 * Highlights the chosen header and switches mBy, fetching page 1 only when that ranking has no
	 * cached rows.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.honorrank_layout:
				mHonorRankText.setTextColor(getResources().getColor(R.color.title_color));
				mPersonRankText.setTextColor(getResources().getColor(R.color.title_text));
				mBy = 1;
				if (mRankList.size() == 0) {
					mPageIndex = 1;
					GetHeartCon();
				}else {
					setDataList();
				}
				break;
			case R.id.personrank_layout:
				mPersonRankText.setTextColor(getResources().getColor(R.color.title_color));
				mHonorRankText.setTextColor(getResources().getColor(R.color.title_text));
				mBy = 2;
				if (mPersonsList.size() == 0) {
					mPageIndex = 1;
					GetHeartCon();
				}else {
					setDataList();
				}
				break;
			}
		}
	};
	
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mBy == RANK) {
				// Example: with rows shown and mRankPage at 2, this requests page 3; with an empty
				// list it starts over at page 1.
				mRankPage = mDataList.size() == 0 ? 1 : mRankPage + 1;
				mPageIndex = mRankPage;
			}else {
				mPersonsPage = mDataList.size() == 0 ? 1 : mPersonsPage + 1;
				mPageIndex = mPersonsPage;
			}
			if (mDataList.size() == 0) {
				mPageIndex = 1;
			}
			GetHeartCon();
			// Set after the request starts, but setListViewData runs in a later UI callback, so it
			// already sees true.
			mIsAddMore = true;
		}
	};
	
	/**
	 * Fetches one plan's content; success opens the details screen, and the other outcomes are a
	 * login retry, the confirm screen, or a toast.
	 */
	private void recommendcontent(final String PlanNo){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try{
					mContentMap = mMoreServer.recommendcontent(PlanNo);
					publishProgress(0);
				}catch (Exception e) {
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
						Intent intent = new Intent(HeartAllActivity.this,AfterWinningTheDetailsActivity.class);
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
						intent.putExtra(ReaderConn.PLAN_NO,PlanNo);
						// The content map is sent as a one-element list under CONTENT.
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.no_move);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					}else if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
						// session expired: log in again with the stored credentials
						String userName = LocationUtil.readInit(HeartAllActivity.this, ReaderConn.USERNAME, "");
						String pass= LocationUtil.readInit(HeartAllActivity.this, ReaderConn.PASSWORD, "");
						// Connection calls recommendcontent again with the field PlanNo once the
						// login succeeds.
						Connection(userName,pass);
					}else if(ReaderConn.ERROR == 1028001){
						Intent intent = new Intent(HeartAllActivity.this,TakeMakeSureActivity.class);
						// Request code 2 ties the confirm screen to TakeScheme in
						// onActivityResult.
						startActivityForResult(intent, 2);
						// The plan number must be numeric; a value that is not would throw
						// NumberFormatException here.
						mPlanNo = Integer.parseInt(PlanNo);
					}
					else {
						Toast.makeText(HeartAllActivity.this, 
								ReaderConn.getError(ReaderConn.ERROR, HeartAllActivity.this), 
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	
	/**
	 * Sends mPlanNo, saved from the 1028001 branch, then opens the details screen with the plan
	 * number as text and an empty CONTENT list.
	 */
	private void TakeScheme(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try{
					mTakeMap = mMoreServer.TakeScheme(mPlanNo);
					publishProgress(0);
				}catch (Exception e) {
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
						Intent intent = new Intent(HeartAllActivity.this,AfterWinningTheDetailsActivity.class);
						intent.putExtra(ReaderConn.PLAN_NO,mPlanNo + "");
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String,Object>>();
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
					}else {
						Toast.makeText(HeartAllActivity.this, 
								ReaderConn.getError(ReaderConn.ERROR, HeartAllActivity.this), 
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request 2 does anything; any other result is ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case 2:
						TakeScheme();
						break;
				}
				break;
		}
	}
	
	/**
	 * Logs in again in the background; unlike the other tasks, an exception publishes nothing, so
	 * nothing is shown and no retry happens.
	 */
	private void Connection(final String userName,final String pass){
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try{
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					publishProgress(0);
				}catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// Copies the login fields into the shared static user; each key must be
						// present, or toString throws.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						recommendcontent(PlanNo);
					}else {
						Toast.makeText(HeartAllActivity.this, 
								ReaderConn.getError(ReaderConn.ERROR, HeartAllActivity.this), 
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	
}
