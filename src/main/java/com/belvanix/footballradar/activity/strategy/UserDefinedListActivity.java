/*
 * Fetches matches that fit the filter arrays passed in the launching intent, shows them in an
 * expandable list grouped by date, and lets the user pick matches and continue to a confirmation
 * screen and then to plan creation. Connection fills mDateList on a worker thread, and scoreList
 * splits it into date headers (mHeadList) and per-date row lists (mBodyArray), which the adapter
 * reads through the same list objects. A selection is stored twice, as the ISSELECT flag on each
 * row map and as a reference in mSelectList, and every clearing path resets both. The group expand
 * and collapse listeners and onScroll together keep a floating copy of the topmost expanded group
 * header. Pull-to-refresh and the update actions clear the data in place and fetch again.
 */
package com.belvanix.footballradar.activity.strategy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.BeforExListAdapter;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.MainClickInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.belvanix.footballradar.unit.TimeUtil;
import com.belvanix.footballradar.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDefinedListActivity extends BaseActivity implements  AbsListView.OnScrollListener{
	private XListView mListView;
	private BeforExListAdapter mAdapter;
	/**
	 * mHeadList holds one map per group with only GROUPTIME set; mDateList is the flat list of
	 * fetched rows; mContenDateArray is scratch output that getSameDateList rebuilds on every
	 * call.
	 */
	private ArrayList<HashMap<String, Object>> mHeadList,mDateList,mContenDateArray;
	/**
	 * Index i holds the rows of header i in mHeadList. The adapter was built around this very
	 * list, so it is cleared and refilled in place and never reassigned.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	/**
	 * Holds references to the same row maps that sit in mBodyArray, so a row's ISSELECT flag and
	 * its presence here must be changed together.
	 */
	private ArrayList<HashMap<String, Object>> mSelectList;
	private Button mUpdateBtn,mAbolishBtn,mSureBtn,mBackBtn,mTitleMoreBtn;
	private EditText mBuyEdt;
	private LinearLayout mBuyLay;
	private TextView mCountTextView;
	private AnalyzeServer mAnalyzeServer;
	/**
	 * Set just before the confirmation screen opens, so the next onResume keeps the selection
	 * instead of wiping it, and then reset there.
	 */
	private boolean mMakeRe = false;
	private LoadMask mLoad;
	private LinearLayout mNoDataText;
	/**
	 * Sent as the PLAN_TYPE extra in string form, so it currently arrives as "1".
	 */
	private int mBeforType = 1;
	/**
	 * Read from the intent extras once in initControl and passed unchanged to getUserDefinedList
	 * on every fetch.
	 */
	private int[] startArray,endArray,starsArray,pankouArray,chayiArray;
	private List<HashMap<String, Object>>  mGameList;
	/**
	 * Group the floating header mirrors; it stays -1 until a group expands, and onScroll moves the
	 * floating view only once it is set.
	 */
	private int the_group_expand_position = -1;
	private int count_expand=0;
	/**
	 * Used as a set of expanded group positions (key equals value); count_expand mirrors its size,
	 * so 0 means no group is open.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private View mSuspendView;
	/**
	 * Height of the last group row seen at the top of the list; it stays 0 until one is measured,
	 * and onScroll returns early meanwhile.
	 */
	private int indicatorGroupHeight;
	private TextView mDataView, mWeekView, mCountView;
	private ImageView mToImage;
	private View mHeadView;
	private TextView mHeadTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_defined_list);
		initControl();
		setListView();
		Connection();
		update();
		initView();
	}

	@Override
	protected void onResume() {
		// Unless the user is coming back from the confirmation screen, every row is marked
		// unselected and mSelectList is emptied. On the first start mBodyArray is still empty, so
		// the loops do nothing.
		if(!mMakeRe){
			for (int i = 0; i < mBodyArray.size(); i++) {
				for (int j = 0; j < mBodyArray.get(i).size(); j++) {
					mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
				}
			}
			mSelectList.clear();
			mAdapter.notifyDataSetChanged();
		} else {
			mMakeRe = false;
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initControl(){
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		starsArray = getIntent().getExtras().getIntArray(ReaderConn.STARS);
		pankouArray = getIntent().getExtras().getIntArray(ReaderConn.PANKOU);
		chayiArray = getIntent().getExtras().getIntArray(ReaderConn.CHAIYI);
		startArray = getIntent().getExtras().getIntArray(ReaderConn.STARTTIME);
		endArray = getIntent().getExtras().getIntArray(ReaderConn.ENDTIME);
		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		mHeadList = new ArrayList<HashMap<String, Object>>();
		mSelectList = new ArrayList<HashMap<String, Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String,Object>>>();
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		mListView = (XListView) findViewById(R.id.befor_recomm_list);
		mBuyEdt = (EditText) findViewById(R.id.main_buy_edt);
		mBuyLay = (LinearLayout) findViewById(R.id.main_buy_layou);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mAbolishBtn = (Button) findViewById(R.id.abolish_btn);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCountTextView = (TextView) findViewById(R.id.content_textview);
		mUpdateBtn.setOnClickListener(onClickListener);
		mAbolishBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mTitleMoreBtn = (Button) mHeadView.findViewById(R.id.option_btn_choose);
		mHeadTitle.setText(getResources().getString(R.string.title_custom_events));
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		mTitleMoreBtn.setVisibility(View.GONE);
		mListView.setOnScrollListener(this);
		mListView.setOnChildClickListener(onChildClickListener);
		mSuspendView = findViewById(R.id.list_football_analyze_title);
	}
	
	
	private void update(){
		// 设置下拉刷新监听
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				updateView();
			}
			
			@Override
			public void onLoadMore() {
						
			}
		}, 256);
	}
	
	/**
	 * Sleeps one second on a plain thread and then posts message 0. The handler was created on the
	 * main thread, so handleMessage runs there and can touch views.
	 */
	void updateView() {
		new Thread() {

			@Override
			public void run() {
				SystemClock.sleep(1000);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/*定义控件的点击事件*/	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Cancel resets the selection exactly as gone() does. The hidden title button is
			// registered too, but no case matches its id.
			switch (view.getId()) {

			case  R.id.sure_btn:
				makeSure();
				break;
			case  R.id.update_btn:
				reflash();
				mBuyLay.setVisibility(View.GONE);
				break;
			case  R.id.abolish_btn:
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
					}
				}
				mSelectList.clear();
				mAdapter.notifyDataSetChanged();
				mBuyLay.setVisibility(View.GONE);
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation, drops the current groups and selection, hides
			// the buy bar and starts a new fetch.
			mListView.stopRefresh();
			mHeadList.clear();
			mBodyArray.clear();
			// Told at once: the list may lay out before the reply, or after a failed one.
			mAdapter.notifyDataSetChanged();
			mSelectList.clear();
			mBuyLay.setVisibility(View.GONE);
			Connection();
		}
	};
	
	/**
	 * Routes the three interface callbacks to the same actions as the update, cancel and confirm
	 * buttons.
	 */
	private MainClickInterface myInterfce = new MainClickInterface() {
		@Override
		public void onUpdataBtnClick() {
			reflash();
			mBuyLay.setVisibility(View.GONE);
		}

		@Override
		public void onGoneBtnClick() {
			gone();
		}

		@Override
		public void onSureBtnClick() {
			makeSure();
		}
	};
	
	private void makeSure(){
		// A balance under 5 blocks the step with a toast, and a null balance lets it through. For
		// example "4.5" shows the toast, while "5" opens the confirmation screen. A non-numeric
		// balance makes Float.parseFloat throw NumberFormatException.
		if(ReaderConn.user.getBalance()!=null&&Float.parseFloat(ReaderConn.user.getBalance())<5){
			Toast.makeText(this, R.string.balance_error, Toast.LENGTH_SHORT)
			.show();
		}else{
			mMakeRe = true;
			Intent intent;
			intent = new Intent(UserDefinedListActivity.this,
					MakeSureActivity.class);
			intent.putExtra(ReaderConn.CONTENT,getResources().getString(R.string.befor_make_sure));
			intent.putExtra(ReaderConn.ACTIVITY_NAME,ReaderConn.ACTIVITY_BEFOR);
			// Request code 2 is matched in onActivityResult, which builds the plan when the screen
			// returns RESULT_OK.
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Clears every ISSELECT flag and mSelectList together, redraws the list and hides the buy bar.
	 */
	private void gone(){
		for (int i = 0; i < mBodyArray.size(); i++) {
			for (int j = 0; j < mBodyArray.get(i).size(); j++) {
				mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
			}
		}
		mSelectList.clear();
		mAdapter.notifyDataSetChanged();
		mBuyLay.setVisibility(View.GONE);
	}

		/*底部刷新*/
	private void reflash(){
		// The adapter is notified before the new fetch so the list stops showing rows that were
		// just removed. Callers hide the buy bar themselves.
		mSelectList.clear();
		mHeadList.clear();
		mBodyArray.clear();
		mAdapter.notifyDataSetChanged();
		Connection();
	}
	
	/*setListView数据适配*/
	private void setListView() {
		// mDateList gets an empty list so it is never null before the first fetch. The adapter is
		// given references to mHeadList and mBodyArray, not copies.
		mDateList  =new ArrayList<HashMap<String,Object>>();
		mAdapter = new BeforExListAdapter(this, mHeadList, mBodyArray);
		mListView.setAdapter(mAdapter);
	}
	
	/*网络请求*/
	private void Connection(){
		// The load mask shown here is closed in onProgressUpdate, whether the fetch worked or
		// failed.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		// publishProgress is reached also when the fetch throws. onProgressUpdate then runs on the
		// main thread, where the views can be touched.
		new AsyncTask<Integer,Integer,Integer>(){

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// mDateList is assigned on the worker thread and read on the main thread only
					// after publishProgress.
					mDateList = mAnalyzeServer.getUserDefinedList(starsArray, pankouArray, chayiArray, startArray, endArray);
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
					// The static ReaderConn.ERROR, read after the fetch, decides the branch. 0
					// with a non-null list builds the groups; an empty list shows the no-data view
					// and scoreList then adds no groups.
					if (ReaderConn.ERROR == 0) {
						if (mDateList != null) {
							if (mDateList.size() == 0) {
								mNoDataText.setVisibility(View.VISIBLE);
							} else {
								mNoDataText.setVisibility(View.GONE);
							}
							scoreList();
							for (int i = 0; i < mHeadList.size(); i++) {
								// Only groups for which TimeUtil.isBeforToday returns zero or more
								// are expanded; the rest start collapsed.
								if(TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString()))>=0){
									mListView.expandGroup(i);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A login-again error opens LoginActivity. Any other error shows the
						// no-data view and a toast with the text from ReaderConn.getError.
						if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
							Intent intent = new Intent(UserDefinedListActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else{
							mNoDataText.setVisibility(View.VISIBLE);
							Toast.makeText(UserDefinedListActivity.this,
									ReaderConn.getError(ReaderConn.ERROR,UserDefinedListActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}.execute(0);
	}
	
	/**
	 * Marks every fetched row unselected, then walks the rows in fetch order and adds a header
	 * whenever a row's TimeUtil.getData value differs from the previous row's. For example, rows
	 * with values A, A, B give the headers A and B, in that order.
	 */
	private void scoreList(){
		for (int i = 0; i < mDateList.size(); i++) {
			mDateList.get(i).put(ReaderConn.ISSELECT, false);
		}
		for (int i = 0; i < mDateList.size(); i++) {
			if(i==0){
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, mDateList.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
			}else{
				if(!TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString()).equals(
						TimeUtil.getData(mDateList.get(i - 1).get(ReaderConn.GROUPTIME).toString()))){
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, mDateList.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);
				}
			}
		}
		for (int i = 0; i < mHeadList.size(); i++) {
			// getSameDateList leaves its result in mContenDateArray and builds a new list on each
			// call, so each group gets its own list, appended in header order.
			getSameDateList(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString());
			mBodyArray.add(mContenDateArray);
		}
	}
	
	/**
	 * Collects every row of mDateList whose TimeUtil.getData value equals that of the given
	 * GROUPTIME. The result goes to the mContenDateArray field rather than being returned, so the
	 * caller must read it straight after the call.
	 */
	private void getSameDateList(String date){
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < mDateList.size(); i++) {
			if(TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))){
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}
	
	/**
	 * Builds the groups from a given list whose order may be mixed. Headers are made as in
	 * scoreList(), later duplicates are removed, the rest are sorted, and then each group's rows
	 * are gathered. For example, values B, A, B give the headers B, A, B, then B, A after removing
	 * duplicates, then A, B after sorting.
	 */
	private void scoreList(ArrayList<HashMap<String, Object>> list){
		for (int i = 0; i < list.size(); i++) {
			if(i==0){
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
			}else{
				if(!TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(
						TimeUtil.getData(list.get(i - 1).get(ReaderConn.GROUPTIME).toString()))){
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, list.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);
				}
			}
		}
		for (int i = 0; i < mHeadList.size() -1; i++) {
			// j runs down from the end, so removing index j never shifts a header that still has
			// to be checked in this pass.
			for (int j =  mHeadList.size() -1; j > i; j--) {
				if(TimeUtil.getData(mHeadList.get(j).get(ReaderConn.GROUPTIME).toString()).equals(
						TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString()))){
					mHeadList.remove(j);
				}
			}
		}
		
		Collections.sort(mHeadList, new Comparator<HashMap<String,Object>>() {
			
			@Override
			public int compare(HashMap<String, Object> box1, HashMap<String, Object> box2) {
				// Sorting compares the raw GROUPTIME strings, not their TimeUtil.getData values.
				return box1.get(ReaderConn.GROUPTIME).toString().compareTo(box2.get(ReaderConn.GROUPTIME).toString());
			}
		});
		for (int i = 0; i < mHeadList.size(); i++) {
			getSameDateList(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString(), list);
			// Callers clear mBodyArray first, so inserting at i puts the groups in the same order
			// as the sorted headers.
			mBodyArray.add(i,mContenDateArray);
		}
	}
	
	private void getSameDateList(String date,ArrayList<HashMap<String, Object>> list){
		mContenDateArray = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < list.size(); i++) {
			if(TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))){
				mContenDateArray.add(list.get(i));
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and any other result code is ignored.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0) {
				// mDateList is rebuilt from every row now in the groups. mSelectList then gets
				// those rows whose GAME value equals a GAME value in the returned list, and only
				// those rows are regrouped and shown.
				mDateList.clear();
				Bundle b = data.getExtras();
				mSelectList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> mBacList = new ArrayList<HashMap<String, Object>>();
				mBacList = (ArrayList<HashMap<String, Object>>) b
						.getSerializable(ReaderConn.GAME);
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mDateList.add(mBodyArray.get(i).get(j));
					}
				}
				for (int i = 0; i < mBacList.size(); i++) {
					for (int j = 0; j < mDateList.size(); j++) {
						if(mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())){
							mSelectList.add(mDateList.get(j));
						}
					}
				}
				mHeadList.clear();
				mBodyArray.clear();
				scoreList(mSelectList);
				for (int i = 0; i < mHeadList.size(); i++) {
					if(TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString()))>=0){
						mListView.expandGroup(i);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				// Reply from the confirmation screen. An empty bet amount shows an error toast,
				// and a missing user id opens the login screen with a slide-in animation.
				String betAmount = mBuyEdt.getText().toString();
				if(betAmount.equals("")){
					Toast.makeText(this, R.string.program_error, Toast.LENGTH_SHORT).show();
				}else{
					if(ReaderConn.user.getId() ==null){
						Intent intent;
						intent = new Intent(UserDefinedListActivity.this, LoginActivity.class);
						startActivity(intent);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
						mBuyLay.setVisibility(View.GONE);
					}else{
						Intent intent =new Intent(UserDefinedListActivity.this, CreateProgramActivity.class);
						// Collects the MATCHID of each selected row, in selection order, to pass
						// to CreateProgramActivity together with the bet amount and plan type.
						// Afterwards the buy bar is hidden and the amount field is reset to "500".
						String[] array =new String[mSelectList.size()];
						for (int i = 0; i < mSelectList.size(); i++) {
							array[i] = mSelectList.get(i).get(ReaderConn.MATCHID).toString();
						}
						intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
						intent.putExtra(ReaderConn.MATCHIDS,array);
						intent.putExtra(ReaderConn.BET_AMOUNT,betAmount);
						intent.putExtra(ReaderConn.PLAN_TYPE, mBeforType+"");
						startActivity(intent);
						mBuyLay.setVisibility(View.GONE);
						mBuyEdt.setText(""+500);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// pointToPosition(0, 0) finds the flat item at the top-left of the list, which is turned
		// into a group and child index. When that item is a group row (no child), its height is
		// recorded as the floating header's height.
		if(firstVisibleItem == 0){
			mSuspendView.setVisibility(View.GONE);
		}

		int npos = view.pointToPosition(0, 0);
		if (npos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(npos);

			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos
						- mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0) {
				return;
			}
			// While any group is open, the floating view shows the row count, weekday and date of
			// the group at the top. TimeUtil.getWeek may throw ParseException, and it is only
			// logged.
			if (count_expand > 0) {
				the_group_expand_position = groupPos;// 最大的展开位置
				if (the_group_expand_position < 0
						|| mBodyArray.size() == 0) {
					return;
				}
				if(mBodyArray.get(the_group_expand_position).size() != 0){
					if (mHeadList.size() != 0) {
					
						mCountView.setText(getResources().getString(R.string.buy_count) + mBodyArray
								.get(the_group_expand_position).size() + getResources().getString(R.string.select_count));
						try {
							mWeekView
									.setText(TimeUtil.getWeek(mHeadList
											.get(the_group_expand_position)
											.get(ReaderConn.GROUPTIME).toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						mDataView.setText(TimeUtil.getData(mHeadList
								.get(the_group_expand_position)
								.get(ReaderConn.GROUPTIME).toString()));
						mToImage.setBackgroundResource(R.drawable.icon_sort_n);
					}
				}
				
				
				// the_group_expand_position was just set to groupPos, so whether the floating view
				// shows depends on that group being expanded.
				if (the_group_expand_position == groupPos
						&& mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			if (count_expand == 0) {
				mSuspendView.setVisibility(View.GONE);
			}
		}
		if (the_group_expand_position != -1) {

			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			// The top margin pushes the floating header up as the next group row arrives. For
			// example, with a height of 60 and the next group row's top at 40, showHeight is 40
			// and the margin is -20. With no next group row within 60px the margin is 0.
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	/**
	 * 计算偏差值
	 */
	private int getHeight() {
		// Checks the item at y = indicatorGroupHeight. If it belongs to a group other than the
		// mirrored one, that item's top is returned; otherwise the full header height is returned
		// and the floating view keeps its place.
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
	 * Expanding a group adds it to ids and makes it the mirrored group. Collapsing removes it and
	 * selects it so the list scrolls back to its header. A tap on the floating header collapses
	 * the mirrored group and scrolls to it.
	 */
	public void initView() {
		// 展开事件
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();

			}
		});
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			public void onGroupCollapse(int groupPosition) {
				ids.remove(groupPosition);

				mListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}
		});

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
		mToImage =(ImageView) findViewById(R.id.analyze_title_image);
		
		// This registers the same listener that initControl already set, so there is still only
		// one scroll listener.
		mListView.setOnScrollListener(this);
	}
	/**
	 * Toggles a row's selection while keeping its ISSELECT flag and mSelectList in step. Selecting
	 * appends the row map and shows the buy bar. Deselecting removes the entries with an equal
	 * MATCHID and hides the bar once none are left. The counter then shows the new number of
	 * selected rows.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// ISSELECT is read through toString(), so each row needs that key. scoreList sets it
			// on every fetched row.
			boolean  isSelect= Boolean.parseBoolean(mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.ISSELECT).toString());
			if(isSelect){
				mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, false);
				for (int i = 0; i < mSelectList.size(); i++) {
					if(mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString().equals(mSelectList.get(i).get(ReaderConn.MATCHID))){
						mSelectList.remove(i);
					}
				}
				if (mSelectList.size() == 0) {
					mBuyLay.setVisibility(View.GONE);
				}
			}else{
				mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, true);
				mSelectList.add(mBodyArray.get(groupPosition).get(childPosition));
				if (mBuyLay.getVisibility() == View.GONE) {
					mBuyLay.setVisibility(View.VISIBLE);
				}
			}
			mCountTextView.setText(mSelectList.size()+ "");
			
			mAdapter.notifyDataSetChanged();
			// Returning false leaves the click marked as not handled by this listener.
			return false;
		}
	};
}
