package com.belvanix.footballradar.activity.member;

import android.content.Context;

/**
 * 城市选择对话框：与省份对话框 TitleExpandDialog1 相同，选中后回调 OnCitySelectListener
 */
public class TitleExpandDialog2 extends TitleExpandDialog1 {

	public TitleExpandDialog2(Context context, int titleBarHeight, int layoutid) {
		super(context, titleBarHeight, layoutid);
	}

	public void setOnCitySelectListener(final OnCitySelectListener onCitySelectListener) {
		setOnTypeSelectListener(new OnTypeSelectListener() {
			@Override
			public void onTypeSelect(int position, String type) {
				onCitySelectListener.onCitySelect(position, type);
			}
		});
	}

	public interface OnCitySelectListener {
		public void onCitySelect(int position, String city);
	}
}
