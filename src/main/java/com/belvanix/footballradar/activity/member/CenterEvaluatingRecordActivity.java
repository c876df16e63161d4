/*
 * Shows the current user's evaluating records in a pull-to-refresh list split into four tabs, each
 * filtered by a status code sent with the request. Connection fetches a page on a background task.
 * setDateList appends the result to that tab's cache, updateList copies the cache into the
 * adapter's list, and setType regroups it under date title rows. Tab clicks reuse a non-empty
 * cache or fetch the tab's stored page, and slide an underline cursor whose positions come from
 * InitImageView. A pull up raises the current tab's page and fetches again, and a re-login error
 * logs in with stored credentials before retrying.
 */
package com.belvanix.footballradar.activity.member;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.strategy.CreateProgramActivity;
import com.belvanix.footballradar.adapter.MoreEvaluatingRecordAdapter;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TimeUtil;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CenterEvaluatingRecordActivity extends BaseActivity{
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private MoreEvaluatingRecordAdapter mAdapter;
	/**
	 * Backing list handed to the adapter. It is only cleared and refilled in place, so the adapter
	 * keeps seeing it. After setType it holds date title rows and record rows mixed.
	 */
	private ArrayList<HashMap<String , Object>> mDateList;
	/**
	 * Scratch lists rebuilt by each setType call: the ordered result, the date title rows, and the
	 * rows of one date that getSameDateList fills.
	 */
	private ArrayList<HashMap<String , Object>> mSortDateArray;
	private ArrayList<HashMap<String , Object>> mTitleDateArray;
	private ArrayList<HashMap<String , Object>> mContenDateArray;
	/**
	 * Page number sent by the next Connection call; it is copied from the per-tab counter before
	 * each fetch.
	 */
	private int mPage = 1;
	/**
	 * Selected tab as the status code sent to the server: -1 files into mAllList, 3 into
	 * mProfitList, 2 into mLossList and 1 into mUnknowList.
	 */
	private int mStatus = -1;
	private int mType = 1;
	/**
	 * Result of the last request. It is written on the background thread, then read and cleared by
	 * setDateList on the UI thread.
	 */
	private ArrayList<HashMap<String,Object>> mTmpList;
	private LoadMask mLoad;
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	/**
	 * Per-tab caches that grow by one page per successful fetch. They hold only record rows, never
	 * title rows.
	 */
	private ArrayList<HashMap<String,Object>> mAllList;
	private ArrayList<HashMap<String,Object>> mProfitList;
	private ArrayList<HashMap<String,Object>> mLossList;
	private ArrayList<HashMap<String,Object>> mUnknowList;
	private TextView mAllView,mProfitView,mLossView,mUnknow;
	private ImageView mNoDataView;
	private ImageView cursor,mLine;
	/**
	 * bmpW is the cursor image width, offset is the inset that centers it in a quarter of the
	 * screen, and currIndex is the tab the cursor sits under, from 0 to 3.
	 */
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	private HashMap<String,Object> mDataMap;
	private UserServer mUserServer;
	/**
	 * Values stored under ReaderConn.TYPE to mark a row as a date title or as a record.
	 */
	private String TITLE_TYPE = "0";
	private String BODY_TYPE = "1";
	/**
	 * Page counters are kept per tab, so switching tabs resumes each tab's own paging.
	 */
	private int mAllPage = 1;
	private int mProfitPage = 1;
	private int mLossPage = 1;
	private int mUnknowPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initControl must run first because setListView uses mListView. setListView must precede
		// Connection because results land in mDateList and mAdapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_evaluating_record);
		initControl();
		setListView();
		Connection();
		InitImageView();
	}
	
	private void initControl(){
		mLoad = new LoadMask(this);
		// The mask stays up until the first request publishes its result.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		mUserServer = new UserServer();
		mAllList = new ArrayList<HashMap<String,Object>>();
		mProfitList = new ArrayList<HashMap<String,Object>>();
		mLossList = new ArrayList<HashMap<String,Object>>();
		mUnknowList = new ArrayList<HashMap<String,Object>>();
		mNoDataView = (ImageView)findViewById(R.id.no_data_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.more_evaluating_record_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView)mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button)mHeadView.findViewById(R.id.option_btn_back);
		mAllView = (TextView)findViewById(R.id.more_evaluationg_record_all);
		mProfitView = (TextView)findViewById(R.id.more_evaluationg_record_profit);
		mLossView = (TextView)findViewById(R.id.more_evaluationg_record_loss);
		mUnknow = (TextView)findViewById(R.id.more_evaluationg_record_unknow);
		mLine = (ImageView)findViewById(R.id.line);
		
		mHeadTitle.setText(R.string.more_evaluating_record);
		mBackBtn.setOnClickListener(onBackClick);
		mListView.setOnItemClickListener(onItemClickListener);
		mAllView.setOnClickListener(onClickListener);
		mProfitView.setOnClickListener(onClickListener);
		mLossView.setOnClickListener(onClickListener);
		mUnknow.setOnClickListener(onClickListener);
		
	}
	
	private void setListView(){
		// The adapter holds this exact list; later code refills it rather than replacing it.
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new MoreEvaluatingRecordAdapter(this, mDateList);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Fetches one page of records for the current user with mPage, mStatus and mType. Results are
	 * handed over through publishProgress so list and view updates run on the UI thread, and are
	 * filed under the tab they were asked for. A request that throws still stops the load mask.
	 */
	private void Connection(){
		final CenterServer moreServer = new CenterServer(this);
		// Status is captured now, so the results go to the tab that was requested even if mStatus
		// changes while the request runs.
		final int status = mStatus;
		AsyncTask<Integer,Integer,Integer> task = new AsyncTask<Integer,Integer,Integer>(){

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// The outcome is judged afterwards from the static ReaderConn.ERROR, not from
					// whether this call returned.
					mTmpList = moreServer.evaluatingRecord(ReaderConn.user.getId() , mPage , status , mType);
					publishProgress(0);
				}catch (Exception e) {
					e.printStackTrace();
					// Progress is published on failure too, so the mask stops and the
					// pull-to-refresh state is reset.
					publishProgress(0);
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				// This runs for every completion, success or not.
				mLoad.stopLoad();
				switch(values[0]){
				case 0:
					mPullRefreshListView.onRefreshComplete();
					if(ReaderConn.ERROR == 0){
						setDateList(status);
						
					}else if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
						// Log in again with the stored credentials, then reload
						String userName = LocationUtil.readInit(CenterEvaluatingRecordActivity.this, ReaderConn.USERNAME, "");
						String pass = LocationUtil.readInit(CenterEvaluatingRecordActivity.this, ReaderConn.PASSWORD , "");
						// Logs in again on a new task; on success that task calls Connection()
						// again with the current mStatus and mPage.
						Connection(userName,pass);
					}else{
						// Any other error shows the no-data image and a toast with the message for
						// the error code.
						mNoDataView.setVisibility(View.VISIBLE);
						Toast.makeText(CenterEvaluatingRecordActivity.this, ReaderConn.getError(ReaderConn.ERROR, CenterEvaluatingRecordActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};task.execute(0);
	}
	
	/**
	 * Appends the fetched page to the cached list of the tab it was asked for, then rebuilds the
	 * shown list from the cache of the tab selected by mStatus.
	 */
	private void setDateList(int status){
		// Status codes other than -1, 1, 2 and 3 match no cache, so their rows are dropped.
		for(int i = 0 ; i < mTmpList.size() ; i++){
			if(status == -1){
				mAllList.add(mTmpList.get(i));
			}else if(status == 3){
				mProfitList.add(mTmpList.get(i));
			}else if(status == 2){
				mLossList.add(mTmpList.get(i));
			}else if(status == 1){
				mUnknowList.add(mTmpList.get(i));
			}
		}
		// Clearing keeps a later call from appending these rows a second time.
		mTmpList.clear();
		// updateList runs before setType, so the shown list is rebuilt from the cache first and
		// the title rows of the last grouping are discarded.
		updateList();
		setType();
	}
	
	/**
	 * Regroups mDateList under date title rows. A title is made at the first row and wherever a
	 * row's date key from TimeUtil.getData differs from the previous row's. Each title is then
	 * followed by every row with its date, so rows dated A, A, B become title A, row 1, row 2,
	 * title B, row 3.
	 */
	private void setType(){
		mSortDateArray = new ArrayList<HashMap<String,Object>>();
		mTitleDateArray = new ArrayList<HashMap<String,Object>>();
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		for(int i  = 0 ; i < mDateList.size() ; i++){
			// Marks the row as a record; this writes into the same map objects that the tab caches
			// hold.
			mDateList.get(i).put(ReaderConn.TYPE, BODY_TYPE);
			HashMap<String,Object> map = new HashMap<String,Object>();
			map = mDateList.get(i);
			if(i == 0){
				HashMap<String,Object> titleMap = new HashMap<String,Object>();
				titleMap.put(ReaderConn.TYPE, TITLE_TYPE);
				titleMap.put(ReaderConn.DATE, TimeUtil.getData(map.get(ReaderConn.TIME).toString()));
				mTitleDateArray.add(titleMap);
			}else{
				// When a row has the same date as the previous row, no new title is needed.
				if(TimeUtil.getData(mDateList.get(i).get(ReaderConn.TIME).toString())
				   .equals(TimeUtil.getData(mDateList.get(i-1).get(ReaderConn.TIME).toString()))){
					
				}else{
					HashMap<String,Object> titleMap = new HashMap<String,Object>();
					titleMap.put(ReaderConn.TYPE, TITLE_TYPE);
					titleMap.put(ReaderConn.DATE, TimeUtil.getData(map.get(ReaderConn.TIME).toString()));
					mTitleDateArray.add(titleMap);
				}
			}
		}
		// Each title is followed by every row of mDateList with that date, as gathered by
		// getSameDateList.
		for(int i = 0 ; i < mTitleDateArray.size() ; i++){
			mSortDateArray.add(mTitleDateArray.get(i));
			getSameDateList(mTitleDateArray.get(i).get(ReaderConn.DATE).toString());
			for(int j = 0 ; j < mContenDateArray.size() ; j++){
				mSortDateArray.add(mContenDateArray.get(j));
			}
		}
		// mDateList is emptied and refilled in place only after all reads from it are done.
		mDateList.clear();
		for(int i = 0 ; i < mSortDateArray.size() ; i++){
			mDateList.add(mSortDateArray.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills mContenDateArray with the rows of mDateList whose date key equals date, in list order.
	 * It must run before mDateList is cleared.
	 */
	private void getSameDateList(String date){
		mContenDateArray.clear();
		for(int i = 0 ; i < mDateList.size() ; i++){
			if(TimeUtil.getData(mDateList.get(i).get(ReaderConn.TIME).toString()).equals(date)){
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}
	
	/**
	 * Copies the selected tab's cache into mDateList and shows the no-data image when that cache
	 * is empty.
	 */
	private void updateList(){
		mDateList.clear();
		if(mStatus == -1){
			if(mAllList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else{
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0 ; i < mAllList.size() ; i++){
				mDateList.add(mAllList.get(i));
			}
		}else if(mStatus == 3){
			if(mProfitList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else{
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0 ; i < mProfitList.size() ; i++){
				mDateList.add(mProfitList.get(i));
			}
		}else if(mStatus == 2){
			if(mLossList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else{
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0 ; i < mLossList.size() ; i++){
				mDateList.add(mLossList.get(i));
			}
		}else if(mStatus == 1){
			if(mUnknowList.size() == 0){
				mNoDataView.setVisibility(View.VISIBLE);
			}else{
				mNoDataView.setVisibility(View.GONE);
			}
			for(int i = 0 ; i < mUnknowList.size() ; i++){
				mDateList.add(mUnknowList.get(i));
			}
		}
		// This final check also covers a status that matches none of the four tabs, which leaves
		// mDateList empty.
		if(mDateList == null || mDateList.size() == 0){
			mNoDataView.setVisibility(View.VISIBLE);
		}else{
			mNoDataView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sizes the underline cursor to a quarter of the screen width and 2 pixels high, and shifts
	 * its image right by offset. With a 1080-pixel screen and bmpW 60, a slot is 270 and offset is
	 * (270 - 60) / 2 = 105.
	 */
	private void InitImageView(){
		cursor = (ImageView)findViewById(R.id.line);
		bmpW = mLine.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW/4 - bmpW)/2;
       
        Matrix matrix = new Matrix();  
        matrix.postTranslate(offset, 0);  
        cursor.setImageMatrix(matrix);
        ViewGroup.LayoutParams para ;  
        para = cursor.getLayoutParams();  
        para.width = screenW/4;  
        para.height = 2;  
        cursor.setLayoutParams(para); 
	}
	
	/**
	 * Logs in with the given credentials and, on success, copies the returned fields into
	 * ReaderConn.user and retries the record request. If login throws, nothing is published, so no
	 * toast or retry follows.
	 */
	private void Connection(final String userName,final String pass){
		AsyncTask<Integer,Integer,Integer> task = new AsyncTask<Integer,Integer,Integer>(){

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDataMap = new HashMap<String,Object>();
					mDataMap = mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch(values[0]){
				case 0:
					if(ReaderConn.ERROR == 0){
						// Every listed key must be present, since toString is called on each
						// value.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						Connection();
					}else{
						Toast.makeText(CenterEvaluatingRecordActivity.this, ReaderConn.getError(ReaderConn.ERROR, CenterEvaluatingRecordActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};task.execute(0);
	}
	
	/**
	 * Handles the four tab labels. Each click sets mStatus, shows the cached rows or fetches the
	 * tab's stored page when its cache is empty, highlights the chosen label, slides the cursor
	 * and scrolls to the top.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Animation animation = null;
			// one is the width of a tab slot, and two and three are the cursor's x for the third
			// and fourth tabs. With offset 105 and bmpW 60, one = 270, two = 541 and three = 811.
			int one =  offset * 2 + bmpW;
	        int two = one * 2 + 1;
	        int three = one * 3 + 1;
			switch(v.getId()){
			case R.id.more_evaluationg_record_all:
				mStatus = -1;
				if(mAllList == null || mAllList.size() == 0){
					mLoad.startLoad(getResources().getString(R.string.loding_show));
					mPage = mAllPage;
					Connection();
				}else{
					updateList();
					setType();
				}
				mAllView.setTextColor(getResources().getColor(R.color.title_color));
				mProfitView.setTextColor(getResources().getColor(R.color.title_text));
				mLossView.setTextColor(getResources().getColor(R.color.title_text));
				mUnknow.setTextColor(getResources().getColor(R.color.title_text));
				// Animates from the old tab's x back to 0. When currIndex is already 0, animation
				// stays null and the cursor does not move.
				if(currIndex == 1){
					animation = new TranslateAnimation(one, 0, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, 0, 0, 0);
				}else if(currIndex == 3){
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				currIndex = 0;
				if(animation != null){
					// Fill-after keeps the cursor at the end position after the 300 ms slide.
					animation.setFillAfter(true);  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation);  
				}
	            mListView.setSelection(0);
				break;
			case R.id.more_evaluationg_record_profit:
				mStatus = 3;
				if(mProfitList == null || mProfitList.size() == 0){
					mPage = mProfitPage;
					Connection();
				}else{
					updateList();
					setType();
				}
				mAllView.setTextColor(getResources().getColor(R.color.title_text));
				mProfitView.setTextColor(getResources().getColor(R.color.title_color));
				mLossView.setTextColor(getResources().getColor(R.color.title_text));
				mUnknow.setTextColor(getResources().getColor(R.color.title_text));
				if(currIndex == 0){
					// From the first tab the slide starts at offset, the x that InitImageView
					// shifted the cursor image to.
					animation = new TranslateAnimation(offset, one, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, one, 0, 0);
				}else if(currIndex == 3){
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				currIndex = 1;
				if(animation != null){
					animation.setFillAfter(true);  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation);  
				}
	            mListView.setSelection(0);
				break;
			case R.id.more_evaluationg_record_loss:
				mStatus = 2;
				if(mLossList == null || mLossList.size() == 0){
					mLoad.startLoad(getResources().getString(R.string.loding_show));
					mPage = mLossPage;
					Connection();
				}else{
					updateList();
					setType();
				}
				mAllView.setTextColor(getResources().getColor(R.color.title_text));
				mProfitView.setTextColor(getResources().getColor(R.color.title_text));
				mLossView.setTextColor(getResources().getColor(R.color.title_color));
				mUnknow.setTextColor(getResources().getColor(R.color.title_text));
				if(currIndex == 0){
					animation = new TranslateAnimation(offset, two, 0, 0);
				}else if(currIndex == 1){
					animation = new TranslateAnimation(one, two, 0, 0);
				}else if(currIndex == 3){
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				currIndex = 2;
				if(animation != null){
					animation.setFillAfter(true);  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation);  
				}
	            mListView.setSelection(0);
				break;
			case R.id.more_evaluationg_record_unknow:
				mStatus = 1;
				if(mUnknowList == null || mUnknowList.size() == 0){
					mLoad.startLoad(getResources().getString(R.string.loding_show));
					mPage = mUnknowPage;
					Connection();
				}else{
					updateList();
					setType();
				}
				mAllView.setTextColor(getResources().getColor(R.color.title_text));
				mProfitView.setTextColor(getResources().getColor(R.color.title_text));
				mLossView.setTextColor(getResources().getColor(R.color.title_text));
				mUnknow.setTextColor(getResources().getColor(R.color.title_color));
				if(currIndex == 0){
					animation = new TranslateAnimation(offset, three, 0, 0);
				}else if(currIndex == 1){
					animation = new TranslateAnimation(one, three, 0, 0);
				}else if(currIndex == 2){
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				currIndex = 3;
				if(animation != null){
					animation.setFillAfter(true);  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation);  
				}
	            mListView.setSelection(0);
				break;
			}
		};
	};
	
	/**
	 * Opens the record's detail in CreateProgramActivity, passing its ORDER value as the id. Rows
	 * that are not of the adapter's BODY_TYPE, such as titles, are ignored.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The list position is offset by one against mDateList
			if(mDateList.get(position - 1).get(ReaderConn.TYPE).equals(MoreEvaluatingRecordAdapter.BODY_TYPE)){
				Intent intent = new Intent(CenterEvaluatingRecordActivity.this,CreateProgramActivity.class);
				intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_RECORD);
				intent.putExtra(ReaderConn.ID, mDateList.get(position - 1).get(ReaderConn.ORDER).toString());
				intent.putExtra(ReaderConn.TYPE, "1");
				startActivity(intent);
			}
		}
	};

	
	/**
	 * Pauses 200 ms on the calling thread. For a pull up it then advances the current tab's page
	 * counter and fetches that page; other refresh types do nothing here.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A pull up loads the next page of the current tab
			if(mPullRefreshListView.getRefreshType() == PullToRefreshBase.PULL_UP){
				if(mStatus == -1){
					mAllPage++;
					mPage = mAllPage;
					Connection();
				}else if(mStatus == 3){
					mProfitPage++;
					mPage = mProfitPage;
					Connection();
				}else if(mStatus == 2){
					mLossPage++;
					mPage = mLossPage;
					Connection();
				}else if(mStatus == 1){
					mUnknowPage++;
					mPage = mUnknowPage;
					Connection();
				}
				// If the shown list is empty at this point, all page counters go back to 1. The
				// check runs right after Connection() starts, before its results arrive.
				if(mDateList == null || (mDateList != null && mDateList.size() == 0)){
					mAllPage = 1;
					mProfitPage = 1;
					mLossPage = 1;
					mUnknowPage = 1;
					mPage = 1;
				}
			}
		}
	};
	
}
