/*
 * Lets the user tick games from a list handed in through the Intent extra ReaderConn.GAME and
 * returns the ticked ones to the caller. initControl reads the list, the COUNT and ACTIVITY_NAME
 * extras, resets every row's ISSELECT flag to false, then binds the list to
 * AnalyzeSelectGameAdapter. Item taps and the select-all/none buttons change the row maps in place
 * and call notifyDataSetChanged so the grid redraws. Confirm copies only the GAME value of each
 * ticked row into a new list and returns it with RESULT_OK; cancel finishes without calling
 * setResult.
 */
package com.belvanix.footballradar.activity.analyze;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.strategy.BeforeRecommendedActivity;
import com.belvanix.footballradar.activity.strategy.ShortTimeRecommendActivity;
import com.belvanix.footballradar.adapter.AnalyzeSelectGameAdapter;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智能分析 选择比赛
 *
 */
public class AnalyzeSelectGameActivity extends BaseActivity
{
	private GridView 				mGridview;
	private Button 					mSelectAllSBtn;
	private Button 					mSelectAllNBtn;
	private ImageView 				mSelectNoBtn;
	private ImageView 				mSelectSureBtn;
	private AnalyzeSelectGameAdapter mAdapter;
	private ArrayList<HashMap<String,Object>> mDataList;
	private TextView 				mCountTextView;
	/**
	 * Name of the calling screen from the ACTIVITY_NAME extra; confirm compares it with
	 * ReaderConn.ACTIVITY_ANALYZE, ACTIVITY_BEFOR and ACTIVITY_SHORT to pick the result Intent's
	 * class.
	 */
	private String					mActivityName;
	
	private boolean					mSelectAll = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_game);
		
		initControl();
		
	}

	private void initControl()
	{
		mGridview 		= (GridView)findViewById(R.id.select_game_gridview);
		mSelectNoBtn 	= (ImageView)findViewById(R.id.select_no);
		mSelectSureBtn 	= (ImageView)findViewById(R.id.select_sure);
		mCountTextView  = (TextView)findViewById(R.id.select_count_textview);
		mSelectAllSBtn 	= (Button)findViewById(R.id.game_select_all_s);
		mSelectAllNBtn 	= (Button)findViewById(R.id.game_select_all_n);
		
		mSelectNoBtn.setOnClickListener(onClickListener);
		mSelectSureBtn.setOnClickListener(onClickListener);
		mSelectAllSBtn.setOnClickListener(onClickListener);
		mSelectAllNBtn.setOnClickListener(onClickListener);
		mGridview.setOnItemClickListener(onItemClickListener);
		
		// A ColorDrawable of colour 0 is fully transparent, so tapping a cell shows no default
		// selector highlight.
		mGridview.setSelector(new ColorDrawable(0));
		
		mDataList 		= (ArrayList<HashMap<String, Object>>) this.getIntent().getSerializableExtra(ReaderConn.GAME);
		// The label joins three parts: buy_count text, the COUNT extra as sent, then select_count
		// text; getExtras() must be non-null here.
		mCountTextView.setText(getResources().getString(R.string.buy_count) + this.getIntent().getExtras().getString(ReaderConn.COUNT) + getResources().getString(R.string.select_count));
		mActivityName = getIntent().getExtras().getString(ReaderConn.ACTIVITY_NAME);
		
		// Flags are reset before the adapter is built, so the first draw sees every row with
		// ISSELECT false.
		setListType();
		setGridview();
	}

	private void setGridview()
	{
		mAdapter = new AnalyzeSelectGameAdapter(this,mDataList);
		mGridview.setAdapter(mAdapter);
	}
	
	private void setListType()
	{
		if(mDataList !=null){
			for(int i=0;i<mDataList.size();i++){
				mDataList.get(i).put(ReaderConn.ISSELECT, false);
			}
		}
	}

	//选择比赛
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// toString plus parseBoolean reads the flag whether it is stored as a Boolean or as
			// the string "true"; the new value is written back into the same map, which the
			// adapter shares.
			boolean isSelect = Boolean.parseBoolean(mDataList.get(position).get(ReaderConn.ISSELECT).toString());
			if(isSelect){
				mDataList.get(position).put(ReaderConn.ISSELECT, false);
			}else{
				mDataList.get(position).put(ReaderConn.ISSELECT, true);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v){
			Intent intent ;
			switch (v.getId()) {
			case R.id.game_select_all_s: //全选
				mSelectAll = true;
				for(int i=0;i<mDataList.size();i++){
					mDataList.get(i).put(ReaderConn.ISSELECT, true);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.game_select_all_n://全不选
				mSelectAll = false;
				for(int i=0;i<mDataList.size();i++){
					mDataList.get(i).put(ReaderConn.ISSELECT, false);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.select_no://取消
				AnalyzeSelectGameActivity.this.finish();
				break;
			case R.id.select_sure://确定
				// Result rows carry only the GAME key, as a string. Example: rows A ticked, B not,
				// C ticked give [{GAME:"A"}, {GAME:"C"}].
				ArrayList<HashMap<String, Object>> mSelectList = new ArrayList<HashMap<String, Object>>();
				for(int i=0;i<mDataList.size();i++){
					// The cast holds because every ISSELECT write in this class stores a Boolean.
					boolean isSelect = (Boolean)mDataList.get(i).get(ReaderConn.ISSELECT);
					if(isSelect){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(ReaderConn.GAME, mDataList.get(i).get(ReaderConn.GAME).toString());
						mSelectList.add(map);
					}
				}
				intent = new Intent();
				// If no name matches, the Intent keeps no target class but is still returned with
				// the list.
				if(mActivityName.equals(ReaderConn.ACTIVITY_ANALYZE)){
					intent.setClass(AnalyzeSelectGameActivity.this, AnalyzeActivity.class);
				}else if(mActivityName.equals(ReaderConn.ACTIVITY_BEFOR)){
					intent.setClass(AnalyzeSelectGameActivity.this, BeforeRecommendedActivity.class);
				}else if(mActivityName.equals(ReaderConn.ACTIVITY_SHORT)){
					intent.setClass(AnalyzeSelectGameActivity.this, ShortTimeRecommendActivity.class);
				}
				intent.putExtra(ReaderConn.GAME, mSelectList);
				// setResult comes before finish so the caller's onActivityResult receives
				// RESULT_OK and this Intent.
				setResult(RESULT_OK, intent);
				AnalyzeSelectGameActivity.this.finish();
				break;
			}
		}
	};
}
