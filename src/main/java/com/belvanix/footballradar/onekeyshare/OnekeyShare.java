package com.belvanix.footballradar.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * 一键分享：把标题、文本和链接交给系统的分享菜单
 */
public class OnekeyShare {
	private String mTitle;
	private String mText;
	private String mUrl;

	public void setNotification(int icon, String title) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mText.contains(mUrl) ? mText : mText + "\n" + mUrl);
		context.startActivity(Intent.createChooser(intent, mTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
