/*
 * Shows the signed-in user's messages in a pull-to-refresh list and lets the user mark every
 * message read or delete all of them. Every server call goes through Connection, which runs
 * CenterServer.getMsg in an AsyncTask using the shared fields mPage, mOperType and mIds. The click
 * and refresh listeners set those fields first and then call Connection. Results come back in
 * onProgressUpdate, where only operation type 0 appends the fetched rows to mDateList, the list
 * behind MsgListAdapter. Tapping a row opens its detail screen and flips its status locally.
 */
package com.belvanix.footballradar.activity.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.CommonListContentActivity;
import com.belvanix.footballradar.adapter.MsgListAdapter;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.view.PullToRefreshBase;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CenterMyMsgActivity extends BaseActivity
{

	private View						mHeadView;
	private Button						mBackBtn, mReaadBtn, mDelBtn;
	private TextView					mHeadTitle;
	private ListView					mListView;
	private ImageView					mNoDataView;
	/**
	 * mDateList is the adapter's backing list and grows page by page. mTmpList holds only the rows
	 * from the last response and is emptied after they are merged.
	 */
	private ArrayList<HashMap<String, Object>>	mDateList, mTmpList;
	private PullToRefreshListView		mPullRefreshListView;
	private MsgListAdapter				mAdapter;
	private CenterServer				mMoreServer;
	private LoadMask						mLoad;

	/**
	 * Page number sent to the server. It starts at 1, goes up by one on each pull, and is reset to
	 * 1 when the list is empty or after a delete.
	 */
	private int							mPage		= 1;
	private int							mOperType	= 0;															// 操作类型：0：默认获取消息,1：更改消息阅读状态,2：删除消息

	/**
	 * Message ids sent with operations 1 and 2. It starts empty and keeps the last bulk selection
	 * until a later bulk operation replaces it.
	 */
	private int[]						mIds		= new int[] {};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_my_msg);
		// initControl must run before setListView, because setListView needs mListView. Both must
		// run before Connection, whose callback uses the adapter and the views.
		initControl();
		setListView();
		Connection();
	}

	/**
	 * 初始化控件
	 */
	private void initControl()
	{
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);
		mNoDataView = (ImageView) findViewById(R.id.no_data_text);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.more_my_msg_list);
		// This refresh listener drives paging: every pull calls Connection again.
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		// 得到内部的List.
		mListView = mPullRefreshListView.getRefreshableView();

		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);
		mReaadBtn = (Button) findViewById(R.id.status_read_btn);
		mDelBtn = (Button) findViewById(R.id.status_del_btn);

		mBackBtn.setOnClickListener(onBackClick);
		mListView.setOnItemClickListener(onItemClickListener);
		mHeadTitle.setText(R.string.more_message);

		mReaadBtn.setOnClickListener(onClickListener);
		mDelBtn.setOnClickListener(onClickListener);

	}

	/**
	 * 设置listview
	 */
	private void setListView()
	{
		mDateList = new ArrayList<HashMap<String, Object>>();
		mAdapter = new MsgListAdapter(this, mDateList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 连接服务器,加载方法
	 */
	private void Connection()
	{
		// The mask started here is stopped in onProgressUpdate, so each Connection call has
		// exactly one start and one stop.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Integer... params)
			{
				try
				{
					// Runs on the background thread. The result is stored in a field that
					// onProgressUpdate later reads on the UI thread.
					mTmpList = mMoreServer.getMsg(
					ReaderConn.user.getId(),
					mPage,
					mOperType,
					mIds);

					// Progress 0 is published also when getMsg throws, so the mask and the refresh
					// always stop.
					publishProgress(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					publishProgress(0);
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				mLoad.stopLoad();
				switch (values[0])
				{
				case 0:
					mPullRefreshListView.onRefreshComplete();
					// ReaderConn.ERROR is shared static state read after the call. A value of 0
					// takes the success branch; any other value shows the no-data image and the
					// error text.
					if (ReaderConn.ERROR == 0)
					{
						// For mark-read (1) and delete (2), onClick has already changed mDateList
						// locally, so the response rows are not merged.
						if (mOperType == 0)
						{
							setListData();
							mAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						mNoDataView.setVisibility(View.VISIBLE);
						Toast.makeText(
						CenterMyMsgActivity.this,
						ReaderConn.getError(ReaderConn.ERROR, CenterMyMsgActivity.this),
						Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}
		};
		asyncTask.execute(0);

	}

	/**
	 * 设置listview 数据
	 */
	private void setListData()
	{
		// Appends rather than replaces. For example, page 1 with 10 rows followed by page 2 with
		// 10 rows leaves 20 rows in the list.
		for (int i = 0; i < mTmpList.size(); i++)
		{
			mDateList.add(mTmpList.get(i));
		}
		if (mDateList == null || mDateList.size() == 0)
		{
			mNoDataView.setVisibility(View.VISIBLE);
		}
		else
		{
			mNoDataView.setVisibility(View.GONE);
		}
		// Emptied so the same rows are not added a second time by a later merge.
		mTmpList.clear();
	}

	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener	onItemClickListener	= new AdapterView.OnItemClickListener()
													{

														@Override
														public void onItemClick (AdapterView<?> parent, View view, int position, long id)
														{
															Intent in = new Intent();
															in.setClass(CenterMyMsgActivity.this, CommonListContentActivity.class);
															HashMap<String, Object> map = new HashMap<String, Object>();
															// The row position is one ahead of the mDateList
															// index: the row at position 1 reads
															// mDateList.get(0).
															map = mDateList.get(position - 1);

															// toString is called on each of these five values,
															// so every row map must hold all of these keys with
															// non-null values.
															in.putExtra(ReaderConn.ID, map.get(ReaderConn.ID).toString());
															in.putExtra(ReaderConn.TITLE, map.get(ReaderConn.TITLE).toString());
															in.putExtra(ReaderConn.MSG_TIME, map.get(ReaderConn.MSG_TIME).toString());
															in.putExtra(ReaderConn.CONTENT, map.get(ReaderConn.CONTENT).toString());
															in.putExtra(ReaderConn.STATUS, map.get(ReaderConn.STATUS).toString());

															startActivity(in);
															// A status of "0" is set to "1" in the row map, so
															// the adapter redraws that row without reloading
															// from the server.
															if (map.get(ReaderConn.STATUS).toString().equals("0"))
															{
																mDateList.get(position - 1).put(ReaderConn.STATUS, "1");
																mAdapter.notifyDataSetChanged();
															}

														}

													};

	private View.OnClickListener		onClickListener		= new View.OnClickListener()
													{

														@Override
														public void onClick(View v)
														{
															switch (v.getId())
															{
																case R.id.status_read_btn:
																	// The id array is sized to the current list, and
																	// every row's ID must parse as a decimal int.
																	mIds = new int[mDateList.size()];
																	for (int i = 0; i < mDateList.size(); i++)
																	{
																		mDateList.get(i).put(ReaderConn.STATUS, "1");
																		mIds[i] = Integer.parseInt(mDateList.get(i)
																		.get(ReaderConn.ID).toString());
																	}
																	mOperType = 1;
																	// Connection only starts the task. The notify below
																	// redraws the local status change right away,
																	// without waiting for the response.
																	Connection();
																	mAdapter.notifyDataSetChanged();
																	break;
																case R.id.status_del_btn:
																	// On an empty list a delete sends nothing and leaves
																	// mIds unchanged.
																	if (mDateList.size() != 0)
																	{
																		mIds = new int[mDateList.size()];
																		for (int i = 0; i < mDateList.size(); i++)
																		{
																			mIds[i] = Integer.parseInt(mDateList.get(i)
																			.get(ReaderConn.ID).toString());
																		}
																		mOperType = 2;
																		mPage = 1;
																		Connection();
																		// The list is cleared locally right after the
																		// request starts. The operation-2 response is never
																		// merged, so the screen stays empty until the next
																		// pull.
																		mDateList.clear();
																		mAdapter.notifyDataSetChanged();
																	}
																	break;
																default:
																	break;
															}
														}
													};

	/**
	 * 下拉刷新 、上滑动加载
	 */
	PullToRefreshBase.OnRefreshListener			mOnrefreshListener	= new PullToRefreshBase.OnRefreshListener()
													{

														@Override
														public void onRefresh()
														{
															try
															{
																Thread.sleep(200);
															}
															catch (InterruptedException e)
															{
																e.printStackTrace();
															}
															// Each pull switches back to fetch mode, even if the
															// last operation was mark-read or delete.
															mOperType = 0;
															mPage = mPage + 1;
															// If the list is empty, for example after a delete,
															// the page goes back to 1 instead of advancing to 2.
															if (mDateList == null || mDateList.size() == 0)
															{
																mPage = 1;
															}
															Connection();
														}

													};

}
