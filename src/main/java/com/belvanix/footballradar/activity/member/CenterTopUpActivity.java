/*
 * Lets a logged-in user enter a top-up amount, asks CenterServer for a recharge order, and opens
 * the payment page for the returned trade number in a browser. Balance and frozen amount are first
 * shown from ReaderConn.user, then refreshed by getBalance on each onResume. Connection and
 * getBalance each run an AsyncTask that stores the server map in a field in doInBackground and
 * reads it on the UI thread in onProgressUpdate. Without a user id, initControl starts
 * LoginActivity instead of showing the balances.
 */
package com.belvanix.footballradar.activity.member;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CenterTopUpActivity extends BaseActivity {

	private Button mBackBtn;
	private Button mStartButton;
	private TextView mHeadTitle;
	private View mHeadView;
	private TextView mBalanceView;
	private TextView mFreezeView;
	private EditText mMoneyEdit;
	private CenterServer mMoreServer;
	private HashMap<String, Object> mDataMap;
	private HashMap<String, Object> mBalanceMap;
	private LoadMask mLoadMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_top_up);
		initControl();
	}

	@Override
	protected void onResume() {
		// Refreshes the balance each time the screen comes to the front, including on return from
		// login or from the browser.
		getBalance();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initControl() {
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mStartButton = (Button) findViewById(R.id.start_button);
		mMoneyEdit = (EditText) findViewById(R.id.top_up_edit);
		mBalanceView = (TextView) findViewById(R.id.more_balance);
		mFreezeView = (TextView) findViewById(R.id.more_freeze);
		
		mMoreServer = new CenterServer(this);
		
		mLoadMask = new LoadMask(this);
		mHeadTitle.setText(R.string.recharge);
		mBackBtn.setOnClickListener(onBackClick);
		mStartButton.setOnClickListener(onClickListener);
		if(ReaderConn.user.getId() != null)
		{
			mBalanceView.setText(ReaderConn.user.balance);
			mFreezeView.setText(ReaderConn.user.freeze);
		}
		else
		{
			Intent intent = new Intent(CenterTopUpActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			// For request code 100, the result intent must be non-null because its three extras
			// are read directly into the toast.
			Toast.makeText(
					this,
					resultCode + " umpResultMessage:"
							+ data.getStringExtra("umpResultMessage")
							+ "\n umpResultCode:"
							+ data.getStringExtra("umpResultCode")
							+ "\n orderId:" + data.getStringExtra("orderId"),
					Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_button:
				try
				{
					String money = mMoneyEdit.getText().toString();
					// parseInt accepts only whole numbers. "15" passes, but "15.5" or an empty
					// field throws, and the empty catch below swallows it so the tap does nothing.
					int mon = Integer.parseInt(money);
					// 充值金额最少为10
					if(mon >= 10)
					{
						mLoadMask.startLoad(getResources().getString(R.string.hint_create_order_ing));
						Connection(mon);
					}
					else
					{
						Toast.makeText(CenterTopUpActivity.this, getResources().getString(R.string.hint_min_ten), Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
				}
				break;
			default:
				break;
			}
		}
	};

	private void Connection(final int money)
	{
		AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					
					// The user id string must parse as an int, or the catch publishes 1.
					mDataMap = mMoreServer.recharge(Integer.parseInt(ReaderConn.user.getId()), 0, money);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Progress 1 reaches the default branch, which only stops the mask and shows
					// no message.
					publishProgress(1);
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoadMask.stopLoad();
				switch (values[0]) {
				case 0:
					// Without "tradeNo", the mask is gone and the screen stays open with the
					// error's message.
					if(mDataMap.containsKey("tradeNo"))
					{
						String tradeNo = mDataMap.get("tradeNo").toString();
						
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");   
						// tradeNo is encoded into the query string of the payment page, which is
						// opened over https. This screen closes after handing off to the browser.
						Uri content_url = Uri.parse("https://m.soopay.net/q/xhtml/index.do?tradeNo="+Uri.encode(tradeNo));
						intent.setData(content_url);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast.makeText(CenterTopUpActivity.this, ReaderConn.getError(ReaderConn.ERROR, CenterTopUpActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}
		};
		task.execute(0);
	}
	
	private void getBalance()
	{
		AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					// When the user id is missing or not numeric, parseInt throws here, nothing is
					// published, and the views keep the text set in initControl.
					mBalanceMap = mMoreServer.getBalance(Integer.parseInt(ReaderConn.user.getId()));
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch (values[0]) {
				case 0:
					// The null check covers a getBalance call that returns no map even when ERROR
					// is 0.
					if(ReaderConn.ERROR == 0 && mBalanceMap != null)
					{
						mBalanceView.setText(mBalanceMap.get(ReaderConn.BALANCE).toString());
						mFreezeView.setText(mBalanceMap.get(ReaderConn.FREEZE).toString());
					}
					break;

				default:
					break;
				}
			}
		};
		task.execute(0);
	}
}
