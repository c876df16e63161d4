/*
 * Expert-recommendation hub with four tiles that slide in from alternating sides and open
 * sub-screens. init finds the views, starts the animations, sets the title and attaches one shared
 * click listener. It runs from both onCreate and onResume, so the tiles animate again each time
 * the screen returns. Tiles that need an account open LoginActivity while ReaderConn.user has no
 * id. Each launch then calls TabHostAnim.set with the right_in and no_move animations.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.umeng.analytics.MobclickAgent;

/**
 * 专家推荐
 *
 */
public class ExpertMainActivity extends Activity
{
	private TextView 			mOptionBtnBack;
	private TextView 			mTitleText;
	private RelativeLayout 		mHeartWaterRoomLayout;
	private RelativeLayout 		mRecordRankingLayout;
	private RelativeLayout		mMyCustomLayout;
	private RelativeLayout 		mIsExpertLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_main);
		
		init();
	}
	
	public void onResume(){
		super.onResume();
		// On first start init runs twice, once from onCreate and again here; the second
		// startAnimation call replaces the running animation on each tile.
		init();
		MobclickAgent.onResume(this);
	}

	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init()
	{	
		mHeartWaterRoomLayout  =(RelativeLayout)findViewById(R.id.heart_water_room_layout);
		mMyCustomLayout    	 =(RelativeLayout)findViewById(R.id.my_custom__layout);
		mRecordRankingLayout   =(RelativeLayout)findViewById(R.id.record_ranking_layout);
		mIsExpertLayout =(RelativeLayout)findViewById(R.id.more_account_layout);
		
		// Sides alternate left, right, left, right; each slide lasts 120 ms.
		slideInFromLeft(mHeartWaterRoomLayout,120);
		slideInFromRight(mMyCustomLayout,120);
		slideInFromLeft(mRecordRankingLayout,120);
		slideInFromRight(mIsExpertLayout,120);
  		
  		mTitleText = (TextView)findViewById(R.id.content_title);
  		mOptionBtnBack = (TextView)findViewById(R.id.option_btn_back);
  		// INVISIBLE hides the back control but keeps its space in the layout, so the title does
  		// not shift.
  		mOptionBtnBack.setVisibility(View.INVISIBLE);
  		mTitleText.setText(R.string.experts_recommend);

  		mHeartWaterRoomLayout.setOnClickListener(onClickListener);
  		mRecordRankingLayout.setOnClickListener(onClickListener);
  		mMyCustomLayout.setOnClickListener(onClickListener);
  		mIsExpertLayout.setOnClickListener(onClickListener);
	}
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent ;
			switch (v.getId()) {
			case R.id.heart_water_room_layout://热血推荐间
				intent = new Intent(ExpertMainActivity.this, HeartTab.class);
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
				
			case R.id.my_custom__layout://我的顾客
				// A null id means no signed-in user, so the login screen opens instead of the
				// customer list.
				if(ReaderConn.user.getId() == null){
					intent = new Intent(ExpertMainActivity.this, LoginActivity.class);
				}else{
					intent = new Intent(ExpertMainActivity.this, MyCustomActivity.class);
				}
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
				
			case R.id.record_ranking_layout://战绩排行
				intent = new Intent(ExpertMainActivity.this, TigerTab.class);
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
				
			case R.id.more_account_layout://专家身份，未登录先登录
				// Same login check as the customer tile, here before the expert-identity screen.
				if(ReaderConn.user.getId() == null){
					intent = new Intent(ExpertMainActivity.this, LoginActivity.class);
				}else{
					intent = new Intent(ExpertMainActivity.this, IsExpertActivity.class);
				}
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.my_income_layout://我的收入
				intent = new Intent(ExpertMainActivity.this, MyIncomeActivity.class);
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			case R.id.experts_apply_layout://成为专家
				if(ReaderConn.user.getId() == null){
					intent = new Intent(ExpertMainActivity.this, LoginActivity.class);
				}else{
					intent = new Intent(ExpertMainActivity.this, ExpertApplyActivity.class);
				}
				ExpertMainActivity.this.startActivity(intent);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				break;
			}
		}
	};
	
	 /**
	  * Slides the view in: it starts one display width to the left and
	  * reaches its laid-out position in time ms. Example: width 1080 and time 120 move it from
	  * −1080 px to 0 in 120 ms.
	  */
	 public void slideInFromLeft(View v,int time) { 
	    	 WindowManager wm = this.getWindowManager();
	    	 // The width is in pixels. Because the animation ends at offset 0, the view stays
	    	 // where it was laid out once the slide ends.
	    	 int width = wm.getDefaultDisplay().getWidth();
	         AnimationSet animSet = new AnimationSet(true);  
	    	 TranslateAnimation ta = new TranslateAnimation(-width, 0f, 0f, 0f); 
	    	 ta.setDuration(time);
	    	 animSet.addAnimation(ta);
	    	 v.startAnimation(animSet) ;
	    }
	    
	    /**
	     * Mirror of slideInFromLeft: starts one display width to the right (+1080 px on a 1080-wide
	     * display) and slides back to 0.
	     */
	    public void slideInFromRight(View v,int time) { 
	    	 WindowManager wm = this.getWindowManager();
	    	 int width = wm.getDefaultDisplay().getWidth();
	         AnimationSet animSet = new AnimationSet(true);  
	    	 TranslateAnimation ta = new TranslateAnimation(width, 0f, 0f, 0f); 
	    	 ta.setDuration(time);
	    	 animSet.addAnimation(ta);
	    	 v.startAnimation(animSet) ;
	    }
}
