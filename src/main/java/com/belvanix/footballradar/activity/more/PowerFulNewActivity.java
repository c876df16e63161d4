/*
 * Lists rankings fetched from MoreServer with list type 3, one time range at a time, with one row
 * cache per range. onCreate wires the views, the range buttons and the TigerTab.threeInterface
 * callback, builds the adapter over mDataList, and fetches the default range 1. Choosing a range
 * with cached rows only redraws. Choosing one with an empty cache clears the list and starts an
 * AsyncTask, whose reply setListViewData converts and stores under the range requested before
 * setDataList redraws. A tapped row opens the expert page with its id and name, or the login
 * screen when there is no user id.
 */
package com.belvanix.footballradar.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.ExpertWitnessActivity;
import com.belvanix.footballradar.activity.experts.TigerTab;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.TigerLevenAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.HeartThreeInterface;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.ArrayList;
import java.util.HashMap;

public class PowerFulNewActivity extends Activity {
	private LoadMask mLoad;
	private TextView mThreeText, mWeekText, mMonthText;
	private ImageView mToastText;
	private ListView mTigerLevenListView;
	private TigerLevenAdapter mAdapter;
	/**
	 * Backing list of the adapter. It is emptied and refilled by setDataList and assigned only
	 * once, in init.
	 */
	public ArrayList<HashMap<String, Object>> mDataList;
	/**
	 * Unconverted rows of the most recent reply, written on the background thread and read on the
	 * UI thread.
	 */
	public ArrayList<HashMap<String, Object>> mDataMap;
	/**
	 * Holds the converted rows of one reply only until they reach a range cache.
	 */
	public ArrayList<HashMap<String, Object>> mData;
	private MoreServer mMoreServer;
	private int mType = 3;// 榜单类型
	private int mTime = 1;// 时间类型，取值见 TIME_THREE / TIME_WEEK / TIME_MONTH
	private RelativeLayout mWeekLayout, mThreeLayout, mMonthLayout;
	private LinearLayout mSelectLayout;
	/**
	 * One cache per range. Rows are only ever appended here, and the size check on each decides
	 * whether a range change triggers a request.
	 */
	public ArrayList<HashMap<String, Object>> mDataThree, mDataWeek,
			mDataMonth;
	/**
	 * The three range codes used for mTime and for the server request. onThreeClick sends anything
	 * other than 1 or 2 to the month branch.
	 */
	private int TIME_THREE = 1;
	private int TIME_WEEK = 2;
	private int TIME_MONTH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tigerleven);
		// init must run first for the lists and views, setListView next for the adapter, and only
		// then the fetch, since its reply ends in mAdapter.notifyDataSetChanged.
		init();
		setListView();
		RequestDragonTiger();
	}

	private void init() {
		mDataList = new ArrayList<HashMap<String, Object>>();
		mDataMap = new ArrayList<HashMap<String, Object>>();
		mData = new ArrayList<HashMap<String, Object>>();
		mDataThree = new ArrayList<HashMap<String, Object>>();
		mDataWeek = new ArrayList<HashMap<String, Object>>();
		mDataMonth = new ArrayList<HashMap<String, Object>>();
		mLoad = new LoadMask(this);
		mMoreServer = new MoreServer();
		mThreeText = (TextView) findViewById(R.id.three_text);
		mWeekText = (TextView) findViewById(R.id.week_text);
		mMonthText = (TextView) findViewById(R.id.month_text);
		mToastText = (ImageView) findViewById(R.id.toast);
		mTigerLevenListView = (ListView) findViewById(R.id.list_tigerleven);
		mTigerLevenListView.setOnItemClickListener(listener);
		mWeekLayout = (RelativeLayout) findViewById(R.id.week_layout);
		mThreeLayout = (RelativeLayout) findViewById(R.id.three_layout);
		mMonthLayout = (RelativeLayout) findViewById(R.id.month_layout);
		mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
		// Hidden from the start; range changes can also arrive through the TigerTab callback
		// assigned below.
		mSelectLayout.setVisibility(View.GONE);
		mThreeLayout.setOnClickListener(onClickListener);
		mWeekLayout.setOnClickListener(onClickListener);
		mMonthLayout.setOnClickListener(onClickListener);
		// Kept in a static field of TigerTab, through which a range chosen elsewhere reaches this
		// activity.
		TigerTab.threeInterface = new HeartThreeInterface() {

			@Override
			public void onThreeClick(int time) {
				mTime = time;
				// Same handling as the buttons: with an empty cache the list is cleared and a
				// request starts; otherwise the cached rows are shown at once.
				if (mTime == TIME_THREE) {
					if (mDataThree.size() == 0) {
						setDataList();
						RequestDragonTiger();
					} else {
						setDataList();
					}
				} else if (mTime == TIME_WEEK) {
					if (mDataWeek.size() == 0) {
						setDataList();
						RequestDragonTiger();
					} else {
						setDataList();
					}
				} else {
					if (mDataMonth.size() == 0) {
						setDataList();
						RequestDragonTiger();
					} else {
						setDataList();
					}
				}
			}
		};
	}

	private void setListView() {
		// The adapter gets mDataList itself plus the row-map keys it reads for each
		// list_tigerleven item.
		mAdapter = new TigerLevenAdapter(PowerFulNewActivity.this, mDataList,
				R.layout.list_tigerleven, new String[] { ReaderConn.NO,
						ReaderConn.NAME, ReaderConn.PROFITRATE,
						ReaderConn.BOOK_NUM, ReaderConn.RANK });
		mTigerLevenListView.setAdapter(mAdapter);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() // 重写OnItemClickListener，当用户点击一条记录时执行如下方法
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no user id the tap leads only to LoginActivity; the chosen expert is not passed
			// on.
			if (ReaderConn.user.getId()==null) {
				 Intent intent = new Intent(PowerFulNewActivity.this, LoginActivity.class);
		         startActivity(intent);
			}else {
				Intent intent = new Intent(PowerFulNewActivity.this,
						ExpertWitnessActivity.class);
				// The adapter shows mDataList, so position indexes it directly; both extras are
				// the strings stored by setListViewData.
				intent.putExtra(ReaderConn.EXPERTID, mDataList.get(position)
						.get(ReaderConn.EXPERTID).toString());
				intent.putExtra(ReaderConn.NAME, mDataList.get(position)
						.get(ReaderConn.NAME).toString());
				startActivity(intent);
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
			}
		}
	};

	private void RequestDragonTiger() {
		// Stopped in onProgressUpdate, which runs after both a normal return and an exception.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		// The range asked for; its reply is filed under it even if the range changes meanwhile.
		final int time = mTime;
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// When the server call throws, this empty list is what remains in mDataMap, so
					// no stale rows from an earlier reply are converted.
					mDataMap = new ArrayList<HashMap<String, Object>>();
					mDataMap = mMoreServer.RequestDragonTiger(mType, time);
					// publishProgress moves the result handling onto the UI thread, with 0 as the
					// single code. The task returns null and has no onPostExecute.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					// The outcome is read from the static ReaderConn.ERROR, not from the task. A
					// non-zero value shows the placeholder and a toast with the text from
					// ReaderConn.getError.
					if (ReaderConn.ERROR == 0) {
						setListViewData(time);
					} else {
						mToastText.setVisibility(View.VISIBLE);
						Toast.makeText(
								PowerFulNewActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										PowerFulNewActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}

	private void setListViewData(int time) {
		// Builds a new map per raw row, holding the six fields as strings. A row without one of
		// these keys throws a NullPointerException here.
		for (int i = 0; i < mDataMap.size(); i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put(ReaderConn.NO, mDataMap.get(i).get(ReaderConn.NO)
					.toString());
			hashMap.put(ReaderConn.NAME, mDataMap.get(i).get(ReaderConn.NAME)
					.toString());
			hashMap.put(ReaderConn.PROFITRATE,
					mDataMap.get(i).get(ReaderConn.PROFITRATE).toString());
			hashMap.put(ReaderConn.BOOKNUM, mDataMap.get(i)
					.get(ReaderConn.BOOKNUM).toString());
			hashMap.put(ReaderConn.RANK, mDataMap.get(i).get(ReaderConn.RANK)
					.toString());
			hashMap.put(ReaderConn.EXPERTID,
					mDataMap.get(i).get(ReaderConn.EXPERTID).toString());
			mData.add(hashMap);
		}
		// Rows go into the cache of the range they were requested for, appended after anything
		// already there.
		if (time == TIME_THREE) {
			for (int i = 0; i < mData.size(); i++) {
				mDataThree.add(mData.get(i));
			}
		} else if (time == TIME_WEEK) {
			for (int i = 0; i < mData.size(); i++) {
				mDataWeek.add(mData.get(i));
			}
		} else {
			for (int i = 0; i < mData.size(); i++) {
				mDataMonth.add(mData.get(i));
			}
		}
		// Cleared so these rows are not appended again by the next reply. Example: 15 rows
		// requested with time 3 join mDataMonth; if the user switched to the three range
		// meanwhile, the redraw below shows mDataThree.
		mData.clear();
		setDataList();
	}

	public void setDataList() {
		// The list is refilled in place from the cache of the range now chosen, not the range of
		// the last reply.
		mDataList.clear();
		if (mTime == TIME_THREE) {
			for (int i = 0; i < mDataThree.size(); i++) {
				mDataList.add(mDataThree.get(i));
			}
		} else if (mTime == TIME_WEEK) {
			for (int i = 0; i < mDataWeek.size(); i++) {
				mDataList.add(mDataWeek.get(i));
			}
		} else {
			for (int i = 0; i < mDataMonth.size(); i++) {
				mDataList.add(mDataMonth.get(i));
			}
		}
		// An empty range shows the placeholder image, which also covers the time while its first
		// request is loading.
		if (mDataList.size() == 0) {
			mToastText.setVisibility(View.VISIBLE);
		} else {
			mToastText.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case marks its own label with title_color and the others with title_text, then
			// sets mTime and shows or fetches that range.
			switch (v.getId()) {
			case R.id.three_layout:
				mThreeText.setTextColor(getResources().getColor(
						R.color.title_color));
				mWeekText.setTextColor(getResources().getColor(
						R.color.title_text));
				mMonthText.setTextColor(getResources().getColor(
						R.color.title_text));
				mTime = TIME_THREE;
				// Calling setDataList before the request clears the previous range's rows from
				// view while the new ones load.
				if (mDataThree.size() == 0) {
					setDataList();
					RequestDragonTiger();
				} else {
					setDataList();
				}
				break;
			case R.id.week_layout:
				mThreeText.setTextColor(getResources().getColor(
						R.color.title_text));
				mWeekText.setTextColor(getResources().getColor(
						R.color.title_color));
				mMonthText.setTextColor(getResources().getColor(
						R.color.title_text));
				mTime = TIME_WEEK;
				if (mDataWeek.size() == 0) {
					setDataList();
					RequestDragonTiger();
				} else {
					setDataList();
				}
				break;
			case R.id.month_layout:
				mThreeText.setTextColor(getResources().getColor(
						R.color.title_text));
				mWeekText.setTextColor(getResources().getColor(
						R.color.title_text));
				mMonthText.setTextColor(getResources().getColor(
						R.color.title_color));
				mTime = TIME_MONTH;
				if (mDataMonth.size() == 0) {
					setDataList();
					RequestDragonTiger();
				} else {
					setDataList();
				}
				break;
			default:
				break;
			}
		}
	};
}
