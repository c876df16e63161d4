/*
 * Shows the user's account records in four tabs (all, consume, recharge, return). Each tab has its
 * own cached list and page counter. A tab click moves an underline cursor and sets the tab's type
 * code and page. It then copies that tab's cache into the displayed list, or starts a background
 * fetch if the cache is empty. The fetch thread posts the rows and the requested type to the
 * handler, which appends them to that tab's cache and to the display while that tab is shown. A
 * reply marked as an expired login starts a re-login with the stored username and password and
 * then a new fetch; pulling up loads the current tab's next page.
 */
package com.belvanix.footballradar.activity.member;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.CommonListContentActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.MoreAccountAdapter;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.LocationUtil;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CenterAccountActivity extends BaseActivity {
	private Button mBackBtn;// 返回按钮
	private TextView mHeadTitle;// 头部标题
	private View mHeadView;// 头部
	private ListView mListView;// 列表
	private PullToRefreshListView mPullRefreshListView;// 下拉刷新
	private CenterServer mMoreServer;// 通用请求
	private LoadMask mLoad;// 加载动画
	private ArrayList<HashMap<String, Object>> mAllList;// 全部数据
	/**
	 * The list given to the adapter in setListView; it is never reassigned afterwards, only
	 * cleared and refilled, so notifyDataSetChanged sees every change.
	 */
	private ArrayList<HashMap<String, Object>> mDateList;// 显示数据
	/**
	 * Rows of the latest reply, set by the handler just before updateArrayList files them and
	 * clears this list.
	 */
	private ArrayList<HashMap<String, Object>> mTmpList;// 临时数据
	private ArrayList<HashMap<String, Object>> mConsumeList;// 消费数据
	private ArrayList<HashMap<String, Object>> mRechargeList;// 充值数据
	private ArrayList<HashMap<String, Object>> mReturnList;// 返利数据
	private MoreAccountAdapter mAdapter;// 数据适配器
	private View mMoreView;// 添加更多View
	private TextView mAllView; //全部
	private TextView mConsumeView;// 消费
	private TextView mRechargeView;// 充值
	private TextView mReturnView;// 返利
	private ImageView mLine;// 横线
	private ImageView mNoDataView;// 没有数据
	/**
	 * Left margin that centres the cursor image inside a quarter-width slot, computed in
	 * InitImageView.
	 */
	private int offset = 0;// 开始位移
	private ImageView cursor;// 横线
	/**
	 * Index 0 to 3 of the tab the cursor sits under, used to choose the start point of the next
	 * cursor animation.
	 */
	private int currIndex = 0;// 当前页面
	/**
	 * Type codes sent to the server as the account type. mType holds one of them to mark the shown
	 * tab.
	 */
	private int mAll = -1;// 全部
	private int mConsume = 6;// 消费
	private int mRecharge = 0;// 充值
	private int mReturn = 4;// 返利
	/**
	 * Page sent with the next request; the four counters below keep each tab's page, and a tab
	 * switch copies that tab's counter back into mPage.
	 */
	private int mPage = 1;// 页数
	private int mAllPage = 1;// 全部
	private int mConsumePage = 1;// 消费
	private int mRechargePage = 1;// 充值
	private int mReturnPage = 1;// 返利
	private Thread accThread;// 线程
	private UserServer mUserServer;// 用户请求
	private HashMap<String, Object> mDataMap;// 数据
	private int bmpW;// 横线宽度
	private final int UPDATE_DATA = 0;// 回调常量
	/**
	 * Starts equal to mAll, so the first fetch in onCreate is for the all tab.
	 */
	private int mType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initControl must run first, because InitImageView reads mLine and setListView uses
		// mListView, both found there.
		setContentView(R.layout.activity_center_account);
		// 初始化控件
		initControl();
		// 初始化图片位移
		InitImageView();
		// 设置数据适配器
		setListView();
		// 页数
		mPage = mAllPage;
		// 更新数据
		getListData();
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mUserServer = new UserServer();
		mAllList = new ArrayList<HashMap<String, Object>>();
		mConsumeList = new ArrayList<HashMap<String, Object>>();
		mRechargeList = new ArrayList<HashMap<String, Object>>();
		mReturnList = new ArrayList<HashMap<String, Object>>();
		mNoDataView = (ImageView) findViewById(R.id.no_data_text);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.more_account_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		mHeadView = findViewById(R.id.analyze_head_layout);
		mMoreView = this.getLayoutInflater().inflate(R.layout.contacts_add_more,
				null);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mAllView = (TextView) findViewById(R.id.befor_same_dish_poor);
		mConsumeView = (TextView) findViewById(R.id.befor_power_up);
		mRechargeView = (TextView) findViewById(R.id.befor_profit_up);
		mReturnView = (TextView) findViewById(R.id.befor_contrast_up);
		mLine = (ImageView) findViewById(R.id.line);
		// 监听处理
		mBackBtn.setOnClickListener(onBackClick);
		mHeadTitle.setText(R.string.account);
		mAllView.setOnClickListener(onClickListener);
		mConsumeView.setOnClickListener(onClickListener);
		mRechargeView.setOnClickListener(onClickListener);
		mReturnView.setOnClickListener(onClickListener);
	}

	/**
	 * 设置数据适配器
	 */
	private void setListView() {
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new MoreAccountAdapter(this, mDateList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 更新数据
	 */
	private void getListData() {
		// Without a user id no request is made and the login screen is opened instead.
		if (ReaderConn.user.id == null) {
			Intent intent = new Intent(CenterAccountActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			// The handler stops this mask when the thread's message arrives, and the thread posts
			// a message on both success and failure.
			mLoad.startLoad(this.getResources()
					.getString(R.string.loding_show));
			accThread = new Thread(runnable);
			accThread.start();
		}
	}

	/**
	 * 线程
	 */
	protected Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// mPage, unlike the type, is read only when the request is built.
			int type = mType;
			try {
				// The rows and the tab they were asked for travel in the message, so a reply that
				// comes after a tab switch is filed under its own tab on the main thread.
				// 更新数据
				handler.obtainMessage(UPDATE_DATA, type, 0, mMoreServer.account(ReaderConn.user.id, type
						+ "", mPage + "")).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request still posts an empty list, so the refresh spinner and load mask
				// stop; what is shown then depends on ReaderConn.ERROR.
				handler.obtainMessage(UPDATE_DATA, type, 0, new ArrayList<HashMap<String, Object>>()).sendToTarget();
			}
		}
	};

	/**
	 * 下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Only a pull up advances the current tab's page and fetches. Other refresh types
			// do nothing here.
			if (mPullRefreshListView.getRefreshType() == PullToRefreshBase.PULL_UP) {
				if (mType == mAll) {
					mPage = ++mAllPage;
				} else if (mType == mConsume) {
					mPage = ++mConsumePage;
				} else if (mType == mRecharge) {
					mPage = ++mRechargePage;
				} else if (mType == mReturn) {
					mPage = ++mReturnPage;
				}
				// When nothing is displayed, all four counters return to 1, while mPage keeps the
				// value just advanced for this request.
				if (mDateList.size() == 0) {
					mAllPage = 1;
					mConsumePage = 1;
					mRechargePage = 1;
					mReturnPage = 1;
				}
				accThread = new Thread(runnable);
				accThread.start();
			}
		}
	};

	/**
	 * map转换Array
	 */
	private void updateArrayList(int type) {
		// Each row goes into the cache of the tab it was asked for, and into the displayed list
		// when that tab is shown, so every loaded page is appended after the earlier ones.
		for (int i = 0; i < mTmpList.size(); i++) {
			if (type == mAll) {
				mAllList.add(mTmpList.get(i));
			} else if (type == mConsume) {
				mConsumeList.add(mTmpList.get(i));
			} else if (type == mRecharge) {
				mRechargeList.add(mTmpList.get(i));
			} else if (type == mReturn) {
				mReturnList.add(mTmpList.get(i));
			}
			if (type == mType)
				mDateList.add(mTmpList.get(i));
		}
		// The empty-data image follows the displayed list, so a reply for a hidden tab does not
		// change it.
		if (mDateList == null || mDateList.size() == 0) {
			mNoDataView.setVisibility(View.VISIBLE);
		} else {
			mNoDataView.setVisibility(View.GONE);
		}
		// 释放当前列表
		mTmpList.clear();
		// 更新列表
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 数据切换
	 */
	private void setArrayList() {
		// 3001005: 登录失效
		if (ReaderConn.ERROR != ReaderConn.ERROR_LOGIN_AGAIN) {
			// 释放当前列表
			mDateList.clear();
			// Stays empty if mType matches no tab code.
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			if (mType == mAll) {
				list = mAllList;
			} else if (mType == mConsume) {
				list = mConsumeList;
			} else if (mType == mRecharge) {
				list = mRechargeList;
			} else if (mType == mReturn) {
				list = mReturnList;
			}
			// Rows are copied instead of handing over the cache, because mDateList is cleared on
			// the next switch and that must not empty the cache.
			for (int i = 0; i < list.size(); i++) {
				mDateList.add(list.get(i));
			}
			// Shows the empty-data image only when the chosen tab's cache holds no rows.
			mNoDataView.setVisibility(mDateList.size() == 0 ? View.VISIBLE : View.GONE);
			// 更新列表
			mAdapter.notifyDataSetChanged();
		} else {
			// When the last request reported an expired login, switching to a cached tab opens the
			// login screen and leaves the display as it is.
			Intent intent = new Intent(CenterAccountActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 点击切换数据监听
	 */
	private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The cursor's tab positions, one slot width apart. With offset 85 and bmpW 100, one =
			// 270, two = 541 and three = 811.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			int two = one * 2 + 1;// 页卡1 -> 页卡3 偏移量
			int three = one * 3 + 1;// 页卡1 -> 页卡4 偏移量
			// Stays null when the tapped tab is already current, so no animation runs.
			Animation animation = null;
			switch (view.getId()) {
			case R.id.befor_same_dish_poor:
				mAllView
						.setTextColor(getResources().getColor(
								R.color.title_color));
				mConsumeView.setTextColor(getResources()
						.getColor(R.color.title_text));
				mRechargeView.setTextColor(getResources()
						.getColor(R.color.title_text));
				mReturnView.setTextColor(getResources()
						.getColor(R.color.title_text));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				currIndex = 0;
				if (animation != null) {
					// setFillAfter keeps the cursor at the end point. That is why each animation
					// starts from the previous tab's position.
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				// An empty cache means this tab has not loaded yet, so the display is cleared and
				// a fetch starts; otherwise the cached rows are shown without a request.
				if (mAllList == null || mAllList.size() == 0) {
					mType = mAll;
					mPage = mAllPage;
					mDateList.clear();
					getListData();
				} else {
					mType = mAll;
					mPage = mAllPage;
					setArrayList();
				}
				// Scrolls the list back to the top after the switch.
				mListView.setSelection(0);
				break;
			case R.id.befor_power_up:
				mAllView.setTextColor(getResources().getColor(
						R.color.title_text));
				mConsumeView.setTextColor(getResources().getColor(
						R.color.title_color));
				mRechargeView.setTextColor(getResources()
						.getColor(R.color.title_text));
				mReturnView.setTextColor(getResources()
						.getColor(R.color.title_text));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				currIndex = 1;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				// Same pattern as the all tab: fetch when the consume cache is empty, otherwise
				// show the cache.
				if (mConsumeList == null || mConsumeList.size() == 0) {
					mType = mConsume;
					mDateList.clear();
					mPage = mConsumePage;
					getListData();
				} else {
					mType = mConsume;
					mPage = mConsumePage;
					setArrayList();
				}
				mListView.setSelection(0);
				break;
			case R.id.befor_profit_up:
				mAllView.setTextColor(getResources().getColor(
						R.color.title_text));
				mConsumeView.setTextColor(getResources().getColor(
						R.color.title_text));
				mRechargeView.setTextColor(getResources()
						.getColor(R.color.title_color));
				mReturnView.setTextColor(getResources()
						.getColor(R.color.title_text));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				currIndex = 2;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				if (mRechargeList == null || mRechargeList.size() == 0) {
					mType = mRecharge;
					mDateList.clear();
					mPage = mRechargePage;
					getListData();
				} else {
					mType = mRecharge;
					mPage = mRechargePage;
					setArrayList();
				}
				mListView.setSelection(0);
				break;
			case R.id.befor_contrast_up:
				mAllView.setTextColor(getResources().getColor(
						R.color.title_text));
				mConsumeView.setTextColor(getResources().getColor(
						R.color.title_text));
				mRechargeView.setTextColor(getResources().getColor(
						R.color.title_text));
				mReturnView.setTextColor(getResources().getColor(
						R.color.title_color));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				currIndex = 3;
				if (animation != null) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
				if (mReturnList == null || mReturnList.size() == 0) {
					mType = mReturn;
					mDateList.clear();
					mPage = mReturnPage;
					getListData();
				} else {
					mType = mReturn;
					mPage = mReturnPage;
					setArrayList();
				}
				mListView.setSelection(0);
				break;
			case R.id.option_btn_back:// 返回按钮
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			// Advances the page and writes it back to the current tab's counter before fetching,
			// so the new rows are appended after that tab's earlier pages.
			case R.id.add_more_btn:
				mPage++;
				if (mType == mAll) {
					mAllPage = mPage;
				} else if (mType == mConsume) {
					mConsumePage = mPage;
				} else if (mType == mRecharge) {
					mRechargePage = mPage;
				} else if (mType == mReturn) {
					mReturnPage = mPage;
				}
				getListData();
				mListView.setSelection(0);
				break;
			}
		}

	};

	/**
	 * 添加列表跳转监听
	 */
	private android.widget.AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(CenterAccountActivity.this,
					CommonListContentActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 回调处理
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				// Runs on the main thread for every reply, including failed ones, so the spinner
				// and the mask always stop here.
				mPullRefreshListView.onRefreshComplete();
				mLoad.stopLoad();
				// The outcome is read from ReaderConn.ERROR rather than from the message.
				int error = ReaderConn.ERROR;
				String username = "";
				String pass = "";
				if (error == 0) {
					// arg1 carries the tab type the rows were requested for, which may differ from
					// the tab now shown.
					mTmpList = (ArrayList<HashMap<String, Object>>) msg.obj;
					updateArrayList(msg.arg1);
				} else if (error == ReaderConn.ERROR_LOGIN_AGAIN) {
					// 登录失效，重新登录
					username = LocationUtil.readInit(CenterAccountActivity.this,
							ReaderConn.USERNAME, "");
					// Credentials saved through LocationUtil are used for the re-login; Connection
					// refetches only if that login succeeds.
					pass = LocationUtil.readInit(CenterAccountActivity.this,
							ReaderConn.PASSWORD, "");
					Connection(username, pass);
				} else {
					// Any other error shows the empty-data image and a toast with the text
					// ReaderConn.getError gives for the code.
					mNoDataView.setVisibility(View.VISIBLE);
					Toast.makeText(
							CenterAccountActivity.this,
							ReaderConn.getError(ReaderConn.ERROR,
									CenterAccountActivity.this),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.line);
		bmpW = mLine.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres a bmpW-wide image in a quarter of the screen; for example, 1080 px wide with
		// bmpW 100 gives (270 - 100) / 2 = 85.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		android.view.ViewGroup.LayoutParams para;
		para = cursor.getLayoutParams();
		// The cursor view is one tab wide and 2 px high, and the matrix above shifts its image by
		// offset inside it.
		para.width = screenW / 4;
		para.height = 2;
		cursor.setLayoutParams(para);
	}

	/**
	 * 重新登录后更新数据
	 */
	private void Connection(final String userName, final String pass) {
		// The login runs off the main thread. publishProgress(0) brings the result back to the
		// main thread, where ReaderConn.user and the screen are updated.
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mDataMap = new HashMap<String, Object>();
					mDataMap = mUserServer.login(userName, pass);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:// 更新数据
					int error = ReaderConn.ERROR;
					// On success, the returned map's fields replace those on ReaderConn.user, then
					// getListData repeats the request for the current tab and page.
					if (error == 0) {
						ReaderConn.user.setId(mDataMap.get(ReaderConn.ID)
								.toString());
						ReaderConn.user.setBalance(mDataMap.get(
								ReaderConn.BALANCE).toString());
						ReaderConn.user.setFreeze(mDataMap.get(
								ReaderConn.FREEZE).toString());
						ReaderConn.user.setName(mDataMap.get(ReaderConn.NAME)
								.toString());
						ReaderConn.user.setEstatus(mDataMap.get(
								ReaderConn.ESTATUS).toString());
						ReaderConn.user.setRank(mDataMap.get(ReaderConn.RANK)
								.toString());
						ReaderConn.user.setDrawBal(mDataMap.get(
								ReaderConn.DRAWBAL).toString());
						getListData();
					} else {
						Toast.makeText(CenterAccountActivity.this, ReaderConn.getError(ReaderConn.ERROR,CenterAccountActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		}.execute(0);
	}

}
