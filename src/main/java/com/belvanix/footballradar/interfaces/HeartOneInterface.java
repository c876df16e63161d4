package com.belvanix.footballradar.interfaces;

/**
 * 标题弹出框选择回调（第一个标签页）
 */
public interface HeartOneInterface {
	public void onOneClick(int type);
}
