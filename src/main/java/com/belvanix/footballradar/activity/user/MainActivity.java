/*
 * Hosts the four main sections as tabs of a TabActivity: analysis, strategy, experts and member
 * center. Custom tab views handle the clicks: each one switches the TabHost index and swaps all
 * four icons so that only the chosen tab shows its selected drawable. On creation it starts a
 * version check and may open the tab named by the TAB_NO extra. If no user is set and the stored
 * flag asks for it, it logs in automatically. Both network calls run on AsyncTask workers and
 * report back through onProgressUpdate on the UI thread. A differing version opens
 * MakeSureActivity with request code 3, and onActivityResult then opens the download URL.
 */
package com.belvanix.footballradar.activity.user;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeActivity;
import com.belvanix.footballradar.activity.experts.ExpertMainActivity;
import com.belvanix.footballradar.activity.member.CenterActivity;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.strategy.StrategyMainActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.interfaces.MainClickInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MainActivity extends TabActivity {
	
	private HashMap<String, Object> mDataMap;
	private HashMap<String, Object> mUpdataMap;
	private UserServer mUserServer;
	private CenterServer mMoreServer;
	private LoadMask mLoad;
	private View mTabView1;
	private View mTabView2;
	private View mTabView3;
	private View mTabView4;
	/**
	 * These fields are static, so they always refer to the views of the most recently created
	 * MainActivity; each initControl call reassigns them.
	 */
	public static ImageView mTabImg1;	
	public static ImageView mTabImg2;
	public static ImageView mTabImg3;
	public static ImageView mTabImg4;
	private ImageView mGuidanceView;
	public static TabHost mTabHost;
	private ImageView mLastImg;
	public LinearLayout mBuyLay;
	public TextView mCountTextView;

	/**
	 * Tab indexes 0 to 3 follow the order in which onCreate adds the tabs.
	 */
	private int TAB_1 = 0;
	private int TAB_2 = 1;
	private int TAB_3 = 2;
	private int TAB_4 = 3;
	private int mTabNo = 0;
	/**
	 * The selected tab's index and icon are recorded by each tab click.
	 */
	private int mlastTabIndex;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initControl();
		checkUpdata();
		ReaderConn.g_Main = this;
		// The tabs are added in this order, so index 0 is AnalyzeActivity and index 3 is
		// CenterActivity; the tab tags "1" to "4" are one higher than the indexes.
		setTabIndicator("", 1, new Intent(this, AnalyzeActivity.class));
		setTabIndicator("", 2, new Intent(this, StrategyMainActivity.class));
		setTabIndicator("", 3, new Intent(this, ExpertMainActivity.class));
		setTabIndicator("", 4, new Intent(this, CenterActivity.class));
		if(getIntent().getStringExtra(ReaderConn.TAB_NO) != null) {    //登录主页选择的标签
			// The extra is expected to be "0" to "3". For example, "2" picks mTabView3, whose
			// click runs the main_tab_3 case and calls setCurrentTab(2). The tabs must already be
			// added for this to work.
			mTabNo = Integer.parseInt(getIntent().getStringExtra(ReaderConn.TAB_NO));
			new View[]{mTabView1, mTabView2, mTabView3, mTabView4}[mTabNo].performClick();
		}
		
		String isSelfLogin = LocationUtil.readInit(this, ReaderConn.SELF_LOGIN, "");
	    // Skipped when a user id is already set, for example when LoginMainActivity logged in
	    // before opening this activity.
	    if(ReaderConn.user.getId()==null && isSelfLogin.equals("true")) {    //自动登录
	    	selfLogin();
	    }
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 is the one checkUpdata uses; RESULT_OK from MakeSureActivity opens the
		// download URL from mUpdataMap through ACTION_VIEW.
		if(requestCode == 3 && resultCode == RESULT_OK) {    //打开新版本下载地址
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdataMap.get(ReaderConn.URL).toString())));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to MobclickAgent for usage analytics.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		// The custom transition is applied only when both animations are set, and clearing it
		// afterwards makes it apply to a single transition.
		if(TabHostAnim.in!=0 && TabHostAnim.out!=0) {
			super.overridePendingTransition(TabHostAnim.in, TabHostAnim.out);
			TabHostAnim.clear();
		}
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Starts null, and the sure, abolish and update cases below call it without a check, so it
	 * must be set before those buttons can reach the listener.
	 */
	public MainClickInterface mainClickInterface = null;
	
	//初始化参数
	private void initControl(){
		mTabHost = getTabHost();
		mUserServer = new UserServer();
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mTabView1 = findViewById(R.id.main_tab_1);
		mTabView2 = findViewById(R.id.main_tab_2);
		mTabView3 = findViewById(R.id.main_tab_3);
		mTabView4 = findViewById(R.id.main_tab_4);
		mTabImg1 = (ImageView)findViewById(R.id.tab_img_1);
		mTabImg2 = (ImageView)findViewById(R.id.tab_img_2);
		mTabImg3 = (ImageView)findViewById(R.id.tab_img_3);
		mTabImg4 = (ImageView)findViewById(R.id.tab_img_4);
		mCountTextView =  (TextView)findViewById(R.id.content_textview);
		mGuidanceView = (ImageView)findViewById(R.id.guidance_imageview);
		// The starting state is tab 0 with its selected icon, which matches the TabHost's default
		// current tab.
		mLastImg = mTabImg1;
		
		mlastTabIndex = 0;
		mTabImg1.setBackgroundResource(R.drawable.icon_analysis_s);
		mTabImg2.setBackgroundResource(R.drawable.strategy_n_icon);
		mTabImg3.setBackgroundResource(R.drawable.recomm_n_icon);
		mTabImg4.setBackgroundResource(R.drawable.icon_member_center_n);
		
		// The guidance overlay shows only while the static ReaderConn.IS_FIRST flag is true;
		// clearing the flag here keeps later MainActivity instances from showing it again.
		if(ReaderConn.IS_FIRST==true){
			mGuidanceView.setVisibility(View.VISIBLE);
			ReaderConn.IS_FIRST = false;
		}
		else
		{
			mGuidanceView.setVisibility(View.GONE);
		}
		
		mTabView1.setOnClickListener(onClick);
		mTabView2.setOnClickListener(onClick);
		mTabView3.setOnClickListener(onClick);
		mTabView4.setOnClickListener(onClick);
		mGuidanceView.setOnClickListener(onClick);
	}
	
	/**
	 * 封装了TabSpec
	 * @param titleString
	 * @param nId
	 * @param intent
	 */
  	  private void setTabIndicator(String titleString,int nId, Intent intent){

  		// Each tab gets a fresh tab_style view as its indicator and the activity from the intent
  		// as its content; the tag is nId as a string.
  		View view = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_style, null);
  		String idString = String.valueOf(nId);
  		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(idString).setIndicator(view).setContent(intent);
  		mTabHost.addTab(localTabSpec);
  	}  
  	
  	/**
  	 * The same listener serves the four tab views, the guidance overlay and the confirm buttons;
  	 * each tab case resets all four icons, not just the old and new ones.
  	 */
  	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_tab_1:
			{
				mTabHost.setCurrentTab(TAB_1);
				mlastTabIndex = TAB_1;
				mLastImg = mTabImg1;
				mTabImg1.setBackgroundResource(R.drawable.icon_analysis_s);
				mTabImg2.setBackgroundResource(R.drawable.strategy_n_icon);
				mTabImg3.setBackgroundResource(R.drawable.recomm_n_icon);
				mTabImg4.setBackgroundResource(R.drawable.icon_member_center_n);
			}
				break;
				
			case R.id.main_tab_2:
			{
				mTabHost.setCurrentTab(TAB_2);
				mlastTabIndex = TAB_2;
				mLastImg = mTabImg2;
				mTabImg1.setBackgroundResource(R.drawable.icon_analysis_n);
				mTabImg2.setBackgroundResource(R.drawable.strategy_s_icon);
				mTabImg3.setBackgroundResource(R.drawable.recomm_n_icon);
				mTabImg4.setBackgroundResource(R.drawable.icon_member_center_n);
			}
				break;
				
			case R.id.main_tab_3:
			{
				mlastTabIndex = TAB_3;
				mTabHost.setCurrentTab(TAB_3);
				mLastImg = mTabImg3;
				mTabImg1.setBackgroundResource(R.drawable.icon_analysis_n);
				mTabImg2.setBackgroundResource(R.drawable.strategy_n_icon);
				mTabImg3.setBackgroundResource(R.drawable.recomm_s_icon);
				mTabImg4.setBackgroundResource(R.drawable.icon_member_center_n);
			}
				break;
			
			case R.id.main_tab_4:
			{	
				// Without a logged-in user, LoginActivity opens, and the current tab and its icons
				// stay as they were.
				if(ReaderConn.user.getId()==null) {
					Intent intent = new Intent(MainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					mlastTabIndex = TAB_4;
					mTabHost.setCurrentTab(TAB_4);
					mLastImg = mTabImg4;
					mTabImg1.setBackgroundResource(R.drawable.icon_analysis_n);
					mTabImg2.setBackgroundResource(R.drawable.strategy_n_icon);
					mTabImg3.setBackgroundResource(R.drawable.recomm_n_icon);
					mTabImg4.setBackgroundResource(R.drawable.icon_member_center_s);
				}
			}
				break;
				
			case R.id.guidance_imageview:
				mGuidanceView.setVisibility(View.GONE);
				ReaderConn.IS_FIRST = false;
			    break;
				
			// initControl does not give these buttons this listener, so these cases run only for
			// views that are given it elsewhere.
			case R.id.sure_btn:
			    mainClickInterface.onSureBtnClick();
				break;
			case R.id.abolish_btn:
				mainClickInterface.onGoneBtnClick();
				break;
			case R.id.update_btn:
				mainClickInterface.onUpdataBtnClick();
				break;

			}
		}
	};
	
	/**
	 * The flag is read again here, although onCreate has already checked it.
	 */
	private void selfLogin() {
		
		String isSelfLogin = LocationUtil.readInit(this, ReaderConn.SELF_LOGIN, "");
	    if(isSelfLogin.equals("true")) {    //自动登录
	    	
	    	String userName = LocationUtil.readInit(this, ReaderConn.USERNAME, "");
	    	String pass = LocationUtil.readInit(this, ReaderConn.PASSWORD, "");
	    	Connection(userName, pass);
	    }
	}
	
	private void Connection(final String userName, final String pass) {
		
		// No loading mask is shown here, so this login runs silently in the background.
		new AsyncTask<Integer, Integer, Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					
					publishProgress(0);
				} catch (Exception e) {
					// On an exception no progress is published, so ReaderConn.user is left
					// unchanged and no toast appears.
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					// On success only the user fields are copied; there is no navigation, because
					// this activity is already showing.
					if(ReaderConn.ERROR == 0) {
						
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						
					}else {
						Toast.makeText(MainActivity.this, ReaderConn.getError(ReaderConn.ERROR, MainActivity.this), Toast.LENGTH_SHORT).show();	
					}
					break;

				}
			}
		}.execute(0);
	}
	
    //检查是否有更新
	private void checkUpdata() {
		new AsyncTask<Integer, Integer, Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// mUpdataMap is written on the worker thread and read later on the UI thread,
					// both in onProgressUpdate and in onActivityResult.
					mUpdataMap  = mMoreServer.getVersion();
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					if (mUpdataMap != null) { 

						// Any difference from VERSION_NO counts, not only a newer version, and it
						// opens MakeSureActivity. That activity gets the content text and the
						// ACTIVITY_UPDATA marker, and is started for result with code 3.
						if(!mUpdataMap.get(ReaderConn.VERSION).toString().equals(ReaderConn.VERSION_NO)) {   //有新版本
							
							Intent intent = new Intent(MainActivity.this, MakeSureActivity.class);
							intent.putExtra(ReaderConn.CONTENT, mUpdataMap.get(ReaderConn.CONTENT).toString());
							intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_UPDATA);
							startActivityForResult(intent, 3);
						}
			
					}

					break;

				default:
					break;
				}
			}
		}.execute(0);
	}
	
	
}
