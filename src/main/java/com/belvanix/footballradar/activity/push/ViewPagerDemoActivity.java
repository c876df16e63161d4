package com.belvanix.footballradar.activity.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.LoginMainActivity;
import com.belvanix.footballradar.http.ReaderConn;

/**
 * 首次使用引导页：点击翻页，最后一页点击进入应用，主界面显示一次操作指引
 */
public class ViewPagerDemoActivity extends Activity {

	private ViewFlipper mViewPager;
	private TextView mPageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_first);
		mViewPager = (ViewFlipper) findViewById(R.id.viewpager);
		mPageText = (TextView) findViewById(R.id.view_pager_content);
		mViewPager.setOnClickListener(onClickListener);
		setPageText();
	}

	//页码 如 1/3
	private void setPageText() {
		mPageText.setText((mViewPager.getDisplayedChild() + 1) + "/" + mViewPager.getChildCount());
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mViewPager.getDisplayedChild() < mViewPager.getChildCount() - 1) {
				mViewPager.showNext();
				setPageText();
			} else {
				ReaderConn.IS_FIRST = true;
				Intent intent = new Intent(ViewPagerDemoActivity.this, LoginMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
