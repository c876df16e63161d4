/*
 * Menu of expert features whose entries depend on the shared ReaderConn.user status. When the
 * screen starts, status "1" shows the three expert-only entries and hides the apply entry; any
 * other status does the reverse. Every tap checks login and status again before opening a screen,
 * and analytics calls follow the activity's resume and pause.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.umeng.analytics.MobclickAgent;

/**
 * 是否是专家
 */
public class IsExpertActivity extends Activity {

	private RelativeLayout mExpertsApplyLayout, mExpertsRecommendLayout, mMyIncomeLayout, mMyRecommedLayout;
	private TextView mTitleText;
	private Button mOptionBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.is_expert_activity);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library records time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		mExpertsApplyLayout = (RelativeLayout) findViewById(R.id.experts_apply_layout);
		mExpertsRecommendLayout = (RelativeLayout) findViewById(R.id.release_recommended_layout);
		mMyRecommedLayout = (RelativeLayout) findViewById(R.id.my_recommend_layout);
		mMyIncomeLayout = (RelativeLayout) findViewById(R.id.my_income_layout);
		mTitleText = (TextView) findViewById(R.id.content_title);
		mOptionBtnBack = (Button) findViewById(R.id.option_btn_back);
		mTitleText.setText(R.string.experts_true);

		mExpertsApplyLayout.setOnClickListener(onClickListener);
		mExpertsRecommendLayout.setOnClickListener(onClickListener);
		mMyIncomeLayout.setOnClickListener(onClickListener);
		mMyRecommedLayout.setOnClickListener(onClickListener);
		// A null user or any status other than "1" leaves only the apply entry visible.
		if (ReaderConn.user!=null && ReaderConn.user.getEstatus().equals("1")) {
			mExpertsApplyLayout.setVisibility(View.GONE);
		}else{
			mExpertsRecommendLayout.setVisibility(View.GONE);
			mMyRecommedLayout.setVisibility(View.GONE);
			mMyIncomeLayout.setVisibility(View.GONE);
		}
		mOptionBtnBack.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each entry first treats a null user id as not logged in, then checks for status "1"
			// before opening its screen.
			case R.id.my_income_layout: {
				if (ReaderConn.user.getId() == null) {
					Toast.makeText(IsExpertActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IsExpertActivity.this, LoginActivity.class);
					break;
				}
				if (!ReaderConn.user.getEstatus().equals("1")) {
					Toast.makeText(IsExpertActivity.this,
							getResources().getString(R.string.hint_not_expert), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(IsExpertActivity.this, MyIncomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
				break;
			}

			// Status "2" means an application is pending, so only a toast appears; any other
			// status opens ExpertApplyActivity, and the slide transition runs in every case.
			case R.id.experts_apply_layout:
				if (ReaderConn.user.getId() == null) {
					Toast.makeText(IsExpertActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IsExpertActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (ReaderConn.user.getEstatus().equals("2")) {
						Toast.makeText(IsExpertActivity.this, R.string.applying, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(IsExpertActivity.this, ExpertApplyActivity.class);
						startActivity(intent);
					}
				}
				overridePendingTransition(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.release_recommended_layout:
				if (ReaderConn.user.getId() == null) {
					Toast.makeText(IsExpertActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IsExpertActivity.this, LoginActivity.class);
					break;
				}
				// Only status "1" opens the game list; any other status gets the not-expert toast.
				if (ReaderConn.user.getEstatus().equals("1")) {
					Intent intent = new Intent(IsExpertActivity.this, ExpertsGameListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				} else {
					Toast.makeText(IsExpertActivity.this,
							getResources().getString(R.string.hint_not_expert), Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.my_recommend_layout:
				if (ReaderConn.user.getId() == null) {
					Toast.makeText(IsExpertActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IsExpertActivity.this, LoginActivity.class);
					break;
				}
				// Same check as the release entry, opening MyRecommendationActivity for status
				// "1".
				if (ReaderConn.user.getEstatus().equals("1")) {
					Intent intent = new Intent(IsExpertActivity.this, MyRecommendationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.no_move);
				} else {
					Toast.makeText(IsExpertActivity.this,
							getResources().getString(R.string.hint_not_expert), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.option_btn_back:
				// Closes the screen with the slide-out animation; falling through into default has
				// no effect.
				finish();
				overridePendingTransition(R.anim.no_move,R.anim.right_out);
			default:
				break;
			}
		}
	};
}
