package com.belvanix.footballradar.unit;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.belvanix.footballradar.R;

/**
 * 加载遮罩：显示时挡住整个页面，直到 stopLoad
 */
public class LoadMask {
	private Dialog mDialog;
	private TextView mTitle;

	public LoadMask(Activity activity) {
		mDialog = new Dialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.loading_layout);
		mDialog.setCancelable(false);
		mTitle = (TextView) mDialog.findViewById(R.id.load_title);
	}

	public void startLoad(String title) {
		mTitle.setText(title);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void stopLoad() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
