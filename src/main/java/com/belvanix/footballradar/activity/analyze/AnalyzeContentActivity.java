/*
 * Shows a match analysis screen with a strength tab and a history tab, driven by the match id and
 * team names passed in the launching Intent. onCreate binds the views, then a background task
 * fetches the analysis map into mDateMap, and SetStrengthLayoutView turns it into proportional
 * bars, odds lines, tip labels and a star rating. The history tab fetches when the head-to-head
 * list is still empty: HistoryData parses three JSON lists, copies the chosen one into mDateList,
 * which backs the list adapter, and getHistoryAbstract writes a win/draw/loss and goals summary
 * for it. The share button builds its text from the title and the Asian tip label and hands it to
 * OnekeyShare.
 */
package com.belvanix.footballradar.activity.analyze;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.AnalyzeHistoryAdapter;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.onekeyshare.OnekeyShare;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state lives in fields shared by the UI thread and the two AsyncTasks, which write only
 * mDateMap and mHistoryMap off the UI thread.
 */
public class AnalyzeContentActivity extends BaseActivity {

	/**
	 * One instance serves both the analysis fetch and the history fetch.
	 */
	private AnalyzeServer mAnalyzeServer;
	/**
	 * Passed unchanged to analyzeContent and historyGame.
	 */
	private String mMatchid;
	/**
	 * The home and away names are compared with each history row's AWAY value to decide whose
	 * score counts as the team's own.
	 */
	private String mHomeName;
	private String mAwayName;
	private LoadMask mLoad;
	/**
	 * Three lists are filled by getHistoryListData. An empty head-to-head list is what makes the
	 * history tab fetch again.
	 */
	private ArrayList<HashMap<String, Object>> mHomeAwayHistoryList;
	private ArrayList<HashMap<String, Object>> mHomeHistoryList;
	private ArrayList<HashMap<String, Object>> mAwayHistoryList;
	private AnalyzeHistoryAdapter mHistoryAdapter;
	/**
	 * Raw history response; its HOMEAWAYHISTORY, HOMEHISTORY and AWAYHISTORY values are JSON text
	 * parsed by getHistoryListData.
	 */
	private HashMap<String, Object> mHistoryMap;
	private ListView mHistoryList;
	/**
	 * The adapter holds this exact list object, so setListDate refills it in place instead of
	 * assigning a new list.
	 */
	private ArrayList<HashMap<String, Object>> mDateList;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread after
	 * publishProgress.
	 */
	private HashMap<String, Object> mDateMap;
	
	private View mStrengthLayout;
	private View mHistoryLayout;
	private TextView mTabStrength;
	private TextView mTabHistory ;
	
	private TextView mHistoryTextView;
	private TextView mHomeHistoryTextView ; 
	private TextView mAwayHistoryTextView;
	private TextView mHistoryGameAbstract; 
	
	private ImageView cursor;
	
	/**
	 * Summary counters that getHistoryAbstract resets to 0 and recounts on every call.
	 */
	private int mGameSize = 0;  
	private int mHomeWin = 0;
	private int mGameDraw = 0;
	private int mAwayWin = 0;
	private int mHomeScoreContent = 0;
	private int mAwayScoreContent = 0;
	/**
	 * Read by getHistoryAbstract and by the history task to pick the team and label. The sub-tab
	 * handlers set it after setListDate and before getHistoryAbstract.
	 */
	private int mHistoryType = 0;  //0为交锋历史，1为主队历史 ，2为客队历史
	
	private LinearLayout mNoDataText;
	
	private TextView mWinHomeSTRView;      //指数实力左边
	private TextView mGuestAwaySTRView;    //指数实力右边
	private TextView mWinHomeNumView;      //指数的实力赢文本
	private TextView mGuestAwayNumView;    //指数的实力输文本
	private TextView mProfitHomePRView;      //指数收益左边
	private TextView mProfitGuestPRView;    //指数收益右边
	private TextView mProfitHomeNumView;      //指数的收益赢文本
	private TextView mProfitGuestNumView;    //指数的收益输文本
	private TextView mTendencyHomeCountView;      //指数实倾向左边
	private TextView mTendencyGuestCountView;    //指数倾向右边
	private TextView mTendencyHomeNumView;      //指数倾向赢文本
	private TextView mTendencyGuestNumView;    //指数倾向输入比文本
	private TextView mJhPanKouAView;            //即时盘口
	private TextView mJhPanKouCView;    //即时盘口
	private TextView mJhPanKouBView;    //即时盘口
	private TextView mChPankouAView;            //初盘盘口
	private TextView mChPankouCView;    //初盘盘口
	private TextView mChPankouBView;    //初盘盘口
	private TextView mLchPanKouAView;            //离初盘口
	private TextView mLchPanKouCView;    //离初盘口
	private TextView mLchPanKouBView;    //离初盘口
	private TextView mLchPanKouView;    //离初盘口
	private TextView mAsiaTipView;   //亚洲贴士
	private TextView mJczqTipView;   //竞彩足球
	private TextView mJcConcedeView;   //竞彩让球
	private TextView mJcrqTipView; //竞彩半场
	private TextView mDcConcedeView; //竞彩半场让球
	private TextView mBjDcTipView; 
	private ImageView mStarLevel1Img; 
	private ImageView mStarLevel2Img; 
	private ImageView mStarLevel3Img; 
	private ImageView mStarLevel4Img; 
	private ImageView mStarLevel5Img; 
	
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * 0 is the strength tab and 1 is the history tab. onClick starts the cursor slide only when
	 * this changes.
	 */
	private int currIndex = 0;// 当前页卡编号
	
