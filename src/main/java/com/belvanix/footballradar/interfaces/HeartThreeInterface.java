package com.belvanix.footballradar.interfaces;

/**
 * 标题弹出框选择回调（第三个标签页）
 */
public interface HeartThreeInterface {
	public void onThreeClick(int type);
}
