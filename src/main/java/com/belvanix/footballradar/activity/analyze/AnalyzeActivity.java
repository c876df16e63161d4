/*
 * Shows a list of matches grouped by date under four tabs: not started, in progress, finished and
 * followed. Connection fetches every match from AnalyzeServer in the background into mDateList.
 * filterGame or getAttentionList then keeps the rows for the current tab, the chosen games and the
 * chosen time window. scoreList turns those rows into the parallel mHeadArray/mBodyArray lists
 * that the adapter reads. Follow state lives in mAttentionList and is mirrored to the database,
 * tab counts are recomputed after each filter, and onScroll keeps a floating copy of the top
 * group's header pinned over the list.
 */
package com.belvanix.footballradar.activity.analyze;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.adapter.AnalyzeExListAdapter;
import com.belvanix.footballradar.db.DatabaseUtil;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.AnalyzeInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.unit.TimeUtil;
import com.belvanix.footballradar.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener so that onScroll can drive the floating group header; initControl
 * and initView both register this activity as the list's scroll listener.
 */
public class AnalyzeActivity extends BaseActivity  implements AbsListView.OnScrollListener{

	private XListView mListView;
	private LoadMask mLoad;

	public TextView mInTheTextColor,mInTheNumberTextColor;
	private TextView mNotStartTextColor,mHaveToGoTextColor,mMyConcernTextColor;
	private TextView mNotStartNumberTextColor,mHaveToGoNumberTextColor,mMyConcernNumberTextColor;
	private RelativeLayout mInTheLayout,mNotStartLayout,mHaveToGoLayout,mMyConcernLayout;
	private Button mBackBtn;

	private View mHeadView;
	private TextView mHeadTitle;
	private Button mTitleMoreBtn;

	private AnalyzeServer mAnalyzeServer;
	private LinearLayout mNoDataText;
	/**
	 * Distinct game names for the game picker, rebuilt from mDateList by getGameNameList each time
	 * the choose button is pressed.
	 */
	private List<HashMap<String, Object>> mGameList;

	/**
	 * mDateList holds every row from the last fetch. mBacList holds the games picked in
	 * TitleSelectGameActivity, and null or empty means no game filter. mSelectList points at the
	 * latest filter result. mContenDateArray is the scratch list that getSameDateList fills for
	 * one group.
	 */
	private ArrayList<HashMap<String, Object>> mHeadArray,mContenDateArray,mDateList,mSelectList,mAttentionList,mBacList;
	/**
	 * Parallel to mHeadArray: element i holds the match rows shown under header i.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;


	private DatabaseUtil db;
	/**
	 * Floating header shown above the list; onScroll fills, shows and positions it.
	 */
	private View mSuspendView;
	private AnalyzeExListAdapter mAdapter;

	private TextView mChangtxColor;

	private boolean mUpdataList = false;
	/**
	 * Not a status the server sends; it marks the followed tab, which filters by mAttentionList
	 * instead of by STATUS.
	 */
	private int STATUS_ATTENTION = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initControl creates the lists, views and services that the later calls
		// use, and InitImageView reads mInTheLayout. initView needs mSuspendView, which
		// initControl has already found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_analyze);
		initControl();
		InitImageView();
		Connection();
		setAttentionCount();
		//添加下拉刷新
		update();
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	private void initControl() {
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		db = new DatabaseUtil(this);
		// Loaded once from the database, then changed in place only by attentionOnClick, which
		// updates the database along with it. The adapter receives this same list object.
		mAttentionList = db.queryAttention();


		mHeadArray = new ArrayList<HashMap<String,Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mContenDateArray = new ArrayList<HashMap<String,Object>>();

		mGameList = new ArrayList<HashMap<String,Object>>();
		mSelectList = new ArrayList<HashMap<String,Object>>();

		mListView = (XListView) findViewById(R.id.analyze_list);
		
		
		mInTheLayout = (RelativeLayout) findViewById(R.id.in_the_layout);
		mNotStartLayout = (RelativeLayout) findViewById(R.id.not_start_layout);
		mHaveToGoLayout = (RelativeLayout) findViewById(R.id.have_to_go_layout);
		mMyConcernLayout = (RelativeLayout) findViewById(R.id.my_concern_layout);
		
		mInTheLayout.setOnClickListener(onClickListener);
		mNotStartLayout.setOnClickListener(onClickListener);
		mHaveToGoLayout.setOnClickListener(onClickListener);
		mMyConcernLayout.setOnClickListener(onClickListener);
		
		
		// The lists must already exist here, because the adapter keeps these exact list objects.
		// Later code therefore clears and refills mHeadArray and mBodyArray instead of assigning
		// new ones.
		setListView();
		mListView.setOnChildClickListener(onChildClickListener);

		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mBackBtn.setVisibility(View.GONE);
		mTitleMoreBtn = (Button) mHeadView.findViewById(R.id.option_btn_choose);

		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		
		mInTheTextColor = (TextView) findViewById(R.id.in_the_text);
		mInTheNumberTextColor = (TextView) findViewById(R.id.in_the_number_text);
		
		mNotStartTextColor = (TextView) findViewById(R.id.not_start_text);
		mNotStartNumberTextColor = (TextView) findViewById(R.id.not_start_number_text);
		
		mHaveToGoTextColor = (TextView) findViewById(R.id.have_to_go_text);
		mHaveToGoNumberTextColor = (TextView) findViewById(R.id.have_to_go_number_text);
		
		mMyConcernTextColor = (TextView) findViewById(R.id.my_concern_text);
		mMyConcernNumberTextColor = (TextView) findViewById(R.id.my_concern_number_text);


		mHeadTitle.setText(R.string.analysis);
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setVisibility(View.VISIBLE);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		//接受滑动监听
		mListView.setOnScrollListener(this);
		mSuspendView = findViewById(R.id.list_football_analyze_title);
	}


