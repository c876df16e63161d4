/*
 * Shows one betting plan: its number, date, amount, type, status, the list of its matches and a
 * summary of hits and profit. The intent's ACTIVITY_NAME picks the source: the before and short
 * recommendation screens send match ids, an amount and a plan type to AnalyzeServer.createProgram,
 * while the record screen sends an id and a type to CenterServer.recordContent. The request runs
 * in an AsyncTask behind a LoadMask, and its progress callback closes the mask and, from the
 * static ReaderConn.ERROR, fills the views through setData, opens LoginActivity or shows a toast.
 * mDateMap and mDateList carry the reply from the background thread to setData.
 */
package com.belvanix.footballradar.activity.strategy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.RecordContentAdapter;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 方案详情
 * 
 */
public class CreateProgramActivity extends BaseActivity {
	
	private View mHeadView;
	private Button mBackBtn;									//按钮后退
	private TextView  mHeadTitle;								//页头标题
	private RecordContentAdapter mAdapter;    					//投注框
	private ListView  mListView; 								//投注框
	private ReaderConn mReader;									//读取网络数据
	private LoadMask mLoad;		                                //读取进度条
	private String mActivityName,mId,mType,mBetAmount,mPlanType;         //用来获得Activity跳转时的Name
	private CenterServer mMoreServer;							//服务器
	/**
	 * One map per match, parsed in setData from the plan's MATCHES string and handed to the list
	 * adapter.
	 */
	private ArrayList<HashMap<String, Object>>  mDateList;      //信息集合
	/**
	 * Plan fields written on the background thread in Connection and read on the UI thread in
	 * setData.
	 */
	private HashMap<String, Object>  mDateMap; 					//信息集合
	private AnalyzeServer mAnalyzeServer;						//服务器
	private String[]  mArray;									//比赛编号
	private TextView mNoTextView;								//编号
	private TextView mDataTextView;                             //日期
	private TextView mTypeTextView;                             //类型
	private TextView mAmountTextView;                           //金额
	private TextView mStatusTextView;                           //状态
	private TextView   mResultTextView;                         //结果
	private TextView   mResultHitTextView;                      //命中
	private TextView   mResultProfitTextView;                   //盈利
	private TextView   mResultPrincipalTextView;                //本金
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_evaluating_record_content);
		initControl();   
	}
	// 设置控件
	private void initControl() {
		mReader = new ReaderConn();
		mAnalyzeServer=new AnalyzeServer();
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mListView = (ListView) findViewById(R.id.more_evaluatingReCoList);
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mNoTextView = (TextView ) findViewById(R.id.no_view);
		mDataTextView = (TextView ) findViewById(R.id.timeView);
		mTypeTextView = (TextView ) findViewById(R.id.type_view);
		mAmountTextView = (TextView ) findViewById(R.id.bet_amount_view);
		mStatusTextView = (TextView ) findViewById(R.id.status_view);
		mResultTextView=(TextView ) findViewById(R.id.result_view);
		mResultHitTextView=(TextView ) findViewById(R.id.result_view_two);
		mResultPrincipalTextView=(TextView ) findViewById(R.id.result_view_four);
		mResultProfitTextView=(TextView ) findViewById(R.id.result_view_five);
		mBackBtn.setOnClickListener(onBackClick);   
		// 设置页头显示内容
		mHeadTitle.setText(R.string.evaluating_content_title);
	 	 //判断输入类型，再确认连接方法
		mActivityName=getIntent().getExtras().getString(ReaderConn.ACTIVITY_NAME);
		// The activity name decides which extras are read: BEFOR and SHORT read match ids, amount
		// and plan type, RECORD reads id and type, and any other name starts no request, so the
		// screen keeps only its title.
		if(mActivityName.equals(ReaderConn.ACTIVITY_BEFOR) ||mActivityName.equals(ReaderConn.ACTIVITY_SHORT) ){
			mArray=getIntent().getExtras().getStringArray(ReaderConn.MATCHIDS);
			mBetAmount =getIntent().getExtras().getString(ReaderConn.BET_AMOUNT);
			mPlanType =getIntent().getExtras().getString(ReaderConn.PLAN_TYPE);
			Connection();     //单元数据连接
		}else if(mActivityName.equals(ReaderConn.ACTIVITY_RECORD)){
			mId=getIntent().getExtras().getString(ReaderConn.ID);
			mType =getIntent().getExtras().getString(ReaderConn.TYPE);
			Connection();     //单元数据连接
		}
	}
  
	
	private void setListView(){
		// A new adapter is built over mDateList on each call, so the list shows the rows setData
		// parsed last.
		mAdapter = new RecordContentAdapter(this,  mDateList);
		mListView.setAdapter(mAdapter);
	}
	
	// 连接
	private void Connection() {
		// The mask is stopped only in onProgressUpdate; both the normal path and the catch publish
		// 0, so it closes even when the request throws.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					if(mActivityName.equals(ReaderConn.ACTIVITY_BEFOR) ||mActivityName.equals(ReaderConn.ACTIVITY_SHORT) ){
						mDateMap =mAnalyzeServer.createProgram(mArray, mBetAmount, mPlanType);	
					}else if(mActivityName.equals(ReaderConn.ACTIVITY_RECORD)){
						HashMap<String, Object> record=mMoreServer.recordContent(mId, mType);
						// A record response carries the plan as a JSON string under PLAN, so it is
						// parsed a second time. mDateMap is set only from that plan, so a reply
						// without one leaves it null for setData.
						mDateMap =mReader.getJsonValues(record.get(ReaderConn.PLAN).toString());
					}
					// Progress code 0 is the only path to the UI thread. It is published also when
					// the request throws, and doInBackground always returns null.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			// 更新进度条
			@Override
			protected void onProgressUpdate(Integer... values) {
				// 关闭进度条
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					// ReaderConn.ERROR is a static value read after the request: 0 shows the data,
					// ERROR_LOGIN_AGAIN opens LoginActivity, and any other value is turned into
					// toast text by ReaderConn.getError.
					if (ReaderConn.ERROR == 0) {
						// 服务器连接成功设置数据
						setData();
					} else if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
						// 用户未登录
						Intent intent = new Intent(CreateProgramActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// 服务器连接失败 弹出警告信息
						Toast.makeText(
								CreateProgramActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,CreateProgramActivity.this),Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}

	// 服务器连接成功后，给控件设置数据
	private void setData() {      
		// With no plan map, every view keeps its layout text.
		if(mDateMap!=null){
			mNoTextView.setText(mDateMap.get(ReaderConn.NO).toString());      //编号
			mDataTextView.setText(mDateMap.get(ReaderConn.CREATE_TIME).toString());      //日期
			// Only the BEFOR screen shows the amount it sent; SHORT and RECORD show the BET_AMOUNT
			// from the reply, each followed by the currency string.
			if(mActivityName.equals(ReaderConn.ACTIVITY_BEFOR)){
				mAmountTextView.setText(mBetAmount+getResources().getString(R.string.the_ball_currency));              //金币
			}else{
				mAmountTextView.setText(mDateMap.get(ReaderConn.BET_AMOUNT).toString()+getResources().getString(R.string.the_ball_currency));              //金币
			}
			// PLAN_TYPE "1" shows recommend and "2" temporary; any other value leaves the type
			// view unchanged.
			if (mDateMap.get(ReaderConn.PLAN_TYPE).toString().equals("1")) {       //类型
				mTypeTextView.setText(R.string.recommend);
			} else if (mDateMap.get(ReaderConn.PLAN_TYPE).toString().equals("2")) {
				mTypeTextView.setText(R.string.temporary);

			} 
			// STATUS "0" to "3" map in order to status_one to status_four; other values leave the
			// view unchanged.
			if (mDateMap.get(ReaderConn.STATUS).toString().equals("0")) {      //状态
				mStatusTextView.setText(R.string.status_one);

			} else if (mDateMap.get(ReaderConn.STATUS).toString().equals("1")) {
				mStatusTextView.setText(R.string.status_two);
			} else if (mDateMap.get(ReaderConn.STATUS).toString().equals("2")) {
				mStatusTextView.setText(R.string.status_three);
			}else if (mDateMap.get(ReaderConn.STATUS).toString().equals("3")) {
				mStatusTextView.setText(R.string.status_four);
			}
			ReaderConn  mReader=new ReaderConn();
			try {
				// MATCHES holds a JSON array string that is parsed into one map per match.
				mDateList=mReader.getJsonValuesInArray(mDateMap.get(ReaderConn.MATCHES).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			setListView();           //设置到列表中
			int  mHitCount=0;
			for(int i=0;i<mDateList.size();i++){
				// A match counts as a hit when its PRIZE is non-empty and parses above 0; with
				// prizes "", "0" and "8.5" only the third counts, giving 1.
				if(!mDateList.get(i).get(ReaderConn.PRIZE).toString().equals("")&&Double.parseDouble(mDateList.get(i).get(ReaderConn.PRIZE).toString())>0){
					mHitCount+=1; 
				}
			}
			String mPrize;
			// When the plan's PRIZE equals the string "null", the profit shows "0"; otherwise its
			// text is shown.
			if(mDateMap.get(ReaderConn.PRIZE).equals("null")){
				mPrize="0";
			}else{
				mPrize=mDateMap.get(ReaderConn.PRIZE).toString();
			}
			// The summary shows the match count as result, the hit count, the prize as profit and
			// the reply's BET_AMOUNT as principal; three matches with one hit show 3 and 1.
			mResultTextView.setText(mDateList.size()+"");                                         //结果
			mResultHitTextView.setText(mHitCount+"");
			mResultProfitTextView.setText(mPrize+"");
			mResultPrincipalTextView.setText(mDateMap.get(ReaderConn.BET_AMOUNT).toString());
		}
	}
	
	
	//单击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {          
			switch (v.getId()) {  

			}
		}
	};


}
