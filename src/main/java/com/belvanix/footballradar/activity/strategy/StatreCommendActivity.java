/*
 * Shows recommended matches for five star-level tabs as an expandable list grouped by day, lets
 * the user tick matches, narrow them by competition, and pass the ticked match ids on to a
 * bet-plan screen. Connection fetches the list for the current mBeforType on a background task. On
 * the UI thread, scoreList builds each level's headers and child lists as a cache, and copyList
 * copies the current level into mHeadList and mBodyArray, the two lists the adapter reads. Tab
 * clicks reuse a level's cache when it is non-empty and fetch otherwise, while the refresh paths
 * clear the cache first. Child clicks flip each item's ISSELECT flag and fill mSelectList, which
 * makeSure and onActivityResult then use, and a floating group header follows the top expanded
 * group while scrolling.
 */
package com.belvanix.footballradar.activity.strategy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeSelectGameActivity;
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
 * Implements OnScrollListener itself so onScroll can drive the floating group header; the
 * XListView is used with expandable-list calls such as expandGroup and getExpandableListPosition.
 */
public class StatreCommendActivity extends Activity implements AbsListView.OnScrollListener {
	private XListView mListView;
	private TextView mHeadTitle, mOneStarView, mTwoStarView, mThreeStarView,
			mFourStarView, mFiveStarView, mCountTextView;
	private RelativeLayout mOneStarLay, mTwoStarLay, mThreeStarLay,
			mFourStarLay, mFiveStarLay;
	private Button mBackBtn, mTitleMoreBtn, mUpdateBtn, mAbolishBtn, mSureBtn;
	private EditText mBuyEdt;
	private LinearLayout mBuyLay, mNoDataText;
	private AnalyzeServer mAnalyzeServer;
	private BeforExListAdapter mAdapter;
	private LoadMask mLoad;
	private View mHeadView,mSuspendView;
	/**
	 * mDateList holds the latest server reply or a working copy of it. Each mXStarList holds one
	 * level's group headers, maps with a single GROUPTIME entry. mHeadList is the header list the
	 * adapter shows. mSelectList holds the ticked items or, after the game filter, the filtered
	 * items. mContenDateArray is the last list built by getSameDateList.
	 */
	private ArrayList<HashMap<String, Object>> mDateList, mOneStarList,
			mTwoStarList, mThreeStarList, mFourStarList, mFiveStarList,
			mSelectList, mHeadList, mContenDateArray;

