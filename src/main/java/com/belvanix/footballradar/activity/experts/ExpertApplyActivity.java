/*
 * Form for applying as an expert: QQ, mobile number, liked games, years of play and a
 * self-introduction. A click on the apply button checks the fields in order, copies them into
 * fields and starts expertapply. expertapply shows a LoadMask, calls MoreServer.expertapply on an
 * AsyncTask background thread, and handles the reply on the UI thread in onProgressUpdate.
 * onResume and onPause report the screen to MobclickAgent.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 申请专家
 *
 */
public class ExpertApplyActivity extends Activity
{
	private TextView  titleContext;
	private Button 	 mBackBtn;
	private EditText  mQQEdt;
	private EditText  mMobileEdt;
	private EditText  mLikeGamesEdt;
	private EditText  mYearEdt;
	private EditText  mIntroduceEdt;
	private Button 	 mExpApplyBtn;
	
	/**
	 * Server reply, written by doInBackground and read by onProgressUpdate; the form fields below
	 * are set on the UI thread before the task starts.
	 */
	private HashMap<String, Object> mDataMap;
	private MoreServer mMoreServer;
	private LoadMask mLoad;
	private String mQQ;
	private String mMobile;
	private String mLikeGames;
	private String mSelfIntroduction;
	/**
	 * Parsed from the year field only after every other check passes.
	 */
	private int    mGameAge;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_more_expertrecommed);
		
		init();	
	}
	
	/**
	 * MobclickAgent.onResume and onPause are called as a pair so the analytics library can time
	 * this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() 
	{
		titleContext   = (TextView)findViewById(R.id.content_title);
		mBackBtn 	   = (Button)findViewById(R.id.option_btn_back);
		mQQEdt   	   = (EditText)findViewById(R.id.qqEdt);
		mMobileEdt 	   = (EditText)findViewById(R.id.mobileEdt);
		mLikeGamesEdt  = (EditText)findViewById(R.id.likeGamesEdt);
		mYearEdt 	   = (EditText)findViewById(R.id.yearEdt);
		mIntroduceEdt  = (EditText)findViewById(R.id.introduceEdt);
		mExpApplyBtn   = (Button)findViewById(R.id.expapplyBtn);
		
		mMoreServer      =  new MoreServer();
		mLoad = new LoadMask(ExpertApplyActivity.this);
 		
 		titleContext.setText(R.string.experts_apply);
		mBackBtn.setOnClickListener(onClickListener);
		mExpApplyBtn.setOnClickListener(onClickListener);
	}

	//申请专家
	private void expertapply()
  {
      // The mask shows before the task starts and is only dismissed in onProgressUpdate.
      mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>(){
	        @Override
	        protected Integer doInBackground(Integer... params)
	        {
	            
	            try
	            {
	          	  // If the server call throws, this empty map stays in place, its CODE lookup
	          	  // gives null, and the error toast is shown.
	          	  mDataMap = new HashMap<String,Object>();
	          	  mDataMap = mMoreServer.expertapply(mQQ, mMobile, mGameAge,mLikeGames,mSelfIntroduction);
	              // Progress 0 is published on both the normal and the exception path, so the
	              // reply handler and mask dismissal always run.
	              publishProgress(0);
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	                publishProgress(0);
	            }

	            // The return value is not read: all result handling happens in onProgressUpdate.
	            return null;
	        }

	        @Override
	        protected void onProgressUpdate(Integer... values)
	        {
	        	// The mask is dismissed here, once the call has returned or thrown.
	        	mLoad.stopLoad();
	            switch(values[0])
	            {
	                case 0:
	                {
	                	// CODE "0" is success. The local user's estatus is then set to "2" and the
	                	// screen closes; any other code, or no reply, shows the ERROR message and
	                	// stays open.
	                	if(mDataMap != null && "0".equals(mDataMap.get(ReaderConn.CODE))){
	                		Toast.makeText(ExpertApplyActivity.this,getResources().getString(R.string.ex_add_ok_hint), Toast.LENGTH_SHORT).show();
	                		ReaderConn.user.setEstatus("2");
	                		finish();
	                	}else{
	                		Toast.makeText(ExpertApplyActivity.this, ReaderConn.getError(ReaderConn.ERROR,ExpertApplyActivity.this), Toast.LENGTH_SHORT).show();
	                	}
	                }
	                break;
	            }
	        }        
	    }.execute(0);
  }
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.option_btn_back://返回
				ExpertApplyActivity.this.finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			case R.id.expapplyBtn://申请专家
				// Checks run in order and only the first failure shows its hint. QQ must be 5 to
				// 14 characters, so "1234" fails and "12345" passes; the mobile number must be
				// exactly 11 characters.
				mQQ = mQQEdt.getText().toString();
				mMobile = mMobileEdt.getText().toString();
				mLikeGames = mLikeGamesEdt.getText().toString();
				mSelfIntroduction = mIntroduceEdt.getText().toString();

				if(mQQ.equals("")){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_qq_null), Toast.LENGTH_SHORT).show();
				}else if(mQQ.length() < 5 || mQQ.length() > 14){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_qq), Toast.LENGTH_SHORT).show();
				}else if(mMobile.equals("")){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_mobile_null), Toast.LENGTH_SHORT).show();
				}else if(mMobile.length() != 11){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_mobile), Toast.LENGTH_SHORT).show();
				}else if(mLikeGames.equals("")){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_likegame), Toast.LENGTH_SHORT).show();
				}else if(mYearEdt.getText().toString().equals("")){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_year), Toast.LENGTH_SHORT).show();
				}else if(mSelfIntroduction.equals("")){
					Toast.makeText(ExpertApplyActivity.this, getResources().getString(R.string.hint_introduce), Toast.LENGTH_SHORT).show();
				}else{
					mGameAge = Integer.parseInt(mYearEdt.getText().toString());
					expertapply();
				}
				break;
			}
		}
	};
}