	//下拉刷新
	private void update(){
		// Pull-to-refresh runs updateView, whose message reaches the handler below and reloads the
		// data.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			//刷新
			@Override
			public void onRefresh() {
				updateView();
			}
			//加载
			@Override
			public void onLoadMore() {
			}
		}, 0x100);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mListView.stopRefresh();
			mHeadArray.clear();
			mContenDateArray.clear();
			// On the followed tab both a fresh fetch and a follow filter run. Connection skips
			// filterGame on this tab so that the fetch does not replace the followed list with a
			// status list.
			if(mStatus == STATUS_ATTENTION){
				Connection();
				getAttentionList();
			}else{
				Connection();
			}
		}
	};

	//刷新线程
	void updateView(){
		// Sleeps one second on a worker thread, then hands off to the handler so that the reload
		// itself happens on the main thread.
		new Thread(){
			public void run() {
				SystemClock.sleep(1000);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private void setListView(){
		mDateList = new ArrayList<HashMap<String,Object>>();
		// The adapter reads mHeadArray, mBodyArray and mAttentionList directly, so any change to
		// them only needs notifyDataSetChanged.
		mAdapter = new AnalyzeExListAdapter(AnalyzeActivity.this, mHeadArray,mBodyArray,analyzeInterface,mAttentionList);
		mListView.setAdapter(mAdapter);
	}

	private void Connection() {
		//开启圈锁
		mLoad.startLoad(getResources().getString(R.string.loding_show));

		// The network call runs in doInBackground. onProgressUpdate runs on the main thread and
		// applies the result.
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// Replaces mDateList with a new list. filterGame, getAttentionList and the
					// counters all read whichever list this field holds when they run.
					mDateList = mAnalyzeServer.usable();
					// Both the success path and the catch path publish 0, so the UI step always
					// runs and decides what to show from ReaderConn.ERROR.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					// A nonzero ReaderConn.ERROR shows the empty-state view and a toast built from
					// the code, then skips the list rebuild.
					if(ReaderConn.ERROR != 0){
						mNoDataText.setVisibility(View.VISIBLE);
						Toast.makeText(AnalyzeActivity.this, ReaderConn.getError(ReaderConn.ERROR, AnalyzeActivity.this), Toast.LENGTH_SHORT).show();
						break;
					}
					if(mDateList == null)return;
					if(mDateList.size() == 0){
						mNoDataText.setVisibility(View.VISIBLE);
					}
					// Rebuilds the list for the current status and filters from the freshly
					// loaded mDateList. On the followed tab the refresh's getAttentionList does it.
					if(mStatus != STATUS_ATTENTION)
						filterGame();
					// Groups come back collapsed after a rebuild, so each one is expanded again.
					for(int i = 0; i < mHeadArray.size(); i++){
						mListView.expandGroup(i);
					}
					mAdapter.notifyDataSetChanged();
					break;
				}
				// Reached after either break, so the loading mask closes on both the error path
				// and the success path.
				mLoad.stopLoad();
			};
		}.execute(0);	
	}		

	/**
	 * Builds the group headers and the per-group rows from the filtered list. A header is added
	 * for the first row and for every row whose TimeUtil.getData value differs from the previous
	 * row's. For rows whose GROUPTIME values read A, A, B, A, this adds headers A, B, A, and the
	 * pass below reduces them to A, B.
	 */
	private void scoreList(ArrayList<HashMap<String,Object>> list){
		for(int i = 0; i < list.size(); i++){
			if(i == 0){
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadArray.add(titleMap);
			}else if(!TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(list.get(i-1).get(ReaderConn.GROUPTIME).toString()))){
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(i).get(ReaderConn.GROUPTIME).toString());
				mHeadArray.add(titleMap);
			}
		}
		// Removes repeated headers by exact string match. Scanning j down from the end keeps the
		// first occurrence of each value.
		for(int i=0;i<mHeadArray.size()-1;i++){
			for(int j=mHeadArray.size()-1;j>i;j--){
				if(mHeadArray.get(j).get(ReaderConn.GROUPTIME).toString().equals(mHeadArray.get(i).get(ReaderConn.GROUPTIME).toString()))
					mHeadArray.remove(j);
				}
			}
		// Sorts by plain string comparison of GROUPTIME. This gives time order only when the
		// strings share the same fixed-width layout.
		Collections.sort(mHeadArray, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				return lhs.get(ReaderConn.GROUPTIME).toString().compareTo(rhs.get(ReaderConn.GROUPTIME).toString());
			}
		});

		// For each header, gathers its rows and resets each row's isShowMore flag to "0"
		// (collapsed). The rows are then stored at the same index, keeping mBodyArray aligned with
		// mHeadArray.
		for(int i = 0; i < mHeadArray.size(); i++){
			getSameDateList(mHeadArray.get(i).get(ReaderConn.GROUPTIME).toString(), list);
			for(int j = 0; j < mContenDateArray.size(); j++){
				mContenDateArray.get(j).put("isShowMore", "0");
			}
			// getSameDateList assigns a new list to mContenDateArray on every call, so each group
			// keeps its own child list.
			mBodyArray.add(i, mContenDateArray);
		}
	}

	/**
	 * Matches rows whose raw GROUPTIME equals the TimeUtil.getData form of the header value. The
	 * result is left in mContenDateArray, not returned.
	 */
	private void getSameDateList(String date,ArrayList<HashMap<String,Object>> list){
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).get(ReaderConn.GROUPTIME).toString().equals(TimeUtil.getData(date))){
				mContenDateArray.add(list.get(i));
			}
		}
	}
	
	/**
	 * Appends one map per row of mDateList. mGameList is never cleared, so the duplicate pass
	 * below also removes names added by earlier presses.
	 */
	private void getGameNameList(){
		for(int i = 0; i < mDateList.size(); i++){
			String game = mDateList.get(i).get(ReaderConn.GAME).toString();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(ReaderConn.GAME, game);
			mGameList.add(map);
		}
		//去除游戏名称中重复数据
		for(int i=0;i<mGameList.size()-1;i++){
			for(int j=mGameList.size()-1;j>i;j--){
				// Uses equals on the stored objects and keeps the first occurrence, because j
				// walks down from the end.
				if(mGameList.get(j).get(ReaderConn.GAME).equals(mGameList.get(i).get(ReaderConn.GAME)))
					mGameList.remove(j);
			}
		}
	}

	private Button.OnClickListener onClickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cursor positions of the four tabs. With offset 20 and bmpW 230, one = 270, two = 541
			// and three = 811; tab 0 sits at offset, which is 20.
			int one = offset * 2 +bmpW;// 页卡1 -> 页卡2 偏移量 
			int two = one*2+1;// 页卡1 -> 页卡3 偏移量 
			int three = one*3+1;// 页卡1 -> 页卡4 偏移量 
			Animation animation = null;

			switch (v.getId()) {
			case R.id.in_the_layout:	//进行中 
				mStatus = STATUS_ING;
				filterGame();
				ChangTextColor(new TextView[]{mInTheTextColor,mInTheNumberTextColor},getResources().getColor(R.color.title_color));
				ChangTextColor(new TextView[]{mNotStartTextColor,mNotStartNumberTextColor,mHaveToGoTextColor,mHaveToGoNumberTextColor,mMyConcernTextColor,mMyConcernNumberTextColor},getResources().getColor(R.color.black_bg));
				// Animates from the cursor's current tab position to this tab. Clicking the tab
				// that is already selected leaves animation null, so nothing moves.
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				currIndex = 1;
				if(animation != null){
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				break;
				
				case R.id.not_start_layout:	//未开始 
					mStatus = STATUS_NOT_START;
					filterGame();
					ChangTextColor(new TextView[]{mNotStartTextColor,mNotStartNumberTextColor},getResources().getColor(R.color.title_color));
					ChangTextColor(new TextView[]{mInTheTextColor,mInTheNumberTextColor,mHaveToGoTextColor,mHaveToGoNumberTextColor,mMyConcernTextColor,mMyConcernNumberTextColor},getResources().getColor(R.color.black_bg));
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
					}
					currIndex = 0;
					if(animation != null){
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(300);
						cursor.startAnimation(animation);
					}
					
				break;
				
				
				case R.id.have_to_go_layout:	//已结束
					mStatus = STATUS_OVER;
					filterGame();
					
					ChangTextColor(new TextView[]{mHaveToGoTextColor,mHaveToGoNumberTextColor},getResources().getColor(R.color.title_color));
					ChangTextColor(new TextView[]{mInTheTextColor,mInTheNumberTextColor,mNotStartTextColor,mNotStartNumberTextColor,mMyConcernTextColor,mMyConcernNumberTextColor},getResources().getColor(R.color.black_bg));
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
					}
					currIndex = 2;
					if(animation != null){
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(300);
						cursor.startAnimation(animation);
					}
					break;
					
				case R.id.my_concern_layout:	//我的关注

					// Unlike the other tabs, this one sets mStatus only after the animation and
					// filters with getAttentionList rather than filterGame.
					ChangTextColor(new TextView[]{mMyConcernTextColor,mMyConcernNumberTextColor},getResources().getColor(R.color.title_color));
					ChangTextColor(new TextView[]{mNotStartTextColor,mNotStartNumberTextColor,mInTheTextColor,mInTheNumberTextColor,mHaveToGoTextColor,mHaveToGoNumberTextColor},getResources().getColor(R.color.black_bg));
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, three, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, three, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, three, 0, 0);
					}
					currIndex = 3;
					if(animation != null){
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(300);
						cursor.startAnimation(animation);
					}
					mStatus = STATUS_ATTENTION;
					getAttentionList();
					break;
					
			// Opens the game picker with the distinct game names, the total row count as a string
			// and the current selection. The result returns through onActivityResult with
			// requestCode 0.
			case R.id.option_btn_choose:
				Intent intent = new Intent(AnalyzeActivity.this, TitleSelectGameActivity.class);
				getGameNameList();
				intent.putExtra(ReaderConn.GAME, (Serializable)mGameList);
				intent.putExtra(ReaderConn.COUNT, mDateList.size()+"");
				intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_ANALYZE);
				intent.putExtra(ReaderConn.SELECT_LIST, mBacList);
				startActivityForResult(intent, 0);
				TabHostAnim.set(R.anim.right_in, R.anim.no_move);
				mUpdataList = true;
				break;
			default:
				break;
			}
		}
		// Applies one colour to each given view. Each tab click highlights its own pair of views
		// and resets the other six.
		private void ChangTextColor(TextView[] txs, int Color){
			for(int i = 0; i < txs.length; i++){				
				txs[i].setTextColor(Color);
			}
		}
	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Flips isShowMore: "0" becomes "1", and any other value becomes "0". The adapter
			// reads the flag after notifyDataSetChanged.
			if(mBodyArray.get(groupPosition).get(childPosition).get("isShowMore").equals("0"))
				mBodyArray.get(groupPosition).get(childPosition).put("isShowMore", "1");
			else 
				mBodyArray.get(groupPosition).get(childPosition).put("isShowMore", "0");
			
			mAdapter.notifyDataSetChanged();
			// Returning false leaves the click unconsumed, so ExpandableListView's own child-click
			// handling still runs.
			return false;
		}
	};

	private AnalyzeInterface analyzeInterface = new AnalyzeInterface() {

		@Override
		public void childOnClick(View view) {
			// The adapter stores {groupPosition, childPosition} as the tag, which indexes into
			// mBodyArray.
			int[] postion = (int[]) view.getTag();
			int groupPosition = postion[0];
			int childPosition = postion[1];
			Intent intent = new Intent(AnalyzeActivity.this, AnalyzeContentActivity.class);
			intent.putExtra(ReaderConn.MATCHID, mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString());
			HashMap<String, Object> map = mBodyArray.get(groupPosition).get(childPosition);
			String title ="";
			// A home score of "*" gives a title of the form "Home VS Away". Otherwise the score is
			// included, as in "Home 2:1 Away".
			if(map.get(ReaderConn.HOMESCORE).equals("*")){
				title = mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.HOME).toString()
						+ " VS " + mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.AWAY).toString();
			}else{
				title = mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.HOME).toString()
						+ " " +  mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.HOMESCORE).toString()
						+ ":" +  mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.AWAYSCORE).toString()
						+ " "+ mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.AWAY).toString();
			}
			intent.putExtra(ReaderConn.TITLE, title);
			intent.putExtra(ReaderConn.HOME, mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.HOME).toString());
			intent.putExtra(ReaderConn.AWAY, mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.AWAY).toString());
			startActivity(intent);
			TabHostAnim.set(R.anim.right_in, R.anim.no_move);
		}

		@Override
		public void attentionOnClick(View view) {
			// Toggles follow state for the tapped match in both mAttentionList and the database.
			int[] postion = (int[]) view.getTag();
			int groupPosition = postion[0];
			int childPosition = postion[1];

			HashMap<String, Object> map = mBodyArray.get(groupPosition).get(childPosition);
			HashMap<String, Object> AttentionMap = new HashMap<String, Object>();
			AttentionMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
			// contains relies on HashMap equality, so it matches only entries equal to a map that
			// holds just this MATCHID. The same one-key map is what gets added below.
			if(mAttentionList.contains(AttentionMap)){
				for (int i = 0; i < mAttentionList.size(); i++) {
					if(mAttentionList.get(i).get(ReaderConn.MATCHID).toString().equals(AttentionMap.get(ReaderConn.MATCHID).toString())){
						mAttentionList.remove(i);
						db.deleteAttention(map.get(ReaderConn.MATCHID).toString());
					}
				}
				// On the followed tab an unfollowed match must leave the visible list, so the
				// filter runs again.
				if(mStatus == STATUS_ATTENTION){
					getAttentionList();
				}
			}else{
				mAttentionList.add(AttentionMap);
				db.insertAttention(map.get(ReaderConn.MATCHID).toString());
			}
			// The followed count changes in both branches, so it is recomputed after either one.
			setAttentionCount();
			mAdapter.notifyDataSetChanged();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with requestCode 0, which comes from the choose button, is handled. Any
		// other result leaves the filters unchanged.
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 0){
				Bundle b = data.getExtras();
				mSelectList = new ArrayList<HashMap<String,Object>>();
				// The new game selection and time window replace the old ones, and the current tab
				// is filtered again with them.
				mBacList = (ArrayList<HashMap<String,Object>>)b.getSerializable(ReaderConn.GAME);
				mStartTime = b.getString(ReaderConn.STARTTIME);
				mEndTime = b.getString(ReaderConn.ENDTIME);
				if(mStatus == STATUS_ATTENTION)
					getAttentionList();
				else
					filterGame();
				setAttentionCount();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the rows of mDateList that match the current tab status and fall inside the time
	 * window, and, when games are selected, belong to one of them. It then rebuilds the grouped
	 * list on the main thread.
	 */
	private void filterGame(){
		// Each run fills a list of its own, so a run still working in the background never adds
		// to or reads the list that a later run clears and shows.
		final ArrayList<HashMap<String, Object>> selectList = mSelectList = new ArrayList<HashMap<String,Object>>();
		//开启圈锁
		mLoad.startLoad(getResources().getString(R.string.loding_show));

		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// With no game selection, every row is tested once, in mDateList order.
					if(mBacList==null||mBacList.size()==0){
						for(int i =0;i<mDateList.size();i++){
							// Times are compared as HHmm integers. A match at "21:30" becomes
							// 2130, and the default window "00:00" to "24:00" becomes 0 to 2400,
							// so every such time passes.
							int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(i).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
							int startTime = Integer.parseInt(mStartTime.replace(":", ""));
							int endTime = Integer.parseInt(mEndTime.replace(":", ""));
							if( Integer.parseInt(mDateList.get(i).get(ReaderConn.STATUS).toString())==mStatus
									&& gameTime >= startTime && gameTime <= endTime)
								selectList.add(mDateList.get(i));
						}
					}else{
						// With a selection, the outer loop runs over the selected games, so the
						// rows end up ordered by selection first and then by mDateList order
						// within each game.
						for (int i = 0; i < mBacList.size(); i++) {
							for(int j = 0; j< mDateList.size(); j++){
								int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(j).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
								int startTime = Integer.parseInt(mStartTime.replace(":", ""));
								int endTime = Integer.parseInt(mEndTime.replace(":", ""));
								if(mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())
										&& Integer.parseInt(mDateList.get(j).get(ReaderConn.STATUS).toString())==mStatus
										&& gameTime >= startTime 
										&& gameTime <= endTime)
									selectList.add(mDateList.get(j));

							}
						}
					}

					// Any exception, such as a time that does not parse, still publishes 0, and
					// the rows gathered before it are shown.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			// Runs on the main thread. It refreshes the three status counts, clears the shared
			// group lists in place and regroups this run's rows.
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					setCountByStatus();
					mHeadArray.clear();
					mBodyArray.clear();
					scoreList(selectList);
					for(int i = 0; i < mHeadArray.size(); i++){
						mListView.expandGroup(i);
					}
					// The empty-state view is shown for an empty result and hidden again as soon
					// as a filter returns rows.
					if(selectList==null||selectList.size()==0) 
						mNoDataText.setVisibility(View.VISIBLE);				
					else if(selectList.size() !=0) 
						mNoDataText.setVisibility(View.GONE);
					
					mAdapter.notifyDataSetChanged();
					break;
				}
			};
		}.execute(0);
	}


	/**
	 * Same flow as filterGame, but a row passes when its MATCHID is in mAttentionList instead of
	 * when its status matches. The empty-state view is not touched here.
	 */
	private void getAttentionList(){
		// A list of its own for each run, as in filterGame.
		final ArrayList<HashMap<String, Object>> selectList = mSelectList = new ArrayList<HashMap<String,Object>>();
		//开启圈锁
		mLoad.startLoad(getResources().getString(R.string.loding_show));

		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					if(mBacList==null||mBacList.size()==0){
						for(int i =0;i<mDateList.size();i++){
							int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(i).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
							int startTime = Integer.parseInt(mStartTime.replace(":", ""));
							int endTime = Integer.parseInt(mEndTime.replace(":", ""));
							HashMap<String, Object> map = mDateList.get(i);
							HashMap<String, Object> AttentionMap = new HashMap<String, Object>();
							AttentionMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
							// Builds a one-key map for the lookup, which matches the form
							// attentionOnClick stores.
							if(gameTime >= startTime && gameTime <= endTime && mAttentionList.contains(AttentionMap))
								selectList.add(map);
						}
					}else{
						for (int i = 0; i < mBacList.size(); i++) {
							for(int j = 0; j< mDateList.size(); j++){
								int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(j).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
								int startTime = Integer.parseInt(mStartTime.replace(":", ""));
								int endTime = Integer.parseInt(mEndTime.replace(":", ""));
								HashMap<String, Object> map = mDateList.get(j);
								HashMap<String, Object> AttentionMap = new HashMap<String, Object>();
								AttentionMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
								if(mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())
										&& mAttentionList.contains(AttentionMap)
										&& gameTime >= startTime && gameTime <= endTime)
									selectList.add(mDateList.get(j));

							}
						}
					}

					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			// Status counts are refreshed here as well, so the tab numbers stay current while the
			// followed tab is showing.
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					setCountByStatus();
					mHeadArray.clear();
					mBodyArray.clear();
					scoreList(selectList);
					for(int i = 0; i < mHeadArray.size(); i++){
						mListView.expandGroup(i);
					}					
					mAdapter.notifyDataSetChanged();
					break;
				}
			};
		}.execute(0);
	}

	/**
	 * Counts the followed matches that pass the current time window and game filter, and writes
	 * the total as "(n)" on the followed tab. It reads mDateList as it stands when its background
	 * work runs.
	 */
	private void setAttentionCount(){
		final ArrayList<HashMap<String, Object>> attentionList = new ArrayList<HashMap<String,Object>>();

		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// Uses the same selection rules as getAttentionList, so this count agrees with
					// the rows that the followed tab shows.
					if(mBacList==null||mBacList.size()==0){
						for(int i =0;i<mDateList.size();i++){
							int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(i).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
							int startTime = Integer.parseInt(mStartTime.replace(":", ""));
							int endTime = Integer.parseInt(mEndTime.replace(":", ""));
							HashMap<String, Object> map = mDateList.get(i);
							HashMap<String, Object> AttentionMap = new HashMap<String, Object>();
							AttentionMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
							if(gameTime >= startTime && gameTime <= endTime && mAttentionList.contains(AttentionMap))
								attentionList.add(map);
						}
					}else{
						for (int i = 0; i < mBacList.size(); i++) {
							for(int j = 0; j< mDateList.size(); j++){
								int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(j).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
								int startTime = Integer.parseInt(mStartTime.replace(":", ""));
								int endTime = Integer.parseInt(mEndTime.replace(":", ""));
								HashMap<String, Object> map = mDateList.get(j);
								HashMap<String, Object> AttentionMap = new HashMap<String, Object>();
								AttentionMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
								if(mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())
										&& mAttentionList.contains(AttentionMap)
										&& gameTime >= startTime && gameTime <= endTime)
									attentionList.add(mDateList.get(j));
							}
						}
					}

					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					mMyConcernNumberTextColor.setText("("+attentionList.size()+")");
					break;
				}
			};
		}.execute(0);
	}

	//初始化游标位移变量
	private ImageView cursor;
	/**
	 * bmpW is the tab layout's width as read in InitImageView, offset is the cursor's left inset,
	 * and currIndex is the selected tab from 0 to 3, which matches the value of mStatus for that
	 * tab.
	 */
	private int bmpW;// 动画图片宽度 
	private int offset = 0;// 动画图片偏移量 
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Sizes the cursor to a quarter of the screen and shifts its image by offset.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.tab_line_view);
		bmpW = mInTheLayout.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	//得到分辨率
		int screenW = dm.widthPixels;//获取屏幕分辨率宽度
		// Centres a bmpW-wide image in one quarter. With screenW 1080 and bmpW 230, (270 - 230) /
		// 2 = 20.
		offset = (screenW / 4 - bmpW) / 2;	
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		ViewGroup.LayoutParams para;
		para = cursor.getLayoutParams();
		// 此处修改图标宽度，将分辨率宽度平均分成4份，此处的4要和布局文件中的标签一致
		para.width = screenW / 4;
		// The cursor is one quarter of the screen wide and fills its parent's height.
		para.height = ViewGroup.LayoutParams.FILL_PARENT;
		cursor.setLayoutParams(para);
	}

	/**
	 * Status codes as stored in each row's STATUS field. mStatus starts at 0, which is the
	 * not-started tab and matches currIndex 0.
	 */
	private int mStatus = 0,STATUS_NOT_START = 0,STATUS_ING = 1,STATUS_OVER = 2;
	/**
	 * Inclusive HH:mm window, replaced by the picker's result. The defaults let every time of day
	 * through.
	 */
	private String mStartTime = "00:00", mEndTime = "24:00";
	/**
	 * Applies the same time window and game filter as the tab lists, then tallies the rows by
	 * status. Status values other than 0, 1 and 2 are not counted.
	 */
	private void setCountByStatus(){
		int ing_count = 0,no_count = 0, over_count = 0;
		ArrayList<HashMap<String,Object>> array = new ArrayList<HashMap<String,Object>>();
		if(mBacList==null||mBacList.size()==0){
			for(int i =0;i<mDateList.size();i++){
				int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(i).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
				int startTime = Integer.parseInt(mStartTime.replace(":", ""));
				int endTime = Integer.parseInt(mEndTime.replace(":", ""));
				if(gameTime >= startTime && gameTime <= endTime){
					array.add(mDateList.get(i));
				}
			}	
		}else{
			for (int i = 0; i < mBacList.size(); i++) {
				for(int j = 0; j< mDateList.size(); j++){
					if(mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())){
						int gameTime =Integer.parseInt(TimeUtil.getTime(mDateList.get(j).get(ReaderConn.MATCHTIME).toString()).replace(":", ""));
						int startTime = Integer.parseInt(mStartTime.replace(":", ""));
						int endTime = Integer.parseInt(mEndTime.replace(":", ""));
						if(gameTime >= startTime && gameTime <= endTime)
							array.add(mDateList.get(j));
					}	
				}
			}
		}
		// A non-numeric STATUS throws here on the main thread; the filters call this method from
		// onProgressUpdate.
		for(int i = 0; i < array.size(); i++){
			int status = Integer.parseInt(array.get(i).get(ReaderConn.STATUS).toString());
			if(status == STATUS_ING) ing_count++;
			else if(status == STATUS_NOT_START) no_count++;
			else if(status == STATUS_OVER) over_count++;
		}
		mInTheNumberTextColor.setText("("+ing_count+")");
		mNotStartNumberTextColor.setText("("+no_count+")");
		mHaveToGoNumberTextColor.setText("("+over_count+")");
	}

	/**
	 * 滚动时根据当前顶部的分组更新并定位悬浮的分组标题
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The floating header stays hidden while the first list row is at the top.
		if (firstVisibleItem == 0) {
			mSuspendView.setVisibility(View.GONE);
		}
		// Finds the row under the list's top-left corner and converts it to a packed group/child
		// position.
		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// Only a group row at the top gives a header height to record; when the top row is a
			// child, the last recorded height is kept.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos - mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			// Nothing can be placed until a header height has been measured.
			if (indicatorGroupHeight == 0) {
				return;
			}
			
			// While any group is expanded, the floating header shows the count, weekday and date
			// of the group at the top.
			if(count_expand > 0){
				the_group_expand_position = groupPos;
				if (the_group_expand_position < 0)
					return;
				if (mBodyArray.size() == 0)
					return;
				
				// 刷新数据
				if(mBodyArray.get(the_group_expand_position).size() != 0 && mHeadArray.size() != 0){
					mCountView.setText(getResources().getString(R.string.buy_count)+mBodyArray.get(the_group_expand_position).size()+getResources().getString(R.string.select_count));
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadArray.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText(mHeadArray.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString());
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
				// Shown only when that top group is expanded; a collapsed group at the top hides
				// it.
				if (the_group_expand_position == groupPos
						&& mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			if(count_expand == 0){
				mSuspendView.setVisibility(View.GONE);
			}
			
		}
		// 调整悬浮标题的位置
		if (the_group_expand_position != -1) {
			// Slides the floating header up as the next group's header reaches it.
			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			// With a header height of 60 and the next group's top at 40, the margin is -20, so the
			// floating header rises by 20. When the next row belongs to the same group, the margin
			// is 0.
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	/**
	 * -1 means no group has been tracked yet, and the margin adjustment in onScroll is skipped
	 * until one is.
	 */
	private int the_group_expand_position = -1;
	private int indicatorGroupHeight;
	private TextView mDataView, mWeekView, mCountView;

	private ImageView mToImage;

	/**
	 * Returns the header height, or the top of the next group's row when that row already lies
	 * under the floating header's bottom edge.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = mListView.getChildAt(nEndPos
						- mListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}

	/**
	 * ids holds the expanded group positions as keys, and count_expand is its size, which onScroll
	 * tests to decide whether any group is open.
	 */
	private int count_expand = 0;
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	public void initView() {

		// An expanding group becomes the tracked group and is added to the set of open groups.
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();		
			}
		});

		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

				ids.remove(groupPosition);
				// Collapsing a group also scrolls the list to it, so the collapsed header stays in
				// view.
				mListView.setSelectedGroup(groupPosition);

				count_expand = ids.size();	
			}
		});

		// Tapping the floating header collapses the group it stands for and scrolls back to that
		// group's header.
		mSuspendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSuspendView.setVisibility(View.GONE);
				mListView.collapseGroup(the_group_expand_position);
				mListView.setSelectedGroup(the_group_expand_position);
			}
		});


		mDataView = (TextView) findViewById(R.id.analyze_date);
		mWeekView = (TextView) findViewById(R.id.analyze_week);
		mCountView = (TextView) findViewById(R.id.analyze_count);
		mToImage = (ImageView) findViewById(R.id.analyze_title_image);

		// Registers the same listener that initControl registered, so onScroll stays attached
		// after this setup.
		mListView.setOnScrollListener(this);
	}

}
