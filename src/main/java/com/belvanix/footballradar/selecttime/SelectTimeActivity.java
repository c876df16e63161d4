package com.belvanix.footballradar.selecttime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.belvanix.footballradar.R;

/**
 * 时间选择。确定返回 "returntime"（"HH:MM"），取消不返回数据。
 */
public class SelectTimeActivity extends Activity {

	private TimePicker mTimePicker;
	private Button mSureBtn;
	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_time_layout);
		init();
	}

	private void init() {
		mTimePicker = (TimePicker) findViewById(R.id.timeView);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCancelBtn = (Button) findViewById(R.id.abolish_btn);
		mTimePicker.setIs24HourView(true);
		mSureBtn.setOnClickListener(onClickListener);
		mCancelBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_btn://确定
				Intent intent = new Intent();
				intent.putExtra("returntime", String.format("%02d:%02d",
						mTimePicker.getHour(), mTimePicker.getMinute()));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.abolish_btn://取消
				finish();
				break;
			}
		}
	};
}
