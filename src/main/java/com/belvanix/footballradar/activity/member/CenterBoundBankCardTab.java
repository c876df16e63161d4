/*
 * Hosts two tabs, CenterBoundBankCardActivity and CenterBoundZhiFuBaoActivity, under a shared
 * title and two header buttons. It slides an underline image between the two halves of the screen
 * when the header changes tabs. init must run first because setTabIndicator uses the TabHost it
 * fetches; InitImageView then sizes the underline to half the screen and centres its bitmap. The
 * click listener switches the tab, swaps the two label colours and animates the underline from the
 * position recorded in currIndex. Analytics sessions are reported to MobclickAgent on resume and
 * on pause.
 */
package com.belvanix.footballradar.activity.member;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.adapter.TitleSelectDialogAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.interfaces.HeartOneInterface;
import com.belvanix.footballradar.interfaces.HeartThreeInterface;
import com.belvanix.footballradar.interfaces.HeartTwoInterface;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CenterBoundBankCardTab extends TabActivity {

	private Button mBackBtn;

	private TabHost mTabHost;

	private RelativeLayout mLevenLayout, mPersonLayout;

	private GridView mGridview;

	private TextView mBankCardText, mZhiFuBaoConText;

	private TextView mTitleContext;

	private PopupWindow popupWindow;

	private ImageView cursor;
	/**
	 * bmpW is the underline bitmap width, and offset is the left margin that centres it in a
	 * half-screen slot. currIndex is the tab the underline currently sits under; the listener sets
	 * it to 0 or 1.
	 */
	private int bmpW, offset = 0, currIndex = 0;
	private Matrix matrix = new Matrix();

	private LoadMask mLoad;

	private ArrayList<HashMap<String, Object>> mTitleSelectList;

	private TitleSelectDialogAdapter mSelectAdapter;

	private View mHeadView;

	public ArrayList<Map<String, Object>> mTigerList;

	private MoreServer mMoreServer;

	private int TAB_1 = 0, TAB_2 = 1;

	private ImageView mTitleRigthImageView;

	private LinearLayout mTitleRigthLayout;

	public static int g_by = 1;

	public static HeartOneInterface oneInterface;
	public static HeartTwoInterface twoInterface;
	public static HeartThreeInterface threeInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_bank_card_tab);
		init();

		mTitleContext.setText(R.string.tikuang);

		// 标签1
		setTabIndicator("", 1, new Intent(CenterBoundBankCardTab.this,
				CenterBoundBankCardActivity.class));
		// 标签2
		setTabIndicator("", 2, new Intent(CenterBoundBankCardTab.this,
				CenterBoundZhiFuBaoActivity.class));

		// Runs after the tabs exist. The underline starts in the left slot, matching tab 0, which
		// TabHost shows first.
		InitImageView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume report is paired with the onPause report below, so the analytics library can
		// time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		mLoad = new LoadMask(CenterBoundBankCardTab.this);
		mMoreServer = new MoreServer();

		mTabHost = this.getTabHost();

		mLevenLayout = (RelativeLayout) findViewById(R.id.tab_leven_layout);
		mPersonLayout = (RelativeLayout) findViewById(R.id.tab_person_layout);

		mBankCardText = (TextView) findViewById(R.id.tab_levencon_text);
		mZhiFuBaoConText = (TextView) findViewById(R.id.tab_personcon_text);

		mTitleContext = (TextView) findViewById(R.id.content_title);

		mBackBtn = (Button) findViewById(R.id.option_btn_back);

		mLevenLayout.setOnClickListener(onClickListener);
		mPersonLayout.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);

		mHeadView = findViewById(R.id.head_view);

	}

	// 设置标签属性
	private void setTabIndicator(String titleString, int nId, Intent intent) {
		// Each tab gets its own inflated tab_style view as its indicator. The numeric id becomes
		// the tab tag, giving "1" and "2", while switching uses the indices TAB_1 and TAB_2.
		View view = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.tab_style, null);
		String idString = String.valueOf(nId);
		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(idString)
				.setIndicator(view).setContent(intent);
		mTabHost.addTab(localTabSpec);
	}

	// 初始化导航条
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.tab_line_view);
		bmpW = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_tab_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the bitmap in half the screen. For a 1080-pixel screen and a 200-pixel bitmap,
		// offset = (540 - 200) / 2 = 170.
		offset = ((screenW / 2) - bmpW) / 2;
		Matrix matrix = new Matrix();
		// The starting position is set through the image matrix, while later moves apply view
		// animations on top of it.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		ViewGroup.LayoutParams para;
		para = cursor.getLayoutParams();
		// Making the view half the screen wide gives each tab one slot of width screenW / 2.
		para.width = screenW / 2;
		para.height = ViewGroup.LayoutParams.FILL_PARENT;
		cursor.setLayoutParams(para);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// one is the width of one slot: offset on both sides plus the bitmap, so 170 * 2 + 200
			// = 540 in the example above. two is twice that.
			int one = offset * 2 + bmpW;
			int two = one * 2;

			Animation animation = null;

			switch (v.getId()) {
			case R.id.tab_leven_layout:

				mTabHost.setCurrentTab(TAB_1);
				mBankCardText
						.setTextColor(CenterBoundBankCardTab.this
								.getResources().getColor(R.color.title_color));
				mZhiFuBaoConText
						.setTextColor(CenterBoundBankCardTab.this
								.getResources().getColor(R.color.title_text));

				// The animation stays null when this tab is already current, so a repeat click
				// only reapplies the tab and the colours.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);

				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);

				}

				currIndex = 0;

				if (null != animation) {
					// setFillAfter keeps the underline at its end position after the 300 ms slide
					// instead of letting it snap back.
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}

				break;
			case R.id.tab_person_layout:

				mTabHost.setCurrentTab(TAB_2);

				mBankCardText
						.setTextColor(CenterBoundBankCardTab.this
								.getResources().getColor(R.color.title_text));
				mZhiFuBaoConText
						.setTextColor(CenterBoundBankCardTab.this
								.getResources().getColor(R.color.title_color));

				if (currIndex == 0) {
					// From the left slot, the slide starts at offset and ends one slot width to
					// the right.
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}

				currIndex = 1;
				if (null != animation) {
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}

				break;
			case R.id.option_btn_back:

				finish();

				// Plays no_move for the screen behind and right_out for this one as it closes.
				overridePendingTransition(R.anim.no_move, R.anim.right_out);

				break;

			}

		}
	};

}
