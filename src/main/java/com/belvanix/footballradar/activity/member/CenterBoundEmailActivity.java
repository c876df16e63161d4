/*
 * Binds an email address in two steps that share one background request. The get-code button asks
 * the server to send a verification code, and the bind button sends the address together with the
 * code the user entered. Both buttons fill mNewEmail, mOldEmail, mCode and mOperType, which
 * Connection then reads, and mOperType tells the result step which outcome to show. A successful
 * bind hands the new address back to the calling screen as an activity result and closes this one.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

public class CenterBoundEmailActivity extends Activity {

	// 邮箱
	private EditText mEmialEdt;

	// 清空
	private ImageView mDelEmailView;

	// 验证码
	private EditText mCodeEdt;

	private Button mGetCodeBtn, mBoundBtn;

	private Button mBackBtn;

	private TextView mTitleTxt;

	/**
	 * Written by the click handler and read by the background task. This screen always sends
	 * mOldEmail empty.
	 */
	private String mOldEmail, mNewEmail, mCode;

	private CenterServer mMoreServer;

	private LoadMask mLoad;

	/**
	 * 0 requests a code and 1 confirms the binding. The value picks both the request sent and the
	 * message shown afterwards.
	 */
	private int mOperType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_bound_email);

		initControl();

	}

	private void initControl() {

		mMoreServer = new CenterServer(CenterBoundEmailActivity.this);

		mLoad = new LoadMask(CenterBoundEmailActivity.this);

		mEmialEdt = (EditText) findViewById(R.id.amend_email_edt);

		mDelEmailView = (ImageView) findViewById(R.id.delect_email);

		mCodeEdt = (EditText) findViewById(R.id.bound_email_code);

		mGetCodeBtn = (Button) findViewById(R.id.bound_email_get_code);

		mBoundBtn = (Button) findViewById(R.id.bound_ok_btn);

		mBackBtn = (Button) findViewById(R.id.option_btn_back);

		mTitleTxt = (TextView) findViewById(R.id.content_title);

		mTitleTxt.setText(R.string.bound_email_more);

		mDelEmailView.setOnClickListener(onClickListener);

		mGetCodeBtn.setOnClickListener(onClickListener);

		mBoundBtn.setOnClickListener(onClickListener);

		mBackBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.delect_email: // 清空邮箱

				mEmialEdt.setText("");

				break;

			case R.id.bound_email_get_code: // 获取验证码

				// A code request sends an empty code, so only the address has to be filled in.
				mOldEmail = "";
				mNewEmail = mEmialEdt.getText().toString();

				if (mNewEmail.equals("")) {
					Toast.makeText(CenterBoundEmailActivity.this,
							R.string.bound_email_null_error, Toast.LENGTH_SHORT).show();
				} else {

					mCode = "";
					mOperType = 0;

					Connection();

				}

				break;

			case R.id.bound_ok_btn: // 确认绑定

				mOldEmail = "";
				mNewEmail = mEmialEdt.getText().toString();

				// The bind step re-reads the address too, so editing it after requesting a code
				// sends the edited address.
				mCode = mCodeEdt.getText().toString();

				// The address is checked before the code, and only the first empty one is
				// reported.
				if (mNewEmail.equals("")) {
					Toast.makeText(CenterBoundEmailActivity.this,
							R.string.bound_email_null_error, Toast.LENGTH_SHORT).show();
				} else if (mCode.equals("")) {
					Toast.makeText(CenterBoundEmailActivity.this,
							R.string.bound_code_null_error, Toast.LENGTH_SHORT).show();
				} else {
					mOperType = 1;
					Connection();
				}

				break;

			case R.id.option_btn_back:

				CenterBoundEmailActivity.this.finish();

				break;
			}

		}
	};

	private void Connection() {
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					// The fields are read here on the background thread, so they hold whatever the
					// last click set when the task starts running.
					mMoreServer.boundEmail(ReaderConn.user.getId(), mNewEmail,
							mOldEmail, mCode, mOperType);

					// Both the normal path and the exception path publish 0, so the result step
					// always runs and reads ReaderConn.ERROR.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				// Hidden before any branch, so the mask closes on every outcome.
				mLoad.stopLoad();
				switch (progress[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						if (mOperType == 0) {
							Toast.makeText(
									CenterBoundEmailActivity.this,
									R.string.auth_send_code_ok,
									Toast.LENGTH_SHORT).show();
						} else if (mOperType == 1) {

							Toast.makeText(CenterBoundEmailActivity.this,
									R.string.bound_info_ok, Toast.LENGTH_SHORT)
									.show();

							// The intent names CenterSelfInfoActivity but serves only as result
							// data, carrying the new address under the key ReaderConn.NEWEMAIL.
							Intent intent = new Intent();
							intent.setClass(CenterBoundEmailActivity.this,
									CenterSelfInfoActivity.class);
							Bundle b = new Bundle();
							b.putString(ReaderConn.NEWEMAIL, mNewEmail);
							intent.putExtras(b);
							CenterBoundEmailActivity.this
									.setResult(Activity.RESULT_OK, intent);
							CenterBoundEmailActivity.this.finish();
							CenterBoundEmailActivity.this
							.overridePendingTransition(R.anim.left_in,
									R.anim.right_out);

						}

					} else {
						// Code 3001001 gets its own message string, and every other non-zero code
						// is turned into text by ReaderConn.getError.
						if (ReaderConn.ERROR == 3001001) {
							Toast.makeText(CenterBoundEmailActivity.this,
									R.string.bound_emial_erroe,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									CenterBoundEmailActivity.this,
									ReaderConn.getError(ReaderConn.ERROR,
											CenterBoundEmailActivity.this),
									Toast.LENGTH_SHORT).show();
						}

					}
					break;
				}
			}
		}.execute(0);
	}
}
