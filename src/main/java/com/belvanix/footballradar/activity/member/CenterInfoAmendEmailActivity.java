/*
 * Changes the user's email in two steps that share one background method. The get-code button
 * sends the old and new addresses with an empty code and operation type 0, and success only shows
 * a "code sent" toast. The confirm button sends the old address, the new address and the entered
 * code with type 1, and on success applies the change. Both paths set mOldEmail, mNewEmail, mCode
 * and mOperType before calling UpdateEmail, whose worker reads those fields. A changed email goes
 * back to the caller as an activity result under ReaderConn.NEWEMAIL, and a login-again error
 * opens LoginActivity instead of showing a toast.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.HashMap;

public class CenterInfoAmendEmailActivity extends BaseActivity {
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private Button mSureBtn;
	private CenterServer mMoreServer;
	private ImageButton oldEmailImgBtn;
	private ImageButton newEmailImgBtn;
	//原邮箱
	private EditText oldEmailEdt;
	//新邮箱
	private EditText newEmailEdt;
	private HashMap<String, Object> mDataMap;
	private LoadMask mLoad;
	private LinearLayout oldEmailLay;
	private LinearLayout newELayout;
	private String mOldEmail;
	private String mNewEmail;
	private String mCode;
	/**
	 * 0 requests a verification code and 1 submits the change; the result handling in UpdateEmail
	 * branches on this value.
	 */
	private int mOperType = 0;
	private Button mCodeBtn;	
	private EditText  mCodeEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_info_amend_email);
		initControl();
	}

	// 控件绑定
	private void initControl() {
		mMoreServer= new CenterServer(this);
		mLoad = new LoadMask(this);
		//头标题的设置
		mHeadView = this.findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mHeadTitle.setText(R.string.uodata_email_more);
		 // onBackClick is inherited from BaseActivity.
		 mBackBtn.setOnClickListener(onBackClick);

		//修改个人修箱界面控件初始化
		oldEmailImgBtn=(ImageButton) findViewById(R.id.old_email_imgbtn);
		newEmailImgBtn=(ImageButton) findViewById(R.id.new_email_imgbtn);
		oldEmailEdt=(EditText) findViewById(R.id.oldEmailEdt); //原邮箱
		newEmailEdt=(EditText) findViewById(R.id.newEmailEdt); //新邮箱
		mSureBtn=(Button) findViewById(R.id.sure_btn);
		oldEmailLay=(LinearLayout) findViewById(R.id.old_email_lay);
		newELayout=(LinearLayout) findViewById(R.id.new_email_lay);
		mCodeBtn = (Button)findViewById(R.id.bound_email_get_code);
		mCodeEdt= (EditText)findViewById(R.id.bound_email_code);
		
		// 设置点击事件
		oldEmailLay.setOnClickListener(onClickListener);
		newELayout.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mCodeBtn.setOnClickListener(onClickListener);
		
		// The clear control tracks the field text: it is hidden when the field is empty and
		// visible otherwise.
		oldEmailEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(oldEmailEdt.getText().toString().length()==0){
					oldEmailLay.setVisibility(View.GONE);
				}else{
					oldEmailLay.setVisibility(View.VISIBLE);
				}
			}
		});
		newEmailEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(newEmailEdt.getText().toString().length()==0){
					newELayout.setVisibility(View.GONE);
				}else{
					newELayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//原邮箱编辑
			case R.id.old_email_lay:
				// Clearing the text fires the watcher above, which then hides this clear control.
				oldEmailEdt.setText("");
				break;
			//新邮箱编辑
			case R.id.new_email_lay:
				newEmailEdt.setText("");
				break;                                                                 
			//确定修改按钮
			case R.id.sure_btn:
				mOldEmail = oldEmailEdt.getText().toString();
				mNewEmail = newEmailEdt.getText().toString();
				mCode = mCodeEdt.getText().toString();
				mOperType = 1;
				// 原邮箱为空；
				if (mOldEmail.equals("")) {
					Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.old_email_null_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// 新邮箱为空判断
				else if (mNewEmail.equals("")) {
					Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.new_email_null_error,
							Toast.LENGTH_SHORT).show();
					break;
				}	
				// 验证码为空判断
				else if (mCode.equals("")) {
					Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.bound_code_null_error,
							Toast.LENGTH_SHORT).show();
					break;
				} 
					UpdateEmail();
				break;
			case R.id.bound_email_get_code:
				// Only the old email is required to request a code. The new email is sent exactly
				// as typed, even when it is empty.
				if (oldEmailEdt.getText().toString().equals("")) {
					Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.old_email_null_error,
							Toast.LENGTH_SHORT).show();
					break;
				}
				mOldEmail = oldEmailEdt.getText().toString();
				mNewEmail = newEmailEdt.getText().toString();
				// mCode is reset so that a code typed earlier is not sent with a code request.
				mCode = "";
				mOperType = 0;
				UpdateEmail();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 *发送修改或者获取验证码信息
	 */
	private void  UpdateEmail(){
		mLoad.startLoad(getResources().getString(R.string.updateing_show));
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {

					// The worker reads the activity fields directly, so it sends the values set by
					// the click that started it. The user id comes from the shared
					// ReaderConn.user.
					mMoreServer.boundEmail(ReaderConn.user.getId(),
							mNewEmail, mOldEmail, mCode, mOperType);
					// Progress is published also when boundEmail throws, so the mask always stops.
					publishProgress(0);

				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// The mask is stopped before the result is handled, unlike on the Alipay screen.
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// After a successful code request only a toast is shown, and the screen
						// stays open so the user can type the code.
						if(mOperType == 0){
							Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.auth_send_code_ok,
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(CenterInfoAmendEmailActivity.this, R.string.change_ok,
									Toast.LENGTH_SHORT).show();
							// setResult only carries this intent's extras back to the activity
							// that started this screen for a result; the class set on the intent
							// is not started.
							Intent intent = new Intent();
							intent.setClass(CenterInfoAmendEmailActivity.this,
									CenterSelfInfoActivity.class);
							Bundle b = new Bundle();
							b.putString(ReaderConn.NEWEMAIL, mNewEmail);
							intent.putExtras(b);
							CenterInfoAmendEmailActivity.this.setResult(
									Activity.RESULT_OK, intent);
							CenterInfoAmendEmailActivity.this.finish();
							CenterInfoAmendEmailActivity.this.overridePendingTransition(
									R.anim.left_in, R.anim.right_out);
						}
					} else {
						// On ERROR_LOGIN_AGAIN, LoginActivity opens on top and this screen stays
						// in the back stack.
						if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
							Intent intent =new Intent(CenterInfoAmendEmailActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else{
							Toast.makeText(
									CenterInfoAmendEmailActivity.this,
									ReaderConn.getError(ReaderConn.ERROR,
											CenterInfoAmendEmailActivity.this),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}.execute(0);
	}
}
