/*
 * Confirmation screen that shows the text passed under ReaderConn.CONTENT. On yes, it returns
 * RESULT_OK with an intent whose target class depends on the ACTIVITY_NAME extra. On no, it just
 * finishes, so the caller receives the default canceled result. The title is made visible only for
 * the update case.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.strategy.BeforeRecommendedActivity;
import com.belvanix.footballradar.activity.strategy.ShortTimeRecommendActivity;
import com.belvanix.footballradar.http.ReaderConn;

public class MakeSureActivity extends Activity {

	private TextView mTitleText;
	private TextView mContentText;
	private Button mSureBtn;
	private Button mNoBtn;
	private String mContent;
	private String mActivityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_dialog_make_sure);
		init();
	}

	private void init()
	{
		mContentText = (TextView) findViewById(R.id.contacts_dialog_edt);
		mTitleText = (TextView) findViewById(R.id.contacts_dialog_itle);
		mSureBtn = (Button) findViewById(R.id.contacts_dialog_yes);
		mNoBtn = (Button) findViewById(R.id.contacts_dialog_no);
		
		// Both extras must be present, and mActivityName is compared with equals in init and in
		// the click handler.
		mContent = getIntent().getExtras().getString(ReaderConn.CONTENT);
		mActivityName = getIntent().getExtras().getString(ReaderConn.ACTIVITY_NAME);
		mContentText.setText(mContent);
		
		mSureBtn.setOnClickListener(onClickListener);
		mNoBtn.setOnClickListener(onClickListener);
		
		if(mActivityName.equals(ReaderConn.ACTIVITY_UPDATA))
		{
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.updata);
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.contacts_dialog_yes:
				// A name matching none of the four constants makes yes do nothing, and the dialog
				// stays open.
				if(mActivityName.equals(ReaderConn.ACTIVITY_BEFOR))
				{
					intent = new Intent();
					intent.setClass(MakeSureActivity.this, BeforeRecommendedActivity.class);
					// The class in this intent is only handed back as result data and is not
					// started here; the caller decides what to do with it.
					setResult(RESULT_OK, intent);
					finish();
				}
				else if(mActivityName.equals(ReaderConn.ACTIVITY_SHORT))
				{
					intent = new Intent();
					intent.setClass(MakeSureActivity.this, ShortTimeRecommendActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
				else if(mActivityName.equals(ReaderConn.ACTIVITY_MORE))
				{
					// ACTIVITY_MORE and ACTIVITY_UPDATA both return CenterActivity as the target.
					intent = new Intent();
					intent.setClass(MakeSureActivity.this, CenterActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
				else if(mActivityName.equals(ReaderConn.ACTIVITY_UPDATA))
				{
					intent = new Intent();
					intent.setClass(MakeSureActivity.this, CenterActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.contacts_dialog_no:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
