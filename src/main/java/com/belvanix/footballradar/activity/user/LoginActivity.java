/*
 * Collects a username and password, checks them locally, then logs in through UserServer on a
 * background thread. On success it saves the remember-login choice and the credentials with
 * LocationUtil.writeInit, copies the returned fields into the shared ReaderConn.user, and closes.
 * Two checkbox-style toggles, show password and remember login, are each bound to both an image
 * and its surrounding layout; each flips a boolean field and swaps the icon. The screen also links
 * to registration, which replaces it, and to password recovery, which opens on top of it.
 */
package com.belvanix.footballradar.activity.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	private Button mBackBtn;
	private EditText mUserNameEdt;
	private EditText mPassEdt;
	private Button mLoginBtn;
	private ImageView mShowPassView;
	private ImageView mSelfLoginView;
	private TextView mRegisterText;
	private TextView mForgetText;
	private LinearLayout mShowPassLayout;
	private LinearLayout mSlefLoginLayout;
	private boolean mShowPass = false;
	/**
	 * Starts true, so credentials are remembered unless the user unticks the option.
	 */
	private boolean mSelfLogin = true;
	private String mUserName;
	private String mPass;
	private UserServer mUserServer;
	/**
	 * Written on the background thread with the result of login and read on the UI thread in
	 * onProgressUpdate.
	 */
	private HashMap<String, Object> mDataMap;
	private LoadMask mLoad;

	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn_back:
				finish();
				break;
			case R.id.login_register:// 注册
				Intent register = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(register);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				// The login screen closes when going to registration, unlike the forgot-password
				// link below, which leaves it on the back stack.
				finish();
				break;
			case R.id.login_login_btn:// 登录
				mUserName = mUserNameEdt.getText().toString();
				mPass = mPassEdt.getText().toString();
				// Empty fields are reported before short ones. For example, user "abcd" with
				// password "secret" passes the first check but fails the second, because 4 < 5.
				if (mUserName.length() == 0 || mPass.length() == 0) {
					Toast.makeText(LoginActivity.this, R.string.login_null,
							Toast.LENGTH_SHORT).show();
				} else if (mUserName.length() < 5 || mPass.length() < 5) {
					Toast.makeText(LoginActivity.this,
							R.string.login_length_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					Connection(mUserName, mPass);
				}
				break;
			// The image and the layout share one branch, so tapping either flips the state. The
			// hidden state combines class text with the password variation; the shown state sets
			// only the visible-password variation.
			case R.id.show_pass:
			case R.id.login_show_pass_layout:
				if (mShowPass) {
					mShowPass = false;
					mShowPassView.setBackgroundResource(R.drawable.icon_select_n);
					mPassEdt.setInputType(InputType.TYPE_CLASS_TEXT
							+ InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					mShowPass = true;
					mShowPassView.setBackgroundResource(R.drawable.icon_select_s);
					mPassEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			case R.id.self_login:
			case R.id.login_self_layout:
				if (mSelfLogin) {
					mSelfLogin = false;
					mSelfLoginView
							.setBackgroundResource(R.drawable.icon_select_n);
				} else {
					mSelfLogin = true;
					mSelfLoginView
							.setBackgroundResource(R.drawable.icon_select_s);
				}
				break;
			case R.id.login_forget:
				Intent forgetpass = new Intent(LoginActivity.this,
						ForgetPassActivity.class);
				startActivity(forgetpass);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initControl();

	}

	private void initControl() {
		mUserServer = new UserServer();
		mLoad = new LoadMask(this);
		mUserNameEdt = (EditText) findViewById(R.id.userNameEdt);
		mPassEdt = (EditText) findViewById(R.id.passEdt);
		mLoginBtn = (Button) findViewById(R.id.login_login_btn);
		mShowPassView = (ImageView) findViewById(R.id.show_pass);
		mSelfLoginView = (ImageView) findViewById(R.id.self_login);
		mRegisterText = (TextView) findViewById(R.id.login_register);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		mForgetText = (TextView) findViewById(R.id.login_forget);
		mShowPassLayout = (LinearLayout) findViewById(R.id.login_show_pass_layout);
		mSlefLoginLayout = (LinearLayout) findViewById(R.id.login_self_layout);
		mLoginBtn.setOnClickListener(onClickListener);
		mShowPassView.setOnClickListener(onClickListener);
		mSelfLoginView.setOnClickListener(onClickListener);
		mRegisterText.setOnClickListener(onClickListener);
		mShowPassLayout.setOnClickListener(onClickListener);
		mSlefLoginLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
		mForgetText.setOnClickListener(onClickListener);

	}

	/**
	 * The parameters are what gets sent. The fields mUserName and mPass, set just before this call
	 * with the same values, are what gets saved on success.
	 */
	private void Connection(final String userName, final String pass) {
		mLoad.startLoad(getResources().getString(R.string.login_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
            protected Integer doInBackground(Integer... params) {
				try {
					// This new map is replaced by the result of login on the next line.
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Publishing in the catch as well ensures stopLoad runs even when login
					// throws.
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
						// Both branches store the flag and the username. The password is saved
						// only when remember login is on; otherwise an empty string is written in
						// its place.
						if (mSelfLogin) {
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.SELF_LOGIN, "true");
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.USERNAME, mUserName);
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.PASSWORD, mPass);

						} else {
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.SELF_LOGIN, "false");
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.USERNAME, mUserName);
							LocationUtil.writeInit(LoginActivity.this,
									ReaderConn.PASSWORD, "");
						}
						// Every key read here must be present in mDataMap, because toString is
						// called on each value; the order of the setters does not matter.
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID)
								.toString());
						ReaderConn.user.setBalance(mDataMap
								.get(ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap
								.get(ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME)
								.toString());
						ReaderConn.user.setEstatus(mDataMap
								.get(ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK)
								.toString());
						ReaderConn.user.setDrawBal(mDataMap
								.get(ReaderConn.DRAWBAL).toString());
						finish();
					} else {
						Toast.makeText(
								LoginActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										LoginActivity.this), Toast.LENGTH_SHORT)
								.show();
					}
					break;

				}
            }

		}.execute(0);
	}
}
