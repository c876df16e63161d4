/*
 * Dialog-style screen with a grid of entries, each holding a string "true"/"false" ISSELECT flag
 * that a tap flips. initListView creates the list empty and hands the same list to
 * TitleSelectDialogAdapter, so changes to its maps appear after notifyDataSetChanged. The finish
 * button closes the screen without setting a result.
 */
package com.belvanix.footballradar.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.adapter.TitleSelectDialogAdapter;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头像选择
 *
 */
public class TitleSelectDialogActivity extends BaseActivity
{
	private GridView 				mGridview;
	private Button 					mFinishBtn;
	private TitleSelectDialogAdapter mAdapter;
	private ArrayList<HashMap<String,Object>> 	mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_title_select);
		
		init();
		// init runs first to bind the views; initListView then creates the list and adapter before
		// the item listener is attached.
		initListView();
		
	}

	private void init()
	{
		mGridview 	 = (GridView)findViewById(R.id.select_type_gridview);
		mFinishBtn 	 = (Button)findViewById(R.id.title_select_final_btn);
		
		mFinishBtn.setOnClickListener(onClickListener);
	}

	private void initListView()
	{
		mDataList    = new ArrayList<HashMap<String,Object>>();
		mAdapter     = new TitleSelectDialogAdapter(this, mDataList);
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(onItemClickListener);
	}

	//切换选中状态
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The flag is compared as text, so a Boolean true also counts as set; any value other
			// than "true" becomes "true", and the toggle writes strings, not Booleans.
			if(mDataList.get(position).get(ReaderConn.ISSELECT).toString().equals("true")){
				mDataList.get(position).put(ReaderConn.ISSELECT, "false");
			}else{
				mDataList.get(position).put(ReaderConn.ISSELECT, "true");
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) {
			case R.id.title_select_final_btn://完成，关闭对话框
				// Closes without setResult, so the caller gets no data from this screen.
				finish();
				break;
			}
		}
	};
}
