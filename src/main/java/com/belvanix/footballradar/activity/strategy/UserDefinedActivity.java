/*
 * Screen where the user builds a custom filter from a star level, a pan kou option, a difference
 * level and a start/end time, then opens UserDefinedListActivity with those choices. Tapping a
 * section header shows or hides its option panel. Tapping an option inside a panel recolors its
 * group so only that option is green, and stores the option's number in a field. Start and end
 * times come back from SelectTimeActivity as "hour:minute" strings and are parsed into the time
 * fields. The complete button packs all fields into int arrays and sends them as Intent extras
 * under ReaderConn keys.
 */
package com.belvanix.footballradar.activity.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.selecttime.SelectTimeActivity;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：自定义方案<br>
 */

public class UserDefinedActivity extends Activity {
	private Button mBackBtn,mOkBtn;
	private TextView mTitleTxt;
	private RelativeLayout mTimeLayout,mStarSlectLayout,mPanKouSlectLayout,mTempDifferentLayout;
	private TextView mOneStarTxt,mTwoStarTxt,mThreeStarTxt,mFourStarTxt,mFiveStarTxt,mQianPanTxt,mZhongPanTxt,mShenPanTxt,mHighTxt,mMidTxt,mLowTxt,mStartTimeTxt,mEndTimeTxt;
	private ImageView mStarImg,mPanKouImg,mTempImg,mTimeImg;
	private LoadMask mLoad;
	/**
	 * Filled on the worker thread in Connection with the result of
	 * AnalyzeServer.getUserDefinedList.
	 */
	private ArrayList<HashMap<String,Object>> mDateList;
	private AnalyzeServer mAnalyzeServer;
	private View mStarConLayout,mPanKouConLayout,mTempConLayout,mTimeConLayout;
	/**
	 * Defaults match the first option of each group: oneStar gives 1, qianPan gives 0 and low
	 * gives 0. onContClick overwrites them.
	 */
	private int mStars=1,mPankou=0,mChaYi=0;
	/**
	 * Default window 00:00 to 23:59 spans the whole day until the user picks times.
	 * onActivityResult replaces the pair for whichever end was chosen.
	 */
	private int mStartTimeHour=0,mStartTimeMin=0,mEndTimeHour=23,mEndTimeHMin=59;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conditionsetting);
		init();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here searches that layout. Back,
	 * complete and the four section headers share onClickListener. The option texts and both time
	 * views share onContClick.
	 */
	private void init(){
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		mStarSlectLayout = (RelativeLayout)findViewById(R.id.starSlectRelat);
		mPanKouSlectLayout = (RelativeLayout)findViewById(R.id.panKouSlectRelat);
		mTempDifferentLayout = (RelativeLayout)findViewById(R.id.tempDifferentRelat);
		mTimeLayout = (RelativeLayout)findViewById(R.id.timeRelat);
		mStarImg = (ImageView)findViewById(R.id.starImg);
		mPanKouImg = (ImageView)findViewById(R.id.pankouImg);
		mTempImg = (ImageView)findViewById(R.id.tempImg);
		mTimeImg = (ImageView)findViewById(R.id.timeImg);
		mBackBtn = (Button)findViewById(R.id.option_btn_back);
		mOkBtn = (Button)findViewById(R.id.option_btn_choose);
		mTitleTxt = (TextView)findViewById(R.id.content_title);
		mOneStarTxt = (TextView)findViewById(R.id.oneStar);
		mTwoStarTxt = (TextView)findViewById(R.id.twoStar);
		mThreeStarTxt = (TextView)findViewById(R.id.threeStar);
		mFourStarTxt = (TextView)findViewById(R.id.fourStar);
		mFiveStarTxt = (TextView)findViewById(R.id.fiveStar);
		mQianPanTxt = (TextView)findViewById(R.id.qianPan);
		mZhongPanTxt = (TextView)findViewById(R.id.zhongPan);
		mShenPanTxt = (TextView)findViewById(R.id.shenPan);
		mHighTxt = (TextView)findViewById(R.id.high);
		mMidTxt = (TextView)findViewById(R.id.mid);
		mLowTxt = (TextView)findViewById(R.id.low);
		mStartTimeTxt = (TextView)findViewById(R.id.start_time_view);
		mEndTimeTxt = (TextView)findViewById(R.id.end_time_view);
		mStarConLayout = findViewById(R.id.starSlectCon);
		mPanKouConLayout = findViewById(R.id.panKouSlectCon);
		mTempConLayout = findViewById(R.id.tempDinfferentCon);
		mTimeConLayout = findViewById(R.id.timeCon);
		
		mTitleTxt.setText(getResources().getString(R.string.user_defined_title));
		// The shared title bar's right button is relabeled and made visible so it serves as the
		// complete action of this screen.
		mOkBtn.setText(getResources().getString(R.string.complete));
		mOkBtn.setBackgroundResource(R.color.title_color);
		mOkBtn.setVisibility(View.VISIBLE);
		
		mBackBtn.setOnClickListener(onClickListener);
		mOkBtn.setOnClickListener(onClickListener);
		mStarSlectLayout.setOnClickListener(onClickListener);
		mPanKouSlectLayout.setOnClickListener(onClickListener);
		mTempDifferentLayout.setOnClickListener(onClickListener);
		mTimeLayout.setOnClickListener(onClickListener);
		
		mOneStarTxt.setOnClickListener(onContClick);
		mTwoStarTxt.setOnClickListener(onContClick);
		mThreeStarTxt.setOnClickListener(onContClick);
		mFourStarTxt.setOnClickListener(onContClick);
		mFiveStarTxt.setOnClickListener(onContClick);
		mQianPanTxt.setOnClickListener(onContClick);
		mZhongPanTxt.setOnClickListener(onContClick);
		mShenPanTxt.setOnClickListener(onContClick);
		mHighTxt.setOnClickListener(onContClick);
		mMidTxt.setOnClickListener(onContClick);
		mLowTxt.setOnClickListener(onContClick);
		mStartTimeTxt.setOnClickListener(onContClick);
		mEndTimeTxt.setOnClickListener(onContClick);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Umeng session tracking needs onResume and onPause paired in every activity, so both
	    // lifecycle methods forward to MobclickAgent.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Resets all five star views to grey with black text, then marks the passed view green with
	 * white text. Passing one of the five keeps exactly one star option highlighted.
	 */
	private void changeStarColor(TextView mStarTxt){
		mOneStarTxt.setBackgroundResource(R.drawable.bg_grey);
		mTwoStarTxt.setBackgroundResource(R.drawable.bg_grey);
		mThreeStarTxt.setBackgroundResource(R.drawable.bg_grey);
		mFourStarTxt.setBackgroundResource(R.drawable.bg_grey);
		mFiveStarTxt.setBackgroundResource(R.drawable.bg_grey);
		
		mOneStarTxt.setTextColor(getResources().getColor(R.color.black));
		mTwoStarTxt.setTextColor(getResources().getColor(R.color.black));
		mThreeStarTxt.setTextColor(getResources().getColor(R.color.black));
		mFourStarTxt.setTextColor(getResources().getColor(R.color.black));
		mFiveStarTxt.setTextColor(getResources().getColor(R.color.black));
		
		mStarTxt.setBackgroundResource(R.drawable.bg_green);
		mStarTxt.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Same reset-then-highlight pattern for the three pan kou options.
	 */
	private void changePanKouColor(TextView mPankouTxt){
		mQianPanTxt.setBackgroundResource(R.drawable.bg_grey);
		mZhongPanTxt.setBackgroundResource(R.drawable.bg_grey);
		mShenPanTxt.setBackgroundResource(R.drawable.bg_grey);
		
		mQianPanTxt.setTextColor(getResources().getColor(R.color.black));
		mZhongPanTxt.setTextColor(getResources().getColor(R.color.black));
		mShenPanTxt.setTextColor(getResources().getColor(R.color.black));
		
		mPankouTxt.setBackgroundResource(R.drawable.bg_green);
		mPankouTxt.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Same reset-then-highlight pattern for the low, mid and high difference options.
	 */
	private void changeTempColor(TextView mTempTxt){
		mLowTxt.setBackgroundResource(R.drawable.bg_grey);
		mMidTxt.setBackgroundResource(R.drawable.bg_grey);
		mHighTxt.setBackgroundResource(R.drawable.bg_grey);
		
		mLowTxt.setTextColor(getResources().getColor(R.color.black));
		mMidTxt.setTextColor(getResources().getColor(R.color.black));
		mHighTxt.setTextColor(getResources().getColor(R.color.black));
		
		mTempTxt.setBackgroundResource(R.drawable.bg_green);
		mTempTxt.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Shows the load mask, then queries AnalyzeServer off the UI thread with the same array shapes
	 * that the complete button sends. publishProgress hands control back to the UI thread, where
	 * the mask is closed.
	 */
	private void Connection(final int[] stars,final int[] pankou,final int[] chaiyi,final int[] startTime,final int[] endTime){
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer,Integer,Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDateList = mAnalyzeServer.getUserDefinedList(stars,pankou,chaiyi,startTime,endTime);
					// Reached only when getUserDefinedList returns without throwing, after
					// mDateList has been assigned.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
					// Only progress value 0 is published, so this switch has a single case.
					switch(values[0]){
					case 0:
						// ReaderConn.ERROR is a static status read after the request. Any nonzero
						// value is shown as a short toast, with its text from ReaderConn.getError.
						if(ReaderConn.ERROR != 0){
							Toast.makeText(UserDefinedActivity.this, ReaderConn.getError(ReaderConn.ERROR,UserDefinedActivity.this), Toast.LENGTH_SHORT).show();
						}
						break;					
					}
				
			}

		}.execute(0);
	}
	
	/**
	 * Hides the panel at once, without an animation, and removes it from layout.
	 */
	private void Gone(View mTempView){
		mTempView.setVisibility(View.GONE);
	}
	
	/**
	 * Makes the panel visible and fades it from fully transparent to opaque over 200 ms.
	 */
	private void Show(View mTempView){
		mTempView.setVisibility(View.VISIBLE);
		AlphaAnimation mAnim = new AlphaAnimation(0f, 1.0f);
		mAnim.setDuration(200);
		mTempView.setAnimation(mAnim);
		mTempView.startAnimation(mAnim);
		mAnim.setAnimationListener(new Animation.AnimationListener() {		
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {}
		});
	}
	
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.option_btn_back:
				// overridePendingTransition is called right after finish so this screen leaves
				// with the right_out animation instead of the default one.
				UserDefinedActivity.this.finish();
				UserDefinedActivity.this.overridePendingTransition(R.anim.no_move,R.anim.right_out);
				break;
				
			case R.id.option_btn_choose:
				// Each choice is wrapped in an array because the receiving screen reads int-array
				// extras. With the defaults this sends stars {1}, pankou {0}, chaiyi {0}, start
				// {0,0} and end {23,59}.
				int[] mStar = {mStars};
				int[] mPankou = {UserDefinedActivity.this.mPankou};
				int[] mChayi = {UserDefinedActivity.this.mChaYi};
				int[] mStartTime = {mStartTimeHour,mStartTimeMin};
				int[] mEndTime = {mEndTimeHour,mEndTimeHMin};
				Intent mTempIntent = new Intent(UserDefinedActivity.this,UserDefinedListActivity.class);
				mTempIntent.putExtra(ReaderConn.STARS, mStar);
				mTempIntent.putExtra(ReaderConn.PANKOU, mPankou);
				mTempIntent.putExtra(ReaderConn.CHAIYI, mChayi);
				mTempIntent.putExtra(ReaderConn.STARTTIME, mStartTime);
				mTempIntent.putExtra(ReaderConn.ENDTIME, mEndTime);
				startActivity(mTempIntent);
				overridePendingTransition(R.anim.right_in,R.anim.no_move);
				break;
			// Toggles the star panel. A GONE panel fades in and its arrow points up; a panel in
			// any other state is hidden and its arrow points down.
			case R.id.starSlectRelat:
				if(mStarConLayout.getVisibility() == View.GONE){
					Show(mStarConLayout);
					mStarImg.setBackgroundResource(R.drawable.bg_jt_up);
				}else{
					Gone(mStarConLayout);
					mStarImg.setBackgroundResource(R.drawable.bg_jt_down);
				}
				break;
				
			case R.id.panKouSlectRelat:
				if(mPanKouConLayout.getVisibility() == View.GONE){
					Show(mPanKouConLayout);
					mPanKouImg.setBackgroundResource(R.drawable.bg_jt_up);
				}else{
					Gone(mPanKouConLayout);
					mPanKouImg.setBackgroundResource(R.drawable.bg_jt_down);
				}
				break;
				
			case R.id.tempDifferentRelat:
				// Unlike the other three headers, this toggle tests VISIBLE explicitly, so a panel
				// that is INVISIBLE is left unchanged.
				if(mTempConLayout.getVisibility() == View.GONE){
					Show(mTempConLayout);
					mTempImg.setBackgroundResource(R.drawable.bg_jt_up);
				}else if(mTempConLayout.getVisibility() == View.VISIBLE){
					Gone(mTempConLayout);
					mTempImg.setBackgroundResource(R.drawable.bg_jt_down);
				}
				break;
			case R.id.timeRelat:
				if(mTimeConLayout.getVisibility() == View.GONE){
					Show(mTimeConLayout);
					mTimeImg.setBackgroundResource(R.drawable.bg_jt_up);
				}else{
					Gone(mTimeConLayout);
					mTimeImg.setBackgroundResource(R.drawable.bg_jt_down);
				}
				break;
			}
		}
	};
	
	/**
	 * Maps each option to the number stored for it: the star views give 1 to 5,
	 * qianPan/zhongPan/shenPan give 0/1/2, and low/mid/high give 0/1/2.
	 */
	private android.view.View.OnClickListener onContClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.oneStar:
				changeStarColor(mOneStarTxt);
				mStars = 1;
				break;
				
			case R.id.twoStar:
				changeStarColor(mTwoStarTxt);
				mStars = 2;
				break;
			case R.id.threeStar:
				changeStarColor(mThreeStarTxt);
				mStars = 3;
				break;
			case R.id.fourStar:
				changeStarColor(mFourStarTxt);
				mStars = 4;
				break;
			case R.id.fiveStar:
				changeStarColor(mFiveStarTxt);
				mStars = 5;
				break;
			case R.id.qianPan:
				changePanKouColor(mQianPanTxt);
				mPankou = 0;
				break;
			case R.id.zhongPan:
				changePanKouColor(mZhongPanTxt);
				mPankou = 1;
				break;
			case R.id.shenPan:
				changePanKouColor(mShenPanTxt);
				mPankou = 2;
				break;
			case R.id.low:
				changeTempColor(mLowTxt);
				mChaYi = 0;
				break;
			case R.id.mid:
				changeTempColor(mMidTxt);
				mChaYi = 1;
				break;
			case R.id.high:
				changeTempColor(mHighTxt);
				mChaYi = 2;
				break;
			case R.id.start_time_view:
				Intent mTimeIntent = new Intent(UserDefinedActivity.this,SelectTimeActivity.class);
				// Request code 1 marks the pick as the start time, and onActivityResult uses it to
				// choose which fields to update.
				startActivityForResult(mTimeIntent, 1);
				break;
			case R.id.end_time_view:
				Intent mEndTimeIntent = new Intent(UserDefinedActivity.this,SelectTimeActivity.class);
				// Request code 2 marks the pick as the end time.
				startActivityForResult(mEndTimeIntent, 2);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a non-null data Intent is processed; resultCode is not checked. The "returntime"
		// extra must have the form hour:minute, otherwise indexing the split result or
		// Integer.valueOf throws.
		if(requestCode == 1 && data != null){
			mStartTimeTxt.setText(data.getStringExtra("returntime"));
			// The escaped colon matches a literal ':'. For example, "08:30" splits into "08" and
			// "30", which Integer.valueOf reads as hour 8 and minute 30.
			String[] StartTimeArrary = data.getStringExtra("returntime").split("\\:");
			mStartTimeHour = Integer.valueOf(StartTimeArrary[0]);
			mStartTimeMin = Integer.valueOf(StartTimeArrary[1]);
		}
		if(requestCode == 2 && data != null){
			// Same parsing as for the start time, but the values go into the end-time fields that
			// the complete button sends as ENDTIME.
			mEndTimeTxt.setText(data.getStringExtra("returntime"));
			String[] EndTimeArrary = data.getStringExtra("returntime").split("\\:");
			mEndTimeHour = Integer.valueOf(EndTimeArrary[0]);
			mEndTimeHMin = Integer.valueOf(EndTimeArrary[1]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
