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
import com.belvanix.footballradar.adapter.AnalyzeSelectGameAdapter;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.selecttime.SelectTimeActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智能分析 赛事与时间段筛选
 *
 */
public class TitleSelectGameActivity extends BaseActivity
{
	private GridView 				mGridview;
	private Button 					mSelectAllSBtn;
	private Button 					mSelectAllNBtn;
	private ImageView 				mSelectNoBtn;
	private ImageView 				mSelectSureBtn;
	private TextView 				mStartTimeText;
	private TextView 				mEndTimeText;
	private AnalyzeSelectGameAdapter mAdapter;
	private ArrayList<HashMap<String,Object>> mDataList;
	private ArrayList<HashMap<String,Object>> mBacList;
	private TextView 				mCountTextView;
	private String					mStartTime = "00:00";
	private String					mEndTime = "24:00";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_select_game);
		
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
		mStartTimeText 	= (TextView)findViewById(R.id.start_time_view);
		mEndTimeText 	= (TextView)findViewById(R.id.end_time_view);
		
		mSelectNoBtn.setOnClickListener(onClickListener);
		mSelectSureBtn.setOnClickListener(onClickListener);
		mSelectAllSBtn.setOnClickListener(onClickListener);
		mSelectAllNBtn.setOnClickListener(onClickListener);
		mStartTimeText.setOnClickListener(onClickListener);
		mEndTimeText.setOnClickListener(onClickListener);
		mGridview.setOnItemClickListener(onItemClickListener);
		mGridview.setSelector(new ColorDrawable(0));
		
		mDataList 		= (ArrayList<HashMap<String, Object>>) this.getIntent().getSerializableExtra(ReaderConn.GAME);
		// 上次选中的赛事，首次为null
		mBacList 		= (ArrayList<HashMap<String, Object>>) this.getIntent().getSerializableExtra(ReaderConn.SELECT_LIST);
		mCountTextView.setText(getResources().getString(R.string.buy_count) + this.getIntent().getExtras().getString(ReaderConn.COUNT) + getResources().getString(R.string.select_count));
		mStartTimeText.setText(mStartTime);
		mEndTimeText.setText(mEndTime);
		
		setListType();
		mAdapter = new AnalyzeSelectGameAdapter(this,mDataList);
		mGridview.setAdapter(mAdapter);
	}
	
	/**
	 * 上次选中的赛事打勾，其余不选；ISSELECT 为 Boolean
	 */
	private void setListType()
	{
		for(int i=0;i<mDataList.size();i++){
			boolean isSelect = false;
			if(mBacList != null){
				for(int j=0;j<mBacList.size();j++){
					if(mBacList.get(j).get(ReaderConn.GAME).toString().equals(mDataList.get(i).get(ReaderConn.GAME).toString()))
						isSelect = true;
				}
			}
			mDataList.get(i).put(ReaderConn.ISSELECT, isSelect);
		}
	}

	//选择比赛
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			boolean isSelect = (Boolean)mDataList.get(position).get(ReaderConn.ISSELECT);
			mDataList.get(position).put(ReaderConn.ISSELECT, !isSelect);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1:开始时间 2:结束时间，取消时无数据
		if(requestCode == 1 && data != null){
			mStartTime = data.getStringExtra("returntime");
			mStartTimeText.setText(mStartTime);
		}
		if(requestCode == 2 && data != null){
			mEndTime = data.getStringExtra("returntime");
			mEndTimeText.setText(mEndTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v){
			Intent intent ;
			switch (v.getId()) {
			case R.id.game_select_all_s: //全选
				for(int i=0;i<mDataList.size();i++){
					mDataList.get(i).put(ReaderConn.ISSELECT, true);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.game_select_all_n://全不选
				for(int i=0;i<mDataList.size();i++){
					mDataList.get(i).put(ReaderConn.ISSELECT, false);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.start_time_view://开始时间
				intent = new Intent(TitleSelectGameActivity.this, SelectTimeActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.end_time_view://结束时间
				intent = new Intent(TitleSelectGameActivity.this, SelectTimeActivity.class);
				startActivityForResult(intent, 2);
				break;
			case R.id.select_no://取消
				TitleSelectGameActivity.this.finish();
				break;
			case R.id.select_sure://确定
				// 返回选中的赛事（空列表表示全部）与时间段
				ArrayList<HashMap<String, Object>> mSelectList = new ArrayList<HashMap<String, Object>>();
				for(int i=0;i<mDataList.size();i++){
					boolean isSelect = (Boolean)mDataList.get(i).get(ReaderConn.ISSELECT);
					if(isSelect){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put(ReaderConn.GAME, mDataList.get(i).get(ReaderConn.GAME).toString());
						mSelectList.add(map);
					}
				}
				intent = new Intent();
				intent.putExtra(ReaderConn.GAME, mSelectList);
				intent.putExtra(ReaderConn.STARTTIME, mStartTime);
				intent.putExtra(ReaderConn.ENDTIME, mEndTime);
				setResult(RESULT_OK, intent);
				TitleSelectGameActivity.this.finish();
				break;
			}
		}
	};
}
