/*
 * Binds the user's real name and ID card number. checkSendData reads and checks both fields and
 * stores them in mName and mIdCard. BounndInfo then sends them with the logged-in user's id
 * through CenterServer.boundInfo on a background AsyncTask, and judges the outcome from
 * ReaderConn.ERROR. On success, the ACTIVITY_TYPE extra read at start decides the next step: 1
 * stores the name in MyIncomeActivity.g_realName and opens CenterBoundBankCardTab, and any other
 * value returns the name and ID card to the caller as an activity result. A login-again error
 * opens LoginActivity.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.HashMap;

public class CenterInfoBoundInfoActivity extends BaseActivity {
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private Button mSendBtn;
	private ImageButton mDelNameBtn;
	private ImageButton mDelCardBtn;
	private EditText mNameEdt;
	private EditText mIdCardEdt;
	private CenterServer mMoreServer;
	private HashMap<String, Object> mDataMap;
	private LoadMask mLoad;
	private String mName;
	private String mIdCard;
	/**
	 * This is read from the ReaderConn.ACTIVITY_TYPE extra and is 0 when the extra is absent; 1 is
	 * the only value handled differently.
	 */
	private int mBackActivity = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_info_amend_name);
		initControl();
	}

	// 控件绑定
	private void initControl() {
		mBackActivity = getIntent().getIntExtra(ReaderConn.ACTIVITY_TYPE, 0);
		
		mMoreServer= new CenterServer(this);
		mLoad = new LoadMask(this);
		//头标题与编辑界面赋值
		mHeadView = this.findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mNameEdt = (EditText) findViewById(R.id.amend_name_edt);
		mIdCardEdt = (EditText) findViewById(R.id.amend_card_edt);
		mDelNameBtn = (ImageButton) findViewById(R.id.delect_name);
		mDelCardBtn = (ImageButton) findViewById(R.id.delect_id_card);
		mSendBtn = (Button) findViewById(R.id.bound_ok_btn);
		// 返回按钮
		mBackBtn.setOnClickListener(onBackClick);
		mHeadTitle.setText(R.string.bound_info);

		// 设置点击事件
		mDelNameBtn.setOnClickListener(onClickListener);
		mDelCardBtn.setOnClickListener(onClickListener);
		mSendBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delect_name:
				mNameEdt.setText("");
				break;
			case R.id.delect_id_card:
				mIdCardEdt.setText("");
				break;
			case R.id.bound_ok_btn:
				// checkSendData fills mName and mIdCard as a side effect, so the values it checked
				// are the ones sent here.
				if(checkSendData()){
					BounndInfo(ReaderConn.user.getId(), mName, mIdCard);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns true only when the name is non-empty and the ID card has exactly 18 characters.
	 * Otherwise it shows a toast for the first failing check and returns false.
	 */
	private boolean checkSendData(){
		boolean flag = false;
		mName = mNameEdt.getText().toString();
		mIdCard = mIdCardEdt.getText().toString();
		if (mName.equals("")) {
			Toast.makeText(this, R.string.bound_info_name_null_error,
					Toast.LENGTH_SHORT).show();
		} 
		//身份证为空
		else if (mIdCard.equals("")) {
			Toast.makeText(this, R.string.bound_info_card_null_error,
					Toast.LENGTH_SHORT).show();
		} 
		//身份证位数不正确
		else if(mIdCard.length() != 18){
			Toast.makeText(this, R.string.bound_info_card_length_error,
					Toast.LENGTH_SHORT).show();
		}
		else{
			flag = true;
		}
		return flag;
	}

	private void BounndInfo(final String userId,final String name,final String idCard) {
		mLoad.startLoad(getResources().getString(R.string.updateing_show));
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try{
					mMoreServer.boundInfo(userId, name, idCard);
					publishProgress(0);
				}catch(Exception e){
					e.printStackTrace();
					// On an exception, progress 1 is published. onProgressUpdate has no case for
					// 1, so only the loading mask stops and no message is shown.
					publishProgress(1);
				}
				
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						// In this branch no result is set and no toast shown; the bound name goes
						// to the card binding screens through MyIncomeActivity.g_realName, the bank
						// card tab opens and this screen finishes.
						if(mBackActivity == 1){
							MyIncomeActivity.g_realName = mName;
							Intent intent =new Intent(CenterInfoBoundInfoActivity.this, CenterBoundBankCardTab.class);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(CenterInfoBoundInfoActivity.this, R.string.bound_info_ok,
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(CenterInfoBoundInfoActivity.this,
									CenterSelfInfoActivity.class);
							Bundle b = new Bundle();
							// The returned extras hold the values that were sent, under the keys
							// ReaderConn.NAME and ReaderConn.IDCARD.
							b.putString(ReaderConn.NAME, mName);
							b.putString(ReaderConn.IDCARD, mIdCard);
							intent.putExtras(b);
							CenterInfoBoundInfoActivity.this.setResult(
									Activity.RESULT_OK, intent);
							CenterInfoBoundInfoActivity.this.finish();
							CenterInfoBoundInfoActivity.this.overridePendingTransition(
									R.anim.left_in, R.anim.right_out);
						}
					} else {
						// On ERROR_LOGIN_AGAIN, LoginActivity opens on top of this screen, which
						// is not finished.
						if(ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN){
							Intent intent =new Intent(CenterInfoBoundInfoActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else{
							Toast.makeText(
								CenterInfoBoundInfoActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										CenterInfoBoundInfoActivity.this),
								Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}.execute(0);
	}
}
