/*
 * Strategy menu with five entries that slide in from alternating sides and open their own activity
 * when tapped. init looks up the views, starts the slide animations, sets the title, hides the
 * back button and attaches one shared click listener. It runs from onCreate and again from
 * onResume, so the slide-in replays each time the screen returns. onResume and onPause report to
 * MobclickAgent as a pair.
 */
package com.belvanix.footballradar.activity.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.umeng.analytics.MobclickAgent;

public class StrategyMainActivity extends Activity {
	private RelativeLayout  mRecommendLayout,mTemporaryLayout,mStatreCommendLayout,mStrengthDifferentLayout,mUserDefinedLayout;
	private  TextView mSrategyMainText;
	private Button mOptionBtnBack;
	
	/**
	 * Overrides Activity.onCreate even without the annotation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_main);
		init();
	}
	
	@Override
	public void onResume() { 
		super.onResume(); 
		// Calling init here replays the slide-in each time the screen comes back to the front.
		init();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init(){
		  mRecommendLayout=(RelativeLayout)findViewById(R.id.recommend_layout);
		 mTemporaryLayout=(RelativeLayout)findViewById(R.id.temporary_layout);
		 mStatreCommendLayout=(RelativeLayout)findViewById(R.id.statre_commend_layout);
		 mStrengthDifferentLayout=(RelativeLayout)findViewById(R.id.strength_different_layout);
		 mUserDefinedLayout=(RelativeLayout)findViewById(R.id.more_account_layout);
		 // Entries alternate left, right, left, right, left, each sliding for 120 ms.
		 slideInFromLeft(mRecommendLayout, 120);
		 slideInFromRight(mTemporaryLayout, 120);
		 slideInFromLeft(mStatreCommendLayout, 120);
		 slideInFromRight(mStrengthDifferentLayout, 120);
		 slideInFromLeft(mUserDefinedLayout, 120);
		 mSrategyMainText=(TextView)findViewById(R.id.content_title);
		 mOptionBtnBack=(Button)findViewById(R.id.option_btn_back);
		 // INVISIBLE hides the button but keeps its space in the header.
		 mOptionBtnBack.setVisibility(View.INVISIBLE);
		 mSrategyMainText.setText(R.string.hight_strategy);
		 mRecommendLayout.setOnClickListener(onClickListener);
		 mTemporaryLayout.setOnClickListener(onClickListener);
		 mStatreCommendLayout.setOnClickListener(onClickListener);
		 mStrengthDifferentLayout.setOnClickListener(onClickListener);
		 mUserDefinedLayout.setOnClickListener(onClickListener);
	}
	//单击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {          
			Intent intent;
			// Each of the five ids opens its activity and then passes the right_in and no_move
			// animations to TabHostAnim.set; any other id does nothing.
			switch (v.getId()) {
			case R.id.recommend_layout:
				
				 intent = new Intent(StrategyMainActivity.this,BeforeRecommendedActivity.class);
				 startActivity(intent);
				 com.belvanix.footballradar.unit.TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.temporary_layout:
				intent = new Intent(StrategyMainActivity.this,ShortTimeRecommendActivity.class);
				 startActivity(intent);
				 com.belvanix.footballradar.unit.TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;	
			case R.id.statre_commend_layout:
				intent = new Intent(StrategyMainActivity.this,StatreCommendActivity.class);
				 startActivity(intent);
				 com.belvanix.footballradar.unit.TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;	
			case R.id.strength_different_layout:
				intent = new Intent(StrategyMainActivity.this,StrengthDifferentActivity.class);
				 startActivity(intent);
				 com.belvanix.footballradar.unit.TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;	
			case R.id.more_account_layout:
				intent = new Intent(StrategyMainActivity.this,UserDefinedActivity.class);
				 startActivity(intent);
				 com.belvanix.footballradar.unit.TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;	
			}
		}
	};
	
	/**
	 * @param v 视图
	 * @param time 动画时长
	 * v从左侧滑入
	 */
	public void slideInFromLeft(View v,int time) {
	      // The screen width sets the start offset; with a width of 1080 the view starts 1080 px
	      // left of its place and moves to 0 over time ms.
	      WindowManager wm = this.getWindowManager();
	      int width = wm.getDefaultDisplay().getWidth();
	      // The true flag makes the set's interpolator apply to the translation it holds.
	      AnimationSet animSet = new AnimationSet(true);
	      TranslateAnimation ta = new TranslateAnimation(-width, 0, 0, 0);
	      ta.setDuration(time);
	      animSet.addAnimation(ta);
	      v.startAnimation(animSet);
	  }
	/**
	 * @param v 视图
	 * @param time 动画时长
	 * v从右侧滑入
	 */
	public void slideInFromRight(View v,int time) {
	      WindowManager wm = this.getWindowManager();
	      int width = wm.getDefaultDisplay().getWidth();
	      AnimationSet animSet = new AnimationSet(true);
	      // Mirrors slideInFromLeft with a positive offset, so the view starts one screen width to
	      // the right.
	      TranslateAnimation ta = new TranslateAnimation(width, 0, 0, 0);
	      ta.setDuration(time);
	      animSet.addAnimation(ta);
	      v.startAnimation(animSet);
	  }

}