	private TextView mHeadTitle;
	private String mTitleString;
	private View mHeadView;
	private Button mBackBtn;
	private Button mShareBtn;
	private LinearLayout mLinerWidth;
	
	//分享
	private String mShareString = "";
	private HashMap<String, Object> mJhPanKouMap;

	/**
	 * The order matters: Connection and InitImageView use mLoad, mMatchid and mLine, which
	 * initControl assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_analyze_content);
		initControl();
		Connection();
		InitImageView();
	}
	
	/**
	 * Reports the screen to the analytics agent. Each onResume is paired with the onPause call
	 * below.
	 */
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	/**
	 * Reads the four strings from the Intent extras with ReaderConn keys. getExtras() must not
	 * return null here, or the first getString call throws.
	 */
	private void initControl(){
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		mMatchid = getIntent().getExtras().getString(ReaderConn.MATCHID);
		mHomeName = getIntent().getExtras().getString(ReaderConn.HOME);
		mAwayName = getIntent().getExtras().getString(ReaderConn.AWAY);
		mTitleString = getIntent().getExtras().getString(ReaderConn.TITLE);
		mHomeAwayHistoryList = new ArrayList<HashMap<String, Object>>();
		mDateList =new ArrayList<HashMap<String, Object>>();
		mTabStrength =(TextView)findViewById(R.id.analyze_tab_strength);
		mTabHistory =(TextView)findViewById(R.id.analyze_tab_history);
		// mLine and cursor (set in InitImageView) refer to the same tab_strength_line view.
		mLine =(ImageView) findViewById(R.id.tab_strength_line);
		mLinerWidth =(LinearLayout) findViewById(R.id.str_layout_width);
		mShareBtn =(Button) findViewById(R.id.option_btn_choose);
		mHomeHistoryList = new ArrayList<HashMap<String, Object>>();
		mAwayHistoryList = new ArrayList<HashMap<String, Object>>();
		// mDateList is assigned a second time here. The adapter is built after this in
		// setHistoryListData, so it is bound to this second list object.
		mDateList = new ArrayList<HashMap<String, Object>>();
		mNoDataText =(LinearLayout) findViewById(R.id.no_data_text);
	
		mStrengthLayout = findViewById(R.id.analyze_content_strength);
		mHistoryLayout =findViewById(R.id.analyze_content_history);
		// The list is looked up inside mHistoryLayout, so that layout must be found first.
		mHistoryList =(ListView) mHistoryLayout.findViewById(R.id.analyze_history_list);
		// The sub-tabs refresh this adapter, so it exists before the history has loaded.
		setHistoryListData();
		mHistoryTextView = (TextView) mHistoryLayout.findViewById(R.id.analyze_history_homeaway_textview);
		mHomeHistoryTextView = (TextView) mHistoryLayout.findViewById(R.id.analyze_history_home_textview);
		mAwayHistoryTextView = (TextView) mHistoryLayout.findViewById(R.id.analyze_history_away_textview);
		mHistoryGameAbstract = (TextView) mHistoryLayout.findViewById(R.id.history_game_abstract);
		
		mTabStrength.setOnClickListener(onClickListener);
		mTabHistory.setOnClickListener(onClickListener);
		mHistoryTextView.setOnClickListener(onClickListener);
		mHomeHistoryTextView.setOnClickListener(onClickListener); 
		mAwayHistoryTextView.setOnClickListener(onClickListener);
		
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle =(TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn =(Button) mHeadView.findViewById(R.id.option_btn_back);
		mHeadTitle.setText(mTitleString);
		mBackBtn.setOnClickListener(onBackClick);
		
		
		mWinHomeSTRView =(TextView) mStrengthLayout.findViewById(R.id.strength_no_home);
		mGuestAwaySTRView =(TextView) mStrengthLayout.findViewById(R.id.strength_no_visiting_team);
		mWinHomeNumView =(TextView) mStrengthLayout.findViewById(R.id.strength_no_num);
		mGuestAwayNumView =(TextView) mStrengthLayout.findViewById(R.id.strength_no_visiting_team_num);
		mProfitHomePRView =(TextView) mStrengthLayout.findViewById(R.id.home_profit_grade);
		mProfitGuestPRView =(TextView) mStrengthLayout.findViewById(R.id.visiting_team_profit_grade);
		mProfitHomeNumView =(TextView) mStrengthLayout.findViewById(R.id.home_profit_grade_num);
		mProfitGuestNumView =(TextView) mStrengthLayout.findViewById(R.id.visiting_team_profit_grade_num);
		mTendencyHomeCountView =(TextView) mStrengthLayout.findViewById(R.id.home_lottery_analysis);
		mTendencyGuestCountView =(TextView) mStrengthLayout.findViewById(R.id.visiting_team_lottery_analysis);
		mTendencyHomeNumView =(TextView) mStrengthLayout.findViewById(R.id.home_lottery_analysis_num);
		mTendencyGuestNumView =(TextView) mStrengthLayout.findViewById(R.id.visiting_team_lottery_analysis_num);
		mJhPanKouAView =(TextView) mStrengthLayout.findViewById(R.id.jh_pan_kou_a);
		mJhPanKouCView =(TextView) mStrengthLayout.findViewById(R.id.jh_pan_kou_c);
		mJhPanKouBView =(TextView) mStrengthLayout.findViewById(R.id.jh_pan_kou_b);
		mChPankouAView =(TextView) mStrengthLayout.findViewById(R.id.ch_pan_kou_a);
		mChPankouCView =(TextView) mStrengthLayout.findViewById(R.id.ch_pan_kou_c);
		mChPankouBView =(TextView) mStrengthLayout.findViewById(R.id.ch_pan_kou_b);
		mLchPanKouAView =(TextView) mStrengthLayout.findViewById(R.id.lch_pankou_a);
		mLchPanKouCView =(TextView) mStrengthLayout.findViewById(R.id.lch_pankou_c);
		mLchPanKouBView =(TextView) mStrengthLayout.findViewById(R.id.lch_pankou_b);
		mLchPanKouView =(TextView) mStrengthLayout.findViewById(R.id.lch_pankou);
		mAsiaTipView =(TextView) mStrengthLayout.findViewById(R.id.asiatip);
		mJczqTipView =(TextView) mStrengthLayout.findViewById(R.id.jczq_tip);
		mJcConcedeView =(TextView) mStrengthLayout.findViewById(R.id.jc_con_cede);
		mJcrqTipView =(TextView) mStrengthLayout.findViewById(R.id.jcrq_tip);
		mDcConcedeView =(TextView) mStrengthLayout.findViewById(R.id.dc_concede);
		mBjDcTipView =(TextView) mStrengthLayout.findViewById(R.id.bj_dc_tip);
		mStarLevel1Img =(ImageView) mStrengthLayout.findViewById(R.id.level_1);
		mStarLevel2Img =(ImageView) mStrengthLayout.findViewById(R.id.level_2);
		mStarLevel3Img =(ImageView) mStrengthLayout.findViewById(R.id.level_3);
		mStarLevel4Img =(ImageView) mStrengthLayout.findViewById(R.id.level_4);
		mStarLevel5Img =(ImageView) mStrengthLayout.findViewById(R.id.level_5);

		// The header's option button is shown here as a share button. onClickListener tells it
		// apart by its id option_btn_choose.
		mShareBtn.setVisibility(View.VISIBLE);
		mShareBtn.setBackgroundResource(R.drawable.select_share_btn);
		mShareBtn.setOnClickListener(onClickListener);
	}
	/**
	 * 设置适配器
	 */
	private void setHistoryListData() {
		// Binds the adapter to mDateList by reference, with the ReaderConn keys as the columns
		// each row reads. Calling this again replaces the adapter but keeps the same backing list.
		mHistoryAdapter = new AnalyzeHistoryAdapter(this, mDateList,
				new String[] { 
						ReaderConn.GAME_DATA,
						ReaderConn.GAME_TYPE,
						ReaderConn.GAME_PK_NAME,
						ReaderConn.SOCCE_SLOT_LEFT,
						ReaderConn.SOCCE_SLOT_RIGTH,
						ReaderConn.GAME_AMIDITHON, ReaderConn.GAME_EARNINGS });
		mHistoryList.setAdapter(mHistoryAdapter);
	}
	/**
	 * 连接网络获得分析内容
	 */
	private void Connection(){
		// The loading mask started here is stopped in onProgressUpdate, which every path through
		// doInBackground reaches.
		mLoad.startLoad(getResources()
				.getString(R.string.loding_show));
		// The result is handed to the UI thread through publishProgress(0) rather than
		// onPostExecute. An exception in the call publishes 0 as well, so the mask always stops.
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// Runs off the UI thread; the result is kept in the mDateMap field and not
					// returned.
					mDateMap =mAnalyzeServer.analyzeContent(mMatchid);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
					return null;
				}
				return null;
			}
			// Runs on the UI thread. ReaderConn.ERROR is a static status: 0 renders the data,
			// ERROR_LOGIN_AGAIN opens LoginActivity, and any other value shows the message from
			// getError.
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if(ReaderConn.ERROR==0){
						// A null or empty map shows the no_data toast and leaves the strength
						// views as laid out.
						if(mDateMap!=null&&mDateMap.size()!=0){
							SetStrengthLayoutView();
						}else{
							Toast.makeText(AnalyzeContentActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
						}
					}else {
						if(ReaderConn.ERROR==ReaderConn.ERROR_LOGIN_AGAIN){
							Intent mIntent =new Intent(AnalyzeContentActivity.this,LoginActivity.class);
							startActivity(mIntent);
						}else{
							Toast.makeText(AnalyzeContentActivity.this, ReaderConn.getError(ReaderConn.ERROR,AnalyzeContentActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			};
		}.execute(0);
		
		
	}
	/**
	 * Sizes three pairs of bars so that each pair splits the current pixel width of mLinerWidth in
	 * proportion to its two values. It then fills in the numbers, odds lines, tips and stars from
	 * the same map. Every key read here must be present, because toString is called on each value.
	 */
	private void SetStrengthLayoutView(){
			if(mDateMap!=null){
				//设置宽度
			 double dWidth = mLinerWidth.getWidth();
			 Double mHomeStr =0.0;
			 // Only HOMESTR accepts the literal text "null", which becomes 0. The other values go
			 // straight to Double.valueOf.
			 if(mDateMap.get(ReaderConn.HOMESTR).toString().equals("null")){
				  mHomeStr =0.0;
				}else{
					 mHomeStr=Double.valueOf(mDateMap.get(ReaderConn.HOMESTR).toString());
				}
			 double mHomeHistor = mHomeStr;
			 double mAwayHistor = Double.valueOf(mDateMap.get(ReaderConn.AWAYSTR).toString());
			 // A negative home value becomes 0.3. The away value is replaced only when the home
			 // value is not negative. This keeps a negative number out of the ratio below.
			 if(mHomeHistor<0){
				 mHomeHistor =0.3;
			 }else if(mAwayHistor<0){
				 mAwayHistor =0.3;
			 }
			ViewGroup.LayoutParams lp = mWinHomeSTRView.getLayoutParams(); 
			// Example: a width of 600 with home 3 and away 1 gives a home bar of (3/4)*600 = 450
			// and an away bar of 150. With home -2 and away 1 the home value becomes 0.3, giving
			// bars of 138 and 461.
			lp.width=(int)((mHomeHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			mWinHomeSTRView.setLayoutParams(lp);
			 lp = mGuestAwaySTRView.getLayoutParams(); 
			 lp.width=(int)((mAwayHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			mGuestAwaySTRView.setLayoutParams(lp);
			
			 // The same split is applied to the profit pair, reusing the two locals.
			 mHomeHistor = Double.valueOf(mDateMap.get(ReaderConn.HOMEPR).toString());
			 mAwayHistor = Double.valueOf(mDateMap.get(ReaderConn.AWAYPR).toString());
			 if(mHomeHistor<0){
				 mHomeHistor =0.3;
			 }else if(mAwayHistor<0){
				 mAwayHistor =0.3;
			 }
			 lp = mProfitHomePRView.getLayoutParams(); 
			 lp.width=(int)((mHomeHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			 mProfitHomePRView.setLayoutParams(lp);
			 lp = mProfitGuestPRView.getLayoutParams(); 
			 lp.width=(int)((mAwayHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			 mProfitGuestPRView.setLayoutParams(lp);
			
			 // The same split is applied to the tendency pair.
			 mHomeHistor = Double.valueOf(mDateMap.get(ReaderConn.HOMECOUNT).toString());
			 mAwayHistor = Double.valueOf(mDateMap.get(ReaderConn.AWAYCOUNT).toString());
			 if(mHomeHistor<0){
				 mHomeHistor =0.3;
			 }else if(mAwayHistor<0){
				 mAwayHistor =0.3;
			 }
			 lp = mTendencyHomeCountView.getLayoutParams(); 
			 lp.width=(int)((mHomeHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			 mTendencyHomeCountView.setLayoutParams(lp);
			 lp = mTendencyGuestCountView.getLayoutParams(); 
			 lp.width=(int)((mAwayHistor/(mHomeHistor+mAwayHistor))*dWidth);	
			 mTendencyGuestCountView.setLayoutParams(lp);
			
			// The labels show the values before the 0.3 replacement, with two decimals: 1.5
			// becomes "1.50" and -0.4 becomes "-0.40".
			DecimalFormat df = new DecimalFormat("0.00");
			// mHomeStr is used so that a "null" HOMESTR is shown as "0.00".
			String homestr =df.format(mHomeStr.floatValue());
			String awaystr =df.format(Float.valueOf(mDateMap.get(ReaderConn.AWAYSTR).toString()));
			String homepr =df.format(Float.valueOf(mDateMap.get(ReaderConn.HOMEPR).toString()));
			String awaypr =df.format(Float.valueOf(mDateMap.get(ReaderConn.AWAYPR).toString()));
			String homecount =df.format(Float.valueOf(mDateMap.get(ReaderConn.HOMECOUNT).toString()));
			String awaycount =df.format(Float.valueOf(mDateMap.get(ReaderConn.AWAYCOUNT).toString()));
			mWinHomeNumView.setText(homestr);
			mGuestAwayNumView.setText(awaystr);
			mProfitHomeNumView.setText(homepr);
			mProfitGuestNumView.setText(awaypr);
			mTendencyHomeNumView.setText(homecount);
			mTendencyGuestNumView.setText(awaycount);
		
			//添加伸展动画效果
			Show(mWinHomeSTRView);
			Show(mGuestAwaySTRView);
			Show(mProfitHomePRView);
			Show(mProfitGuestPRView);
			Show(mTendencyHomeCountView);
			Show(mTendencyGuestCountView);
			
			// Each odds value is a bracketed list that subStringtoArrary splits, and it must yield
			// at least three items. The middle item is shown with backslashes removed.
			String lchpankou=mDateMap.get(ReaderConn.LCHPANKOU).toString();
			String[] lchpankouarrary =subStringtoArrary(lchpankou);
			mLchPanKouAView.setText(lchpankouarrary[0]);
			mLchPanKouCView.setText(removeBackslashes(lchpankouarrary[1]));
			mLchPanKouBView.setText(lchpankouarrary[2]);
			// The single lch view repeats the middle item of the same split.
			mLchPanKouView.setText(removeBackslashes(lchpankouarrary[1]));
			
			String chpPankou=mDateMap.get(ReaderConn.CHPPANKOU).toString();
			String[] chpPankouarrary =subStringtoArrary(chpPankou);
			mChPankouAView.setText(chpPankouarrary[0]);
			mChPankouCView.setText(removeBackslashes(chpPankouarrary[1]));
			mChPankouBView.setText(chpPankouarrary[2]);
			
			String jhPankou=mDateMap.get(ReaderConn.JHPANKOU).toString();
			String[] jhPankouarrary =subStringtoArrary(jhPankou);
			mJhPanKouAView.setText(jhPankouarrary[0]);
			mJhPanKouCView.setText(removeBackslashes(jhPankouarrary[1]));
			mJhPanKouBView.setText(jhPankouarrary[2]);
		
			// "3" maps to the home string and "0" to the visiting team string. Any other value
			// leaves the text as laid out.
			if(mDateMap.get(ReaderConn.ASIATIP).toString().equals("3")){
				mAsiaTipView.setText(getResources().getString(R.string.home));
			}else if(mDateMap.get(ReaderConn.ASIATIP).toString().equals("0")){
				mAsiaTipView.setText(getResources().getString(R.string.visiting_team));
			}
			// The same five-way mapping ("3", "0", "31", "10", "-100" to win, lose, win_draw,
			// lose_draw, not_on_sale) is repeated for JCZQTIP, JCRQTIP and BJDCTIP. Unmatched
			// values leave the view unchanged.
			if(mDateMap.get(ReaderConn.JCZQTIP).toString().equals("3")){
				mJczqTipView.setText(getResources().getString(R.string.win));
			}else if(mDateMap.get(ReaderConn.JCZQTIP).toString().equals("0")){
				mJczqTipView.setText(getResources().getString(R.string.lose));
			}else if(mDateMap.get(ReaderConn.JCZQTIP).toString().equals("31")){
				mJczqTipView.setText(getResources().getString(R.string.win_draw));
			}else if(mDateMap.get(ReaderConn.JCZQTIP).toString().equals("10")){
				mJczqTipView.setText(getResources().getString(R.string.lose_draw));
			}else if(mDateMap.get(ReaderConn.JCZQTIP).toString().equals("-100")){
				mJczqTipView.setText(getResources().getString(R.string.not_on_sale));
			}
			// Concede values are shown as the raw text from the map.
			mJcConcedeView.setText(mDateMap.get(ReaderConn.JCCONCEDE).toString());
			if(mDateMap.get(ReaderConn.JCRQTIP).toString().equals("3")){
				mJcrqTipView.setText(getResources().getString(R.string.win));
			}else if(mDateMap.get(ReaderConn.JCRQTIP).toString().equals("0")){
				mJcrqTipView.setText(getResources().getString(R.string.lose));
			}else if(mDateMap.get(ReaderConn.JCRQTIP).toString().equals("31")){
				mJcrqTipView.setText(getResources().getString(R.string.win_draw));
			}else if(mDateMap.get(ReaderConn.JCRQTIP).toString().equals("10")){
				mJcrqTipView.setText(getResources().getString(R.string.lose_draw));
			}else if(mDateMap.get(ReaderConn.JCRQTIP).toString().equals("-100")){
				mJcrqTipView.setText(getResources().getString(R.string.not_on_sale));
			}
			mDcConcedeView.setText(mDateMap.get(ReaderConn.DCCONCEDE).toString());
			if(mDateMap.get(ReaderConn.BJDCTIP).toString().equals("3")){
				mBjDcTipView.setText(getResources().getString(R.string.win));
			}else if(mDateMap.get(ReaderConn.BJDCTIP).toString().equals("0")){
				mBjDcTipView.setText(getResources().getString(R.string.lose));
			}else if(mDateMap.get(ReaderConn.BJDCTIP).toString().equals("31")){
				mBjDcTipView.setText(getResources().getString(R.string.win_draw));
			}else if(mDateMap.get(ReaderConn.BJDCTIP).toString().equals("10")){
				mBjDcTipView.setText(getResources().getString(R.string.lose_draw));
			}else if(mDateMap.get(ReaderConn.BJDCTIP).toString().equals("-100")){
				mBjDcTipView.setText(getResources().getString(R.string.not_on_sale));
			}
			
			// "1" to "5" shows that many stars, counted from level_1. Any other value leaves the
			// stars as laid out.
			if(mDateMap.get(ReaderConn.STARS).toString().equals("1")){
				ImageView[] mImageViews={mStarLevel1Img};
				ChangerLevelImg(mImageViews);
			}else if(mDateMap.get(ReaderConn.STARS).toString().equals("2")){
				ImageView[] mImageViews={mStarLevel1Img,mStarLevel2Img};
				ChangerLevelImg(mImageViews);
			}else if(mDateMap.get(ReaderConn.STARS).toString().equals("3")){
				ImageView[] mImageViews={mStarLevel1Img,mStarLevel2Img,mStarLevel3Img};
				ChangerLevelImg(mImageViews);
			}else if(mDateMap.get(ReaderConn.STARS).toString().equals("4")){
				ImageView[] mImageViews={mStarLevel1Img,mStarLevel2Img,mStarLevel3Img,
						mStarLevel4Img};
				ChangerLevelImg(mImageViews);
			}else if(mDateMap.get(ReaderConn.STARS).toString().equals("5")){
				ImageView[] mImageViews={mStarLevel1Img,mStarLevel2Img,mStarLevel3Img,
						mStarLevel4Img,mStarLevel5Img};
				ChangerLevelImg(mImageViews);
			}
	
			}
	}
	/**
	 * Follows the same pattern as Connection for the history data: mask on, fetch into mHistoryMap
	 * off the UI thread, then publishProgress(0) on success or failure.
	 */
	private void HistoryData(){
		mLoad.startLoad(getResources()
				.getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mHistoryMap =mAnalyzeServer.historyGame(mMatchid);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
					return null;
				}
				return null;
			}
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if(ReaderConn.ERROR==0){
			
						// Only null is checked here. An empty map reaches getHistoryListData,
						// which reads the three keys from it.
						if(mHistoryMap!=null){
							getHistoryListData();
							// The sub-tab tapped while loading keeps its own list.
							setListDate(mHistoryType==1?mHomeHistoryList:mHistoryType==2?mAwayHistoryList:mHomeAwayHistoryList);
							// A new adapter is built over the same mDateList that setListDate just
							// refilled, and getHistoryAbstract then summarizes those rows.
							setHistoryListData();
							getHistoryAbstract();
						}else{
							Toast.makeText(AnalyzeContentActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
						}
					}else {
						// The adapter is rebuilt over mDateList on error as well.
						setHistoryListData();
						// The no-data panel is shown over the list on any nonzero error.
						mNoDataText.setVisibility(View.VISIBLE);
						Toast.makeText(AnalyzeContentActivity.this, ReaderConn.getError(ReaderConn.ERROR,AnalyzeContentActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		}.execute(0);
	}
	/**
	 * Parses each of the three JSON strings separately. A parse failure is only logged and leaves
	 * that list as it was, so the head-to-head list can stay empty and the next history tab tap
	 * fetches again.
	 */
	private void getHistoryListData() {
		ReaderConn readerConn = new ReaderConn();
		String json = mHistoryMap.get(ReaderConn.HOMEAWAYHISTORY).toString();
		try {
			mHomeAwayHistoryList = readerConn.getJsonValuesInArray(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 json = mHistoryMap.get(ReaderConn.HOMEHISTORY).toString();
		 try {
				mHomeHistoryList = readerConn.getJsonValuesInArray(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 json = mHistoryMap.get(ReaderConn.AWAYHISTORY).toString();
		 try {
				mAwayHistoryList = readerConn.getJsonValuesInArray(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * 重置适配器内容
	 */

	private void setListDate(ArrayList<HashMap<String, Object>> mList) {
		// Clears and refills the list in place, because the adapter holds this list object. The
		// caller still has to notify or rebuild the adapter.
		mDateList.clear();
		// A null list leaves mDateList empty and does not change the no-data panel's visibility.
		if(mList!=null){
			for (int i = 0; i < mList.size(); i++) {
				mDateList.add(mList.get(i));
			}
			if(mDateList.size()==0){
				mNoDataText.setVisibility(View.VISIBLE);
			}else{
				mNoDataText.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Counts results from the counted team's side: mHistoryType 2 counts the away team and the
	 * other types count the home team. Example rows for a home team: a home game 2-1 is a win, and
	 * an away game listed as 3-1 for the other side is swapped to 1-3 and counted as a loss. The
	 * goals totals add 3 for and 4 against.
	 */
	private void getHistoryAbstract() {
		mGameSize = 0;  
		mHomeWin = 0;
		mGameDraw = 0;
		mAwayWin = 0;
		mHomeScoreContent = 0;
		mAwayScoreContent = 0;
		// The game count is simply the number of rows currently displayed.
		mGameSize = mDateList.size();
		for(int i=0;i<mDateList.size();i++){
			HashMap<String, Object> mHistoryDateMap =new HashMap<String, Object>();
			mHistoryDateMap =mDateList.get(i);
			String msEarnings=mHistoryDateMap.get(ReaderConn.HOMESCORE).toString();
			String msSoccerSlot=mHistoryDateMap.get(ReaderConn.AWAYSCORE).toString();
			// 胜负和进失球按所统计的球队算：该队这场作客时对调比分
			if(mHistoryDateMap.get(ReaderConn.AWAY).toString().equals(mHistoryType==2?mAwayName:mHomeName)){
				msEarnings=mHistoryDateMap.get(ReaderConn.AWAYSCORE).toString();
				msSoccerSlot=mHistoryDateMap.get(ReaderConn.HOMESCORE).toString();
			}
			// An empty score counts as 0. Any other non-numeric text makes Integer.parseInt throw
			// NumberFormatException.
			if(msEarnings.equals("")){
				msEarnings ="0";
			}
			if(msSoccerSlot.equals("")){
				msSoccerSlot ="0";
			}
			if(Integer.parseInt(msEarnings)>Integer.parseInt(msSoccerSlot)){
				mHomeWin++;
			}else if(Integer.parseInt(msEarnings) == Integer.parseInt(msSoccerSlot)){
				mGameDraw ++;
			}else{
				mAwayWin ++;
			}
			mHomeScoreContent +=Integer.parseInt(msEarnings);
			mAwayScoreContent +=Integer.parseInt(msSoccerSlot);
		}

		String HomeLately =getResources().getString(R.string.home_last);  
		String PlaySize =getResources().getString(R.string.play_size);  
		String Home =getResources().getString(R.string.home);
		String Away =getResources().getString(R.string.away);
		String Win =getResources().getString(R.string.win);
		String Lost =getResources().getString(R.string.lost);
		String Flat =getResources().getString(R.string.flat);
		String BallLost =getResources().getString(R.string.ballLost);
		String Ball =getResources().getString(R.string.ball);
		
		// With no rows the generic home label is shown; otherwise the home team's name is shown,
		// followed by counts such as 0 games and all zeros.
		if(mHistoryType==0){
			if(mDateList.size()==0){
				mHistoryGameAbstract.setText(HomeLately + mGameSize +PlaySize +Home + mHomeWin +Win
						+mGameDraw +Flat + mAwayWin +Lost + 
						mHomeScoreContent +BallLost + mAwayScoreContent +Ball);
			}else{
				mHistoryGameAbstract.setText(HomeLately + mGameSize +PlaySize +mHomeName + mHomeWin +Win
						+mGameDraw +Flat + mAwayWin +Lost + 
						mHomeScoreContent +BallLost + mAwayScoreContent +Ball);
			}

		}else if(mHistoryType==1){
			// The home-only list uses the home_new prefix and the home team's name.
			mHistoryGameAbstract.setText(getResources().getString(R.string.home_new) + mGameSize +PlaySize 
					+mHomeName + mHomeWin +Win
					+mGameDraw +Flat + mAwayWin +Lost + 
					mHomeScoreContent +BallLost + mAwayScoreContent +Ball);
		}else if(mHistoryType==2){
			// For the away list, the counts are taken from the away team's side of each row.
			mHistoryGameAbstract.setText(Away + mGameSize +PlaySize 
					+mAwayName + mHomeWin +Win
					+mGameDraw +Flat + mAwayWin +Lost + 
					mHomeScoreContent +BallLost + mAwayScoreContent +Ball);
		}
	}
	
	/**
	 * Strips brackets and double quotes, then splits on commas. For example ["a","b","c"] becomes
	 * a, b, c. Empty items between commas are kept, but trailing empty ones are dropped by split.
	 */
	private String[] subStringtoArrary(String str){
		return str.replace("[", "").replace("]", "").replace("\"", "").split("\\,");
	}
	/**
	 * The regex "\\\\" matches one backslash, so every backslash is removed: a\b becomes ab.
	 */
	private String removeBackslashes(String str){
		return str.replaceAll("\\\\", "");
	}
	
	/**
	 * Hides all five stars first and then shows only the ones passed in. Without the first step, a
	 * lower rating after a higher one would leave extra stars visible.
	 */
	private void  ChangerLevelImg(ImageView[] view){
		mStarLevel1Img.setVisibility(View.GONE);
		mStarLevel2Img.setVisibility(View.GONE);
		mStarLevel3Img.setVisibility(View.GONE);
		mStarLevel4Img.setVisibility(View.GONE);
		mStarLevel5Img.setVisibility(View.GONE);
		for(int i=0;i<view.length;i++){
			view[i].setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Makes the view visible and scales its width from 0 to full over 1000 ms. The height stays
	 * unchanged, and with the default pivot at the left edge the bar grows rightward.
	 */
	private void Show(View view){
		view.setVisibility(View.VISIBLE);
		//设置横向伸展效果
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f);
		scaleAnimation.setDuration(1000);
		view.setAnimation(scaleAnimation);
		view.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	/*
	 * 初始化动画
	 */
	private ImageView mLine;



	/**
	 * Places the tab cursor and gives it half the screen width. It is called from onCreate before
	 * the first layout pass, where getWidth reports 0, so a 1080-pixel screen gives bmpW 0 and
	 * offset (540 - 0) / 2 = 270.
	 */
	private void InitImageView() 
	{
		cursor = (ImageView) findViewById(R.id.tab_strength_line);
		/**
		 * 获取图片
		 */
		bmpW = mLine.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量

		/**
		 * 设置动画
		 */
		Matrix matrix = new Matrix();
		// The matrix shifts the image content inside the ImageView by offset pixels. It does not
		// move the view itself.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		/**
		 * 设置游标宽高
		 */
		android.view.ViewGroup.LayoutParams para;
		para = cursor.getLayoutParams();
		 
		// The cursor view spans half the screen, one tab's width, and fills its parent's height.
		para.width = screenW / 2;
		para.height = ViewGroup.LayoutParams.FILL_PARENT;
		cursor.setLayoutParams(para);
	}
	
	/**
	 * Handles both main tabs, the three history sub-tabs and the share button. With offset 270 and
	 * bmpW 0, one is 540: opening history slides the cursor from 270 to 540, and returning slides
	 * it from 540 to 0.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int one = offset * 2 + bmpW;
			Animation animation = null;
			switch (v.getId()) {
			case R.id.analyze_tab_strength:
				mStrengthLayout.setVisibility(View.VISIBLE);
				mHistoryLayout.setVisibility(View.GONE);
				mTabStrength.setTextColor(getResources().getColor(R.color.title_color));
				mTabHistory.setTextColor(getResources().getColor(R.color.line_color));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				currIndex = 0;
				if(animation!=null){
					// Without fillAfter the cursor would jump back to its start when the 300 ms
					// slide ends.
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				break;
			case R.id.analyze_tab_history:
				mStrengthLayout.setVisibility(View.GONE);
				mHistoryLayout.setVisibility(View.VISIBLE);
				mTabStrength.setTextColor(getResources().getColor(R.color.title_text));
				mTabHistory.setTextColor(getResources().getColor(R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} 
				currIndex = 1;
				if(animation!=null){
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				//获得历史对战litst
				if(mHomeAwayHistoryList.size()==0){
					// The fetch runs whenever the head-to-head list is empty, so a failed or empty
					// result is requested again on the next tap.
					HistoryData();	
				}
				break;
			case R.id.analyze_history_home_textview:
				mHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				mHomeHistoryTextView.setTextColor(getResources().getColor(R.color.black));
				mAwayHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				// setListDate runs before notifyDataSetChanged so the adapter redraws the new
				// rows. mHistoryType is set before getHistoryAbstract, which reads it.
				setListDate(mHomeHistoryList);
				// mHistoryAdapter is made in initControl, so a tap before the history has loaded
				// shows an empty list.
				mHistoryAdapter.notifyDataSetChanged();
				mHistoryType =1;
				getHistoryAbstract();
				break;
			case R.id.analyze_history_homeaway_textview:
				mHistoryTextView.setTextColor(getResources().getColor(R.color.black));
				mHomeHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				mAwayHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				setListDate(mHomeAwayHistoryList);
				mHistoryAdapter.notifyDataSetChanged();
				mHistoryType =0;
				getHistoryAbstract();
				break;
			case R.id.analyze_history_away_textview:
				mHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				mHomeHistoryTextView.setTextColor(getResources().getColor(R.color.title_text));
				mAwayHistoryTextView.setTextColor(getResources().getColor(R.color.black));
				setListDate(mAwayHistoryList);
				mHistoryAdapter.notifyDataSetChanged();
				mHistoryType =2;
				getHistoryAbstract();
				break;
			// The share text uses the Asian tip view's current text, so before the strength data
			// arrives it holds whatever the layout shows.
			case R.id.option_btn_choose:
				mShareString ="<"+mHeadTitle.getText().toString()+">"+
				getResources().getString(R.string.share_one)+mAsiaTipView.getText().toString()+getResources().getString(R.string.share_two);
				showOnekeyshare(null, true);
				break;
			}

		}
	};
	

	
	/**
	 * 分享
	 **/
	public void showOnekeyshare(String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setText(mShareString+"\n"+"http://www.app.example");
		oks.setUrl("http://www.app.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	
}
