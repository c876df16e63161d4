package com.belvanix.footballradar.interfaces;

/**
 * 专家赛事列表点击回调：选择主客胜、点击对阵
 */
public interface ExpertsGameListInterface {
	public void onClick(int groupPosition, int childPosition, int type);
	public void OnItemClick(int groupPosition, int childPosition);
}
