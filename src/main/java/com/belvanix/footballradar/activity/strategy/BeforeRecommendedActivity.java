/*
 * Shows match rows fetched from AnalyzeServer for five categories in an expandable list grouped by
 * date. The screen also has a sliding cursor under the category tabs, a buy bar for ticked rows
 * and a floating copy of the top group's header. Connection fetches rows for mBeforType on a
 * worker thread. Back on the main thread, scoreList groups them into that tab's cache and copyList
 * copies the cache into mHeadList and mBodyArray, the lists the adapter was given. Tab switches
 * replay a non-empty cache and fetch otherwise, while refreshes drop the active cache first. Ticks
 * are an ISSELECT flag inside each row map, mirrored by mSelectList, and pass through makeSure and
 * onActivityResult to the purchase screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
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
import com.belvanix.footballradar.view.XListView.IXListViewListener;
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
 * 赛前推荐
 */ 
public class BeforeRecommendedActivity extends BaseActivity implements OnScrollListener {
	
	/**
	 * Used through ExpandableListView calls (group adapter, expandGroup, packed positions), with
	 * pull-to-refresh wired in update().
	 */
	private XListView mListView;
	private LoadMask mLoad;
	private AnalyzeServer mAnalyzeServer;
	private TextView mSameDishPoor, mPowerUp, mProfitUp, mContrastUp,mDeserveUp;
	/**
	 * Built fresh by getGameNameList on each call: the active tab's rows with one entry per GAME
	 * value, handed to the game picker.
	 */
	private List<HashMap<String, Object>> mGameList;
	private View mHeadView, mSuspendView;
	private TextView mHeadTitle, mCountTextView, mDataView, mWeekView, mCountView;
	private Button mBackBtn, mTitleMoreBtn, mUpdateBtn, mAbolishBtn, mSureBtn;
	/**
	 * mHeadList and mBodyArray are the lists given to the adapter in setListView; after that they
	 * are only cleared and refilled, never reassigned, and header i always pairs with row list i.
	 * mSelectList holds the ticked row maps in tick order, and mContenDateArray is the latest
	 * result of getSameDateList.
	 */
	private ArrayList<HashMap<String, Object>> mSelectList, mContenDateArray, mHeadList, mDateList;
	private BeforExListAdapter mAdapter;
	private EditText mBuyEdt;
	/**
	 * One cache per tab: each *List holds that tab's date headers and the matching *BodyArray its
	 * per-date row lists. They are filled by scoreList and kept across tab switches until a
	 * refresh for that tab clears them.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mBodyArray, mSameBodyArray, mPowerBodyArray,
			mProfitBodyArray, mContrastBodyArray,mDeserveBodyArray;
	private ArrayList<HashMap<String, Object>> mSameDishPoorList, mPowerUpList, mProfitUpList, mContrastList,mDeserveList;
	private ImageView mToImage;
	private LinearLayout mBuyLay, mOneStarLay;
	/**
	 * mBeforType is the active tab and is only ever set to one of the five type constants 1 to 5.
	 * It picks which cache scoreList, copyList, reflash and getGameNameList use, is sent with the
	 * request, and goes out as the plan type. mGameContent is the row count before game
	 * deduplication.
	 */
	private int mBeforType = 1, mSameDishPoorType = 1, mPowerUpType = 2, mProfitUpType = 3, mContrastUpType = 4,mDeserveUpType=5,mGameContent = 0;
	/**
	 * Set just before the confirmation screen opens, so the onResume that follows keeps the ticks
	 * instead of wiping them; that onResume sets it back to false.
	 */
	private boolean mMakeRe = false;
	
	private int bmpW;// 动画图片宽度  
	private int offset = 0;// 动画偏移量  
	private int currIndex = 0;// 当前页卡编号 
	
