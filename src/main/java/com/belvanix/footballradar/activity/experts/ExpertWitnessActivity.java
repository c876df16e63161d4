/*
 * Shows one expert's header stats and recommendation plans in a pull-to-refresh list with four
 * filter tabs, each with its own cached list and page counter. GetExpertWitness fetches a page on
 * a background thread using mType, mPageIndex and mExpertId, then setViewData fills the header and
 * appends the plans to the current tab's cache, and setDataList copies that cache into mDataList,
 * which the adapter displays. Tapping a plan runs recommendcontent, which can branch into a
 * re-login through Connection or a confirmation screen followed by TakeScheme. Each network result
 * is read on the main thread from a field and from the static ReaderConn.ERROR.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.dialog.TakeMakeSureActivity;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.adapter.ExpertWitnessAdapter;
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

public class ExpertWitnessActivity extends Activity {

	private ListView mListview;
	private TextView mAllText;
	private TextView mSinglePassText;
	private TextView mStringOnText;
	private TextView mProfitText;
	private TextView mTxTitleText;
	private Button mBackBtn;
	private TextView mBallCoinText;
	private ExpertWitnessAdapter myAdapter;
	/**
	 * Page counters for the four tabs, each starting at 1; onRefresh advances only the current
	 * tab's counter.
	 */
	private int mAll = 1;
	private int mSinglePass = 1;
	private int mStringOn = 1;
	private int mProfit = 1;
	/**
	 * Type codes sent as mType to the server; mType starts at -1, so the first load is the all
	 * tab.
	 */
	private int ALL=-1;
	private int SINGLEPASS=1;
	private int STRINGON=2;
	private int PROFIT=3;
	private int mType=-1;
	/**
	 * Page number sent with the next GetExpertWitness call; tab clicks and onRefresh copy the
	 * current tab's counter into it.
	 */
	private int mPageIndex=1;
	private int mExpertId=0;
	private String mName="";

	private TextView mPlanNum;
	private TextView mNameText;
	private TextView mProfitNumText;
	private TextView mHitrateText;
	private TextView mProfitRateText;
	private TextView mRank;
	private ImageView mRankImg;

	private LoadMask mLoad;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * mDataList is what the adapter shows; the four lists below are the per-tab caches it is
	 * refilled from.
	 */
	private ArrayList<HashMap<String, Object>> mDataList;
	private ArrayList<HashMap<String, Object>> mTmpList;
	private ArrayList<HashMap<String, Object>> mAllList;
	private ArrayList<HashMap<String, Object>> mSinglePassLsit;
	private ArrayList<HashMap<String, Object>> mStringOnLsit;
	private ArrayList<HashMap<String, Object>> mProfitLsit;
	private HashMap<String, Object> mMap;
	private HashMap<String, Object> mDataMap;
	private HashMap<String, Object> mTakeMap;
	private HashMap<String, Object> mValueMap;
	private MoreServer mMoreServer;
	private UserServer mUserServer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_recommendation);
		init();
		setListView();
		initOclick();
		GetExpertWitness();
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init(){
		mDataList=new ArrayList<HashMap<String,Object>>();
		mTmpList=new ArrayList<HashMap<String,Object>>();
		mAllList=new ArrayList<HashMap<String,Object>>();
		mSinglePassLsit=new ArrayList<HashMap<String,Object>>();
		mStringOnLsit=new ArrayList<HashMap<String,Object>>();
		mProfitLsit=new ArrayList<HashMap<String,Object>>();
		mValueMap=new HashMap<String, Object>();
		mContentMap=new HashMap<String, Object>();
		mDataMap=new HashMap<String, Object>();
		mMap=new HashMap<String, Object>();
		mLoad= new LoadMask(this);
		mMoreServer=new MoreServer();
		mUserServer=new UserServer();
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.mycustom_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListview=mPullRefreshListView.getRefreshableView();
		mListview.setOnItemClickListener(listener);
		mTxTitleText=(TextView) findViewById(R.id.content_title);
		mPlanNum=(TextView) findViewById(R.id.plan_num);
			mNameText=(TextView) findViewById(R.id.name_text);
				mProfitNumText=(TextView) findViewById(R.id.profit_rate);
				mHitrateText=(TextView) findViewById(R.id.hitrate_text);
				mProfitRateText=(TextView) findViewById(R.id.profit_num);
		mRank=(TextView) findViewById(R.id.rank_text);
		mRankImg=(ImageView) findViewById(R.id.vip_img);
		// The expert id extra must be a decimal integer string, or Integer.valueOf throws and
		// onCreate fails.
		mExpertId=Integer.valueOf(this.getIntent().getStringExtra(ReaderConn.EXPERTID));
		Log.i("mExpertId =", String.valueOf(mExpertId));
		mName=this.getIntent().getStringExtra(ReaderConn.NAME);
		mBackBtn=( Button ) findViewById(R.id.option_btn_back);
		mAllText=(TextView) findViewById(R.id.txmy_custom);
		mSinglePassText=(TextView) findViewById(R.id.txprofit);
		mStringOnText=(TextView) findViewById(R.id.tx_status_three);
		mProfitText=(TextView) findViewById(R.id.tx_open_account);
		mBallCoinText=(TextView) findViewById(R.id.tx_ballcoin);
		mBackBtn.setOnClickListener(mOnClickListener);
		mAllText.setText(getResources().getString(R.string.all));
		mSinglePassText.setText(getResources().getString(R.string.game_one_type));
		mStringOnText.setText(getResources().getString(R.string.game_bunch_type));
		mProfitText.setText(getResources().getString(R.string.profit));
		mTxTitleText.setText(getResources().getString(R.string.experts_recommend_main));
	}

	private void setListView(){
		// The adapter keeps a reference to this list, so later code only clears and refills
		// mDataList and never reassigns it.
		mDataList=new ArrayList<HashMap<String,Object>>();
		
		// The "name" and "rank" keys are not in the server's plan data; setViewData stamps them
		// onto each plan before it is shown.
		String[] keys={"name","rank","playType","profitRate","bookNum","price"};
		
		myAdapter=new ExpertWitnessAdapter(getApplicationContext(), mDataList, keys);
		mListview.setAdapter(myAdapter);
	}

	private void initOclick(){
		mAllText.setOnClickListener(mOnClickListener);
		mSinglePassText.setOnClickListener(mOnClickListener);
		mStringOnText.setOnClickListener(mOnClickListener);
		mProfitText.setOnClickListener(mOnClickListener);
	}


	private void ChangeColor(TextView change){
		// Resets all four tabs to the unselected colour, then marks only the given tab white.
		mAllText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mSinglePassText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mStringOnText.setTextColor(getResources().getColor(R.color.user_list_bg));
		mProfitText.setTextColor(getResources().getColor(R.color.user_list_bg));
		change.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * The result comes back through publishProgress(0), so the UI updates run on the main thread.
	 * If the call throws, 0 is still published, so the load mask and the refresh always stop.
	 */
	private void GetExpertWitness(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {

					// The request reads mType, mPageIndex and mExpertId as they are when it runs,
					// so callers set them before calling.
					mMap=mMoreServer.GetExpertWitness(mType,mPageIndex, mExpertId);
					publishProgress(0);
				} catch (Exception e) {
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
					// ReaderConn.ERROR is a shared static; setViewData runs only when it is 0
					// after this call.
					if(ReaderConn.ERROR==0){
						setViewData();
						mPullRefreshListView.onRefreshComplete();
					}else{
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(ExpertWitnessActivity.this, ReaderConn.getError(ReaderConn.ERROR,ExpertWitnessActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		}.execute(0);
	}

	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.txmy_custom:
				ChangeColor(mAllText);
				// Switching tabs keeps that tab's page counter; an empty cache triggers a fetch
				// after blanking the list, otherwise the cached plans are shown without a request.
				mType=ALL;
				mPageIndex=mAll;
				if(mAllList.size()==0){
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetExpertWitness();
				}else{
					setDataList();
				}
				break;
			case R.id.txprofit:
				ChangeColor(mSinglePassText);
				mPageIndex=mSinglePass;
				mType=SINGLEPASS;
				if(mSinglePassLsit.size()==0){
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetExpertWitness();
				}else{
					setDataList();
				}
				break;
			case R.id.option_btn_back:
				ExpertWitnessActivity.this.finish();
				TabHostAnim.set(R.anim.right_in,R.anim.no_move);
				break;
			case R.id.tx_status_three:
				ChangeColor(mStringOnText);
				mPageIndex=mStringOn;
				mType=STRINGON;
				if(mStringOnLsit.size()==0){
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetExpertWitness();
				}else{
					setDataList();
				}
				break;
			case R.id.tx_open_account:
				ChangeColor(mProfitText);
				mType=PROFIT;
				mPageIndex=mProfit;
				if(mProfitLsit.size()==0){
					mDataList.clear();
					myAdapter.notifyDataSetChanged();
					GetExpertWitness();
				}else{
					setDataList();
				}
				break;
			}
		}
	};

	PullToRefreshBase.OnRefreshListener mOnrefreshListener=new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			try {
				// Pauses 200 ms before the request is made.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Each pull fetches the next page of the current tab, e.g. on the single-pass tab with
			// mSinglePass at 1 a pull sets it to 2 and requests page 2; the final else covers
			// PROFIT and any other type.
			if(mType==ALL){
				mAll=mAll+1;
				mPageIndex=mAll;
			}else if(mType==SINGLEPASS){
				mSinglePass=mSinglePass+1;
				mPageIndex=mSinglePass;
			}else if(mType==STRINGON){
				mStringOn=mStringOn+1;
				mPageIndex=mStringOn;
			}else{
				mProfit=mProfit+1;
				mPageIndex=mProfit;
			}
			GetExpertWitness();
		}
	};


	private void setViewData(){
		ReaderConn mReader=new ReaderConn();
		Iterator iter = mMap.keySet().iterator();  
		while (iter.hasNext()) {  
			String key = iter.next().toString();  
			// Each value is stored as its string form; mDataMap is not cleared here, so keys from
			// earlier responses stay unless overwritten.
			String value = mMap.get(key).toString();      
			mDataMap.put(key, value);
		}
		// If parsing fails, nothing below runs and the screen keeps what it shows.
		try {
			mValueMap=mReader.getJsonValues(mDataMap.get(ReaderConn.VALUE).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		mPlanNum.setText(mValueMap.get(ReaderConn.PLANNUM).toString());
		mNameText.setText(mName);
		mProfitNumText.setText(mValueMap.get(ReaderConn.PROFITNUM).toString());
		// Hit rate and profit rate get a percent sign appended, e.g. "65" is shown as "65%".
		mHitrateText.setText(mValueMap.get(ReaderConn.HITRATE).toString()+"%");
		mProfitRateText.setText(mValueMap.get(ReaderConn.PROFITRATE).toString()+"%");
		// Rank "0" and "1" both use the vip1 image with different labels, "2" uses vip2, and any
		// other value falls to three_master with vip3.
		if(mValueMap.get(ReaderConn.RANK).toString().equals("0")){
			mRank.setText(R.string.new_master);
			mRankImg.setBackgroundResource(R.drawable.vip1);
		}else if(mValueMap.get(ReaderConn.RANK).toString().equals("1")){
			mRank.setText(R.string.one_master);
			mRankImg.setBackgroundResource(R.drawable.vip1);
		}else if(mValueMap.get(ReaderConn.RANK).toString().equals("2")){
			mRank.setText(R.string.two_master);
			mRankImg.setBackgroundResource(R.drawable.vip2);
		}else{
			mRank.setText(R.string.three_master);
			mRankImg.setBackgroundResource(R.drawable.vip3);
		}
		// If the plans fail to parse, mTmpList is still the list cleared at the end of the
		// previous call or the empty one from init, so nothing is appended below.
		try {
			mTmpList=mReader.getJsonValuesInArray(mValueMap.get(ReaderConn.PLANS).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// New plans are appended to the current tab's cache rather than replacing it, so each
		// refresh page grows the list.
		if(mType==ALL){
			for (int i = 0; i < mTmpList.size(); i++) {
				mTmpList.get(i).put("name", mName);
				mTmpList.get(i).put("rank", mValueMap.get(ReaderConn.RANK).toString());
				mAllList.add(mTmpList.get(i));
			}
		}else if(mType==SINGLEPASS){
			for (int i = 0; i < mTmpList.size(); i++) {
				mTmpList.get(i).put("name", mName);
				mTmpList.get(i).put("rank", mValueMap.get(ReaderConn.RANK).toString());
				mSinglePassLsit.add(mTmpList.get(i));
			}
		}else if(mType==STRINGON){
			for (int i = 0; i < mTmpList.size(); i++) {
				mTmpList.get(i).put("name", mName);
				mTmpList.get(i).put("rank", mValueMap.get(ReaderConn.RANK).toString());
				mStringOnLsit.add(mTmpList.get(i));
			}
		}else{
			for (int i = 0; i < mTmpList.size(); i++) {
				mTmpList.get(i).put("name", mName);
				mTmpList.get(i).put("rank", mValueMap.get(ReaderConn.RANK).toString());
				mProfitLsit.add(mTmpList.get(i));
			}
		}
		// Only mTmpList's references are dropped; the plan maps live on in the tab cache they were
		// added to.
		mTmpList.clear();
		setDataList();
	}

	private void setDataList(){
		// Rebuilds the shown list from the current tab's cache and notifies the adapter once at
		// the end.
		mDataList.clear();
		if(mType==ALL){
			for (int i = 0; i < mAllList.size(); i++) {
				mDataList.add( mAllList.get(i));
			}
		}else if(mType==SINGLEPASS){
			for (int i = 0; i < mSinglePassLsit.size(); i++) {
				mDataList.add( mSinglePassLsit.get(i));
			}
		}else if(mType==STRINGON){
			for (int i = 0; i < mStringOnLsit.size(); i++) {
				mDataList.add( mStringOnLsit.get(i));
			}
		}else{
			for (int i = 0; i < mProfitLsit.size(); i++) {
				mDataList.add( mProfitLsit.get(i));
			}
		}
		myAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Adapter position maps to mDataList index position-1. planNo is kept so the request
			// can be repeated after a re-login in Connection.
			recommendcontent(mDataList.get(position-1). get(ReaderConn.PLAN_NO).toString());
			planNo=mDataList.get(position-1). get(ReaderConn.PLAN_NO).toString();
		}
	};
	private HashMap<String, Object> mContentMap;
	/**
	 * Set only when the server answers 1028001 for a tapped plan; TakeScheme sends it and both
	 * detail launches pass it as PLAN_NO.
	 */
	private int mPlanNo=0;
	/**
	 * The last tapped plan number as a string, which Connection uses to repeat recommendcontent
	 * after logging in.
	 */
	private String planNo="";
	private void recommendcontent(final String PlanNo){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {

					mContentMap=mMoreServer.recommendcontent(PlanNo);
					publishProgress(0);
				} catch (Exception e) {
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
					if(ReaderConn.ERROR==0){
						Intent intent=new Intent(ExpertWitnessActivity.this,AfterWinningTheDetailsActivity.class);
						// On success the fetched content map is passed as the only element of the
						// CONTENT list extra.
						ArrayList<HashMap< String, Object>> dataList = new ArrayList<HashMap< String, Object>>();
						intent.putExtra(ReaderConn.PLAN_NO, String.valueOf(mPlanNo));
						dataList.add(mContentMap);
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,R.anim.no_move);
						TabHostAnim.set(R.anim.right_in,R.anim.no_move);
					}else if(ReaderConn.ERROR==ReaderConn.ERROR_LOGIN_AGAIN){
						// Stored credentials default to empty strings when none are saved;
						// Connection retries the plan request only if the login succeeds.
						String userName = LocationUtil.readInit(ExpertWitnessActivity.this, ReaderConn.USERNAME, "");
						String pass = LocationUtil.readInit(ExpertWitnessActivity.this, ReaderConn.PASSWORD, "");
						Connection(userName, pass);
					}else if(ReaderConn.ERROR==1028001){
						// Request code 2 is the one onActivityResult checks before calling
						// TakeScheme.
						Intent intent=new Intent(ExpertWitnessActivity.this,TakeMakeSureActivity.class);
						ExpertWitnessActivity.this.startActivityForResult(intent, 2);
						mPlanNo=Integer.parseInt(PlanNo);
					}else{
						Toast.makeText(ExpertWitnessActivity.this, ReaderConn.getError(ReaderConn.ERROR,ExpertWitnessActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}

	/**
	 * Requests the plan stored in mPlanNo after the user confirms on TakeMakeSureActivity, then
	 * opens the details screen.
	 */
	private void TakeScheme(){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {

					mTakeMap=mMoreServer.TakeScheme(mPlanNo);
					publishProgress(0);
				} catch (Exception e) {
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
					if(ReaderConn.ERROR==0){
						Intent intent=new Intent(ExpertWitnessActivity.this,AfterWinningTheDetailsActivity.class);
						intent.putExtra(ReaderConn.PLAN_NO, String.valueOf(mPlanNo));
						// Here the CONTENT extra is an empty list and the result in mTakeMap is
						// not passed along.
						ArrayList<HashMap< String, Object>> dataList = new ArrayList<HashMap< String, Object>>();
						intent.putExtra(ReaderConn.CONTENT, dataList);
						startActivity(intent);
					}else{
						Toast.makeText(ExpertWitnessActivity.this, ReaderConn.getError(ReaderConn.ERROR,ExpertWitnessActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, so a cancelled or other result does nothing, and RESULT_OK
		// triggers TakeScheme only for request code 2.
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode==2){
				TakeScheme();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Logs in again with the given credentials on a background thread and, on success, updates the
	 * shared ReaderConn.user and retries recommendcontent with planNo.
	 */
	private void Connection(final String userName,final String pass){
		new AsyncTask<Integer, Integer, Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDataMap=new HashMap<String, Object>();
					// This replaces the shared mDataMap that setViewData also writes into, so the
					// login fields take its place.
					mDataMap=mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					// Nothing is published on an exception, so the user sees no message and the
					// plan request is not retried; no load mask was started here.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if(ReaderConn.ERROR==0){
						// Each field is copied as a string from the login result into the static
						// user object that other screens read.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						recommendcontent(planNo);
					}else{
						Toast.makeText(ExpertWitnessActivity.this, ReaderConn.getError(ReaderConn.ERROR,ExpertWitnessActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		}.execute(0);
	}
}
