package com.belvanix.footballradar.interfaces;

/**
 * 主界面按钮回调：确认购买、隐藏购买栏、刷新
 */
public interface MainClickInterface {
	public void onSureBtnClick();
	public void onGoneBtnClick();
	public void onUpdataBtnClick();
}