	private ImageView mNoDataText;//没有数据显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initControl creates the lists and finds the views that setListView and
		// the listeners use. Connection only starts the request; its reply is applied later on the
		// main thread, so the cursor set-up and initView's listeners are in place before the list
		// fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_recommended);
		initControl();
		setListView();
		Connection();
		InitImageView();
		update();
		initView();
	}

	@Override
	protected void onResume() {
		// Normally every shown row is unticked and the selection emptied on return to this screen.
		// The single exception is the return from the confirmation screen, flagged by mMakeRe,
		// which is consumed here so the next resume clears again.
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
	 * Must run first: it creates every list the other methods fill and looks up the views they
	 * use. The click, child-click and scroll listeners are attached here, and the floating
	 * header's own listeners follow in initView.
	 */
	private void initControl() {
		mAnalyzeServer = new AnalyzeServer();
		mLoad = new LoadMask(this);
		
		mNoDataText = (ImageView) findViewById(R.id.no_data_text);

		mHeadList = new ArrayList<HashMap<String, Object>>();
		mSameDishPoorList = new ArrayList<HashMap<String, Object>>();
		mPowerUpList = new ArrayList<HashMap<String, Object>>();
		mProfitUpList = new ArrayList<HashMap<String, Object>>();
		mContrastList = new ArrayList<HashMap<String, Object>>();
		mDeserveList = new ArrayList<HashMap<String, Object>>();

		mSelectList = new ArrayList<HashMap<String, Object>>();

		mBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mPowerBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mSameBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mProfitBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mContrastBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();
		mDeserveBodyArray = new ArrayList<ArrayList<HashMap<String, Object>>>();

		mContenDateArray = new ArrayList<HashMap<String, Object>>();

		mListView = (XListView) findViewById(R.id.befor_recomm_list);
		mSameDishPoor = (TextView) findViewById(R.id.befor_same_dish_poor);
		mPowerUp = (TextView) findViewById(R.id.befor_power_up);
		mProfitUp = (TextView) findViewById(R.id.befor_profit_up);
		mContrastUp = (TextView) findViewById(R.id.befor_contrast_up);
		mDeserveUp = (TextView) findViewById(R.id.befor_deserve_up);
	
		mBuyEdt = (EditText) findViewById(R.id.main_buy_edt);
		mBuyLay = (LinearLayout) findViewById(R.id.main_buy_layou);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		mAbolishBtn = (Button) findViewById(R.id.abolish_btn);
		mSureBtn = (Button) findViewById(R.id.sure_btn);
		mCountTextView = (TextView) findViewById(R.id.content_textview);

		mOneStarLay = (LinearLayout) findViewById(R.id.befor_same_dish_layout);

		mUpdateBtn.setOnClickListener(onClickListener);
		mAbolishBtn.setOnClickListener(onClickListener);
		mSureBtn.setOnClickListener(onClickListener);
		mSameDishPoor.setOnClickListener(onClickListener);
		mPowerUp.setOnClickListener(onClickListener);
		mProfitUp.setOnClickListener(onClickListener);
		mContrastUp.setOnClickListener(onClickListener);
		mDeserveUp.setOnClickListener(onClickListener);
		

		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		// 为了统一此处设置隐藏
		mTitleMoreBtn = (Button) mHeadView.findViewById(R.id.option_btn_choose);
		mHeadTitle.setText(getResources().getString(R.string.befor_game_title));
		mBackBtn.setOnClickListener(onBackClick);
		mTitleMoreBtn.setOnClickListener(onClickListener);
		mTitleMoreBtn.setVisibility(View.GONE);
		mListView.setOnScrollListener(this);
		
		mListView.setOnChildClickListener(onChildClickListener);
		mSuspendView = findViewById(R.id.list_football_analyze_title);
	}

	private void update() {
		// Only pull-to-refresh has an effect, through updateView; the load-more callback is empty.
		mListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				updateView();
			}

			@Override
			public void onLoadMore() {
			}
		}, 256);
	}

	// 下拉刷新事件
	void updateView() {
		// Sleeps one second on a worker thread and then posts message 0, so the reload itself runs
		// in the handler on the main thread, where views and lists may be touched.
		new Thread() {
			public void run() {
				SystemClock.sleep(1000);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run there; the
	 * message content is ignored. The active tab's cache is dropped before Connection because
	 * scoreList appends to it, and keeping old entries would repeat every header.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mListView.stopRefresh();
			mHeadList.clear();
			mBodyArray.clear();
			// Told at once: the list may lay out before the reply, or after a failed one.
			mAdapter.notifyDataSetChanged();
			mSelectList.clear();
			if (mBeforType == mSameDishPoorType) {
				mSameBodyArray.clear();
				mSameDishPoorList.clear();
			} else if (mBeforType == mPowerUpType) {
				mPowerBodyArray.clear();
				mPowerUpList.clear();
			} else if (mBeforType == mProfitUpType) {
				mProfitBodyArray.clear();
				mProfitUpList.clear();
			} else if (mBeforType == mContrastUpType) {
				mContrastList.clear();
				mContrastBodyArray.clear();
			} else if (mBeforType == mDeserveUpType) {
				mDeserveBodyArray.clear();
				mDeserveList.clear();
			}
			mBuyLay.setVisibility(View.GONE);
			Connection();
		};
	};

	private MainClickInterface myInterfce = new MainClickInterface() {
		@Override
		public void onUpdataBtnClick() {
			// 刷新按钮监听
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

	private OnChildClickListener onChildClickListener = new OnChildClickListener() {

		// Rows reach here only from scoreList, which sets ISSELECT on every row, so toString on
		// that value relies on the key being present. The flag lives in the same map object held
		// by the tab cache and mSelectList, so a change here is seen through all of them.
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// 获取isSelect
			boolean isSelect = Boolean
					.parseBoolean(mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.ISSELECT).toString());
			// Unticking clears the flag and drops the mSelectList entries whose MATCHID equals
			// this row's MATCHID as a string; the buy bar hides once nothing is left. Ticking sets
			// the flag, appends the row map itself and shows the bar.
			if (isSelect) {
				// 先修改本身数据
				mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, false);
				// 如果已经被选中，选中集合中找到他删掉，并改变本身原数据结构
				for (int i = 0; i < mSelectList.size(); i++) {
					// 通过比较ID是否相等
					if (mBodyArray.get(groupPosition).get(childPosition).get(ReaderConn.MATCHID).toString()
							.equals(mSelectList.get(i).get(ReaderConn.MATCHID))) {
						mSelectList.remove(i);
					}
				}
				if (mSelectList.size() == 0) {
					// 如果集合已经全部删除，隐藏购买栏位
					mBuyLay.setVisibility(View.GONE);
				}
			} else {
				// 修改本身数据
				mBodyArray.get(groupPosition).get(childPosition).put(ReaderConn.ISSELECT, true);
				// 通知该对象已经被添加
				mSelectList.add(mBodyArray.get(groupPosition).get(childPosition));
				// 如果被隐藏显示它
				if (mBuyLay.getVisibility() == View.GONE) {
					mBuyLay.setVisibility(View.VISIBLE);
				}
			}
			// The counter shows the selection size; for example, three ticked rows show 3.
			mCountTextView.setText(mSelectList.size() + "");
			mAdapter.notifyDataSetChanged();
			// Returning false reports the click as not consumed to the list.
			return false;
		}
	};

	/**
	 * Stops with a toast only when a balance is present and parses below 5. For example, "4.5"
	 * stops here, while "5" or a null balance goes on; a non-numeric balance makes parseFloat
	 * throw. Otherwise it opens the confirmation screen with request code 2, whose OK result is
	 * handled in onActivityResult.
	 */
	private void makeSure() {
		// 确认按钮监测是否余额大于5元
		if (ReaderConn.user.getBalance() != null && Float.parseFloat(ReaderConn.user.getBalance()) < 5) {
			Toast.makeText(BeforeRecommendedActivity.this, R.string.balance_error, Toast.LENGTH_SHORT).show();
		} else {
			// Set before leaving so the resume after the confirmation screen leaves the ticked
			// rows and the count in place for request 2.
			mMakeRe = true;
			Intent intent = new Intent(BeforeRecommendedActivity.this, MakeSureActivity.class);
			intent.putExtra(ReaderConn.CONTENT, getResources().getString(R.string.befor_make_sure));
			intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Unticks every shown row, empties the selection and hides the buy bar. Rows cached for other
	 * tabs keep their flags until that tab is shown again, where they are reset.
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
	 * Drops only the active tab's cache, so other tabs keep their data. It then empties the shared
	 * lists and the selection, redraws the empty list and fetches again for mBeforType.
	 */
	private void reflash() {
		if (mBeforType == mSameDishPoorType) {
			mSameBodyArray.clear();
			mSameDishPoorList.clear();
		} else if (mBeforType == mPowerUpType) {
			mPowerBodyArray.clear();
			mPowerUpList.clear();
		} else if (mBeforType == mProfitUpType) {
			mProfitBodyArray.clear();
			mProfitUpList.clear();
		} else if (mBeforType == mContrastUpType) {
			mContrastBodyArray.clear();
			mContrastList.clear();
		} else if (mBeforType == mDeserveUpType) {
			mDeserveBodyArray.clear();
			mDeserveList.clear();
		}
		mSelectList.clear();
		mHeadList.clear();
		mBodyArray.clear();
		mAdapter.notifyDataSetChanged();
		Connection();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			// Cursor stops: tab 0 at offset and each next tab one step of one = 2 * offset + bmpW,
			// which is a fifth of the screen width. With a 1080-pixel screen and bmpW 100, offset
			// is (216 - 100) / 2 = 58, so one = 216, two = 433, three = 649 and four = 865.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
			int two = one * 2 + 1;// 页卡1 -> 页卡3 偏移量  
			int three = one * 3 + 1;// 页卡1 -> 页卡4 偏移量  
			int four = one * 4 + 1;// 页卡1 -> 页卡5 偏移量  
			Animation animation = null; 
			switch (v.getId()) {
			case R.id.sure_btn:
				makeSure();
				break;
			// Each tab case runs the same steps. It highlights its label and slides the cursor
			// from currIndex to its own stop, with no animation when already there. It then
			// empties the shared lists and the selection, switches mBeforType, and either fetches
			// or replays the cache.
			case R.id.befor_same_dish_poor:
				mSameDishPoor.setTextColor(getResources().getColor(R.color.title_color));
				mPowerUp.setTextColor(getResources().getColor(R.color.title_text));
				mProfitUp.setTextColor(getResources().getColor(R.color.title_text));
				mContrastUp.setTextColor(getResources().getColor(R.color.title_text));
				mDeserveUp.setTextColor(getResources().getColor(R.color.title_text));
				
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
				
				// setFillAfter keeps the cursor where the 300 ms slide ends instead of letting it
				// snap back.
				if (animation != null) {
					animation.setFillAfter(true);  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation);  
				}
				
				mHeadList.clear();
				mBodyArray.clear();
				mBeforType = mSameDishPoorType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
				if (mSameDishPoorList == null || mSameDishPoorList.size() == 0) {
					// An empty cache counts as not loaded, so a tab whose last reply had no rows
					// is fetched again every time it is chosen.
					mSameBodyArray.clear();
					mSameDishPoorList.clear();
					Connection();
				} else {
					// Cached rows may still carry ticks from an earlier visit; they are cleared
					// because the selection was just emptied.
					for (int i = 0; i < mSameBodyArray.size(); i++) {
						for (int j = 0; j < mSameBodyArray.get(i).size(); j++) {
							mSameBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					// copyList appends, which is why mHeadList and mBodyArray were cleared above.
					copyList();

					// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
					for (int i = 0; i < mHeadList.size(); i++) {
						// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							// Only groups for which TimeUtil.isBeforToday returns zero or more for
							// the header's date start expanded.
							mListView.expandGroup(i);
						}
					}
					if (mHeadList.size() == 0) {//没有数据时的显示
						mNoDataText.setVisibility(View.VISIBLE);
					} else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.befor_power_up:
				mSameDishPoor.setTextColor(getResources().getColor(R.color.title_text));
				mPowerUp.setTextColor(getResources().getColor(R.color.title_color));
				mProfitUp.setTextColor(getResources().getColor(R.color.title_text));
				mContrastUp.setTextColor(getResources().getColor(R.color.title_text));
				mDeserveUp.setTextColor(getResources().getColor(R.color.title_text));
				
				if (currIndex == 0) {  
		               animation = new TranslateAnimation(offset, one, 0, 0);  
		           } else if (currIndex == 2) {  
		               animation = new TranslateAnimation(two, one, 0, 0);  
		           } else if (currIndex == 3) {  
		               animation = new TranslateAnimation(three, one, 0, 0);  
		           }else if (currIndex == 4) {
		        	   animation = new TranslateAnimation(four, one, 0, 0); 
		           }  
				
				currIndex = 1;  
		        if (animation != null) {
		        	animation.setFillAfter(true);//True:图片停在动画结束位置  
		        	animation.setDuration(300);  
		        	cursor.startAnimation(animation); 
		        }
				
				mHeadList.clear();
				mBodyArray.clear();
				// Same steps as the first tab, for type 2.
				mBeforType = mPowerUpType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
				if (mPowerUpList == null || mPowerUpList.size() == 0) {
					mPowerBodyArray.clear();
					mPowerUpList.clear();
					Connection();
				} else {
					for (int i = 0; i < mPowerBodyArray.size(); i++) {
						for (int j = 0; j < mPowerBodyArray.get(i).size(); j++) {
							mPowerBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
					for (int i = 0; i < mHeadList.size(); i++) {
						// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					//没有数据时的显示
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
					} else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.befor_profit_up:
				mSameDishPoor.setTextColor(getResources().getColor(R.color.title_text));
				mPowerUp.setTextColor(getResources().getColor(R.color.title_text));
				mProfitUp.setTextColor(getResources().getColor(R.color.title_color));
				mContrastUp.setTextColor(getResources().getColor(R.color.title_text));
				mDeserveUp.setTextColor(getResources().getColor(R.color.title_text));
				
				if (currIndex == 0) {  
		               animation = new TranslateAnimation(offset, two, 0, 0);  
		           } else if (currIndex == 1) {  
		               animation = new TranslateAnimation(one, two, 0, 0);  
		           } else if (currIndex == 3) {  
		               animation = new TranslateAnimation(three, two, 0, 0);  
		           }else if (currIndex == 4) {  
		        	   animation = new TranslateAnimation(four, two, 0, 0);  
		           }  
				
				currIndex = 2;  
		        if (animation != null) {
		        	animation.setFillAfter(true);//True:图片停在动画结束位置  
		            animation.setDuration(300); 
		            cursor.startAnimation(animation);
		        }
		        
				mHeadList.clear();
				mBodyArray.clear();
				// Same steps as the first tab, for type 3.
				mBeforType = mProfitUpType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
				if (mProfitUpList == null || mProfitUpList.size() == 0) {
					mProfitBodyArray.clear();
					mProfitUpList.clear();
					Connection();
				} else {
					for (int i = 0; i < mProfitBodyArray.size(); i++) {
						for (int j = 0; j < mProfitBodyArray.get(i).size(); j++) {
							mProfitBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
					for (int i = 0; i < mHeadList.size(); i++) {
						// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					//没有数据时的显示
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
					} else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.befor_contrast_up:
				mSameDishPoor.setTextColor(getResources().getColor(R.color.title_text));
				mPowerUp.setTextColor(getResources().getColor(R.color.title_text));
				mProfitUp.setTextColor(getResources().getColor(R.color.title_text));
				mContrastUp.setTextColor(getResources().getColor(R.color.title_color));
				mDeserveUp.setTextColor(getResources().getColor(R.color.title_text));
				
				 if (currIndex == 0) {  
		               animation = new TranslateAnimation(offset, three, 0, 0);  
		           } else if (currIndex == 1) {  
		               animation = new TranslateAnimation(one, three, 0, 0);  
		           } else if (currIndex == 2) {  
		               animation = new TranslateAnimation(two, three, 0, 0);  
		           }else if (currIndex == 4) {  
		               animation = new TranslateAnimation(four, three, 0, 0);  
		           }  
				
				currIndex = 3;  
		        if (animation != null) {
		        	animation.setFillAfter(true);//True:图片停在动画结束位置  
		            animation.setDuration(300);  
		            cursor.startAnimation(animation); 
		        }
		        
				mHeadList.clear();
				mBodyArray.clear();
				// Same steps as the first tab, for type 4.
				mBeforType = mContrastUpType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
				if (mContrastList == null || mContrastList.size() == 0) {
					mContrastList.clear();
					mContrastBodyArray.clear();
					Connection();
				} else {
					for (int i = 0; i < mContrastBodyArray.size(); i++) {
						for (int j = 0; j < mContrastBodyArray.get(i).size(); j++) {
							mContrastBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
					for (int i = 0; i < mHeadList.size(); i++) {
						// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					//没有数据时的显示
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
					} else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.befor_deserve_up:
				 mSameDishPoor.setTextColor(getResources().getColor(R.color.title_text));
				 mPowerUp.setTextColor(getResources().getColor(R.color.title_text));
				 mProfitUp.setTextColor(getResources().getColor(R.color.title_text));
				 mContrastUp.setTextColor(getResources().getColor(R.color.title_text));
				 mDeserveUp.setTextColor(getResources().getColor(R.color.title_color));
				 
				 if (currIndex == 0) {  
		               animation = new TranslateAnimation(offset, four, 0, 0);  
		           } else if (currIndex == 1) {  
		               animation = new TranslateAnimation(one, four, 0, 0);  
		           } else if (currIndex == 2) {  
		               animation = new TranslateAnimation(two, four, 0, 0);  
		           }else if (currIndex == 3) {  
		               animation = new TranslateAnimation(three, four, 0, 0);  
		           }  
				 
				 currIndex = 4;  
		         if (animation != null) {
		        	 animation.setFillAfter(true);//True:图片停在动画结束位置  
		        	 animation.setDuration(300);  
		        	 cursor.startAnimation(animation);
		         }
		         
				mHeadList.clear();
				mBodyArray.clear();
				// Same steps as the first tab, for type 5.
				mBeforType = mDeserveUpType;
				mBuyLay.setVisibility(View.GONE);
				mSelectList.clear();
				// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
				if (mDeserveList == null || mDeserveList.size() == 0) {
					// Both lists are already empty in this branch, and the reply is applied later
					// on the main thread, so clearing after starting the request changes nothing.
					Connection();
					mDeserveBodyArray.clear();
					mDeserveList.clear();
				} else {
					for (int i = 0; i < mDeserveBodyArray.size(); i++) {
						for (int j = 0; j < mDeserveBodyArray.get(i).size(); j++) {
							mDeserveBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
						}
					}
					copyList();

					// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
					for (int i = 0; i < mHeadList.size(); i++) {
						// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
						if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
							mListView.expandGroup(i);
						}
					}
					//没有数据时的显示
					if(mHeadList.size()==0){
						mNoDataText.setVisibility(View.VISIBLE);
					} else{
						mNoDataText.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.option_btn_choose:
				// 编辑按钮，已经被隐藏。接口留着
				Intent intent = new Intent(BeforeRecommendedActivity.this, AnalyzeSelectGameActivity.class);
				// Fills mGameList and mGameContent from the active tab's cache before they are
				// packed; the picker's OK reply returns as request 0.
				getGameNameList();
				intent.putExtra(ReaderConn.GAME, (Serializable) mGameList);
				// The total row count travels as a string.
				intent.putExtra(ReaderConn.COUNT, mGameContent + "");
				intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
				startActivityForResult(intent, 0);
				break;
			case R.id.update_btn:
				// 刷新按钮监听
				reflash();
				mBuyLay.setVisibility(View.GONE);
				break;
			case R.id.abolish_btn:
				// 清除按钮监听
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mBodyArray.get(i).get(j).put(ReaderConn.ISSELECT, false);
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
	 * mDateList starts as an empty list here and is replaced by each successful reply.
	 */
	private void setListView() {
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new BeforExListAdapter(this, mHeadList, mBodyArray);
		mListView.setAdapter(mAdapter);
	}

	// 连网方法
	private void Connection() {
		// Shows the load mask and runs the request for mBeforType on a worker thread. The reply is
		// then applied in onProgressUpdate on the main thread. mBeforType is read again when the
		// reply is grouped, so the reply fills whichever tab is active at that moment.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// If the request throws, mDateList keeps whatever it held before;
					// ReaderConn.ERROR then decides what is shown.
					mDateList = mAnalyzeServer.brforeRecommended(mBeforType);
					// Progress 0 is published also when the request throws.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// The mask is stopped first so it closes on every outcome.
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					// ERROR 0 with a list toggles the no-data image, groups the rows into the
					// active cache, copies them into the shown lists and expands groups; a null
					// list changes nothing on screen. ERROR_LOGIN_AGAIN opens the login screen,
					// and any other code shows the no-data image and a toast with ReaderConn's
					// message for that code.
					if (ReaderConn.ERROR == 0) {
						if (mDateList != null) {
							if (mDateList.size() == 0) {//没有数据时的显示
								mNoDataText.setVisibility(View.VISIBLE);
							} else{
								mNoDataText.setVisibility(View.GONE);
							}
							scoreList();
							copyList();
							// 1，判断存在不存在集合，判断是不是全部集合？如果全部集合存在重新、不存在初始化
							for (int i = 0; i < mHeadList.size(); i++) {
								// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
								if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
									mListView.expandGroup(i);
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					} else if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN) {
						Intent intent = new Intent(BeforeRecommendedActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						mNoDataText.setVisibility(View.VISIBLE);
						Toast.makeText(BeforeRecommendedActivity.this, ReaderConn.getError(ReaderConn.ERROR, BeforeRecommendedActivity.this), Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
			}
		}.execute(0);
	}

	// 按日期分组
	private void scoreList() {
		// Builds the active tab's cache from mDateList, first marking every row unticked.
		for (int i = 0; i < mDateList.size(); i++) {
			mDateList.get(i).put(ReaderConn.ISSELECT, false);
		}
		// A header is added for the first row and for every row whose TimeUtil.getData value
		// differs from the previous row's, so rows are expected to arrive in date runs. Dates D1,
		// D1, D2 give two headers; D1, D2, D1 give three, and both D1 headers then gather both D1
		// rows.
		for (int i = 0; i < mDateList.size(); i++) {
			// 判断要不要添加新数据（时间表头）
			// 1,第一位添加
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				// The header keeps the raw GROUPTIME string, but every comparison goes through
				// TimeUtil.getData. Rows whose strings differ yet give equal getData values
				// therefore share a header.
				titleMap.put(ReaderConn.GROUPTIME, mDateList.get(0).get(ReaderConn.GROUPTIME).toString());
				if (mBeforType == mSameDishPoorType) {
					mSameDishPoorList.add(titleMap);
				} else if (mBeforType == mPowerUpType) {
					mPowerUpList.add(titleMap);
				} else if (mBeforType == mProfitUpType) {
					mProfitUpList.add(titleMap);
				} else if (mBeforType == mContrastUpType) {
					mContrastList.add(titleMap);
				} else if (mBeforType == mDeserveUpType) {
					mDeserveList.add(titleMap);
				}
			} else {
				// 2，其他添加（判断本身时间与前一位时间是否相同）
				if (!TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(mDateList.get(i - 1).get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, mDateList.get(i).get(ReaderConn.GROUPTIME).toString());
					if (mBeforType == mSameDishPoorType) {
						mSameDishPoorList.add(titleMap);
					} else if (mBeforType == mPowerUpType) {
						mPowerUpList.add(titleMap);
					} else if (mBeforType == mProfitUpType) {
						mProfitUpList.add(titleMap);
					} else if (mBeforType == mContrastUpType) {
						mContrastList.add(titleMap);
					} else if (mBeforType == mDeserveUpType) {
						mDeserveList.add(titleMap);
					}
				}
			}
		}
		//添加数据
		if (mBeforType == mSameDishPoorType) {
			for (int i = 0; i < mSameDishPoorList.size(); i++) {
				this.getSameDateList(mSameDishPoorList.get(i).get(ReaderConn.GROUPTIME).toString());
				mSameBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == mPowerUpType) {
			for (int i = 0; i < mPowerUpList.size(); i++) {
				this.getSameDateList(mPowerUpList.get(i).get(ReaderConn.GROUPTIME).toString());
				mPowerBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == mProfitUpType) {
			for (int i = 0; i < mProfitUpList.size(); i++) {
				this.getSameDateList(mProfitUpList.get(i).get(ReaderConn.GROUPTIME).toString());
				mProfitBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == mContrastUpType) {
			for (int i = 0; i < mContrastList.size(); i++) {
				this.getSameDateList(mContrastList.get(i).get(ReaderConn.GROUPTIME).toString());
				mContrastBodyArray.add(mContenDateArray);
			}
		} else if (mBeforType == mDeserveUpType) {
			for (int i = 0; i < mDeserveList.size(); i++) {
				this.getSameDateList(mDeserveList.get(i).get(ReaderConn.GROUPTIME).toString());
				mDeserveBodyArray.add(mContenDateArray);
			}
		}
	}

	// 获取相同时间数据集合
	private void getSameDateList(String date) {
		// A new list is assigned on each call rather than clearing the old one. Callers store the
		// reference, so reusing one list would leave every group holding the last date's rows. The
		// whole of mDateList is scanned per header.
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mDateList.size(); i++) {
			if (TimeUtil.getData(mDateList.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))) {
				mContenDateArray.add(mDateList.get(i));
			}
		}
	}

	//获取面板的数据
	private void copyList() {
		// 同头赔下面板赋值
		if (mBeforType == mSameDishPoorType) {
			// Appends rather than replaces, so callers clear mHeadList and mBodyArray first.
			// Header maps and row lists go in by reference, so ticks set through mBodyArray also
			// land in the tab cache.
			for (int i = 0; i < mSameDishPoorList.size(); i++) {
				mHeadList.add(mSameDishPoorList.get(i));
			}
			for (int i = 0; i < mSameBodyArray.size(); i++) {
				mBodyArray.add(mSameBodyArray.get(i));
			}
		} else if (mBeforType == mPowerUpType) {
			for (int i = 0; i < mPowerUpList.size(); i++) {
				mHeadList.add(mPowerUpList.get(i));
			}
			for (int i = 0; i < mPowerBodyArray.size(); i++) {
				mBodyArray.add(mPowerBodyArray.get(i));
			}
		} else if (mBeforType == mProfitUpType) {
			for (int i = 0; i < mProfitUpList.size(); i++) {
				mHeadList.add(mProfitUpList.get(i));
			}
			for (int i = 0; i < mProfitBodyArray.size(); i++) {
				mBodyArray.add(mProfitBodyArray.get(i));
			}
		} else if (mBeforType == mContrastUpType) {
			for (int i = 0; i < mContrastList.size(); i++) {
				mHeadList.add(mContrastList.get(i));
			}
			for (int i = 0; i < mContrastBodyArray.size(); i++) {
				mBodyArray.add(mContrastBodyArray.get(i));
			}
		} else if (mBeforType == mDeserveUpType) {
			for (int i = 0; i < mDeserveList.size(); i++) {
				mHeadList.add(mDeserveList.get(i));
			}
			for (int i = 0; i < mDeserveBodyArray.size(); i++) {
				mBodyArray.add(mDeserveBodyArray.get(i));
			}
		}
	}

	/**
	 * Collects every row of the active cache and stores that count in mGameContent. It then keeps
	 * only the first row for each GAME value: the inner loop walks down from the end to i + 1, so
	 * a removal never shifts entries still to be checked. Rows A, B, A, C give mGameContent 4 and
	 * the list A, B, C.
	 */
	private void getGameNameList() {
		mGameList = new ArrayList<HashMap<String, Object>>();
		if (mBeforType == mSameDishPoorType) {
			for (int i = 0; i < mSameBodyArray.size(); i++) {
				for (int j = 0; j < mSameBodyArray.get(i).size(); j++) {
					mGameList.add(mSameBodyArray.get(i).get(j));
				}
			}
		} else if (mBeforType == mPowerUpType) {
			for (int i = 0; i < mPowerBodyArray.size(); i++) {
				for (int j = 0; j < mPowerBodyArray.get(i).size(); j++) {
					mGameList.add(mPowerBodyArray.get(i).get(j));
				}
			}
		} else if (mBeforType == mProfitUpType) {
			for (int i = 0; i < mProfitBodyArray.size(); i++) {
				for (int j = 0; j < mProfitBodyArray.get(i).size(); j++) {
					mGameList.add(mProfitBodyArray.get(i).get(j));
				}
			}
		} else if (mBeforType == mContrastUpType) {
			for (int i = 0; i < mContrastBodyArray.size(); i++) {
				for (int j = 0; j < mContrastBodyArray.get(i).size(); j++) {
					mGameList.add(mContrastBodyArray.get(i).get(j));
				}
			}
		} else if (mBeforType == mDeserveUpType) {
			for (int i = 0; i < mDeserveBodyArray.size(); i++) {
				for (int j = 0; j < mDeserveBodyArray.get(i).size(); j++) {
					mGameList.add(mDeserveBodyArray.get(i).get(j));
				}
			}
		}
		mGameContent = mGameList.size();
		// 遍历删除相同玩法
		for (int i = 0; i < mGameList.size() - 1; i++) {
			for (int j = mGameList.size() - 1; j > i; j--) {
				if (mGameList.get(j).get(ReaderConn.GAME).equals(mGameList.get(i).get(ReaderConn.GAME))) {
					mGameList.remove(j);
				}
			}
		}

	}

	// 按日期排序
	private void scoreList(ArrayList<HashMap<String, Object>> list) {
		// Rebuilds the shown lists, not a tab cache, from the given rows. Unlike the other
		// scoreList it tolerates scattered dates.
		for (int i = 0; i < list.size(); i++) {
			// 判断要不要添加新数据（时间表头）
			// 1,第一位添加
			if (i == 0) {
				HashMap<String, Object> titleMap = new HashMap<String, Object>();
				titleMap.put(ReaderConn.GROUPTIME, list.get(0).get(ReaderConn.GROUPTIME).toString());
				mHeadList.add(titleMap);
			} else {
				// 2，其他添加（判断本身时间与前一位时间是否相同）
				if (!TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(list.get(i - 1).get(ReaderConn.GROUPTIME).toString()))) {
					HashMap<String, Object> titleMap = new HashMap<String, Object>();
					titleMap.put(ReaderConn.GROUPTIME, list.get(i).get(ReaderConn.GROUPTIME).toString());
					mHeadList.add(titleMap);
				}
			}
		}
		// Later headers with the same getData value are removed and the first kept. The rest are
		// then sorted by their raw GROUPTIME strings, so dates D2, D1, D2 become D2, D1 and then
		// D1, D2 when D1's string sorts first.
		for (int i = 0; i < mHeadList.size() - 1; i++) {
			for (int j = mHeadList.size() - 1; j > i; j--) {
				if (TimeUtil.getData(mHeadList.get(j).get(ReaderConn.GROUPTIME).toString()).equals(
						TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString()))) {
					mHeadList.remove(j);
				}
			}
		}
		// 排序
		Collections.sort(mHeadList, new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
				return lhs.get(ReaderConn.GROUPTIME).toString().compareTo(rhs.get(ReaderConn.GROUPTIME).toString());
			}
		});
		// mBodyArray is empty on entry, cleared by the caller, so adding at index i appends in
		// header order and keeps each row list aligned with its header.
		for (int i = 0; i < mHeadList.size(); i++) {
			this.getSameDateList(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString(), list);
			mBodyArray.add(i, mContenDateArray);
		}
	}

	// 获取相同时间数据集合
	private void getSameDateList(String date, ArrayList<HashMap<String, Object>> list) {
		// Same as the other overload but scans the given list; again a new list is assigned on
		// each call.
		mContenDateArray = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			if (TimeUtil.getData(list.get(i).get(ReaderConn.GROUPTIME).toString()).equals(TimeUtil.getData(date))) {
				mContenDateArray.add(list.get(i));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled: request 0 is the game picker and request 2 the purchase
		// confirmation.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 0) {
				// 选择完比赛后，返回数据结果
				mDateList.clear();
				Bundle b = data.getExtras();
				// 提取出所选比赛
				mSelectList = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> mBacList = new ArrayList<HashMap<String, Object>>();
				mBacList = (ArrayList<HashMap<String, Object>>) b.getSerializable(ReaderConn.GAME);
				if (mBodyArray.size() == 0) {
					this.copyList();
				}
				for (int i = 0; i < mBodyArray.size(); i++) {
					for (int j = 0; j < mBodyArray.get(i).size(); j++) {
						mDateList.add(mBodyArray.get(i).get(j));
					}
				}
				// 遍历判断选择的比赛
				for (int i = 0; i < mBacList.size(); i++) {
					// Every shown row whose GAME string equals a returned game is kept, in the
					// order of the returned games. These rows replace mSelectList and become the
					// only rows shown.
					for (int j = 0; j < mDateList.size(); j++) {
						if (mBacList.get(i).get(ReaderConn.GAME).toString().equals(mDateList.get(j).get(ReaderConn.GAME).toString())) {
							mSelectList.add(mDateList.get(j));
						}
					}
				}
				// 按时间排序
				mHeadList.clear();
				// The shown lists are regrouped from that selection through the sorting scoreList
				// overload.
				mBodyArray.clear();
				this.scoreList(mSelectList);
				for (int i = 0; i < mHeadList.size(); i++) {
					// 判断是不是所有场次（1，2），最后大于等于多为显示（4，5）如果未显示的，显示初始化
					if (TimeUtil.isBeforToday(TimeUtil.getData(mHeadList.get(i).get(ReaderConn.GROUPTIME).toString())) >= 0) {
						mListView.expandGroup(i);
					}
				}
				mAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				// 购买请求
				String betAmount = mBuyEdt.getText().toString();
				// An empty amount stops with a toast. Otherwise a null user id opens the login
				// screen and passes the two animation resources to TabHostAnim. A logged-in user
				// goes on to CreateProgramActivity with the ticked match ids, the amount as typed
				// and mBeforType as a string.
				if (betAmount.equals("")) {
					// 请输入投注金额
					Toast.makeText(BeforeRecommendedActivity.this, R.string.program_error, Toast.LENGTH_SHORT).show();
				} else {
					// 判断是否登录
					if (ReaderConn.user.getId() == null) {
						// 登录
						Intent intent = new Intent(BeforeRecommendedActivity.this, LoginActivity.class);
						startActivity(intent);
						TabHostAnim.set(R.anim.right_in, R.anim.no_move);
						mBuyLay.setVisibility(View.GONE);
					} else {
						Intent intent = new Intent(BeforeRecommendedActivity.this, CreateProgramActivity.class);
						// One MATCHID string per ticked row, in tick order.
						String[] array = new String[mSelectList.size()];
						for (int i = 0; i < mSelectList.size(); i++) {
							array[i] = mSelectList.get(i).get(ReaderConn.MATCHID).toString();
						}
						intent.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
						intent.putExtra(ReaderConn.MATCHIDS, array);
						intent.putExtra(ReaderConn.BET_AMOUNT, betAmount);
						intent.putExtra(ReaderConn.PLAN_TYPE, mBeforType + "");
						startActivity(intent);
						// After the hand-off the amount box is reset to 500 and the buy bar
						// hidden; the ticks themselves are not cleared here.
						mBuyEdt.setText("500");
						mBuyLay.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sizes the tab cursor to a fifth of the screen width and shifts its image right by offset =
	 * (screenW / 5 - bmpW) / 2, centring a bmpW-wide image in that slot. For example, a 1080
	 * screen and bmpW 100 give a 216 slot and an offset of 58. bmpW is read from the first tab's
	 * layout at the moment this runs.
	 */
	private void InitImageView() {  
        cursor = (ImageView) findViewById(R.id.tab_line_view);
        bmpW = mOneStarLay.getWidth();// 获取图片宽度  
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;// 获取分辨率宽度  
        offset = (screenW / 5 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();  
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置  
        ViewGroup.LayoutParams para = cursor.getLayoutParams();  
        para.width = screenW / 5;  
        para.height = LayoutParams.MATCH_PARENT;
        cursor.setLayoutParams(para);  
    }  
	
	private ImageView cursor;// 动画图片  
	/**
	 * Floating header state: indicatorGroupHeight is the height of the last group row measured at
	 * the top, and the_group_expand_position is the group shown (-1 before any). ids holds one key
	 * per expanded group, so count_expand is the number of expanded groups.
	 */
	private int indicatorGroupHeight;
	private int the_group_expand_position = -1;
	private int count_expand = 0;
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// At the top of the list the floating header is hidden.
		if (firstVisibleItem == 0) {
			mSuspendView.setVisibility(View.GONE);
		}
		// Finds the flat row under the list's top-left corner and unpacks it into group and child.
		// A group row there also gives the height the floating header uses.
		int npos = view.pointToPosition(0, 0);
		if (npos != AbsListView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(npos);
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);

			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = mListView.getChildAt(npos - mListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			// Until a group row has been measured the height is 0 and nothing can be placed, so
			// the method returns.
			if(indicatorGroupHeight == 0){
				return;
			}
			//分组展开的数量>0
			if (count_expand > 0) {
				the_group_expand_position = groupPos;
				// groupPos is negative when the top row is neither a group nor a child, such as
				// the list's own header or footer views.
				if(the_group_expand_position < 0 || mBodyArray.size() == 0){
					return;
				}
				//更新悬浮分组标题的内容
				if (mBodyArray.get(the_group_expand_position).size() != 0 && mHeadList.size() != 0) {
					// The floating header copies the top group's row count, weekday and date; a
					// group of 4 rows shows the buy_count text, then 4, then the select_count
					// text.
					mCountView.setText(getResources().getString(R.string.buy_count) 
							+ mBodyArray.get(the_group_expand_position).size()
							+ getResources().getString(R.string.select_count));
					//显示周几
					try {
						mWeekView.setText(TimeUtil.getWeek(mHeadList.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					mDataView.setText(TimeUtil.getData(mHeadList.get(the_group_expand_position).get(ReaderConn.GROUPTIME).toString()));
					mToImage.setBackgroundResource(R.drawable.icon_sort_n);
				}
				// Shown only while that group is expanded, so a collapsed group at the top gets no
				// floating header.
				if (the_group_expand_position == groupPos && mListView.isGroupExpanded(groupPos)) {
					mSuspendView.setVisibility(View.VISIBLE);
				} else {
					mSuspendView.setVisibility(View.GONE);
				}
			}
			if(count_expand == 0){
				mSuspendView.setVisibility(View.GONE);
			}
		}
		
		// Pushes the floating header up as the next group's row reaches it: the top margin is
		// minus the part of the header that the next group covers.
		if (the_group_expand_position != -1) {
			int showHeight = getHeight();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSuspendView
					.getLayoutParams();
			// With a 60 px header and the next group's row at top 40, the margin is -(60 - 40) =
			// -20. When the row below belongs to the same group, getHeight returns 60 and the
			// margin is 0.
			layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
			mSuspendView.setLayoutParams(layoutParams);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

	/**
	 * Looks at the row just under the floating header's bottom edge. If it belongs to another
	 * group, the header reaches only that row's top; otherwise, or where no row is found, it keeps
	 * its full height.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = mListView.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != AdapterView.INVALID_POSITION) {
			long pos = mListView.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = mListView.getChildAt(nEndPos - mListView.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}

	/**
	 * Called last in onCreate: it needs mListView and mSuspendView from initControl and looks up
	 * the floating header's text views that onScroll fills.
	 */
	public void initView() {
		mListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keyed by position, so expanding the same group twice does not raise
				// count_expand.
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();
			}
		});
		mListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				ids.remove(groupPosition);
				// After a collapse the group is selected so the list scrolls it into view.
				mListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}
		});
		mSuspendView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the floating header collapses the group it shows and scrolls to it;
				// collapseGroup also fires the collapse listener above, which updates
				// count_expand.
				mSuspendView.setVisibility(View.GONE);
				mListView.collapseGroup(the_group_expand_position);
				mListView.setSelectedGroup(the_group_expand_position);
			}
		});
		mDataView = (TextView) findViewById(R.id.analyze_date);// 当前日期
		mWeekView = (TextView) findViewById(R.id.analyze_week);// 星期
		mCountView = (TextView) findViewById(R.id.analyze_count);// 场次

		mToImage = (ImageView) findViewById(R.id.analyze_title_image);// 向上
		mListView.setOnScrollListener(this);
	}
}
