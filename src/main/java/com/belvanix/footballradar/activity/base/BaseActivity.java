/*
 * Base screen for activities that extend it: it drops the window title bar, makes the Back key
 * close the screen, moves rows between map lists, and can wire a button to close with a slide-out
 * animation.
 */
package com.belvanix.footballradar.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belvanix.footballradar.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivity extends Activity
{
	public static final int UPDATE_NOT = 0;
	public static final int UPDATE_OK   = 1;
	
	public String mLastError;//最近的错误信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题信息
		// The title feature is requested first because window features must be set before any
		// content view, which subclasses set after this call.
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
		// Back finishes and reports the key as consumed; every other key falls through to the
		// platform handling.
		boolean processed = true;
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	finish();
            break;  
        default:  
        	processed = super.onKeyDown(keyCode, event);  
        	break;
        }  
        
        return processed;
    } 
	
	/**
	 * Appends every map of sourceArray to destArray in order, the same objects not copies, then
	 * empties sourceArray. Example: dest [a], source [b, c] give dest [a, b, c] and source [].
	 */
	public void copyArray(ArrayList<HashMap<String, Object>> destArray,ArrayList<HashMap<String, Object>> sourceArray)
	{
		int count = sourceArray.size();
		
		for(int i = 0;i<count;++i)
		{
			destArray.add(sourceArray.get(i));
		}
		
		sourceArray.clear();
	}

    public void setBackButton(Button btn) {
        btn.setOnClickListener(onBackClick);
    }

    /**
     * Closes the screen and replaces the default transition with the no_move and right_out
     * animations.
     */
    public View.OnClickListener onBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.no_move, R.anim.right_out);
        }
    };
}
