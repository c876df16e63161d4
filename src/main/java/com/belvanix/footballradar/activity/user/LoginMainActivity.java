/*
 * Shows the entry screen of the app: a collapsible menu of shortcuts that open MainActivity on a
 * chosen tab, MatchInfoActivity, LoginActivity or RegisterActivity. On creation it binds every
 * shortcut to one shared click listener and may log in automatically with credentials stored
 * through LocationUtil. The login request runs on an AsyncTask worker thread. On success the reply
 * is copied into the shared ReaderConn.user and MainActivity opens on tab "0". On failure a toast
 * shows the error for ReaderConn.ERROR.
 */
package com.belvanix.footballradar.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;

import java.util.HashMap;

public class LoginMainActivity extends BaseActivity {

	/**
	 * Loading mask shown while the automatic login runs; Connection starts it and onProgressUpdate
	 * stops it.
	 */
	private LoadMask mLoad;
	private HashMap<String, Object> mDataMap;
	private UserServer mUserServer;
	private LinearLayout mMoreLayout;
	private LinearLayout mLoginLayout;
	private LinearLayout mRegisterLayout;
	private LinearLayout mFootballAnalyze;
	private LinearLayout mBeforRecommendedLayout;
	private LinearLayout mShortTimeLayout;
	private LinearLayout mMatchInfoLayout;
	private LinearLayout mPersonLayout;
	/**
	 * Container that holds the login, register, analyze, match info and person entries, so most
	 * click targets are looked up inside it rather than in the whole layout.
	 */
	private View mMoreView;
	/**
	 * One listener serves every shortcut and dispatches on view id; the TAB_NO extras "0" to "3"
	 * tell MainActivity which tab view to click on start.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.login_more_layout:
				// Only VISIBLE and GONE are toggled; a view that is INVISIBLE is left unchanged.
				if(mMoreView.getVisibility()==View.VISIBLE) {
					mMoreView.setVisibility(View.GONE);
				}
				else if(mMoreView.getVisibility()==View.GONE) {
					mMoreView.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.login_main_befor_recommended: 
			{
				Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
				intent.putExtra(ReaderConn.TAB_NO, "1");
				startActivity(intent);
				break;
			}
				

			case R.id.login_main_show_time:
			{
				Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
				intent.putExtra(ReaderConn.TAB_NO, "2");
				startActivity(intent);
				break;
			}
				

			case R.id.login_man_match_info:
			{
				Intent intent = new Intent(LoginMainActivity.this, MatchInfoActivity.class);
				startActivity(intent);
				break;
			}
				
			case R.id.login_more_person:
				// The person tab needs a logged-in user, and a null id marks that nobody is logged
				// in; such users are sent to LoginActivity instead of tab "3".
				if(ReaderConn.user.id==null) {
					Toast.makeText(LoginMainActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginMainActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
					intent.putExtra(ReaderConn.TAB_NO, "3");
					startActivity(intent);
				}
				break;
				
			case R.id.login_main_analyze:
			{
				Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
				intent.putExtra(ReaderConn.TAB_NO, "0");
				startActivity(intent);
				break;
			}
				
			case R.id.login_main_login_layout: 
			{
				Intent intent = new Intent(LoginMainActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.login_man_login_register: 
			{
				Intent intent = new Intent(LoginMainActivity.this, RegisterActivity.class);
				startActivity(intent);	
				break;	
			}
					
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		// initControl must follow setContentView because its findViewById calls only find views of
		// the inflated layout.
		initControl();
		// selfLogin runs after initControl because Connection uses mLoad and mUserServer, which
		// are created there.
		selfLogin();
	}
	
	//初始化参数
	private void initControl(){
		mUserServer = new UserServer();
		mLoad = new LoadMask(this);
		mMoreLayout = (LinearLayout) findViewById(R.id.login_more_layout);
		mMoreLayout.setOnClickListener(onClickListener);
		mMoreView = findViewById(R.id.login_more_item);
		mLoginLayout = (LinearLayout) mMoreView.findViewById(R.id.login_main_login_layout);
		mRegisterLayout = (LinearLayout) mMoreView.findViewById(R.id.login_man_login_register);
		mFootballAnalyze = (LinearLayout) mMoreView.findViewById(R.id.login_main_analyze);
		mBeforRecommendedLayout = (LinearLayout) findViewById(R.id.login_main_befor_recommended);
		mShortTimeLayout = (LinearLayout) findViewById(R.id.login_main_show_time);
		mMatchInfoLayout = (LinearLayout) mMoreView.findViewById(R.id.login_man_match_info);
		mPersonLayout = (LinearLayout) mMoreView.findViewById(R.id.login_more_person);
		
		mBeforRecommendedLayout.setOnClickListener(onClickListener);
		mLoginLayout.setOnClickListener(onClickListener);
		mRegisterLayout.setOnClickListener(onClickListener);
		mFootballAnalyze.setOnClickListener(onClickListener);
		mShortTimeLayout.setOnClickListener(onClickListener);
		mMatchInfoLayout.setOnClickListener(onClickListener);
		mPersonLayout.setOnClickListener(onClickListener);
	}
	
	private void selfLogin() {
		
		// The stored flag defaults to "" when absent, so only an exact "true" starts a login with
		// the stored username and password.
		String isSelfLogin = LocationUtil.readInit(this, ReaderConn.SELF_LOGIN, "");
	    if(isSelfLogin.equals("true")) {    //自动登录
	    	
	    	String userName = LocationUtil.readInit(this, ReaderConn.USERNAME, "");
	    	String pass = LocationUtil.readInit(this, ReaderConn.PASSWORD, "");
	    	Connection(userName, pass);
	    }
	}
	
	private void Connection(final String userName, final String pass) {
		
		// The mask stays up until onProgressUpdate runs on the UI thread.
		mLoad.startLoad(getResources().getString(R.string.login_show));
		new AsyncTask<Integer, Integer, Integer>() {
			
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					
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
					// A zero ReaderConn.ERROR is taken as success: each reply field is copied into
					// the shared ReaderConn.user, whose non-null id later lets both activities
					// treat the session as logged in, and MainActivity then opens on tab "0".
					if(ReaderConn.ERROR == 0) {
						
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
						ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
						ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
						ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
						Intent intent = new Intent(LoginMainActivity.this, MainActivity.class);
						intent.putExtra(ReaderConn.TAB_NO, "0");
						startActivity(intent);
					}else {
						// Any nonzero code is turned into a message by ReaderConn.getError and
						// shown as a short toast; the user stays on this screen.
						Toast.makeText(LoginMainActivity.this, ReaderConn.getError(ReaderConn.ERROR, LoginMainActivity.this), Toast.LENGTH_SHORT).show();
						
					}
					break;

				}
			}
		}.execute(0);
	}
	
	
}
