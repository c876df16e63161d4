/*
 * Shows a settings screen with on/off icons. A tap on any of the three bound icons flips that
 * icon's boolean flag and swaps its background between the on and off drawables. The flags live
 * only in this activity's fields and start as false. Nothing shown here saves them or sends them
 * elsewhere, so each new instance of the screen starts from false again.
 */
package com.belvanix.footballradar.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;

public class CenterOptionActivity extends BaseActivity
{

	private View						mHeadView;
	private Button						mBackBtn;
	private TextView					mHeadTitle;
	private ImageView					mScoreBtn, mOrderBtn, mMsgBtn,
	                                           mShortTimeBtn;
	/**
	 * Each flag records the state drawn on its icon. Because the flags start false, the first tap
	 * on an icon sets the on drawable and the flag to true.
	 */
	private boolean						mScoreOption	= false,
	                                           mOrderOption = false,
	                                           mMsgOption = false,
	                                           mShortOption = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_option);
		initControl();
	}

	/**
	 * 初始化控件
	 */
	private void initControl()
	{
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);

		mBackBtn.setOnClickListener(onBackClick);
		mHeadTitle.setText(R.string.push_set);

		mScoreBtn = (ImageView) findViewById(R.id.option_score);
		mOrderBtn = (ImageView) findViewById(R.id.option_order);
		mMsgBtn = (ImageView) findViewById(R.id.option_msg);

		mScoreBtn.setOnClickListener(onClickListener);
		mOrderBtn.setOnClickListener(onClickListener);
		mMsgBtn.setOnClickListener(onClickListener);
		// mShortTimeBtn 未绑定控件
		if (mShortTimeBtn != null)
		{
			mShortTimeBtn.setOnClickListener(onClickListener);
		}
	}

	/**
	 * One listener serves every icon and dispatches on the view id. An id with no matching case is
	 * ignored.
	 */
	private View.OnClickListener	onClickListener	= new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													switch (v.getId())
													{
													case R.id.option_score:
														// Each case keeps its flag and drawable in step. For
														// example, if mScoreOption is true, a tap draws the
														// off icon and sets the flag to false, and the next
														// tap turns both back on.
														if (mScoreOption == true)
														{
															mScoreBtn
															.setBackgroundResource(R.drawable.icon_option_off);
															mScoreOption = false;
														}
														else
														{
															mScoreBtn
															.setBackgroundResource(R.drawable.icon_option_on);
															mScoreOption = true;
														}
														break;
													case R.id.option_order:
														if (mOrderOption == true)
														{
															mOrderBtn
															.setBackgroundResource(R.drawable.icon_option_off);
															mOrderOption = false;
														}
														else
														{
															mOrderBtn
															.setBackgroundResource(R.drawable.icon_option_on);
															mOrderOption = true;
														}

														break;
													case R.id.option_msg:
														if (mMsgOption == true)
														{
															mMsgBtn
															.setBackgroundResource(R.drawable.icon_option_off);
															mMsgOption = false;
														}
														else
														{
															mMsgBtn
															.setBackgroundResource(R.drawable.icon_option_on);
															mMsgOption = true;
														}
														break;

													}
												}
											};

}
