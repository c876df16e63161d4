/*
 * Shows the signed-in user's own recommendation plans in a pull-to-refresh list with four filter
 * tabs (all, profit, loss, not settled), above a header with rank, name, plan count, profit count,
 * hit rate and profit rate. Every request runs MoreServer.GetMyRecommendation off the UI thread
 * with the current mType and mPage. setViewData then parses the reply and appends its plans to
 * that tab's own cache list, and setDataList copies the cache into mDataList, the list the adapter
 * shows. Outcomes are read from the static ReaderConn.ERROR. A re-login error makes Connection log
 * in with the saved account and repeat the request. Tapping a row fetches that plan's content and
 * opens the details screen.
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
import com.belvanix.footballradar.adapter.MyRecommendationAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 我的自定义
 */
public class MyRecommendationActivity extends Activity {
	private PullToRefreshListView mPullRefreshListView;
	private TextView mAllText, mProfitText, mLossText, mNameText, mHitRateText,
			mPlanNumText, mProfitNumText, mProfitRateText, mRankText,mNotSettledText;
	private TextView mTxTitleText;
	private Button mBackBtn;
	private ListView mListview;
	private MyRecommendationAdapter myAdapter;
	private MoreServer mMoreServer;
	private LoadMask mLoad;
	private UserServer mUserServer;
	/**
	 * mTmpMap holds the raw reply of the last list request and mDataMap its parsed body, though
	 * Connection also overwrites mDataMap with the login reply; mContentMap holds the content of
	 * the plan last tapped.
	 */
	private HashMap<String, Object> mTmpMap, mDataMap, mContentMap;
	/**
	 * mProfitList, mLostList, mNotSettledList and mAllList cache the rows fetched so far for each
	 * tab, across pages. mDataList is the adapter's list and is refilled from one of them.
	 * mTmpList only carries one page while it is being parsed.
	 */
	private ArrayList<HashMap<String, Object>> mTmpList, mDataList,mProfitList,mLostList,mNotSettledList,mAllList;
	private ImageView mRankImg,mNoDataView;

