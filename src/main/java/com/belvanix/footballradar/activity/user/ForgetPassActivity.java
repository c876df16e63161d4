/*
 * Lets a user reset a forgotten password in two steps on one screen: first request a code for an
 * email address, then submit that code with a new password. Both steps go through Connection,
 * which reads the fields mOperType, mEmail, mCode and mPassWord on a background thread, so the
 * click handler must set them before calling it. mOperType decides both which request forgetPass
 * sends and which success message the UI shows. A text view also opens the phone dialer.
 */
package com.belvanix.footballradar.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

public class ForgetPassActivity extends Activity {

	private Button mBackBtn;
	private EditText mEmailEdt;
	private Button mCodeBtn;
	private EditText mCodeEdt;
	private EditText mPsdEdt;
	private EditText mAgainPsdEdt;
	private Button mSureBtn;
	private String mEmail;
	private String mCode;
	private String mPassWord;
	private String mPassAgain;
	private TextView mPhoneView;
	private CenterServer mMoreServer;
	/**
	 * 0 means request a code and 1 means submit the reset; the click handler sets it right before
	 * each Connection call.
	 */
	private int mOperType = 0;
	private LoadMask mLoad;

	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn_back:
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			case R.id.bound_email_get_code:
				mEmail = mEmailEdt.getText().toString();
				// Only an empty email is rejected here; any other text is sent as typed.
				if (mEmail.equals("")) {
					Toast.makeText(ForgetPassActivity.this,
							R.string.email_null_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					mOperType = 0;
					Connection();
				}
				break;
			case R.id.foregt_btn:
				mCode = mCodeEdt.getText().toString();
				mPassWord = mPsdEdt.getText().toString();
				mPassAgain = mAgainPsdEdt.getText().toString();
				// The checks run in order and stop at the first failure: an empty code, then a
				// password shorter than 6 characters, then a confirmation that differs. For
				// example, "abc12" has length 5 and fails the second check.
				if (mCode.equals("")) {
					Toast.makeText(ForgetPassActivity.this,
							R.string.bound_code_null_error, Toast.LENGTH_SHORT)
							.show();
				} else if (mPassWord.length() < 6) {
					Toast.makeText(ForgetPassActivity.this,
							R.string.register_pass, Toast.LENGTH_SHORT).show();
				} else if (!mPassWord.equals(mPassAgain)) {
					Toast.makeText(ForgetPassActivity.this,
							R.string.register_again, Toast.LENGTH_SHORT).show();
				} else {
					mOperType = 1;
					Connection();
				}
				break;
			case R.id.login_register:
				// Opens the dialer prefilled with "tel:" plus ReaderConn.AIRLINES; ACTION_DIAL
				// does not place the call itself.
				String phoneNo = ReaderConn.AIRLINES;
				Uri uri = Uri.parse("tel:" + phoneNo);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				break;
			default:
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psd);
		init();
	}

	private void init() {
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		mEmailEdt = (EditText) findViewById(R.id.forget_email);
		mCodeEdt = (EditText) findViewById(R.id.bound_email_code);
		mCodeBtn = (Button) findViewById(R.id.bound_email_get_code);
		mPsdEdt = (EditText) findViewById(R.id.forget_pass);
		mAgainPsdEdt = (EditText) findViewById(R.id.forget_pass_again);
		mSureBtn = (Button) findViewById(R.id.foregt_btn);
		mPhoneView = (TextView) findViewById(R.id.login_register);
		mCodeBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
		mPhoneView.setOnClickListener(onClickListener);

	}

	private void Connection() {
		// The load mask is shown before the task starts and is stopped in onProgressUpdate. That
		// is why both the try and the catch publish progress: without the one in the catch, a
		// failed request would leave the mask up.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mMoreServer.forgetPass(mOperType, mEmail, mCode, mPassWord);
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
					// Success is judged by ReaderConn.ERROR being 0 after forgetPass. Only a
					// successful reset (type 1) closes the screen; a sent code keeps it open for
					// the second step.
					if (ReaderConn.ERROR == 0) {
						if (mOperType == 0) {
							Toast.makeText(ForgetPassActivity.this,
									R.string.auth_send_code_ok,
									Toast.LENGTH_SHORT).show();
						} else if (mOperType == 1) {
							Toast.makeText(ForgetPassActivity.this,
									R.string.update_ok, Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					} else {
						Toast.makeText(
								ForgetPassActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										ForgetPassActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;

				}
			}
		}.execute(0);
	}
}
