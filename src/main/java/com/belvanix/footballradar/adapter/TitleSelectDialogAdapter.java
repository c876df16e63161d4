package com.belvanix.footballradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标题弹出框选项表格：显示每项的 game，isSelect 为 "true" 时标为选中
 */
public class TitleSelectDialogAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> mDataList;

	public TitleSelectDialogAdapter(Context context, ArrayList<HashMap<String, Object>> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_title_dialog_select, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.select_name_view);
		HashMap<String, Object> map = mDataList.get(position);
		nameView.setText(map.get(ReaderConn.GAME).toString());
		// 没有 isSelect 的选项按未选中显示
		boolean select = map.containsKey(ReaderConn.ISSELECT) && map.get(ReaderConn.ISSELECT).toString().equals("true");
		nameView.setSelected(select);
		nameView.setBackgroundResource(select ? R.color.few_orange : R.color.white);
		return convertView;
	}
}
