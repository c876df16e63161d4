/*
 * Shows a member's income summary and a paged list of their plans, split into all, won and lost
 * tabs, and routes the withdraw button to the identity, bank card or withdraw screen. Each server
 * call runs on an AsyncTask whose background step posts a single progress update, and the result
 * is handled on the UI thread by reading the shared ReaderConn.ERROR code. Income responses are
 * merged into mDataMap and appended to one cached list per tab. setDataList then copies the active
 * tab's cache into the list the adapter holds. If the server asks for a new login, the stored
 * credentials are used to log in again, and the income request is then retried.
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
import com.belvanix.footballradar.activity.member.CenterBoundBankCardTab;
import com.belvanix.footballradar.activity.member.CenterInfoBoundInfoActivity;
import com.belvanix.footballradar.activity.member.CenterTiKuangActivity;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.adapter.MyIncomeAdapter;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MyIncomeActivity extends Activity{

	private ListView mListview;
	
	private TextView mPlanNum;
	private TextView mProfitNum;
	private TextView mHitRate;
	private TextView mProfitRate;
	private TextView mUserRank;
	private TextView mName;
	private TextView mTxTitleText;
	private TextView mMyCustomText;
	private TextView mSuccessText;
	private TextView mFailureText;
	private Button mBackBtn;
	private TextView mBallCoinText;
	private TextView mAllIncome;
	private ImageView mRankImg;
	private PullToRefreshListView mPullRefreshListView;
	private LoadMask mLoad;
	
	/**
	 * Built in setListView over mDataList and mDataMap, so both of those objects must keep the
	 * same identity and only ever be changed in place.
	 */
	private MyIncomeAdapter mMyIncomeAdapter;
	
	/**
	 * mTmpMap holds the raw income response, and mDataMap holds its values converted to strings.
	 * mDataMap is shared with the adapter.
	 */
	private HashMap<String, Object> mContentMap;
	private HashMap<String, Object> mDataMap;
	private HashMap<String, Object> mTmpMap;
	private HashMap<String, Object> mInfoMap;
	private HashMap<String, Object> mLoginMap;
	
	private ArrayList<HashMap<String, Object>> mDataList;
	/**
	 * One cache per tab. Pages keep being appended, so switching back to a tab that already has
	 * rows shows them without another request.
	 */
	private ArrayList<HashMap<String, Object>> mAllList;
	private ArrayList<HashMap<String, Object>> mLostList;
	private ArrayList<HashMap<String, Object>> mSuccesList;
	private ArrayList<HashMap<String, Object>> mTmpList;
	
	private UserServer mUserServer;
	private MoreServer mMoreServer;
	private CenterServer mCenterServer;
	
	private ImageView mNoDataView;
	
	/**
	 * Starts at ALL_DATA, so the first load in onCreate fetches the all-plans tab, page 1.
	 */
	private int mType = -1;
	/**
	 * mPage is the page sent to the server. The three per-tab counters remember the last page
	 * requested for each tab, so switching tabs resumes that tab's paging.
	 */
	private int mPage = 1;
	private int mAllPage = 1;
	private int mLostPage = 1;
	private int mSucPage = 1;
	
	private TextView mTiKuangView;//体现
	
	/**
	 * These values are also the type argument passed to getMyIncome.
	 */
	private final int ALL_DATA = -1;
	private final int LOST_DATA = 2;
	private final int SUCCES_DATA = 1;
	
	/**
	 * Written by getMyInfo, or by the real-name binding screen, just before the card binding
	 * screen starts.
	 */
	public static String g_realName = "";
	
	/**
	 * The order matters. init creates the views and mDataMap, setListView needs both of them, and
	 * Connection's result handler needs the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_mbercenter);
		
		init();
		setListView();
		Connection();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to Umeng analytics to track sessions.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		mLoad = new LoadMask(this);
		mCenterServer = new CenterServer(this);
		mUserServer = new UserServer();
		mNoDataView = (ImageView)this.findViewById(R.id.no_data_text);
		mDataMap = new HashMap<String, Object>();
		mContentMap = new HashMap<String, Object>();
		mAllList = new ArrayList<HashMap<String,Object>>();
		mLostList = new ArrayList<HashMap<String,Object>>();
		mSuccesList = new ArrayList<HashMap<String,Object>>();
		mPullRefreshListView = (PullToRefreshListView)this.findViewById(R.id.mycustom_list);
		// The refreshable ListView is taken from the pull-to-refresh wrapper. Item clicks and the
		// adapter go on that inner view.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListview = mPullRefreshListView.getRefreshableView();
		mTxTitleText = (TextView)this.findViewById(R.id.content_title);
		mMyCustomText = (TextView)this.findViewById(R.id.txmy_custom);
		mSuccessText = (TextView)this.findViewById(R.id.txsuccess);
		mFailureText = (TextView)this.findViewById(R.id.txfailure);
		mBackBtn = (Button)this.findViewById(R.id.option_btn_back);
		mBallCoinText = (TextView)this.findViewById(R.id.tx_ballcoin);
		mName = (TextView)this.findViewById(R.id.income_name);
		mPlanNum = (TextView)this.findViewById(R.id.income_plan_view);
		mProfitNum = (TextView)this.findViewById(R.id.income_profit_num_view);
		mHitRate = (TextView)this.findViewById(R.id.income_hit_rate_view);
		mProfitRate = (TextView)this.findViewById(R.id.income_profit_rate_view);
		mUserRank = (TextView)this.findViewById(R.id.txrecommended_master);
		mTiKuangView = (TextView)findViewById(R.id.tikuang_view);
		mAllIncome = (TextView)this.findViewById(R.id.income_count_view);
		mRankImg = (ImageView)this.findViewById(R.id.vip_img);
		
		mListview.setOnItemClickListener(listener);
		mBackBtn.setOnClickListener(mOnClickListener);
		mMyCustomText.setOnClickListener(mOnClickListener);
		mSuccessText.setOnClickListener(mOnClickListener);
		mFailureText.setOnClickListener(mOnClickListener);
		mTiKuangView.setOnClickListener(mOnClickListener);
		mTxTitleText.setText(R.string.my_income);
	}
	
	private void setListView() {
		mDataList = new ArrayList<HashMap<String,Object>>();
		mMyIncomeAdapter = new MyIncomeAdapter(getApplicationContext(), mDataList , mDataMap);
		mListview.setAdapter(mMyIncomeAdapter);
		
	}
	
	/**
	 * Resets all three tab labels to the unselected colour, then turns only the given one white.
	 */
	private void ChangeColor(TextView change) {
		mMyCustomText.setTextColor(this.getResources().getColor(R.color.user_list_bg));
		mSuccessText.setTextColor(this.getResources().getColor(R.color.user_list_bg));
		mFailureText.setTextColor(this.getResources().getColor(R.color.user_list_bg));
		change.setTextColor(this.getResources().getColor(R.color.white));
	}
	
	/**
	 * Fetches one page of income data for the current mType and mPage. On success it goes through
	 * setViewData, and on a login-again error it goes through the re-login overload.
	 */
	private void Connection() {
		mLoad.startLoad(this.getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mTmpMap = new HashMap<String, Object>();
					mTmpMap = mCenterServer.getMyIncome(mType, mPage);
					// Progress is published on both paths, so the loading mask always stops and
					// the result handler always runs.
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
					// ReaderConn.ERROR is read as the result of the call that just finished; 0
					// means success. This runs whether the server call returned or threw.
					if(ReaderConn.ERROR == 0) {
						setViewData();
					} else {
						if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
							String userName = LocationUtil.readInit(MyIncomeActivity.this, ReaderConn.USERNAME, "");
							String pass = LocationUtil.readInit(MyIncomeActivity.this, ReaderConn.PASSWORD, "");
							Connection(userName , pass);
						} else {  
							mNoDataView.setVisibility(View.VISIBLE);
							Toast.makeText(MyIncomeActivity.this,
									ReaderConn.getError(ReaderConn.ERROR, MyIncomeActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}.execute(0);
	}
	
	/**
	 * Copies every response value into mDataMap as a string, overwriting keys from earlier pages.
	 * It then fills the header and appends the new plan rows to the current tab's cache.
	 */
	private void setViewData() {
		Iterator<String> iter = mTmpMap.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			String value = mTmpMap.get(key).toString();
			mDataMap.put(key, value);
		}
		
		// Rank "0", "1" and "2" pick their own badge and title, and any other value shows the
		// third-level badge.
		if(mDataMap.get(ReaderConn.RANK).toString().equals("0")) {//判断用户等级
			mRankImg.setBackgroundResource(R.drawable.vip0);
			mUserRank.setText(R.string.new_master);
		} else if(mDataMap.get(ReaderConn.RANK).toString().equals("1")) {
			mRankImg.setBackgroundResource(R.drawable.vip1);
			mUserRank.setText(R.string.one_master);
		} else if(mDataMap.get(ReaderConn.RANK).toString().equals("2")) {
			mRankImg.setBackgroundResource(R.drawable.vip2);
			mUserRank.setText(R.string.two_master);
		} else {
			mRankImg.setBackgroundResource(R.drawable.vip3);
			mUserRank.setText(R.string.three_master);
		}
		
		mAllIncome.setText(mDataMap.get(ReaderConn.INCOME).toString() + getResources().getString(R.string.rmb));
		mName.setText(mDataMap.get(ReaderConn.NAME).toString());
		mPlanNum.setText(mDataMap.get(ReaderConn.PLANNUM).toString());
		mProfitNum.setText(mDataMap.get(ReaderConn.PROFITNUM).toString());
		// A two-decimal format with a percent sign appended. For example, a hit rate of "66.666"
		// is shown as "66.67%".
		DecimalFormat df = new DecimalFormat("0.00");
		String hitRate = mDataMap.get(ReaderConn.HITRATE).toString();
		String profitRate = mDataMap.get(ReaderConn.PROFITRATE).toString();
		mHitRate.setText(df.format(Float.valueOf(hitRate)) + "%");
		mProfitRate.setText(df.format(Float.valueOf(profitRate)) + "%");
		ReaderConn mReader = new ReaderConn();
		try {
			// PLANS holds a JSON array string, and it is parsed into one map per plan row.
			mTmpList = mReader.getJsonValuesInArray(mDataMap.get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mType == ALL_DATA) {
			for(int i = 0; i < mTmpList.size(); i++) {
				// Each row is tagged with the member's rank under "rank". The same tagging is done
				// for all three tabs.
				mTmpList.get(i).put("rank", mDataMap.get(ReaderConn.RANK).toString());
				mAllList.add(mTmpList.get(i));
			}
		} else if(mType == SUCCES_DATA) {
			for(int i = 0; i < mTmpList.size(); i++) {
				mTmpList.get(i).put("rank", mDataMap.get(ReaderConn.RANK).toString());
				mSuccesList.add(mTmpList.get(i));
			}
		} else if(mType == LOST_DATA) {
			for(int i = 0; i < mTmpList.size(); i++) {//用来判断会员等级的
				mTmpList.get(i).put("rank", mDataMap.get(ReaderConn.RANK).toString());
				mLostList.add(mTmpList.get(i));
			}
		}
		// Clearing is safe here because the row maps have already been copied into the tab cache.
		mTmpList.clear();
		setDataList();
	}
	
	/**
	 * Rebuilds the adapter's list from the active tab's cache. It shows the no-data image when
	 * that cache is empty, then notifies the adapter. The list is refilled in place because the
	 * adapter holds this exact instance.
	 */
	private void setDataList() {
		mDataList.clear();
		if(mType == ALL_DATA) {
			if(mAllList.size() == 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0; i < mAllList.size(); i++) {
				mDataList.add(mAllList.get(i));
			}
		} else if(mType == LOST_DATA) {
			if(mLostList.size() == 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0; i < mLostList.size(); i++) {
				mDataList.add(mLostList.get(i));
			}
		} else if(mType == SUCCES_DATA) {
			if(mSuccesList.size() == 0) {
				mNoDataView.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0; i < mSuccesList.size(); i++) {
				mDataList.add(mSuccesList.get(i));
			}
		}
		mMyIncomeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Loads the full content of one plan and opens the details screen with it.
	 */
	private void recommendcontent(final String PlanNo) {
		mMoreServer = new MoreServer();
		mLoad.startLoad(this.getResources().getString(R.string.loding_show));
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
					if(ReaderConn.ERROR == 0) {
						Intent intent = new Intent(MyIncomeActivity.this, AfterWinningTheDetailsActivity.class);
						ArrayList<HashMap<String , Object>> dataList = new ArrayList<HashMap<String, Object>>();
						// The details screen takes its content as a one-element list under the
						// CONTENT extra.
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						// Sets the transition animation through TabHostAnim rather than
						// overridePendingTransition.
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					} else {
						Toast.makeText(MyIncomeActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MyIncomeActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {     
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// One is subtracted from the clicked position to index mDataList, so clicked row 1
        	// maps to the first entry.
        	recommendcontent(mDataList.get(position - 1).get(ReaderConn.PLAN_NO).toString());
        }
	};
	
	/**
	 * Each pull loads the next page of the current tab. For example, on the all tab with mAllPage
	 * at 1, a pull sets mAllPage and mPage to 2, and the new rows are appended to mAllList.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				// Waits 200 ms before advancing the page.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(mType == ALL_DATA) {
				mAllPage = mAllPage + 1;
				mPage = mAllPage;
			} else if(mType == LOST_DATA) {
				mLostPage = mLostPage + 1;
				mPage = mLostPage;
			} else if(mType == SUCCES_DATA) {
				mSucPage = mSucPage + 1;
				mPage = mSucPage;
			}
			// No income data loaded yet: restart paging from the first page
			if(mDataMap == null || mDataMap.size() == 0) {
				mAllPage = 1;
				mLostPage = 1;
				mSucPage = 1;
				mPage = 1;
			}
			Connection();
		}
	};
	
	/**
	 * A tab click sets mType and restores that tab's page. It fetches only when the tab's cache is
	 * empty, and otherwise redisplays the cache.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txmy_custom:
				mType = ALL_DATA;
				mPage = mAllPage;
				ChangeColor(mMyCustomText);
				if(mAllList.size() == 0) {
					Connection();
				} else {
					setDataList();
				}
				break;
			case R.id.txsuccess:
				mType = SUCCES_DATA;
				mPage = mSucPage;
				ChangeColor(mSuccessText);
				if(mSuccesList.size() == 0) {
					// The previous tab's rows are removed before loading, so they are not shown
					// under the newly selected tab while the request runs.
					mDataList.clear();
					mMyIncomeAdapter.notifyDataSetChanged();
					Connection();
				} else {
					setDataList();
				}
				break;
			case R.id.txfailure:
				mType = LOST_DATA;
				mPage = mLostPage;
				ChangeColor(mFailureText);
				if(mLostList.size() == 0) {
					mDataList.clear();
					mMyIncomeAdapter.notifyDataSetChanged();
					Connection();
				} else {
					setDataList();
				}
				break;
			case R.id.option_btn_back:
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			case R.id.tikuang_view:
				// The withdraw label first loads the member's profile to decide which screen to
				// open.
				getMyInfo();
				break;
			}
		}
	};
	
	/**
	 * Logs in with the stored credentials and copies the returned fields into the shared
	 * ReaderConn.user. It then calls Connection() to repeat the income request.
	 */
	private void Connection(final String userName , final String pass) {
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mLoginMap = new HashMap<String, Object>();
					mLoginMap = mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if(ReaderConn.ERROR == 0) {
						// Each of these keys must be present in the login response, because a
						// missing one fails on toString.
						ReaderConn.user.setId(mLoginMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mLoginMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mLoginMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mLoginMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mLoginMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mLoginMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mLoginMap.get(ReaderConn.DRAWBAL).toString());
						Connection();
					} else {
						Toast.makeText(MyIncomeActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MyIncomeActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
	
	/**
	 * Fetches the member's profile and routes on it. An empty ID card opens real-name binding, an
	 * empty bank card opens card binding, and otherwise the withdraw screen opens. If either key
	 * is absent, nothing is opened.
	 */
	private void getMyInfo() {
		mLoad.startLoad(this.getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mInfoMap = new HashMap<String, Object>();
					// Depends on ReaderConn.user already holding the logged-in member's id.
					mInfoMap = mCenterServer.selfInfo(ReaderConn.user.getId());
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
					if(ReaderConn.ERROR == 0) {
						if(mInfoMap.containsKey(ReaderConn.IDCARD) &&
								mInfoMap.containsKey(ReaderConn.BANKCARDID)) {
							if(mInfoMap.get(ReaderConn.IDCARD).equals("")) {//用来判断有没有实名认证
								Intent intent = new Intent(MyIncomeActivity.this, CenterInfoBoundInfoActivity.class);
								// The value 1 is passed as ACTIVITY_TYPE to the real-name binding
								// screen.
								intent.putExtra(ReaderConn.ACTIVITY_TYPE, 1);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
							} else {
								if(mInfoMap.get(ReaderConn.BANKCARDID).equals("")) {//判断有没有绑定银行卡
									Intent intent = new Intent(MyIncomeActivity.this, CenterBoundBankCardTab.class);
									// The real name is handed to the card screen through the
									// static field rather than an intent extra.
									g_realName = mInfoMap.get(ReaderConn.REALNAME).toString();
									startActivity(intent);
								} else {
									Intent intent = new Intent(MyIncomeActivity.this, CenterTiKuangActivity.class);
									// The withdraw screen receives the real name as an intent
									// extra.
									intent.putExtra(ReaderConn.REALNAME, mInfoMap.get(ReaderConn.REALNAME).toString());
									startActivity(intent);
									overridePendingTransition(R.anim.right_in, R.anim.left_out);
								}
							}
						}
					} else {
						if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
							String userName = LocationUtil.readInit(MyIncomeActivity.this, ReaderConn.USERNAME, "");
							String pass = LocationUtil.readInit(MyIncomeActivity.this, ReaderConn.PASSWORD, "");
							// After the new login succeeds, that overload calls Connection(),
							// which reloads the income data rather than repeating this profile
							// request.
							Connection(userName , pass);
						} else {  
							mNoDataView.setVisibility(View.VISIBLE);
							Toast.makeText(MyIncomeActivity.this,
									ReaderConn.getError(ReaderConn.ERROR, MyIncomeActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}.execute(0);
	}
}
