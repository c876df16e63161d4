package com.belvanix.footballradar.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赛事信息：比赛列表及比分（1003）
 */
public class MatchInfoActivity extends BaseActivity {

	private ListView mListView;
	private Button mBackBtn;
	private SimpleAdapter mAdapter;
	private LoadMask mLoad;
	private AnalyzeServer mAnalyzeServer;
	private ArrayList<HashMap<String, Object>> mDataList;
	private ArrayList<HashMap<String, Object>> mTmpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_info);
		init();
		getMatchList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		mLoad = new LoadMask(this);
		mAnalyzeServer = new AnalyzeServer();
		mListView = (ListView) findViewById(R.id.match_info_list);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		setBackButton(mBackBtn);
		mDataList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new SimpleAdapter(this, mDataList, R.layout.list_match_info,
				new String[]{ReaderConn.GAME, ReaderConn.MATCHTIME, ReaderConn.HOME,
						ReaderConn.HOMESCORE, ReaderConn.AWAYSCORE, ReaderConn.AWAY},
				new int[]{R.id.game, R.id.matchTime, R.id.home,
						R.id.homeScore, R.id.awayScore, R.id.away});
		mListView.setAdapter(mAdapter);
	}

	//获取比赛列表
	private void getMatchList() {
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mTmpList = mAnalyzeServer.usable();
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR == 0) {
						mDataList.clear();
						mDataList.addAll(mTmpList);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MatchInfoActivity.this,
								ReaderConn.getError(ReaderConn.ERROR, MatchInfoActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}.execute(0);
	}
}
