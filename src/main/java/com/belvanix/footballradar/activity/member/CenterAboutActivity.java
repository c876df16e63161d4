package com.belvanix.footballradar.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：应用名、版本号、客服电话
 */
public class CenterAboutActivity extends BaseActivity {

	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private TextView mVersionText;
	private TextView mPhoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_about);
		initControl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initControl() {
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mVersionText = (TextView) findViewById(R.id.textView1);
		mPhoneText = (TextView) findViewById(R.id.more_contacts_us_phone);
		mHeadTitle.setText(R.string.more_about);
		setBackButton(mBackBtn);
		mVersionText.setText(ReaderConn.VERSION_NO);
		mPhoneText.setText(ReaderConn.AIRLINES);
	}
}
