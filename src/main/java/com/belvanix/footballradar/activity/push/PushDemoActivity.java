/*
 * Launch screen that records the device language on every start and then routes the user. On the
 * first run it sets the first-use flag and opens ViewPagerDemoActivity at once. On later runs it
 * may start push work, waits three seconds in the background, then opens MainActivity.
 */
package com.belvanix.footballradar.activity.push;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LocationUtil;
import com.umeng.analytics.MobclickAgent;

public class PushDemoActivity extends Activity {

	/**
	 * Shared language code: 0 for CN, 1 for TW, 2 for GB or US; other countries keep the earlier
	 * value, which is 0 by default.
	 */
	public static int g_language=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getCountry();
        // A missing FIRST_USE value reads as "0", so the very first launch takes this branch and
        // later launches skip it.
        if(LocationUtil.readInit(PushDemoActivity.this,ReaderConn.FIRST_USE,"0").equals("0")){
        	LocationUtil.writeInit(PushDemoActivity.this,ReaderConn.FIRST_USE,"1");
        	Intent intent = new Intent(this,ViewPagerDemoActivity.class);
        	startActivity(intent);
        	finish();
        }else{
        	Utils.logStringCache = Utils.getLogText(getApplicationContext());
        	// Push defaults to on when the setting was never written; any stored text other than
        	// "true", ignoring case, turns it off.
        	boolean PushMsg = Boolean.parseBoolean(LocationUtil.readInit(PushDemoActivity.this,ReaderConn.PUSH_MSG,"true"));
            if(PushMsg && !Utils.hasBind(getApplicationContext())){
            	PushManager.startWork(getApplicationContext(),
                        0,
                        Utils.getMetaValue(PushDemoActivity.this, "api_key"));
            }
            load();
            MobclickAgent.updateOnlineConfig(this);  
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A new intent delivered to this activity is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Writes back the cached log text; on a first run this saves whatever Utils.logStringCache
        // already held, because it is loaded only in the later-run branch.
        Utils.setLogText(getApplicationContext(), Utils.logStringCache);
    	super.onDestroy();
    }
    
    public void load(){
    	AsyncTask<Integer,Integer,Integer> task=new AsyncTask<Integer,Integer,Integer>(){
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// The three-second splash pause; if it is interrupted, the error is swallowed
					// and the switch happens early.
					Thread.sleep(3000);
				} catch (Exception e) {
				}
				this.publishProgress(0);
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				// Runs on the UI thread, which starting MainActivity and finishing this screen
				// require.
				Intent intent=new Intent(PushDemoActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				super.onProgressUpdate(values);
			}
    	};
    	task.execute(0);
    }
    private void getCountry(){
	    // Matches on the locale's country code only; a US locale, for example, stores "2" under
	    // LANGUAGE and sets g_language to 2.
	    if(getResources().getConfiguration().locale.getCountry().equals("CN")){
	      LocationUtil.writeInit(PushDemoActivity.this,ReaderConn.LANGUAGE,"0");
	      g_language=0;
	    } else if(getResources().getConfiguration().locale.getCountry().equals("TW")) {
	      LocationUtil.writeInit(PushDemoActivity.this,ReaderConn.LANGUAGE,"1");
	      g_language=1;
	    } else if(getResources().getConfiguration().locale.getCountry().equals("GB")) {
	      LocationUtil.writeInit(PushDemoActivity.this,ReaderConn.LANGUAGE,"2");
	      g_language=2;
	    } else if(getResources().getConfiguration().locale.getCountry().equals("US")) {
	      LocationUtil.writeInit(PushDemoActivity.this,ReaderConn.LANGUAGE,"2");
	      g_language=2;
	    } 
	  }
}
