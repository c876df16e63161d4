/*
 * Registration screen that checks the username, password and confirmation typed by the user, then
 * registers them with the user service on a background thread. The username and password are
 * stored in fields by checkRegister and then passed to Connection. After each server call the code
 * reads the static ReaderConn.ERROR, where 0 counts as success. A successful registration shows a
 * message, starts a second background task that logs in with the same credentials, and closes the
 * screen. That login copies the returned fields into the shared ReaderConn.user. Two toggles keep
 * boolean flags and their icons in step: one for password visibility and one for agreement to the
 * terms.
 */
package com.belvanix.footballradar.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity{
	
	/**
	 * 用户名
	 */
	private String mUserName;
	/**
	 * 密码
	 */
	private String mPassWord;
	/**
	 * 二次密码
	 */
	private String mAgain;

	private EditText mUserNameEdt;
	private EditText mPassNameEdt;
	private EditText mAgainNameEdt;
	
	private Button mRegisterBtn;
	private Button mBackBtn;
	private ImageView mShowPassView;
	private ImageView mAgreeView;
	
	private LinearLayout mShowLayout;
	
	private UserServer mUserServer;
	private HashMap<String, Object> mDataMap;
	
	private LoadMask mLoad;
	/**
	 * 显示密码
	 */
	private boolean mShowPass = false;
	/**
	 * 是否同意协议
	 */
	private boolean mAgree = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initControl();
		//初始化user类
		mUserServer = new UserServer();
		mLoad = new LoadMask(RegisterActivity.this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initControl(){
		mUserNameEdt = (EditText) findViewById(R.id.register_username);
		mPassNameEdt = (EditText) findViewById(R.id.register_pass);
		mAgainNameEdt = (EditText) findViewById(R.id.register_pass_again);
		
		mRegisterBtn = (Button) findViewById(R.id.login_register_btn);
		
		mShowPassView = (ImageView) findViewById(R.id.register_show_pass);
		mAgreeView = (ImageView) findViewById(R.id.register_agree);
		
		mShowLayout = (LinearLayout) findViewById(R.id.register_show_pass_lay);
		
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		
		mRegisterBtn.setOnClickListener(onClickListener);
		mShowPassView.setOnClickListener(onClickListener);
		mAgreeView.setOnClickListener(onClickListener);
		mShowLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
	}
	
	/**
	 * 检验注册
	 */
	private boolean checkRegister(){
		// The do/while(false) lets each failed rule break out with bCheck still false, so only the
		// first failing rule shows its toast. For example, "ab1" starts with a letter but is
		// shorter than 5 characters, so it gets the username message.
		boolean bCheck = false;
		mUserName = mUserNameEdt.getText().toString();
		mPassWord = mPassNameEdt.getText().toString();
		mAgain = mAgainNameEdt.getText().toString();
		
		do{
			if(!mAgree){
				Toast.makeText(RegisterActivity.this, R.string.register_no_agree, Toast.LENGTH_SHORT).show();
				break;
			}
			// The length guard keeps substring from throwing on an empty name. An empty name then
			// fails the length check below instead.
			if(0 != mUserName.length() && !mUserName.substring(0, 1).matches("[a-zA-Z]+")){
				Toast.makeText(RegisterActivity.this, R.string.register_username, Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(mUserName.length() < 5){
				Toast.makeText(RegisterActivity.this, R.string.register_username, Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(mPassWord.length() < 6){
				Toast.makeText(RegisterActivity.this, R.string.register_pass, Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(!mPassWord.equals(mAgain)){
				Toast.makeText(RegisterActivity.this, R.string.register_again, Toast.LENGTH_SHORT).show();
				break;
			}
			bCheck = true;
		}while(false);
		
		return bCheck;
	}
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// The eye icon and the row that holds it share one case, so tapping either toggles
			// visibility.
			switch (view.getId()) {
			//点击注册
			case R.id.login_register_btn:
				if(checkRegister()){
					Connection(mUserName,mPassWord);
				}
				break;
			//点击show
			case R.id.register_show_pass:
			case R.id.register_show_pass_lay:
				if(mShowPass){
					mShowPass = false;
					mShowPassView.setBackgroundResource(R.drawable.icon_select_n);
					// Hiding again sets the text class together with the password variation, so
					// both fields go back to masked input.
					mPassNameEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
					mAgainNameEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					mShowPass = true;
					mShowPassView.setBackgroundResource(R.drawable.icon_select_s);
					// Here the visible-password variation is set on its own, without
					// TYPE_CLASS_TEXT.
					mPassNameEdt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mAgainNameEdt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			//点击同意
			case R.id.register_agree:
				if(mAgree){
					mAgreeView.setBackgroundResource(R.drawable.icon_select_n);
					mAgree = false;
				}else{
					mAgreeView.setBackgroundResource(R.drawable.icon_select_s);
					mAgree = true;
				}
				break;
			//返回
			case R.id.option_btn_back:
				finish();
				// This transition is requested after finish(), so the closing screen uses these
				// animations.
				overridePendingTransition( R.anim.left_in, R.anim.right_out);
				break;
			}
		}
		
	};
	/**
	 * 连接服务器
	 */
	private void Connection(final String mUserName,final String mPassWord){
		// The mask is stopped in onProgressUpdate, which runs on the UI thread after the
		// background call reports.
		mLoad.startLoad(getResources().getString(R.string.register_show));
		new AsyncTask<Integer,Integer,Integer>(){

			@Override
			protected Integer doInBackground(Integer... params) {
				try{
					// A normal return publishes 0 and an exception publishes 1. Only 0 has a
					// branch below, so after an exception the mask closes with no message.
					mUserServer.register(mUserName, mPassWord);
					publishProgress(0);
				} catch(Exception e){  
					e.printStackTrace();
					publishProgress(1);
				}
				return null;
			}
			
			@Override
		    protected void onProgressUpdate(Integer... values) {  
		  		mLoad.stopLoad();
		  		switch (values[0])  
		  		{  
		  			case 0:
		  				// The outcome comes from the static ReaderConn.ERROR, not from a return
		  				// value. A nonzero code shows its error text, except ERROR_LOGIN_AGAIN,
		  				// which shows nothing.
		  				if (ReaderConn.ERROR == 0){
		  					Toast.makeText(RegisterActivity.this, R.string.register_ok, Toast.LENGTH_SHORT).show();
		  					ConnectionLogin(mUserName, mPassWord);
		  					// finish() runs right after the login task is started, so that task
		  					// finishes after the screen has closed.
		  					finish();
		  				}else if (ReaderConn.ERROR != ReaderConn.ERROR_LOGIN_AGAIN){
		  					Toast.makeText(RegisterActivity.this, ReaderConn.getError(ReaderConn.ERROR, RegisterActivity.this), Toast.LENGTH_SHORT).show();
		  				}
		  				break;  
			  		default:  
			  			break;  
		  		}  
			}
		}.execute(0);
		
	}
	/**
	 * 连接服务器
	 */
	private void ConnectionLogin(final String mUserName,final String mPassWord){
		new AsyncTask<Integer,Integer,Integer>(){

			@Override
			protected Integer doInBackground(Integer... params) {
				try{
					mDataMap = new HashMap<String, Object>();
					// login's return value replaces the empty map created on the line above.
					mDataMap = mUserServer.login(mUserName, mPassWord);
					// Progress is published only when login returns. An exception publishes
					// nothing, so nothing is shown.
					publishProgress(0);
				} catch(Exception e){  
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
		    protected void onProgressUpdate(Integer... values) {  
		  		switch (values[0])  
		  		{  
		  			case 0:
		  				if (ReaderConn.ERROR == 0){
		  					// Each value is read with toString(), so every key listed here must be
		  					// present in the map returned by login.
		  					ReaderConn.user.setId(mDataMap.get(ReaderConn.ID).toString());
		  					ReaderConn.user.setBalance(mDataMap.get(ReaderConn.BALANCE).toString());
		  					ReaderConn.user.setFreeze(mDataMap.get(ReaderConn.FREEZE).toString());
		  					ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME).toString());
		  					ReaderConn.user.setEstatus(mDataMap.get(ReaderConn.ESTATUS).toString());
		  					ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK).toString());
		  					ReaderConn.user.setDrawBal(mDataMap.get(ReaderConn.DRAWBAL).toString());
		  					finish();
		  				}else{
		  					// A nonzero ERROR after login shows the matching error text from
		  					// ReaderConn.getError.
		  					Toast.makeText(RegisterActivity.this, ReaderConn.getError(ReaderConn.ERROR, RegisterActivity.this), Toast.LENGTH_SHORT).show();
		  				}
		  				break;  
			  		default:  
			  			break;  
		  		}  
			}
		}.execute(0);
		
	}
}