	/**
	 * Tab codes are -1 all, 1 profit, 2 loss and 3 not settled, and they are sent to the server as
	 * the type. mType starts at All_DATA, so the first load fetches the all tab. mPage is the page
	 * number sent with the next request.
	 */
	private int mType = -1, mPage = 1, All_DATA = -1, PROFIT_DATA = 1,
			LOSS_DATA = 2,NOT_SETTLED_DATA = 3;
	/**
	 * Each tab keeps its own page counter, which starts at 1 and grows by one on every pull.
	 * Choosing a tab copies its counter into mPage.
	 */
	private int mAllPage = 1,mProfitPage = 1,mLossPage=1,mNotSettledPage=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommendation);
		// init must run first: setListView needs mListview and mDataList, and GetMyRecommendation
		// needs mLoad and mMoreServer.
		init();
		setListView();
		GetMyRecommendation();
	}

	private void init() {
		mLoad = new LoadMask(MyRecommendationActivity.this);
		mUserServer = new UserServer();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mycustom_list);
		mNoDataView = (ImageView)findViewById(R.id.no_data_text);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListview = mPullRefreshListView.getRefreshableView();
		mTxTitleText = (TextView) findViewById(R.id.content_title);
		mAllText = (TextView) findViewById(R.id.txmy_custom);
		mProfitText = (TextView) findViewById(R.id.txprofit);
		mLossText = (TextView) findViewById(R.id.tx_status_three);
		mNotSettledText = (TextView) findViewById(R.id.tx_open_account);
		mRankText = (TextView) findViewById(R.id.rank_text);
		mNameText = (TextView) findViewById(R.id.name_text);
		mPlanNumText = (TextView) findViewById(R.id.plan_num);
		mProfitNumText = (TextView) findViewById(R.id.profit_rate);
		mHitRateText = (TextView) findViewById(R.id.hitrate_text);
		mProfitRateText = (TextView) findViewById(R.id.profit_num);
		mRankImg = (ImageView) findViewById(R.id.vip_img);
		mAllText.setOnClickListener(mOnClickListener);
		mProfitText.setOnClickListener(mOnClickListener);
		mLossText.setOnClickListener(mOnClickListener);
		mNotSettledText.setOnClickListener(mOnClickListener);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		mBackBtn.setOnClickListener(mOnClickListener);
		mTxTitleText.setText(R.string.my_custom);
		mTmpMap = new HashMap<String, Object>();
		mDataMap = new HashMap<String, Object>();
		mMoreServer = new MoreServer();
		mTmpList = new ArrayList<HashMap<String, Object>>();
		mDataList = new ArrayList<HashMap<String, Object>>();
		mProfitList = new ArrayList<HashMap<String, Object>>();
		mLostList = new ArrayList<HashMap<String, Object>>();
		mNotSettledList = new ArrayList<HashMap<String, Object>>();
		mAllList = new ArrayList<HashMap<String, Object>>();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// the list has a pull-to-refresh header row, hence position - 1
			recommendcontent(mDataList.get(position - 1).get(ReaderConn.PLAN_NO).toString());
		}
	};

	/**
	 * Highlights the chosen tab and sets mType and mPage. A tab whose cache is still empty is
	 * fetched from the server; otherwise its cached rows are shown again with no request. Example:
	 * the first tap on profit finds mProfitList empty and requests type 1 with page mProfitPage,
	 * which is 1.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn_back:// 返回
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			case  R.id.tx_open_account:
				ChangeColor(mNotSettledText);
				mType = NOT_SETTLED_DATA;
				mPage = mNotSettledPage;
				if(mNotSettledList.size()==0){
					GetMyRecommendation();
				}else {
					setDataList();
				}
				break;
			case R.id.txmy_custom:
				ChangeColor(mAllText);
				mType = All_DATA;
				mPage = mAllPage;
				if(mAllList.size()==0){
					GetMyRecommendation();
				}else {
					setDataList();
				}
				break;
			case R.id.txprofit:
				ChangeColor(mProfitText);
				mType = PROFIT_DATA;
				mPage = mProfitPage;
				if(mProfitList.size()==0){
					GetMyRecommendation();
				}else {
					setDataList();
				}
				break;
			case R.id.tx_status_three:
				ChangeColor(mLossText);
				mType = LOSS_DATA;
				mPage = mLossPage;
				if(mLostList.size()==0){
					GetMyRecommendation();
				}else {
					setDataList();
				}
				break;			
			default:
				break;
			}
		}
	};

	/**
	 * A pull loads the next page of the current tab, and setViewData appends it to the cache
	 * rather than replacing it. Example: on the all tab at page 1, a pull sets mAllPage and mPage
	 * to 2, and page 2's plans are added after page 1's.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				// Waits 200 ms on the calling thread before requesting.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (mType == All_DATA) {
				mPage = ++mAllPage;
			} else if (mType == PROFIT_DATA) {
				mPage = ++mProfitPage;
			}else if(mType == LOSS_DATA){
				mPage = ++mLossPage;
			}else{
				mPage = ++mNotSettledPage;
			}
			
			// If no reply map is held (null or empty), every counter falls back to 1, so this pull
			// asks for page 1 instead of the incremented page.
			if(mTmpMap == null || mTmpMap.size() == 0){
				mAllPage = 1;
				mProfitPage = 1;
				mLossPage = 1;
				mNotSettledPage = 1;
				mPage = 1;
			}
			GetMyRecommendation();
		}
	};

	private void setListView() {
		// These keys tell the adapter which row values to show. NAME and RANK are copied into each
		// plan row by setViewData for this reason.
		String[] keys = { ReaderConn.NAME, ReaderConn.RANK,
				ReaderConn.PROFITRATE, ReaderConn.PLAYTYPE,
				ReaderConn.BOOKNUM, ReaderConn.PRICE,
				ReaderConn.STATUS};
		// mDataList is handed to the adapter once; setDataList refills this same list in place and
		// never replaces it.
		myAdapter = new MyRecommendationAdapter(
				getApplicationContext(), mDataList, keys);
		mListview.setAdapter(myAdapter);
		mListview.setOnItemClickListener(onItemClickListener);
	}

	private void GetMyRecommendation() {
		// The load mask stays up until onProgressUpdate runs.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mTmpMap = mMoreServer.GetMyRecommendation(mType, mPage);
					// publishProgress(0) is called both on success and after an exception, so the
					// mask is always dismissed on the UI thread. Which branch runs then depends
					// only on ReaderConn.ERROR.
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
					mPullRefreshListView.onRefreshComplete();
					if (ReaderConn.ERROR == 0) {
						setViewData();
					} else if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
						// session expired: log in again with the saved account, then reload
						String userName = LocationUtil.readInit(MyRecommendationActivity.this, ReaderConn.USERNAME, "");
						String pass = LocationUtil.readInit(MyRecommendationActivity.this, ReaderConn.PASSWORD, "");
						Connection(userName, pass);
					} else{
						// Any other error code shows the empty-state image and a toast with the
						// message ReaderConn maps from the code.
						mNoDataView.setVisibility(View.VISIBLE);
						Toast.makeText(MyRecommendationActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MyRecommendationActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}

		}.execute(0);
	}

	private void setViewData() {
		// Copies every reply entry into mDataMap as a string, then replaces mDataMap with the JSON
		// parsed from its VALUE entry. If that parse fails, the method returns and leaves the
		// views and caches unchanged.
		Iterator<String> iter = mTmpMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = mTmpMap.get(key).toString();
			mDataMap.put(key, value);
		}
		ReaderConn mReader = new ReaderConn();
		try {
			mDataMap = mReader.getJsonValues(mDataMap.get(ReaderConn.VALUE)
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// Rank "0", "1" and "2" pick their own label and badge; any other value, including higher
		// numbers, shows the third level.
		if(mDataMap.get(ReaderConn.RANK).toString().equals("0")){
			mRankText.setText(R.string.new_master);
			mRankImg.setBackgroundResource(R.drawable.vip0);
		}else if(mDataMap.get(ReaderConn.RANK).toString().equals("1")){
			mRankText.setText(R.string.one_master);
			mRankImg.setBackgroundResource(R.drawable.vip1);
		}else if(mDataMap.get(ReaderConn.RANK).toString().equals("2")){
			mRankText.setText(R.string.two_master);
			mRankImg.setBackgroundResource(R.drawable.vip2);
		}else{
			mRankText.setText(R.string.three_master);
			mRankImg.setBackgroundResource(R.drawable.vip3);
		}
		
		mNameText.setText(mDataMap.get(ReaderConn.NAME).toString());
		mPlanNumText.setText(mDataMap.get(ReaderConn.PLANNUM).toString());
		mProfitNumText.setText(mDataMap.get(ReaderConn.PROFITNUM).toString());
		
		// Rates are shown with two decimals and a percent sign, for example "66.666" becomes
		// "66.67%" and "5" becomes "5.00%".
		DecimalFormat df= new DecimalFormat("0.00");
		
		mHitRateText.setText(df.format(Float.valueOf(mDataMap.get(ReaderConn.HITRATE).toString()))+"%");
		mProfitRateText.setText(df.format(Float.valueOf(mDataMap.get(ReaderConn.PROFITRATE).toString()))+"%");
		
		try {
			// If PLANS fails to parse, mTmpList keeps its earlier contents, which are empty
			// because the list is cleared at the end of each call, so no rows are added.
			mTmpList = mReader.getJsonValuesInArray(mDataMap.get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each plan row gets the owner's name and rank and is appended to the current tab's cache,
		// so pages build up in the order they were fetched.
		if(mType == All_DATA){
			for(int i=0;i<mTmpList.size();i++){
				mTmpList.get(i).put(ReaderConn.NAME, mDataMap.get(ReaderConn.NAME).toString());
				mTmpList.get(i).put(ReaderConn.RANK, mDataMap.get(ReaderConn.RANK).toString());
				mAllList.add(mTmpList.get(i));
			}
		}else if(mType == PROFIT_DATA){
			for(int i=0;i<mTmpList.size();i++){
				mTmpList.get(i).put(ReaderConn.NAME, mDataMap.get(ReaderConn.NAME).toString());
				mTmpList.get(i).put(ReaderConn.RANK, mDataMap.get(ReaderConn.RANK).toString());
				mProfitList.add(mTmpList.get(i));
			}
		}else if(mType == LOSS_DATA){
			for(int i=0;i<mTmpList.size();i++){
				mTmpList.get(i).put(ReaderConn.NAME, mDataMap.get(ReaderConn.NAME).toString());
				mTmpList.get(i).put(ReaderConn.RANK, mDataMap.get(ReaderConn.RANK).toString());
				mLostList.add(mTmpList.get(i));
			}
		}else {
			for(int i=0;i<mTmpList.size();i++){
				mTmpList.get(i).put(ReaderConn.NAME, mDataMap.get(ReaderConn.NAME).toString());
				mTmpList.get(i).put(ReaderConn.RANK, mDataMap.get(ReaderConn.RANK).toString());
				mNotSettledList.add(mTmpList.get(i));
			}
		}
		
		// Only the temporary list is emptied; the row maps stay referenced from the cache.
		mTmpList.clear();
		setDataList();
	}
	
	/**
	 * Rebuilds the shown list from the current tab's cache, toggles the empty-state image on
	 * whether that cache is empty, and tells the adapter to redraw.
	 */
	private void setDataList(){
		mDataList.clear();
		if(mType == All_DATA){
			if(mAllList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i=0;i<mAllList.size();i++){
				mDataList.add(mAllList.get(i));
			}
		}else if(mType == PROFIT_DATA){
			if(mProfitList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i=0;i<mProfitList.size();i++){
				mDataList.add(mProfitList.get(i));
			}
		}else if(mType == LOSS_DATA){
			if(mLostList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i=0;i<mLostList.size();i++){
				mDataList.add(mLostList.get(i));
			}
		}else {
			if(mNotSettledList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i=0;i<mNotSettledList.size();i++){
				mDataList.add(mNotSettledList.get(i));
			}
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets all four tab labels to the user_list_bg colour and then sets the chosen one to white,
	 * so exactly one tab is highlighted.
	 */
	private void ChangeColor(TextView change) {
		mAllText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mProfitText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mLossText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mNotSettledText.setTextColor(getResources().getColor(R.color.user_list_bg));
		change.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Fetches one plan's content in the background, using the same publishProgress(0) path on
	 * success or failure. When ERROR is 0, it opens the details screen with the plan number and a
	 * one-element list holding the content map. It also records the slide animation in
	 * TabHostAnim.
	 */
	private void recommendcontent(final String PlanNo) {
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mContentMap = mMoreServer.recommendcontent(PlanNo);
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
					if (ReaderConn.ERROR == 0) {
						Intent intent = new Intent(MyRecommendationActivity.this,
								AfterWinningTheDetailsActivity.class);
						ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
						intent.putExtra(ReaderConn.PLAN_NO, PlanNo);
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.no_move);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					} else {
						Toast.makeText(MyRecommendationActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MyRecommendationActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	
	/**
	 * Logs in again with the saved username and password and copies the returned profile fields
	 * into ReaderConn.user. It then re-runs GetMyRecommendation with the unchanged mType and
	 * mPage, so the request that failed is repeated. This task shows no load mask of its own.
	 */
	private void Connection(final String userName, final String pass) {
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// The reply replaces mDataMap, which setViewData rebuilds from the next list
					// reply anyway.
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
	
						GetMyRecommendation();
					} else {
						Toast.makeText(MyRecommendationActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MyRecommendationActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}.execute(0);
	}
	
}