	/**
	 * Each mXBodyArray holds one level's child lists, with index i matching header i of that
	 * level's header list; mBodyArray is the adapter's child list. mHeadList and mBodyArray are
	 * handed to the adapter once in setListView, so they are cleared and refilled in place and
	 * never reassigned.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mFiveBodyArray,
			mFourBodyArray, mThreeBodyArray, mTwoBodyArray, mOneBodyArray,
			mBodyArray;
	/**
	 * mBeforType is the current level and takes one of the values 8 to 12 held in ONE_STAT to
	 * FIVE_STAT; it is sent to the server and passed on as the plan type. offset, bmpW and
	 * currIndex place the tab cursor, with currIndex the selected tab from 0 to 4. mGameContent is
	 * the match count before dedup in getGameNameList.
	 */
	private int mBeforType = 8, ONE_STAT = 8,
			TWO_STAT = 9, THREE_STAT = 10,
			FOUR_STAT = 11, FIVE_STAT = 12,
			mGameContent = 0, offset = 0, bmpW, currIndex = 0;
	private ImageView cursor;
	/**
	 * Set just before MakeSureActivity opens so that the next onResume keeps the ticked matches
	 * instead of clearing them; that onResume then resets it.
	 */
	private boolean mMakeRe = false;
	private TextView mDataView,mWeekView,mCountView;
	/**
	 * Built by getGameNameList: the current level's matches, one per distinct GAME value, sent to
	 * the filter screen.
	 */
	private List<HashMap<String, Object>> mGameList;
	private ImageView mToImage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initControl must run before setListView, which hands the lists it creates to the
		// adapter, and before Connection, which needs the server, the loader and the level.
		// initView runs last and finds the floating header's text views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statre_commend);
		initControl();
		setListView();
		Connection();
		InitImageView();
		update();
		initView();
		
	}

	@Override
	protected void onResume() {
		// onActivityResult runs before onResume. Returning from any other screen drops all ticks,
		// while returning from the confirm screen keeps them so mSelectList still holds the picks.
		// On first start mBodyArray is empty, so only the adapter is notified.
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
	 * Builds the empty cache lists and binds views and click handlers. The five star tabs, the
	 * update, cancel and confirm buttons and the title buttons all share onClickListener, which
	 * tells them apart by view id.
	 */
	private void initControl() {
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		mNoDataText = (LinearLayout) findViewById(R.id.no_data_text);
		mHeadList = new ArrayList<HashMap<String, Object>>();
		mOneStarList = new ArrayList<HashMap<String, Object>>();
		mTwoStarList = new ArrayList<HashMap<String, Object>>();
		mThreeStarList = new ArrayList<HashMap<String, Object>>();
		mFourStarList = new ArrayList<HashMap<String, Object>>();
		mFiveStarList = new ArrayList<HashMap<String, Object>>();
		mSelectList = new ArrayList<HashMap<String, Object>>();
		mBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mTwoBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mOneBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mThreeBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mFourBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mFiveBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		mListView = (XListView) findViewById(R.id.analyze_list);
		mOneStarView = (TextView) findViewById(R.id.one_star_text);
		mTwoStarView = (TextView) findViewById(R.id.two_star_text);
		mThreeStarView = (TextView) findViewById(R.id.three_star_text);
		mFourStarView = (TextView) findViewById(R.id.four_star_text);
		mFiveStarView = (TextView) findViewById(R.id.five_star_text);
		mOneStarLay = (RelativeLayout) findViewById(R.id.one_star_layout);
		mTwoStarLay = (RelativeLayout) findViewById(R.id.two_star_layout);
		mThreeStarLay = (RelativeLayout) findViewById(R.id.three_star_layout);
		mFourStarLay = (RelativeLayout) findViewById(R.id.four_star_layout);
		mFiveStarLay = (RelativeLayout) findViewById(R.id.five_star_layout);
		mBuyEdt = (EditText) findViewById(R.id.main_buy_edt);
		mBuyLay = (LinearLayout) findViewById(R.id.main_buy_layou);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mAbolishBtn = (Button) findViewById(R.id.abolish_btn);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCountTextView = (TextView) findViewById(R.id.content_textview);

		mOneStarLay.setOnClickListener(onClickListener);
		mTwoStarLay.setOnClickListener(onClickListener);
		mThreeStarLay.setOnClickListener(onClickListener);
		mFourStarLay.setOnClickListener(onClickListener);
		mFiveStarLay.setOnClickListener(onClickListener);

		mUpdateBtn.setOnClickListener(onClickListener);
		mAbolishBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);

		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mTitleMoreBtn = (Button) mHeadView.findViewById(R.id.option_btn_choose);
		mHeadTitle.setText(getResources().getString(R.string.statre_title));
		mBackBtn.setOnClickListener(onClickListener);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		// The filter button starts hidden; while it is hidden, the option_btn_choose case in
		// onClickListener cannot be reached by a click.
		mTitleMoreBtn.setVisibility(View.GONE);
		// ********滑动监听**************

		mListView.setOnScrollListener(this);

		mListView.setOnChildClickListener(onChildClickListener);

		
		// The floating group header, which onScroll fills and positions.
		mSuspendView=findViewById(R.id.list_football_analyze_title);
		
	}

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// one is the width of one tab slot. With screenW 1080 and bmpW 0, offset is 108 and
			// one is 216, so two, three and four are 433, 649 and 865, the cursor's x for tabs 2
			// to 5. Moves to tab 1 end at 0, while moves that start from tab 1 begin at offset.
			int one = offset * 2 + bmpW; // 移动一位偏移
			int two = one * 2 + 1;
			int three = one * 3 + 1;
			int four = one * 4 + 1;
			Animation animation = null;
			switch (v.getId()) {
			case R.id.sure_btn:
				makeSure();
				break;
			case R.id.option_btn_back:
				finish();
				break;
			case R.id.one_star_layout:
				mOneStarView.setTextColor(getResources().getColor(
						R.color.title_color));
				mTwoStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mThreeStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFourStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFiveStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				// The cursor slides from the current tab's x to this tab's x. Clicking the tab
				// that is already selected leaves animation null and skips the slide, and
				// setFillAfter keeps the cursor where the slide ends.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, 0, 0, 0);
				}
				currIndex = 0;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				// Switching level clears the shown lists and the ticks and hides the buy bar
				// before refilling from this level.
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = ONE_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// An empty cache means this level was never loaded or its last reply had no
				// matches, so it is fetched. Otherwise the cached groups are unticked and shown
				// without a request.
				if (mOneStarList == null || mOneStarList.size() == 0) {
					mOneBodyArray.clear();
					mOneStarList.clear();
					Connection();
				} else {
					for (int i = 0; i < mOneBodyArray.size(); i++) {
						for (int j = 0; j < mOneBodyArray.get(i).size(); j++) {
							mOneBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
					// Groups dated today or later open on show, and earlier days stay collapsed.
					// Each expandGroup call also reaches the expand listener set in initView.
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
								.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
			
				
				break;
			// Same steps as the one-star case, for level TWO_STAT with the cursor going to x =
			// one.
			case R.id.two_star_layout:
				mOneStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mTwoStarView.setTextColor(getResources().getColor(
						R.color.title_color));
				mThreeStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFourStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFiveStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
				}
				currIndex = 1;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = TWO_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				if (mTwoStarList == null || mTwoStarList.size() == 0) {
					mTwoBodyArray.clear();
					mTwoStarList.clear();
					Connection();
				} else {
					for (int i = 0; i < mTwoBodyArray.size(); i++) {
						for (int j = 0; j < mTwoBodyArray.get(i).size(); j++) {
							mTwoBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
								.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Same steps for level THREE_STAT, with the cursor going to x = two.
			case R.id.three_star_layout:
				mOneStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mTwoStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mThreeStarView.setTextColor(getResources().getColor(
						R.color.title_color));
				mFourStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFiveStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
				}
				currIndex = 2;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = THREE_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				if (mThreeStarList == null || mThreeStarList.size() == 0) {
					mThreeBodyArray.clear();
					mThreeStarList.clear();
					Connection();
				} else {
					for (int i = 0; i < mThreeBodyArray.size(); i++) {
						for (int j = 0; j < mThreeBodyArray.get(i).size(); j++) {
							mThreeBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
								.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Same steps for level FOUR_STAT, with the cursor going to x = three.
			case R.id.four_star_layout:
				mOneStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mTwoStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mThreeStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFourStarView.setTextColor(getResources().getColor(
						R.color.title_color));
				mFiveStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				currIndex = 3;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = FOUR_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				if (mFourStarList == null || mFourStarList.size() == 0) {
					mFourStarList.clear();
					mFourBodyArray.clear();
					Connection();
				} else {
					for (int i = 0; i < mFourBodyArray.size(); i++) {
						for (int j = 0; j < mFourBodyArray.get(i).size(); j++) {
							mFourBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
								.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Same steps for level FIVE_STAT, with the cursor going to x = four.
			case R.id.five_star_layout:
				mOneStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mTwoStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mThreeStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFourStarView.setTextColor(getResources().getColor(
						R.color.title_text));
				mFiveStarView.setTextColor(getResources().getColor(
						R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, four, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, four, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);

				}
				currIndex = 4;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = FIVE_STAT;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// Here Connection starts before the cache is cleared. The clear still happens
				// first, because the reply is handled in onProgressUpdate on this UI thread, after
				// this click handler returns.
				if (mFiveStarList == null || mFiveStarList.size() == 0) {
					Connection();
					mFiveBodyArray.clear();
					mFiveStarList.clear();
				} else {
					for (int i = 0; i < mFiveBodyArray.size(); i++) {
						for (int j = 0; j < mFiveBodyArray.get(i).size(); j++) {
							mFiveBodyArray.get(i).get(j)
									.put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();
					for (int i = 0; i < mHeadList.size(); i++) {
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
								.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {
						mNoDataText.setVisibility(View.VISIBLE);
					} else {
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Opens the game filter with the current level's distinct games and the total match
			// count; the reply arrives in onActivityResult with request code 0. getGameNameList
			// must run before the extras are put, since it builds mGameList and mGameContent.
			case R.id.option_btn_choose:
				Intent intent = new Intent(StatreCommendActivity.this,
						AnalyzeSelectGameActivity.class);
				getGameNameList();
				intent.putExtra(ReaderConn.GAME, (Serializable) mGameList);
				intent.putExtra(ReaderConn.COUNT,
						mGameContent + "");
				intent.putExtra(ReaderConn.ACTIVITY_NAME,
						ReaderConn.ACTIVITY_BEFOR);
				startActivityForResult(intent, 0);
				break;

			// Refetches the current level, the same way the floating update callback does.
			case R.id.update_btn:
				reflash();
				mBuyLay.setVisibility(View.GONE);
				break;
			// Unticks every shown match. The maps are shared with the level cache, so the cache is
			// unticked too.
			case R.id.abolish_btn:
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mBodyArray.get(i).get(j)
								.put(ReaderConn.ISSELECT, false);
					}
				}
				mSelectList.clear();
				mAdapter.notifyDataSetChanged();
				mBuyLay.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Receives the message sent one second after a pull-to-refresh, on the UI thread. It ends the
	 * pull animation, drops the current level's cache and the shown lists, and then refetches.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mListView.stopRefresh();
			mHeadList.clear();
			mBodyArray.clear();
			// Told at once: the list may lay out before the reply, or after a failed one.
			mAdapter.notifyDataSetChanged();
			mSelectList.clear();
			if (mBeforType == ONE_STAT) {
				mOneBodyArray.clear();
				mOneStarList.clear();
			} else if (mBeforType == TWO_STAT) {
				mTwoBodyArray.clear();
				mTwoStarList.clear();
			} else if (mBeforType == THREE_STAT) {
				mThreeBodyArray.clear();
				mThreeStarList.clear();
			} else if (mBeforType == FOUR_STAT) {
				mFourStarList.clear();
				mFourBodyArray.clear();
			} else if (mBeforType == FIVE_STAT) {
				mFiveBodyArray.clear();
				mFiveStarList.clear();
			}
			mBuyLay.setVisibility(View.GONE);
			Connection();
		}
	};

	/**
	 * 自定义悬浮按钮监听事件
	 */
	private MainClickInterface myInterfce = new MainClickInterface() {

		// Floating-button callbacks: update refetches like the update button, gone unticks like
		// the cancel button, and sure opens the confirm step.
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
	 * Registers pull-to-refresh. Load-more does nothing, so the list only ever refreshes as a
	 * whole.
	 */
	private void update() {
		mListView.setXListViewListener(
				new XListView.IXListViewListener() {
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
	 * Waits one second on a worker thread instead of the UI thread, then posts to handler, whose
	 * handleMessage runs on the UI thread where views may be changed.
	 */
	void updateView() {
		new Thread() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				// 通知handler去更新视图组件
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 立即投注
	 */
	private void makeSure() {
		// A balance below 5.0, such as "3.5", blocks the bet with a toast, and a null balance
		// skips the check. The balance is parsed with parseFloat, which throws
		// NumberFormatException on text that is not a number.
		if (ReaderConn.user.getBalance() != null
				&& Float.parseFloat(ReaderConn.user.getBalance()) < 5.0F) {
			Toast.makeText(StatreCommendActivity.this, R.string.balance_error,
					Toast.LENGTH_SHORT).show();
		} else {
			mMakeRe = true;
			Intent intent = new Intent(StatreCommendActivity.this,
					MakeSureActivity.class);
			intent.putExtra(ReaderConn.CONTENT, getResources().getString(
					R.string.befor_make_sure));
			intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
			// With request code 2 and RESULT_OK, onActivityResult reads the bet amount and opens
			// CreateProgramActivity.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * 取消选项
	 */
	private void gone() {
		// Same unticking as the cancel button; the buy bar is hidden afterward.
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
	 * 刷新
	 */
	private void reflash() {
		// Clears only the current level's cache so the fetch rebuilds it from scratch. scoreList
		// appends, so without this step the groups would be duplicated. The other levels keep
		// their caches.
		if (mBeforType == ONE_STAT) {
			mOneBodyArray.clear();
			mOneStarList.clear();
		} else if (mBeforType == TWO_STAT) {
			mTwoBodyArray.clear();
			mTwoStarList.clear();
		} else if (mBeforType == THREE_STAT) {
			mThreeBodyArray.clear();
			mThreeStarList.clear();
		} else if (mBeforType == FOUR_STAT) {
			mFourBodyArray.clear();
			mFourStarList.clear();
		} else if (mBeforType == FIVE_STAT) {
			mFiveBodyArray.clear();
			mFiveStarList.clear();
		}
		mSelectList.clear();
		mHeadList.clear();
		mBodyArray.clear();
		// The adapter is told right away because its lists are now empty while the request runs.
		mAdapter.notifyDataSetChanged();
		Connection();
	}

	/**
	 * 设置ListView
	 */
	private void setListView() {
		// mDateList starts empty here and is replaced by each reply. The adapter keeps references
		// to mHeadList and mBodyArray.
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new BeforExListAdapter(StatreCommendActivity.this,
				mHeadList, mBodyArray);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 请求数据
	 */
	private void Connection() {
		// The mask shows until onProgressUpdate runs. doInBackground publishes progress on success
		// and on failure, so the mask is stopped either way.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					// mBeforType is read on the worker thread when the task runs, so the level
					// requested is the one current at that moment.
					mDateList = mAnalyzeServer
							.brforeRecommended(mBeforType);
					publishProgress(0);
				} catch (Exception e1) {
					e1.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					// ReaderConn.ERROR is a shared static value read here after the call; 0 means
					// success.
					if (ReaderConn.ERROR == 0) {

						// A null reply with no error changes nothing on screen. An empty reply
						// shows the no-data view and builds no groups.
						if (mDateList != null) {
							if (mDateList.size() == 0) {
								mNoDataText.setVisibility(View.VISIBLE);
							} else {
								mNoDataText.setVisibility(View.GONE);
							}
							// scoreList fills the current level's cache from mDateList, and
							// copyList then copies it into the shown lists, which were cleared
							// before the fetch.
							scoreList();
							copyList();
							for (int i = 0; i < mHeadList.size(); i++) {
								if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList
										.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
									mListView.expandGroup(i);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A login-again error opens LoginActivity. Any other error shows the
						// no-data view and the text from ReaderConn.getError.
						if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
							Intent intent = new Intent(
									StatreCommendActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							mNoDataText.setVisibility(View.VISIBLE);
							Toast.makeText(
									StatreCommendActivity.this,
									ReaderConn.getError(ReaderConn.ERROR,
											StatreCommendActivity.this),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
				}
			}
		}.execute(0);
	}

	/**
	 * list分组处理
	 */
	private void scoreList() {
		// Unticks every fetched item, then adds a header each time an item's day (TimeUtil.getData
		// of GROUPTIME) differs from the previous item's, keeping the full GROUPTIME string of the
		// first item in each run. For days A, A, B the headers are A and B; for A, B, A they are
		// A, B, A until RemoveRepetition runs.
		for (int i = 0; i < mDateList.size(); i++) {
			mDateList.get(i).put(ReaderConn.ISSELECT, false);
		}
		for (int i = 0; i < mDateList.size(); i++) {
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, mDateList.get(0)
						.get(ReaderConn.GROUPTIME).toString());
				if (mBeforType == ONE_STAT) {
					mOneStarList.add(titleMap);
				} else if (mBeforType == TWO_STAT) {
					mTwoStarList.add(titleMap);
				} else if (mBeforType == THREE_STAT) {
					mThreeStarList.add(titleMap);
				} else if (mBeforType == FOUR_STAT) {
					mFourStarList.add(titleMap);
				} else if (mBeforType == FIVE_STAT) {
					mFiveStarList.add(titleMap);
				}
			} else {
				if (!TimeUtil.getData(
						mDateList.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(mDateList.get(i - 1)
								.get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, mDateList.get(i)
							.get(ReaderConn.GROUPTIME).toString());
					if (mBeforType == ONE_STAT) {
						mOneStarList.add(titleMap);
					} else if (mBeforType == TWO_STAT) {
						mTwoStarList.add(titleMap);
					} else if (mBeforType == THREE_STAT) {
						mThreeStarList.add(titleMap);
					} else if (mBeforType == FOUR_STAT) {
						mFourStarList.add(titleMap);
					} else if (mBeforType == FIVE_STAT) {
						mFiveStarList.add(titleMap);
					}
				}
			}
		}

		// RemoveRepetition compares whole header maps, so it drops a header only when its
		// GROUPTIME string equals an earlier one. It runs on all five levels, though only the
		// current level has changed.
		RemoveRepetition(mOneStarList);
		RemoveRepetition(mTwoStarList);
		RemoveRepetition(mThreeStarList);
		RemoveRepetition(mFourStarList);
		RemoveRepetition(mFiveStarList);
		// For each header, getSameDateList collects every fetched item of that day from the whole
		// reply, not just from the run, and appends the new list, so child list i belongs to
		// header i. With days A, A, B the bodies are one list of 2 items and one list of 1 item.
		if (mBeforType == ONE_STAT) {
			for (int i = 0; i < mOneStarList.size(); i++) {
				getSameDateList(mOneStarList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mOneBodyArray.add(mContenDateArray);
			}

		} else if (mBeforType == TWO_STAT) {
			for (int i = 0; i < mTwoStarList.size(); i++) {
				getSameDateList(mTwoStarList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mTwoBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == THREE_STAT) {
			for (int i = 0; i < mThreeStarList.size(); i++) {
				getSameDateList(mThreeStarList.get(i)
						.get(ReaderConn.GROUPTIME).toString());
				mThreeBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == FOUR_STAT) {
			for (int i = 0; i < mFourStarList.size(); i++) {
				getSameDateList(mFourStarList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mFourBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == FIVE_STAT) {
			for (int i = 0; i < mFiveStarList.size(); i++) {
				getSameDateList(mFiveStarList.get(i).get(ReaderConn.GROUPTIME)
						.toString());
				mFiveBodyArray.add(mContenDateArray);
			}
		}
	}

	/**
	 * 取同一天数据的List
	 * 
	 * @param date
	 */
	private void getSameDateList(String date) {
		// A new list is needed on each call because the caller stores this object in a body array.
		// Reusing one list would make every group share the last day's items.
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mDateList.size(); i++) {
			if (TimeUtil.getData(
					mDateList.get(i).get(ReaderConn.GROUPTIME).toString())
					.equals(TimeUtil.getData(date))) {
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}

	/**
	 * list拷贝
	 */
	private void copyList() {
		// Appends the current level's headers and child lists to the shown lists without clearing
		// them, so callers clear first. The entries are the same map and list objects, so ticks
		// set through mBodyArray also mark the cache.
		if (mBeforType == ONE_STAT) {
			for (int i = 0; i < mOneStarList.size(); i++) {
				mHeadList.add(mOneStarList.get(i));
			}
			for (int i = 0; i < mOneBodyArray.size(); i++) {
				mBodyArray.add(mOneBodyArray.get(i));
			}
		} else if (mBeforType == TWO_STAT) {
			for (int i = 0; i < mTwoStarList.size(); i++) {
				mHeadList.add(mTwoStarList.get(i));
			}
			for (int i = 0; i < mTwoBodyArray.size(); i++) {
				mBodyArray.add(mTwoBodyArray.get(i));
			}
		} else if (mBeforType == THREE_STAT) {
			for (int i = 0; i < mThreeStarList.size(); i++) {
				mHeadList.add(mThreeStarList.get(i));
			}
			for (int i = 0; i < mThreeBodyArray.size(); i++) {
				mBodyArray.add(mThreeBodyArray.get(i));
			}
		} else if (mBeforType == FOUR_STAT) {
			for (int i = 0; i < mFourStarList.size(); i++) {
				mHeadList.add(mFourStarList.get(i));
			}
			for (int i = 0; i < mFourBodyArray.size(); i++) {
				mBodyArray.add(mFourBodyArray.get(i));
			}
		} else if (mBeforType == FIVE_STAT) {
			for (int i = 0; i < mFiveStarList.size(); i++) {
				mHeadList.add(mFiveStarList.get(i));
			}
			for (int i = 0; i < mFiveBodyArray.size(); i++) {
				mBodyArray.add(mFiveBodyArray.get(i));
			}
		}
	}

	/**
	 * 收集当前星级的比赛并按赛事去重
	 */
	private void getGameNameList() {
		// Flattens the current level's child lists into one list, counts it, and then drops any
		// later entry whose GAME equals an earlier one.
		mGameList = new ArrayList<HashMap<String, Object>>();
		if (mBeforType == ONE_STAT) {
			for (int i = 0; i < mOneBodyArray.size(); i++) {
				for (int j = 0; j < mOneBodyArray.get(i).size(); j++) {
					mGameList.add(mOneBodyArray.get(i).get(j));
				}
			}

		} else if (mBeforType == TWO_STAT) {
			for (int i = 0; i < mTwoBodyArray.size(); i++) {
				for (int j = 0; j < mTwoBodyArray.get(i).size(); j++) {
					mGameList.add(mTwoBodyArray.get(i).get(j));
				}
			}

		} else if (mBeforType == THREE_STAT) {
			for (int i = 0; i < mThreeBodyArray.size(); i++) {
				for (int j = 0; j < mThreeBodyArray.get(i).size(); j++) {
					mGameList.add(mThreeBodyArray.get(i).get(j));
				}
			}

		} else if (mBeforType == FOUR_STAT) {
			for (int i = 0; i < mFourBodyArray.size(); i++) {
				for (int j = 0; j < mFourBodyArray.get(i).size(); j++) {
					mGameList.add(mFourBodyArray.get(i).get(j));
				}
			}

		} else if (mBeforType == FIVE_STAT) {
			for (int i = 0; i < mFiveBodyArray.size(); i++) {
				for (int j = 0; j < mFiveBodyArray.get(i).size(); j++) {
					mGameList.add(mFiveBodyArray.get(i).get(j));
				}
			}
		}

		// Counted before dedup, so mGameContent is the number of matches, not the number of games.
		mGameContent = mGameList.size();

		// j walks down from the end so a removal never shifts an index that is still to be
		// checked. With games X, Y, X the count is 3 and the list becomes X, Y.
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
	 * Groups an arbitrary list, here the filter result, straight into mHeadList and mBodyArray,
	 * which the caller has cleared. Unlike the cache path, it dedups headers by day rather than by
	 * whole map, and it sorts them by plain string comparison of GROUPTIME before building the
	 * bodies.
	 */
	private void scoreList(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME,
						list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
			} else {
				if (!TimeUtil.getData(
						list.get(i).get(ReaderConn.GROUPTIME).toString())
						.equals(TimeUtil.getData(list.get(i - 1)
								.get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, list.get(i)
							.get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);

				}
			}
		}

		// j walks down so removals skip nothing. A later header for the same day as an earlier one
		// is removed, so the first run's GROUPTIME string is kept.
		for (int i = 0; i < mHeadList.size() - 1; i++) {
			for (int j = mHeadList.size() - 1; j > i; j--) {
				if (TimeUtil
						.getData(
								mHeadList.get(j).get(ReaderConn.GROUPTIME)
										.toString())
						.equals(TimeUtil.getData(mHeadList.get(i)
								.get(ReaderConn.GROUPTIME).toString()))) {
					mHeadList.remove(j);
				}
			}
		}
		Collections.sort(mHeadList,
				new Comparator<HashMap<String, Object>>() {

					@Override
					public int compare(HashMap<String, Object> item1,
							HashMap<String, Object> item2) {
						// 按分组时间升序排列
						return item1.get(ReaderConn.GROUPTIME).toString()
								.compareTo(
										item2.get(ReaderConn.GROUPTIME)
												.toString());
					}
				});

		// Child lists are built after sorting so that index i still matches header i. add(i, ...)
		// on a list the caller emptied is the same as appending.
		for (int i = 0; i < mHeadList.size(); i++) {
			getSameDateList(
					mHeadList.get(i).get(ReaderConn.GROUPTIME).toString(), list);
			mBodyArray.add(i, mContenDateArray);
		}
	}

	/**
	 * Works like getSameDateList(String) but reads the given list instead of mDateList, again into
	 * a fresh mContenDateArray.
	 */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK, such as the user backing out, does nothing.
		switch (resultCode) {
		case RESULT_OK:
			// Request 0 is the game filter. The shown items are flattened into mDateList, then
			// each returned game pulls in its matches in the order the games come back, so
			// mSelectList holds the filtered matches rather than ticks. If a previous filter left
			// nothing shown, copyList first restores the level's cache.
			if (requestCode == 0) {
				// Clearing mDateList leaves the cache intact, since the body arrays hold their own
				// lists built by getSameDateList.
				mDateList.clear();
				Bundle extras = data.getExtras();
				mSelectList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> mBacList = new ArrayList<HashMap<String, Object>>();
				mBacList = (ArrayList<HashMap<String, Object>>) extras
						.getSerializable(ReaderConn.GAME);
				if (mBodyArray.size() == 0) {
					copyList();
				}
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mDateList.add(mBodyArray.get(i).get(j));
					}
				}

				for (int i = 0; i < mBacList.size(); i++) {
					for (int j = 0; j < mDateList.size(); j++) {
						if (mBacList.get(i).get(ReaderConn.GAME).toString()
								.equals(mDateList.get(j).get(ReaderConn.GAME).toString())) {
							mSelectList.add(mDateList.get(j));
						}
					}
				}
				// The filtered matches are regrouped into the shown lists, and groups dated today
				// or later are opened as after a fetch.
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
				// Request 2 follows MakeSureActivity. An empty amount shows an error toast. A
				// missing user id sends the user to log in with a slide-in animation and hides the
				// buy bar.
				String betAmount = mBuyEdt.getText().toString();
				if (betAmount.equals("")) {
					Toast.makeText(StatreCommendActivity.this,
							R.string.program_error, Toast.LENGTH_SHORT).show();
					return;
				}
				if (ReaderConn.user.getId()==null) {
					Intent intent = new Intent(StatreCommendActivity.this,
							LoginActivity.class);
					startActivity(intent);
					TabHostAnim.set(R.anim.right_in, R.anim.no_move);
					mBuyLay.setVisibility(View.GONE);
					return;
				}
				Intent intent = new Intent(StatreCommendActivity.this,
						CreateProgramActivity.class);
				// The selected items' MATCHID values are passed as a String array, together with
				// the amount and the level as text, such as "10" on the third tab. The amount
				// field is then reset to 500.
				String[] array = new String[mSelectList.size()];
				for (int i = 0; i < mSelectList.size(); i++) {
					array[i] = mSelectList.get(i).get(ReaderConn.MATCHID).toString();
				}
				intent.putExtra(ReaderConn.ACTIVITY_NAME,
						ReaderConn.ACTIVITY_BEFOR);
				intent.putExtra(ReaderConn.MATCHIDS, array);
				intent.putExtra(ReaderConn.BET_AMOUNT, betAmount);
				intent.putExtra(ReaderConn.PLAN_TYPE,
						mBeforType + "");
				startActivity(intent);
				mBuyEdt.setText("500");
				mBuyLay.setVisibility(View.GONE);

			}

		default:
			break;
		}
	}

	/**
	 * 初始化动画类
	 */
	private void InitImageView() {

		// Sizes the cursor to one fifth of the screen width and shifts its image by offset. bmpW
		// is read during onCreate, before the first layout pass, when getWidth normally returns 0.
		// In that case offset is screenW / 10, such as 108 on a 1080-pixel screen.
		cursor = (ImageView) findViewById(R.id.tab_line_view);
		bmpW = mOneStarLay.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 5 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		ViewGroup.LayoutParams para;  
		para = cursor.getLayoutParams();  
		para.width = screenW / 5;  
		para.height = ViewGroup.LayoutParams.MATCH_PARENT;  
		cursor.setLayoutParams(para);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	// 列表可见项目变化时发生调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// When the first row is visible, the floating header hides.
		if(firstVisibleItem==0){
			mSuspendView.setVisibility(View.GONE);
		}
		// Finds the flat row at the list's top edge. When that row is a group header (its child
		// position is invalid), its height is recorded as the floating header's height.
		int npos = view.pointToPosition(0, 0);
		
		if (npos != AbsListView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (childPos == AbsListView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos
						- mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			
			// Until a group header has been measured, there is nothing to size the floating header
			// by.
			if (indicatorGroupHeight == 0) {
				return;
			}
			// With at least one group open, the floating header takes the top row's group, shows
			// its match count, weekday and date, and is visible only if that group is expanded.
			// getWeek may throw ParseException, which leaves the weekday text as it was.
			if (count_expand > 0) {
				the_group_expand_position = groupPos;
				if (the_group_expand_position < 0) {
					return;
				}
				if(mBodyArray.size()==0){
					return;
				}
				if (mBodyArray.get(the_group_expand_position).size() != 0 && mHeadList.size()!=0) {
					mCountView.setText(getResources().getString(R.string.buy_count)
							+ mBodyArray.get(the_group_expand_position).size()
							+ getResources().getString(R.string.select_count));
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadList.get(the_group_expand_position).get(
								ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText(TimeUtil.getData(mHeadList.get(the_group_expand_position).get(
							ReaderConn.GROUPTIME).toString()));
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
				if (the_group_expand_position == groupPos
						&& mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			// With no group open, the floating header stays hidden.
			if (count_expand == 0) {
				mSuspendView.setVisibility(View.GONE);
			}
		}
		// Once any group is known, the floating header is pushed up by how much of it the next
		// group covers. With a header height of 120 and the next group's top at 80, the top margin
		// is -40; with no next group in reach, the margin is 0.
		if (the_group_expand_position != -1) {
			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams); 
		}
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Height in pixels of the last group header seen at the top; it is 0 until one is measured.
	 */
	private int indicatorGroupHeight;// 第一个指示器的高度

	/** 获取ExpandableListView的Group当前高度 */
	private int getHeight() {
		// Looks at the row at y = indicatorGroupHeight, just below where the floating header ends.
		// If that row belongs to another group, its top is how much of the floating header may
		// show. Otherwise, or when no row is there, the full height is returned.
		int showHeight = indicatorGroupHeight;
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AbsListView.INVALID_POSITION) {
			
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
	 * 完成相关的设置
	 */
	public void initView() {
		// Keeps ids as the set of open groups, count_expand as its size and
		// the_group_expand_position as the last expanded group; onScroll reads all three.
		// Collapsing a group also scrolls it to the top with setSelectedGroup.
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
				mListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}

		});
		// Tapping the floating header collapses its group and scrolls back to that group's header.
		mSuspendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSuspendView.setVisibility(View.GONE);
				mListView.collapseGroup(the_group_expand_position);
				mListView.setSelectedGroup(the_group_expand_position);
			}
		});
		// Views inside the floating header that onScroll fills.
		mDataView = (TextView) findViewById(R.id.analyze_date);
		mWeekView = (TextView) findViewById(R.id.analyze_week);
		mCountView = (TextView) findViewById(R.id.analyze_count);
		mToImage = (ImageView) findViewById(R.id.analyze_title_image);
		mListView.setOnScrollListener(this);
	}

	/**
	 * count_expand is the number of open groups. the_group_expand_position stays -1 until a group
	 * is expanded or scrolled to.
	 */
	private int count_expand = 0, the_group_expand_position = -1;
	/**
	 * Keys are the positions of open groups and values repeat the keys, so the map works as a set.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

	/**
	 * 单选扣
	 */
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The tick state is the item's ISSELECT flag, which scoreList sets to false for every
			// fetched item and this listener flips.
			boolean isSelect = Boolean
					.parseBoolean(mBodyArray.get(groupPosition)
							.get(childPosition).get(ReaderConn.ISSELECT).toString());
			if (isSelect) {
				mBodyArray.get(groupPosition).get(childPosition)
						.put(ReaderConn.ISSELECT, false);
				// Unticking removes the entry with the same MATCHID from mSelectList, and the buy
				// bar hides when no entries remain.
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
				// Ticking marks the map itself, which is shared with the level cache, adds it to
				// mSelectList and shows the buy bar.
				mBodyArray.get(groupPosition).get(childPosition)
						.put(ReaderConn.ISSELECT, true);
				mSelectList.add(mBodyArray.get(groupPosition).get(childPosition));
				if (mBuyLay.getVisibility() == View.GONE) {
					mBuyLay.setVisibility(View.VISIBLE);
				}
			}

			// The count shows the number of ticked matches. Returning false leaves the click
			// unconsumed by this listener.
			mCountTextView.setText(mSelectList.size() + "");
			mAdapter.notifyDataSetChanged();
			return false;
		}

	};
	/**
	 * Removes any entry equal to an earlier one by HashMap.equals, meaning the same keys and
	 * values; for headers, that means the same GROUPTIME string.
	 */
	private void RemoveRepetition(ArrayList<HashMap<String, Object>> list){
		for(int i=0;i<list.size();i++){
			for(int j=i+1;j<list.size();j++){
				if(list.get(i).equals(list.get(j))){
					list.remove(j);
				}
			}
		}
	}
}
