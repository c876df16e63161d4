/*
 * Member-center screen that shows the logged-in user's name, balance and frozen amount and routes
 * taps on its rows to account, record, message, settings and expert-income screens. onCreate binds
 * every row to one shared click listener and shows cached values from the static ReaderConn.user,
 * or opens login when there is no user id. Each onResume refetches the balance on a background
 * thread. Logout and version update both ask for confirmation through MakeSureActivity with
 * request codes 2 and 3, and onActivityResult finishes each action. The withdraw row first loads
 * the profile and then opens ID binding, bank-card binding or withdrawal, depending on which
 * profile fields are empty.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.MyCustomActivity;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.activity.experts.MyRecommendationActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.object.User;
import com.belvanix.footballradar.onekeyshare.OnekeyShare;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Its logout path writes to MainActivity's static tab host and tab images, so those must already
 * be set when this screen runs.
 */
public class CenterActivity extends Activity {

	/**
	 * Shared holder reused by the click listener and by checkUpdata; each navigation overwrites
	 * it.
	 */
	private Intent intent;
	private View mHeadView;
	private View mMoreInfo,mSetInfo;
	private RelativeLayout mAccountLayout;   //资金账户
	private RelativeLayout mEvalustingRecordLayout;//预测记录
	private RelativeLayout mMyInfoLayout;    //个人信息
	private RelativeLayout mMyMsgLayout;     //我的消息
	private RelativeLayout mOptionLayout;    //推送设置
	private RelativeLayout mAboutLayout;     //关于服务
	private RelativeLayout mPhoneLayout;     //联系方式
	private RelativeLayout mUpdataLayout;    //版本更新
	private RelativeLayout mShareLayout;     //分享
	
	private RelativeLayout mTiKuangLayout;   //提现
	private RelativeLayout mMyCustomLayout;     //跟单记录
	private RelativeLayout mMyIncomeLayout;     //我的收入
	private RelativeLayout mExpertsTrueLayout;    //推介记录
	
