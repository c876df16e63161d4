/*
 * Shows one message passed in through the launching Intent's extras (id, title, time, status and
 * content) and, when its status is "0", reports it to the server in the background. initControl
 * reads every extra and fills the three text views on the UI thread before any network work
 * starts. Connection then runs changeMsgType off the UI thread and publishes a single progress
 * value, so the error check runs back on the UI thread. The only navigation is the back button,
 * which closes the screen.
 */
package com.belvanix.footballradar.activity.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonListContentActivity extends BaseActivity {
	private String mId;
	private String mTitle;
	private String mMsgTime;
	private String mStatus;
	private String mContent;
	private CenterServer mMoreServer;
	private ArrayList<HashMap<String, Object>> mDateList;
	private ArrayList<HashMap<String, Object>> mTmpList;
	private View mHeadView;
	private TextView mHeadTitle;
	private Button mBackBtn;
	private TextView mTitleText;
	private TextView mTimeText;
	private TextView mContentText;
	/**
	 * Handles only the back button; any other view id falls through and is ignored.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_content);
		initControl();
	}

	private void initControl() {
		mMoreServer = new CenterServer(this);
		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mTimeText = (TextView) findViewById(R.id.more_account_date);
		mTitleText = (TextView) findViewById(R.id.more_account_title);
		mContentText = (TextView) findViewById(R.id.more_account_content);
		mBackBtn.setOnClickListener(onBackClick);
		mHeadTitle.setText(R.string.more_message);
		// Each extra is looked up by its ReaderConn constant name; a key that is absent from the
		// Intent gives null for that string.
		mId = getIntent().getExtras().getString(ReaderConn.ID);
		mTitle = getIntent().getExtras().getString(ReaderConn.TITLE);
		mMsgTime = getIntent().getExtras().getString(ReaderConn.MSG_TIME);
		mStatus = getIntent().getExtras().getString(ReaderConn.STATUS);
		mContent = getIntent().getExtras().getString(ReaderConn.CONTENT);
		// Replaces the listener set a few lines above, so the back button ends up routed through
		// onClickListener, which only calls finish().
		mBackBtn.setOnClickListener(onClickListener);
		mTimeText.setText(mMsgTime);
		mTitleText.setText(mTitle);
		mContentText.setText(mContent);
		// Only status "0" triggers the server call; any other value leaves the message as shown.
		// mStatus must be non-null here, because equals is called on it.
		if (mStatus.equals("0")) {
			Connection();
		}
	}

	private void Connection() {
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
            protected Integer doInBackground(Integer... params) {
				try {
					// The id extra must parse as an int. For example, "42" becomes {42}. A
					// non-numeric id throws NumberFormatException, which the catch prints, and
					// publishProgress is skipped, so no toast appears.
					int mIds[] = { Integer.parseInt(mId)};
					mMoreServer.changeMsgType(ReaderConn.user.getId(), 1, 1,
							mIds);
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return null;
			}

			@Override
            protected void onProgressUpdate(Integer... values) {

				// Progress value 0 is the only one published. A nonzero ReaderConn.ERROR after the
				// call is turned into text by getError and shown; success produces no message.
				switch (values[0]) {
				case 0:
					if (ReaderConn.ERROR != 0) {
						Toast.makeText(
								CommonListContentActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										CommonListContentActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;

				}
            }

		}.execute(0);
	}
}
