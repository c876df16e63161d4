package com.belvanix.footballradar.interfaces;

/**
 * 标题弹出框选择回调（第二个标签页）
 */
public interface HeartTwoInterface {
	public void onTwoClick(int type);
}