	private ImageButton mTopUpBtn;//充值按钮
	private Button mBackBtn;    //后退按钮
	private ImageView mOptionView;
	private TextView mHeadTitle;
	private TextView mBalanceView,mFreezeView;
	private Button mLoginOutBtn;  //登出
	private LoadMask mLoad;
	/**
	 * Mirrors the stored PUSH_MSG setting: initControl loads it and the more_option toggle flips
	 * it and writes it back.
	 */
	private boolean mPushMsg = true;
	/**
	 * Each map is filled on a background thread by checkUpdata, getBalance and getMyInfo
	 * respectively; mUpdataMap is read again later in onActivityResult for request code 3.
	 */
	private HashMap<String, Object> mUpdataMap,mBalanceMap,mInfoMap;
	/**
	 * mMoreServer serves the version and balance calls, mCenterServer the profile call.
	 */
	private CenterServer mMoreServer,mCenterServer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		initControl();
	}
	
	
	@Override
	protected void onResume() {
		// A balance refresh runs only when a user id exists, and it runs on every resume, so the
		// figures update whenever this screen returns to the foreground.
		if(ReaderConn.user.getId() != null){
			getBalance();
			mHeadTitle.setText(ReaderConn.user.name);
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 
	 * 初始化控件
	 */
	private void initControl(){
		mMoreServer = new CenterServer(this);
		mCenterServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mMoreInfo = findViewById(R.id.more_info_layout);
		// These rows are looked up inside the mMoreInfo and mSetInfo containers rather than in the
		// whole layout.
		mAccountLayout = (RelativeLayout) mMoreInfo.findViewById(R.id.more_account_layout);
		mEvalustingRecordLayout = (RelativeLayout) mMoreInfo.findViewById(R.id.more_money_evaluating_record_layout);
		mMyInfoLayout = (RelativeLayout) mMoreInfo.findViewById(R.id.more_my_info_layout);
		mMyMsgLayout = (RelativeLayout) mMoreInfo.findViewById(R.id.more_my_msg_layout);
		mSetInfo = findViewById(R.id.more_set_layout);
		mOptionLayout = (RelativeLayout) mSetInfo.findViewById(R.id.more_option_layout);
		mTopUpBtn = (ImageButton) findViewById(R.id.more_top_up_btn);
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mBackBtn.setVisibility(View.GONE);
		mBalanceView = (TextView) findViewById(R.id.more_balance);
		mFreezeView = (TextView) findViewById(R.id.more_freeze);
		mLoginOutBtn = (Button) findViewById(R.id.more_login_out);
		//设置
		mAboutLayout = (RelativeLayout) mSetInfo.findViewById(R.id.more_about_layout);
		mOptionView = (ImageView) mSetInfo.findViewById(R.id.more_option);
		mUpdataLayout = (RelativeLayout) mSetInfo.findViewById(R.id.more_updata_layout);
		mPhoneLayout = (RelativeLayout) mSetInfo.findViewById(R.id.more_contacts_phone);
		//跟单;
		mMyCustomLayout = (RelativeLayout) findViewById(R.id.my_custom_layout);
		mTiKuangLayout = (RelativeLayout) findViewById(R.id.more_tikuang_layout);
		mExpertsTrueLayout = (RelativeLayout) findViewById(R.id.more_experts_true_layout);
		mMyIncomeLayout = (RelativeLayout) findViewById(R.id.more_income_layout);
		// The setting is stored as a string; the default "true" leaves push enabled when nothing
		// is saved, and parseBoolean gives false for any text other than "true" (case ignored).
		mPushMsg = Boolean.parseBoolean(LocationUtil.readInit(this, ReaderConn.PUSH_MSG, "true"));
		if(mPushMsg == true){
			mOptionView.setBackgroundResource(R.drawable.icon_option_on);
		}else{
			mOptionView.setBackgroundResource(R.drawable.icon_option_off);
		}
		mShareLayout = (RelativeLayout) findViewById(R.id.more_contacts_share);
		//事件
		mAccountLayout.setOnClickListener(onClickListener);
		mEvalustingRecordLayout.setOnClickListener(onClickListener);
		mMyCustomLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
		mMyInfoLayout.setOnClickListener(onClickListener);
		mMyMsgLayout.setOnClickListener(onClickListener);
		mOptionView.setOnClickListener(onClickListener);
		mTopUpBtn.setOnClickListener(onClickListener);
		mLoginOutBtn.setOnClickListener(onClickListener);
		mAboutLayout.setOnClickListener(onClickListener);
		mShareLayout.setOnClickListener(onClickListener);
		mUpdataLayout.setOnClickListener(onClickListener);
		mPhoneLayout.setOnClickListener(onClickListener);
		
		mExpertsTrueLayout.setOnClickListener(onClickListener);
		mMyIncomeLayout.setOnClickListener(onClickListener);
		mTiKuangLayout.setOnClickListener(onClickListener);
		// With a user id the cached name, balance and freeze values show at once until getBalance
		// replaces them; without one, LoginActivity is started on top of this screen.
		if(ReaderConn.user.getId() != null){
			mHeadTitle.setText(ReaderConn.user.name);
			mBalanceView.setText(ReaderConn.user.balance);
			mFreezeView.setText(ReaderConn.user.freeze);
		}else{
			Intent intent = new Intent(CenterActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		// The withdraw row stays visible only when the user's estatus equals "1".
		if (!ReaderConn.user.getEstatus().equals("1")){
			mTiKuangLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取界面传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled confirmation does nothing. Code 2 (logout)
		// replaces the global user with an empty User, stores SELF_LOGIN as "false", switches to
		// the first tab and swaps the tab icons. Code 3 (update) opens the URL from mUpdataMap
		// with ACTION_VIEW.
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 2){
				ReaderConn.user = new User();
				LocationUtil.writeInit(this, ReaderConn.SELF_LOGIN, "false");
				MainActivity.mTabHost.setCurrentTab(0);
				MainActivity.mTabImg1.setBackgroundResource(R.drawable.icon_analysis_s);
				MainActivity.mTabImg4.setBackgroundResource(R.drawable.icon_member_center_n);
			}else if(requestCode == 3){
				Uri uri = Uri.parse(mUpdataMap.get(ReaderConn.URL).toString());  
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				startActivity(intent);  
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 检测版本号
	 */
	private void checkUpdata(){
		// The mask started here is stopped in onProgressUpdate on both the success and failure
		// paths.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					// publishProgress carries the outcome to the UI thread, 0 for success and 1
					// for an exception; the returned value is not used.
					mUpdataMap = mMoreServer.getVersion();
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(1);
				}
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if(mUpdataMap != null){
						// Versions are compared as strings. When they are equal a "no update"
						// toast appears; otherwise the CONTENT text goes to MakeSureActivity with
						// request code 3, and the URL is opened only after the user confirms.
						if(mUpdataMap.get(ReaderConn.VERSION).toString().equals(ReaderConn.VERSION_NO)){
							Toast.makeText(CenterActivity.this, R.string.no_updata, Toast.LENGTH_SHORT).show();
						}else{
							intent = new Intent(CenterActivity.this, MakeSureActivity.class);
							intent.putExtra(ReaderConn.CONTENT, mUpdataMap.get(ReaderConn.CONTENT).toString());
							intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_UPDATA);
							startActivityForResult(intent, 3);
						}
					}
					break;
				case 1:
					mLoad.stopLoad();
					break;

				default:
					break;
				}
			}
		};
		asyncTask.execute(0);
	}
	/**
	 * 获取余额
	 */
	private void getBalance(){
		// No load mask is shown here. On an exception nothing is published, so the views keep
		// their previous text.
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					mBalanceMap = mMoreServer.getBalance(Integer.parseInt(ReaderConn.user.getId()));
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
					// An empty result map leaves the shown balance and freeze values unchanged.
					if(mBalanceMap.size() != 0){
						mBalanceView.setText(mBalanceMap.get(ReaderConn.BALANCE).toString());
						mFreezeView.setText(mBalanceMap.get(ReaderConn.FREEZE).toString());
					}
					break;

				default:
					break;
				}
			}
		};
		asyncTask.execute(0);
	}
	/**
	 * 获取个人信息
	 */
	private void getMyInfo(){
		// Blocks the screen with a load mask while the profile loads; the withdraw row triggers
		// this method.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					// This empty map is replaced at once by the result of selfInfo.
					mInfoMap = new HashMap<String, Object>();
					mInfoMap = mCenterServer.selfInfo(ReaderConn.user.getId());
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure also publishes 0, so whether the user is routed on or sees an
					// error is decided by ReaderConn.ERROR, not by the exception.
					publishProgress(0);
				}
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if(ReaderConn.ERROR == 0){
						//是否完善了真实信息
						if(mInfoMap.containsKey(ReaderConn.IDCARD) && mInfoMap.containsKey(ReaderConn.BANKCARDID)){
							if(mInfoMap.get(ReaderConn.IDCARD).equals("")){
								Intent intent = new Intent(CenterActivity.this,CenterInfoBoundInfoActivity.class);
								intent.putExtra(ReaderConn.ACTIVITY_TYPE, 1);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}else if(mInfoMap.get(ReaderConn.BANKCARDID).equals("")){
								Intent intent = new Intent(CenterActivity.this, CenterBoundBankCardTab.class);
								// The real name reaches the bank-card screen through
								// MyIncomeActivity's static field rather than an intent extra, so
								// it must be set before that screen starts.
								MyIncomeActivity.g_realName = mInfoMap.get(ReaderConn.REALNAME).toString();
								startActivity(intent);
							}else{
								Intent intent = new Intent(CenterActivity.this, CenterTiKuangActivity.class);
								intent.putExtra(ReaderConn.REALNAME,mInfoMap.get(ReaderConn.REALNAME).toString());
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						}
					}else{
						// A nonzero ReaderConn.ERROR is turned into message text by getError and
						// shown as a toast.
						Toast.makeText(CenterActivity.this, ReaderConn.getError(ReaderConn.ERROR, CenterActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
		asyncTask.execute(0);
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_account_layout://资金账户
				intent = new Intent(CenterActivity.this,CenterAccountActivity.class);
				startActivity(intent);
				// Each pushed screen is followed by TabHostAnim.set with right_in and no_move,
				// while the withdraw flow in getMyInfo calls overridePendingTransition directly.
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_money_evaluating_record_layout://投注记录
				intent = new Intent(CenterActivity.this,CenterEvaluatingRecordActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_my_info_layout://我的信息
				intent = new Intent(CenterActivity.this,CenterSelfInfoActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_my_msg_layout://我的消息
				intent = new Intent(CenterActivity.this, CenterMyMsgActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_top_up_btn://充值
				intent = new Intent(CenterActivity.this, CenterTopUpActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.option_btn_back:
				finish();
				break;
			case R.id.more_tikuang_layout:
				// Withdrawal is not opened directly, because the profile check in getMyInfo picks
				// the screen.
				getMyInfo();
				break;
			case R.id.more_contacts_phone:{//联系电话
				// ACTION_DIAL opens the dialer with ReaderConn.AIRLINES filled in as the number;
				// the user still has to place the call.
				String phoneNo = ReaderConn.AIRLINES;  
				Uri uri = Uri.parse("tel:" + phoneNo);  
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(intent);  
				break;
			}
			case R.id.more_option:
				// The flag, the icon and the stored setting are changed together, so the next
				// onCreate shows the same state.
				if(mPushMsg == true){
					mPushMsg = false;
					mOptionView.setBackgroundResource(R.drawable.icon_option_off);
					LocationUtil.writeInit(CenterActivity.this,ReaderConn.PUSH_MSG,"false");
				}else{
					mPushMsg = true;
					mOptionView.setBackgroundResource(R.drawable.icon_option_on);
					LocationUtil.writeInit(CenterActivity.this,ReaderConn.PUSH_MSG,"true");
				}
				break;
			case R.id.more_updata_layout:
				checkUpdata();
				break;
			case R.id.more_about_layout:
				intent = new Intent(CenterActivity.this,CenterAboutActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_login_out://退出登录
				// Nothing is cleared here; the logout itself happens in onActivityResult once
				// MakeSureActivity returns RESULT_OK for request code 2.
				intent = new Intent(CenterActivity.this, MakeSureActivity.class);
				intent.putExtra(ReaderConn.CONTENT, getResources().getString(R.string.login_out_make_sure));
				intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_MORE);
				startActivityForResult(intent, 2);
				break;
			case R.id.more_contacts_share:
				share();
				break;
			case R.id.my_custom_layout:
				intent = new Intent(CenterActivity.this,MyCustomActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_experts_true_layout:
				intent = new Intent(CenterActivity.this,MyRecommendationActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.more_income_layout:
				intent = new Intent(CenterActivity.this,MyIncomeActivity.class);
				startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			default:
				break;
			}
		}
	};
	
	//分享
	public void share(){
		// Shares with no fixed platform and silent set to true.
		showOnekeyshare(null, true);
	}
	// 快捷分享项目
	public  void showOnekeyshare(String platform, boolean silent) {
		// Builds the share from the app name, the share_content string and a fixed link, and then
		// shows it from this activity.
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

		// 标题
		oks.setTitle(getString(R.string.app_name));
		// 分享文本
		oks.setText(getString(R.string.share_content));
		// 分享链接
		oks.setUrl("http://www.share-site.example");

		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);
		// The platform is set only when one is given; share passes null, so none is fixed.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(this);
	}
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("我是分享文本");
		oks.setImagePath("/sdcard/test.jpg");
		oks.setUrl("http://sharesdk.cn");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");

		oks.show(this);
	}
}
