package com.belvanix.footballradar.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvanix.footballradar.R;

/**
 * 订阅方案确认框。确定返回 RESULT_OK，取消直接关闭（调用方收到 RESULT_CANCELED）。
 */
public class TakeMakeSureActivity extends Activity {

	private Button mSureBtn;
	private Button mNoBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_sure_take);
		init();
	}

	private void init()
	{
		mSureBtn = (Button) findViewById(R.id.sure);
		mNoBtn = (Button) findViewById(R.id.no_btn);
		
		mSureBtn.setOnClickListener(onClickListener);
		mNoBtn.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.no_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
