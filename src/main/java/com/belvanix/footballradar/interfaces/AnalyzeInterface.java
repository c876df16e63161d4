package com.belvanix.footballradar.interfaces;

import android.view.View;

/**
 * 分析列表点击回调：展开详情、关注
 */
public interface AnalyzeInterface {
	public void childOnClick(View view);
	public void attentionOnClick(View view);
}
