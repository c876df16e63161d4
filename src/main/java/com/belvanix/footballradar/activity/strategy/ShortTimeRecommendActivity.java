/*
 * Shows recommended matches for two plan types on two tabs and lets the user pick matches to build
 * a bet plan. Connection fetches rows for mType off the main thread. On the main thread, scoreList
 * groups them by day into a per-tab cache (mStrList/mStrBodyArray or mDesList/mDesBodyArray), and
 * copyList copies that cache into mHeadList and mBodyArray, the lists the adapter reads. Tab
 * switches reuse a filled cache and fetch only when it is empty; pull-to-refresh and the update
 * button clear it first. Child clicks flag rows with ISSELECT and gather them in mSelectList, and
 * confirming goes through MakeSureActivity to CreateProgramActivity with the selected match ids.
 */
package com.belvanix.footballradar.activity.strategy;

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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeSelectGameActivity;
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

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener itself so onScroll can fill and place the floating group header
 * (mSuspendView).
 */
public class ShortTimeRecommendActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	/**
	 * Built in setListView over mHeadList and mBodyArray, so every change to those two lists is
	 * followed by notifyDataSetChanged.
	 */
	private BeforExListAdapter mAdapter;
	private XListView mListView;
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn, mTitleMoreBtn;
	private TextView mWeekView, mDataView, mCountView;
	private ImageView mToImage;

	private TextView mStrengthView, mDeserveView;
	private EditText mBuyEdt;
	private LinearLayout mBuyLay,mLineLay;
	private Button mUpdateBtn, mAbolishBtn, mSureBtn;
	private LoadMask mLoad;

	private AnalyzeServer mAnalyzeServer;

	private LinearLayout mNoDataText;
	/**
	 * Flat rows of the last fetch; onActivityResult also refills it with the rows currently shown
	 * before filtering them.
	 */
	private ArrayList<HashMap<String, Object>> mDateList;

	private TextView mCountTextView;

	/**
	 * Group headers on screen, one map per day holding only GROUPTIME. The adapter holds this very
	 * list, so it is cleared and refilled, never replaced.
	 */
	private ArrayList<HashMap<String, Object>> mHeadList;
	/**
	 * Cached headers for the strength tab; mDesList does the same for the other tab, so a tab
	 * switch can rebuild the view without a fetch.
	 */
	private ArrayList<HashMap<String, Object>> mStrList;
	private ArrayList<HashMap<String, Object>> mDesList;

	/**
	 * Children per group, index-aligned with mHeadList: entry i lists the rows of header i. Also
	 * held by the adapter.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray;
	private ArrayList<ArrayList<HashMap<String, Object>>> mDesBodyArray;
	private ArrayList<ArrayList<HashMap<String, Object>>> mStrBodyArray;

	/**
	 * Scratch output of getSameDateList. Each call makes a new list, so every group ends up with
	 * its own child list.
	 */
	private ArrayList<HashMap<String, Object>> mContenDateArray;

	/**
	 * Rows the user has ticked. They are the same map objects as in mBodyArray, so clearing this
	 * list goes together with resetting their ISSELECT flags.
	 */
	private ArrayList<HashMap<String, Object>> mSelectList;
	
	/**
	 * Floating header laid over the top of the list. onScroll fills and shows it, and it is hidden
	 * when its group collapses.
	 */
	private View mSuspendView;
	private ImageView mLine;
	private ImageView cursor;// 动画图片
	private List<HashMap<String, Object>> mGameList;// 用于存放赛事列表
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Plan type of the tab shown. It equals mStrType or mDesType and picks which cache scoreList,
	 * copyList and reflash touch. It is sent to the server and passed on as PLAN_TYPE.
	 */
	private int mType = 6;
	private int mStrType = 6;
	private int mDesType = 7;
	/**
	 * Row count before de-duplication in getGameNameList, passed to the filter screen as COUNT.
	 */
	private int mGameContent = 0;

	/**
	 * Set just before opening MakeSureActivity so the next onResume keeps the current selection;
	 * onResume then resets it.
	 */
	private boolean mMakeRe = false;

	/**
	 * Created on the main thread, so handleMessage runs there; updateView posts to it after a
	 * one-second pause.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Ends the pull-to-refresh, empties the display lists and the current tab's cache, hides
		// the buy bar and fetches again. The cache must be cleared because scoreList appends to
		// it.
		@Override
		public void handleMessage(Message msg) {

			mListView.stopRefresh();
			mHeadList.clear();
			mBodyArray.clear();
			// Told at once: the list may lay out before the reply, or after a failed one.
			mAdapter.notifyDataSetChanged();
			mSelectList.clear();
			if (mType == mStrType) {
				mStrBodyArray.clear();
				mStrList.clear();
			} else {
				mDesBodyArray.clear();
				mDesList.clear();
			}
			mBuyLay.setVisibility(View.GONE);
			Connection();
		}
	};
	
	/**
	 * -1 until a group is expanded; after that, the group the floating header follows. The expand
	 * listener and onScroll set it.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Number of expanded groups, kept equal to ids.size().
	 */
	private int count_expand = 0;

	/**
	 * Expanded group positions, each stored as both key and value, so expanding the same group
	 * again does not raise the count.
	 */
	private Map<Integer, Integer> ids=new HashMap<Integer, Integer>();
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Animation animation = null;
			// Cursor travel between the two tabs. Example: on a screen 1080 px wide with a 200 px
			// cursor image, offset = (540 - 200) / 2 = 170, so one = 170 * 2 + 200 = 540, half the
			// screen.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

			switch (v.getId()) {
			// Confirm button of the buy bar.
			case R.id.sure_btn:
				makeSure();
				break;
			case R.id.short_time_tab_strength:
				mStrengthView.setTextColor(getResources().getColor(
						R.color.title_color));
				mDeserveView.setTextColor(getResources().getColor(
						R.color.title_text));
				// Animates only when coming from the other tab. Clicking the active tab skips the
				// animation but still rebuilds the list below.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				currIndex = 0;
				if (animation != null) {
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mType = mStrType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// A filled cache is reused: its flags are reset, since mSelectList was just
				// cleared, and it is copied to the display lists. An empty cache is cleared and
				// fetched.
				if (mStrList != null && mStrList.size() != 0) {
					for (int i = 0; i < mStrBodyArray.size(); i++) {
						for (int j = 0; j < mStrBodyArray.get(i).size(); j++) {
							mStrBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					// Expands the groups whose date TimeUtil.isBeforToday rates at zero or above;
					// the same rule runs after each fetch and after each filter.
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil
								.getData(mHeadList.get(i)
										.get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();

				} else {
					// Cleared before fetching because scoreList appends to this cache.
					mStrBodyArray.clear();
					mStrList.clear();
					mAdapter.notifyDataSetChanged();
					Connection();
				}

				break;
			// Mirrors the strength tab, with the cursor moving right and mType set to mDesType.
			case R.id.short_time_tab_deserve:

				mStrengthView.setTextColor(getResources().getColor(
						R.color.title_text));
				mDeserveView.setTextColor(getResources().getColor(
						R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);

				}
				currIndex = 1;
				if (animation != null) {
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mType = mDesType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				if (mDesList != null && mDesList.size() != 0) {
					for (int i = 0; i < mDesBodyArray.size(); i++) {
						for (int j = 0; j < mDesBodyArray.get(i).size(); j++) {
							mDesBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil
								.getData(mHeadList.get(i)
										.get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}

					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mDesBodyArray.clear();
					mDesList.clear();
					mAdapter.notifyDataSetChanged();
					Connection();
				}

				break;

			// Opens the game filter with each distinct game once; its answer comes back to
			// onActivityResult with request code 0. This button is hidden in initControl.
			case R.id.option_btn_choose:

				Intent intent = new Intent(ShortTimeRecommendActivity.this,
						AnalyzeSelectGameActivity.class);
				getGameNameList();
				intent.putExtra(ReaderConn.GAME,
						(Serializable) mGameList);
				intent.putExtra(ReaderConn.COUNT, mGameContent + "");
				intent.putExtra(ReaderConn.ACTIVITY_NAME,
						ReaderConn.ACTIVITY_BEFOR);
				startActivityForResult(intent, 0);

				break;
				
			// Same as pull-to-refresh, without the one-second delay.
			case R.id.update_btn:
				reflash();
				mBuyLay.setVisibility(View.GONE);
				break;

			// Drops every selection and hides the buy bar without fetching again.
			case R.id.abolish_btn:
				mBuyLay.setVisibility(View.GONE);
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mBodyArray.get(i).get(j)
								.put(ReaderConn.ISSELECT, false);
					}
				}
				mSelectList.clear();
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Callbacks that mirror the update, cancel and confirm buttons.
	 */
	private MainClickInterface myInterface = new MainClickInterface() {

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

	/**
	 * Toggles the tapped row's ISSELECT flag and keeps mSelectList in step. The buy bar appears
	 * with the first selection and hides when the last one is removed. Returns false so the list
	 * still handles the click itself.
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			boolean isSelect = Boolean.parseBoolean(mBodyArray
					.get(groupPosition).get(childPosition)
					.get(ReaderConn.ISSELECT).toString());
			if (isSelect) {
				mBodyArray.get(groupPosition).get(childPosition)
						.put(ReaderConn.ISSELECT, false);
				// Finds the tapped row's entry in mSelectList by MATCHID.
				for (int i = 0; i < mSelectList.size(); i++) {
					if (mBodyArray.get(groupPosition).get(childPosition)
							.get(ReaderConn.MATCHID).toString()
							.equals(mSelectList.get(i).get(ReaderConn.MATCHID))) {
						mSelectList.remove(i);
					}
				}
				if (mSelectList.size() == 0) {
					mBuyLay.setVisibility(View.GONE);
				}
			} else {
				mBodyArray.get(groupPosition).get(childPosition)
						.put(ReaderConn.ISSELECT, true);
				mSelectList.add(mBodyArray.get(groupPosition).get(childPosition));
				if (mBuyLay.getVisibility() == View.GONE) {
					mBuyLay.setVisibility(View.VISIBLE);
				}
			}
			// Selection count shown in the buy bar.
			mCountTextView.setText(mSelectList.size() + "");
			mAdapter.notifyDataSetChanged();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initControl runs first because it creates the lists that setListView hands to the
		// adapter and the LoadMask that Connection starts. The fetch result is posted back to the
		// main thread, so it arrives only after initView has set up the header views and group
		// listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_time_recommend);
		initControl();
		setListView();
		Connection();
		InitImageView();
		update();
		
		initView();
	}

	@Override
	protected void onResume() {
		// Returning from any screen except the confirm flow clears every selection. After the
		// confirm flow, the flag set in makeSure keeps the selection, and the flag is reset here.
		if (!mMakeRe) {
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

	/**
	 * Creates every list before any adapter or fetch uses them, then finds the views and wires the
	 * listeners.
	 */
	private void initControl() {
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		mHeadList = new ArrayList<HashMap<String, Object>>();
		mStrList = new ArrayList<HashMap<String, Object>>();
		mDesList = new ArrayList<HashMap<String, Object>>();
		mSelectList = new ArrayList<HashMap<String, Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mDesBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mStrBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mContenDateArray = new ArrayList<HashMap<String, Object>>();

		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		mListView = (XListView) findViewById(R.id.short_time_list);
		mStrengthView = (TextView) findViewById(R.id.short_time_tab_strength);
		mDeserveView = (TextView) findViewById(R.id.short_time_tab_deserve);
		mLine = (ImageView) findViewById(R.id.tab_strength_line);
		mStrengthView.setOnClickListener(onClickListener);
		mDeserveView.setOnClickListener(onClickListener);

		// 列表头的控件
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mTitleMoreBtn = (Button) mHeadView
				.findViewById(R.id.option_btn_choose);
		mHeadTitle.setText(R.string.short_time_recommend);
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setVisibility(View.GONE);
		mStrengthView.setOnClickListener(onClickListener);
		mDeserveView.setOnClickListener(onClickListener);
		mBuyEdt = (EditText) findViewById(R.id.main_buy_edt);
		mBuyLay = (LinearLayout) findViewById(R.id.main_buy_layou);
		mLineLay = (LinearLayout) findViewById(R.id.line);

		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mAbolishBtn = (Button) findViewById(R.id.abolish_btn);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCountTextView = (TextView) findViewById(R.id.content_textview);

		mUpdateBtn.setOnClickListener(onClickListener);
		mAbolishBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);

		mTitleMoreBtn.setOnClickListener(onClickListener);

		mListView.setOnScrollListener(this);
		mListView.setOnChildClickListener(onChildClickListener);
		mSuspendView = findViewById(R.id.list_football_analyze_title);
	}

	/**
	 * Registers pull-to-refresh; loading more does nothing.
	 */
	private void update() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				updateView();
			}

			@Override
			public void onLoadMore() {

			}
		}, 0x100);
	}

	/**
	 * 更新
	 */
	void updateView() {
		// Waits one second on a worker thread, then hands the refresh to handler, which runs it on
		// the main thread where the lists can be touched.
		new Thread() {
			public void run() {
				SystemClock.sleep(1000);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Blocks the confirm flow when the balance reads below 5; a null balance lets it through.
	 * Otherwise opens MakeSureActivity, whose result comes back with request code 2.
	 */
	private void makeSure() {
		if (ReaderConn.user.getBalance() != null && Float.parseFloat(ReaderConn.user.getBalance()) < 5) {
			Toast.makeText(ShortTimeRecommendActivity.this, R.string.balance_error, Toast.LENGTH_SHORT).show();
		} else {
			mMakeRe = true;
			Intent intentsure = new Intent(ShortTimeRecommendActivity.this,
					MakeSureActivity.class);
			intentsure.putExtra(ReaderConn.CONTENT, getResources().getString(R.string.befor_make_sure));
			intentsure.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_SHORT);
			
			startActivityForResult(intentsure, 2);
		}

	}

	/**
	 * Cancel path: clears every selection and hides the buy bar, keeping the data.
	 */
	private void gone() {
		for (int i = 0; i < mBodyArray.size(); i++) {
			for (int j = 0; j < mBodyArray.get(i).size(); j++) {
				mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
			}
		}
		mSelectList.clear();
		mAdapter.notifyDataSetChanged();
		mBuyLay.setVisibility(View.GONE);
	}

	/**
	 * Clears only the current tab's cache, so the other tab keeps its rows. Then empties the
	 * display and fetches for mType.
	 */
	private void reflash() {
		if (mType == mStrType) {
			mStrBodyArray.clear();
			mStrList.clear();
		} else if (mType == mDesType) {
			mDesBodyArray.clear();
			mDesList.clear();
		}
		mSelectList.clear();
		mHeadList.clear();
		mBodyArray.clear();
		// Notified before the fetch so the list stops showing the removed rows.
		mAdapter.notifyDataSetChanged();
		Connection();
	}

	/**
	 * The adapter keeps references to mHeadList and mBodyArray, so the rest of the code changes
	 * those lists in place. mDateList starts empty here.
	 */
	private void setListView() {
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new BeforExListAdapter(ShortTimeRecommendActivity.this,
				mHeadList, mBodyArray);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Fetches data for the current tab's type. publishProgress is called also when
	 * brforeRecommended throws, and the list is built in onProgressUpdate on the main thread.
	 */
	private void Connection() {
		// Stopped in onProgressUpdate, which runs on success and on failure alike.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDateList = mAnalyzeServer.brforeRecommended(mType);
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
					// ReaderConn.ERROR is taken as the status of the last call. A value of 0 means
					// success, and the rows are grouped and shown.
					if (ReaderConn.ERROR == 0) {
						if (mDateList.size() == 0) {
							mNoDataText.setVisibility(View.VISIBLE);
						} else {
							mNoDataText.setVisibility(View.GONE);
						}
						scoreList();
						copyList();
						for (int i = 0; i < mHeadList.size(); i++) {
							if (TimeUtil.isBeforToday(TimeUtil
									.getData(mHeadList.get(i)
											.get(ReaderConn.GROUPTIME).toString())) >= 0) {
								mListView.expandGroup(i);
							}
						}
						mAdapter.notifyDataSetChanged();
						break;
					} else if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
						// The server asked for a new login.
						Intent intent = new Intent(
								ShortTimeRecommendActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						// Any other error shows the empty-state view plus a message from
						// ReaderConn.getError.
						mNoDataText.setVisibility(View.VISIBLE);
						Toast.makeText(
								ShortTimeRecommendActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										ShortTimeRecommendActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		}.execute(0);

	}

	/**
	 * Groups mDateList by day into the current tab's cache. Sorting by the GROUPTIME string puts
	 * the rows of one day next to each other, so a new header starts wherever TimeUtil.getData
	 * differs from the previous row. Example: rows a1 and a2 of one day and b1 of the next give
	 * headers a1 and b1, with children [a1, a2] and [b1]. Each header keeps its first row's full
	 * GROUPTIME. The method appends, so callers empty the cache first.
	 */
	private void scoreList() {

		Collections.sort(mDateList, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				return lhs.get(ReaderConn.GROUPTIME).toString()
						.compareTo(rhs.get(ReaderConn.GROUPTIME).toString());
			}
		});

		for (int i = 0; i < mDateList.size(); i++) {
			// Every fetched row starts unselected; the adapter and onChildClick read this flag.
			mDateList.get(i).put(ReaderConn.ISSELECT, false);
		}

		for (int i = 0; i < mDateList.size(); i++) {
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, mDateList.get(0)
						.get(ReaderConn.GROUPTIME).toString());
				if (mType == mStrType) {
					mStrList.add(titleMap);
				} else if (mType == mDesType) {
					mDesList.add(titleMap);
				}
			} else {
				if (!TimeUtil.getData(
						mDateList.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(mDateList.get(i - 1)
								.get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, mDateList.get(i)
							.get(ReaderConn.GROUPTIME).toString());
					if (mType == mStrType) {
						mStrList.add(titleMap);
					} else if (mType == mDesType) {
						mDesList.add(titleMap);
					}

				}
			}
		}
		// One child list per header, in header order, so group i of the cache matches header i.
		if (mType == mStrType) {
			for (int i = 0; i < mStrList.size(); i++) {
				getSameDateList(mStrList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mStrBodyArray.add(mContenDateArray);
			}
		} else if (mType == mDesType) {
			for (int i = 0; i < mDesList.size(); i++) {
				getSameDateList(mDesList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mDesBodyArray.add(mContenDateArray);
			}
		}

	}

	/**
	 * Collects into a new mContenDateArray every row of mDateList whose day equals the day of
	 * date, scanning the whole list for each header.
	 */
	private void getSameDateList(String date) {
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mDateList.size(); i++) {
			if (TimeUtil
					.getData(mDateList.get(i).get(ReaderConn.GROUPTIME)
							.toString()).equals(TimeUtil.getData(date))) {
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}

	/**
	 * Appends the current tab's cache to the display lists, so callers clear those first. The
	 * child lists are shared with the cache, so flag changes show in both.
	 */
	private void copyList() {
		if (mType == mStrType) {
			for (int i = 0; i < mStrList.size(); i++) {
				mHeadList.add(mStrList.get(i));
			}
			for (int i = 0; i < mStrBodyArray.size(); i++) {
				mBodyArray.add(mStrBodyArray.get(i));
			}
		} else if (mType == mDesType) {
			for (int i = 0; i < mDesList.size(); i++) {
				mHeadList.add(mDesList.get(i));
			}
			for (int i = 0; i < mDesBodyArray.size(); i++) {
				mBodyArray.add(mDesBodyArray.get(i));
			}
		}
	}

	/**
	 * Flattens the shown rows and stores their total in mGameContent, then keeps the first row of
	 * each GAME value. The inner loop walks from the end, so a removal never shifts an index still
	 * to be visited. Example: games X, Y, X, X give a count of 4 and the list [X, Y].
	 */
	private void getGameNameList() {
		mGameList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mBodyArray.size(); i++) {
			for (int j = 0; j < mBodyArray.get(i).size(); j++) {
				mGameList.add(mBodyArray.get(i).get(j));
			}
		}
		mGameContent = mGameList.size();
		for (int i = 0; i < mGameList.size() - 1; i++) {
			for (int j = mGameList.size() - 1; j > i; j--) {
				if (mGameList.get(j).get(ReaderConn.GAME)
						.equals(mGameList.get(i).get(ReaderConn.GAME))) {
					mGameList.remove(j);
				}
			}
		}
	}

	/**
	 * Builds the display lists straight from list instead of from a cache. The list is not sorted
	 * first, so one day can yield several headers; the nested loop drops the later ones before
	 * sorting. Example: days A, B, A give headers A, B, A, then A, B, each with all its rows.
	 */
	private void scoreList(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0)
						.get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
			} else {
				if (!TimeUtil.getData(
						list.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(list.get(i - 1)
								.get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME,
							list.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);
				}
			}
		}
		for (int i = 0; i < mHeadList.size() - 1; i++) {
			for (int j = mHeadList.size() - 1; j > i; j--) {
				if (TimeUtil.getData(
						mHeadList.get(j).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(mHeadList.get(i)
								.get(ReaderConn.GROUPTIME).toString()))) {
					mHeadList.remove(j);
				}
			}
		}

		Collections.sort(mHeadList, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs,
					HashMap<String, Object> rhs) {
				return lhs.get(ReaderConn.GROUPTIME).toString()
						.compareTo(rhs.get(ReaderConn.GROUPTIME).toString());
			}
		});

		for (int i = 0; i < mHeadList.size(); i++) {
			getSameDateList(mHeadList.get(i).get(ReaderConn.GROUPTIME)
					.toString(), list);
			// Inserting at i is the same as appending here, because mBodyArray was cleared and is
			// filled in order.
			mBodyArray.add(i, mContenDateArray);
		}
	}

	private void getSameDateList(String date,
			ArrayList<HashMap<String, Object>> list) {

		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			if (TimeUtil
					.getData(list.get(i).get(ReaderConn.GROUPTIME).toString())
					.equals(TimeUtil.getData(date))) {
				mContenDateArray.add(list.get(i));
			}
		}

	}

	/**
	 * Only RESULT_OK results act. Request 0 returns from the game filter, and request 2 returns
	 * from MakeSureActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0) {
				// Pools the shown rows in mDateList, then keeps the rows whose GAME matches a
				// chosen game. mSelectList is replaced by these rows and used to rebuild the
				// groups.
				mDateList.clear();
				Bundle b = data.getExtras();
				mSelectList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> mBacList = new ArrayList<HashMap<String, Object>>();

				mBacList = (ArrayList<HashMap<String, Object>>) b
						.getSerializable(ReaderConn.GAME);
				// Fills the display from the cache first when it is empty, so the pool is built
				// from the current tab's rows.
				if (mBodyArray.size() == 0) {
					copyList();
				}

				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mDateList.add(mBodyArray.get(i).get(j));
					}
				}
				// For each chosen game, adds every shown row of that game.
				for (int i = 0; i < mBacList.size(); i++) {
					for (int j = 0; j < mDateList.size(); j++) {
						if (mBacList.get(i).get(ReaderConn.GAME).toString()
								.equals(mDateList.get(j).get(ReaderConn.GAME)
										.toString())) {
							mSelectList.add(mDateList.get(j));
						}
					}
				}

				mHeadList.clear();
				mBodyArray.clear();
				scoreList(mSelectList);
				for (int i = 0; i < mHeadList.size(); i++) {
					if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i)
							.get(ReaderConn.GROUPTIME).toString())) >= 0) {
						mListView.expandGroup(i);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				// Confirm result: an empty amount shows an error, and a missing user id sends the
				// user to login. Otherwise CreateProgramActivity gets the selected MATCHIDs, the
				// amount, and mType as the plan type.
				String buyAmount = "";
				buyAmount = mBuyEdt.getText().toString();
				if (buyAmount.equals("")) {
					Toast.makeText(ShortTimeRecommendActivity.this,
							R.string.program_error, Toast.LENGTH_SHORT).show();
				} else if (ReaderConn.user.getId() == null) {
					Intent intentLogin = new Intent(
							ShortTimeRecommendActivity.this, LoginActivity.class);
					startActivity(intentLogin);
					TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					mBuyLay.setVisibility(View.GONE);
				} else {
					mBuyLay.setVisibility(View.GONE);
					Intent intentCreatProgram = new Intent(
							ShortTimeRecommendActivity.this,
							CreateProgramActivity.class);
					String[] array = new String[mSelectList.size()];
					for (int i = 0; i < mSelectList.size(); i++) {
						array[i] = mSelectList.get(i).get(ReaderConn.MATCHID)
								.toString();
					}
					intentCreatProgram.putExtra(ReaderConn.ACTIVITY_NAME,
							ReaderConn.ACTIVITY_SHORT);
					intentCreatProgram.putExtra(ReaderConn.MATCHIDS, array);
					intentCreatProgram.putExtra(ReaderConn.BET_AMOUNT,
							buyAmount);
					intentCreatProgram.putExtra(ReaderConn.PLAN_TYPE,
							mType + "");
					startActivity(intentCreatProgram);
					// Resets the amount field to 500 for the next plan.
					mBuyEdt.setText("500");

				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.tab_strength_line);
		bmpW = mLine.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将内容区域平移偏移量
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		ViewGroup.LayoutParams para;
		para = cursor.getLayoutParams();
		para.width = screenW / 2;
		para.height = ViewGroup.LayoutParams.MATCH_PARENT;
		cursor.setLayoutParams(para);

	}

	/**
	 * Fills and places the floating header for the group at the top of the list. Nothing is shown
	 * until a group header row has been measured into indicatorGroupHeight.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			mSuspendView.setVisibility(View.GONE);
		}

		// Flat position of the row at the top edge, turned into group and child indexes.
		int npos =view.pointToPosition(0, 0);
		if(npos!=AdapterView.INVALID_POSITION){
			long pos = mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);

			// The top row is a group header, so its height is used as the floating header height.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos
						- mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0) {
				return;
			}
			
			// Only when some group is expanded: the header follows the top group and shows its row
			// count, weekday and date. It is visible only while that group is expanded.
			if(count_expand>0){
				the_group_expand_position = groupPos;
				if (the_group_expand_position < 0) {
					return;
				}
				
				if(mBodyArray.size() == 0){
					return;
				}
				
				if (mBodyArray.get(the_group_expand_position).size() != 0 && mHeadList.size() != 0) {
					mCountView.setText(getResources().getString(R.string.buy_count)
							+ mBodyArray.get(the_group_expand_position).size()
							+ getResources().getString(R.string.select_count));
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadList
								.get(the_group_expand_position)
								.get(ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText(TimeUtil.getData(mHeadList.get(
							the_group_expand_position).get(ReaderConn.GROUPTIME)
							.toString()));
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
				if (the_group_expand_position == groupPos
						&& mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			if(count_expand==0){
				mSuspendView.setVisibility(View.GONE);
			}
		}
		// Slides the floating header up as the next group's header reaches it. Example: with a
		// header 80 px high and the next header's top at 50 px, topMargin = -(80 - 50) = -30.
		if (the_group_expand_position != -1) {
			// 获取悬浮头部可显示的高度
			int showHeight = getHeight();
			// 对头部进行平移
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Height of a group header row, 0 until onScroll measures one.
	 */
	private int indicatorGroupHeight = 0;
	/**
	 * Returns how much of the floating header fits. That is its full height, or the top of the row
	 * just below it when that row belongs to another group.
	 */
	private int getHeight() {

		int showHeight = indicatorGroupHeight;
		// 获取悬浮头部底部位置处的view位置
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos2 = mListView.getExpandableListPosition(nEndPos);
			// 获取该位置的组坐标
			int groupPos = ExpandableListView.getPackedPositionGroup(pos2);
			if (groupPos != the_group_expand_position) {
				// 获取下一个组的view
				View viewNext = mListView.getChildAt(nEndPos
						- mListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;

	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * Keeps ids and count_expand in step with expand and collapse. Tapping the floating header
	 * collapses the group it shows and brings that group to the top.
	 */
	public void initView() {
		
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
				
				// Brings the collapsed group to the top of the list.
				mListView.setSelectedGroup(groupPosition);
				
				count_expand = ids.size();
				
				
			}
		});
		
        mSuspendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mSuspendView.setVisibility(View.GONE);
				
				mListView.collapseGroup(the_group_expand_position);
				
				mListView.setSelectedGroup(the_group_expand_position);// 手动使顶部组被选中，以实现点击组列表折叠功能
			}
		});
		
		mDataView=(TextView) findViewById(R.id.analyze_date);
		mWeekView = (TextView) findViewById(R.id.analyze_week);
		mCountView = (TextView) findViewById(R.id.analyze_count);
		mToImage = (ImageView) findViewById(R.id.analyze_title_image);
		
		mListView.setOnScrollListener(this);
		
	}
}
