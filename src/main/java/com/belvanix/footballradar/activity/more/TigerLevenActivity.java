/*
 * Shows a ranked list of experts for one of three periods, fetching each period's rows from
 * MoreServer once and keeping them in a per-period cache. Tab taps, either on this screen's three
 * layouts or through the callback it hands to TigerTab, set mTime, blank the visible list, and
 * start RequestDragonTiger only when that period's cache is empty. The background task stores the
 * reply in mDataMap. On the UI thread, setListViewData copies that reply into the cache for the
 * requested period, and setDataList refills the adapter's list mDataList from the cache of
 * whichever period is selected at that moment. Tapping a row opens the expert's page, or the login
 * screen when no user id is set.
 */
package com.belvanix.footballradar.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.ExpertWitnessActivity;
import com.belvanix.footballradar.activity.experts.TigerTab;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.adapter.TigerLevenAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.interfaces.HeartOneInterface;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.ArrayList;
import java.util.HashMap;

public class TigerLevenActivity extends Activity {
    private ImageView mToastText;
    private TextView mWeekText, mThreeText, mMonthText;
    private MoreServer mMoreServer;
    private ListView mTigerLevenListView;
    private TigerLevenAdapter mAdapter;
    /**
     * mDataList backs the adapter and mDataMap holds the last raw reply. mData is a staging list
     * that is emptied after each copy. mDataThree, mDataWeek and mDataMonth cache rows per period,
     * and an empty cache means that period still needs a request.
     */
    public ArrayList<HashMap<String, Object>> mDataList, mDataMap, mData, mDataThree, mDataWeek, mDataMonth;
    private RelativeLayout mWeekLayout, mMonthLayout, mThreeLayout;
    /**
     * Passed unchanged with every request; nothing in this class changes it from 1.
     */
    private int mType = 1;
    /**
     * Selected period; it starts at 1, so the request made from onCreate is for TIME_THREE.
     */
    private int mTime = 1;
    /**
     * These must match the period codes 1, 2 and 3 that TigerTab passes to onOneClick.
     */
    private int TIME_THREE = 1;
    private int TIME_WEEK = 2;
    private int TIME_MONTH = 3;
    private LoadMask mLoad;
    private LinearLayout mSelectLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tigerleven);
        // init must run first: setListView needs the ListView that init looks up, and
        // RequestDragonTiger needs mLoad and mMoreServer.
        init();
        setListView();
        RequestDragonTiger();
    }

    private void init() {
        mLoad = new LoadMask(this);
        mMoreServer = new MoreServer();
        mThreeText = (TextView) findViewById(R.id.three_text);
        mWeekText = (TextView) findViewById(R.id.week_text);
        mMonthText = (TextView) findViewById(R.id.month_text);
        mToastText = (ImageView) findViewById(R.id.toast);
        mTigerLevenListView = (ListView) findViewById(R.id.list_tigerleven);
        mTigerLevenListView.setOnItemClickListener(listener);
        mWeekLayout = (RelativeLayout) findViewById(R.id.week_layout);
        mThreeLayout = (RelativeLayout) findViewById(R.id.three_layout);
        mMonthLayout = (RelativeLayout) findViewById(R.id.month_layout);
        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        // Hidden here, and no code in this class makes it visible again.
        mSelectLayout.setVisibility(View.GONE);
        mThreeLayout.setOnClickListener(onClickListener);
        mWeekLayout.setOnClickListener(onClickListener);
        mMonthLayout.setOnClickListener(onClickListener);
        // Stores this activity's callback in a static field of TigerTab, so a period chosen there
        // reaches onOneClick below; the field keeps pointing at this instance until something
        // replaces it.
        TigerTab.oneInterface = new HeartOneInterface() {
            @Override
            public void onOneClick(int time) {
                // Unlike the click listener below, this path leaves the tab text colours
                // unchanged; any code other than 1 or 2 falls to the month branch.
                mTime = time;
                if (mTime == TIME_THREE) {
                    if (mDataThree.size() == 0) {
                        // Drops the previous period's rows from the backing list, and tells the
                        // list, before the new period's reply arrives.
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                } else if (mTime == TIME_WEEK) {
                    if (mDataWeek.size() == 0) {
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                } else {
                    if (mDataMonth.size() == 0) {
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                }
            }
        };
    }

    private void setListView() {
        mDataList = new ArrayList<HashMap<String, Object>>();
        mDataMap = new ArrayList<HashMap<String, Object>>();
        mData = new ArrayList<HashMap<String, Object>>();
        mDataThree = new ArrayList<HashMap<String, Object>>();
        mDataWeek = new ArrayList<HashMap<String, Object>>();
        mDataMonth = new ArrayList<HashMap<String, Object>>();
        // The adapter is given mDataList itself, so every later update clears and refills that
        // same list and never assigns a new one.
        mAdapter = new TigerLevenAdapter(this, mDataList, R.layout.list_tigerleven, new String[]{
                ReaderConn.NO, ReaderConn.NAME, ReaderConn.PROFITRATE, ReaderConn.BOOK_NUM, ReaderConn.RANK});
        mTigerLevenListView.setAdapter(mAdapter);
    }

    private void RequestDragonTiger() {
        // The mask opened here is closed in onProgressUpdate, which runs on both the success and
        // the failure path.
        mLoad.startLoad(getResources().getString(R.string.loding_show));
        // The period asked for; its reply is filed under it even if the tab changes meanwhile.
        final int time = mTime;
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {
                try {
                    // Reset first so that, if the server call throws, mDataMap is an empty list
                    // rather than the previous reply.
                    mDataMap = new ArrayList<HashMap<String, Object>>();
                    // Runs off the UI thread.
                    mDataMap = mMoreServer.RequestDragonTiger(mType, time);
                    // Published also when the request throws. The result is then handled in
                    // onProgressUpdate on the UI thread.
                    this.publishProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.publishProgress(0);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                mLoad.stopLoad();
                switch (values[0]) {
                    case 0:
                        // ReaderConn.ERROR is a shared status read after the call; 0 takes the
                        // success path, and any other value shows the empty-list image plus a
                        // message from ReaderConn.getError.
                        if (ReaderConn.ERROR == 0) {
                            setListViewData(time);
                        } else {
                            mToastText.setVisibility(View.VISIBLE);
                            Toast.makeText(TigerLevenActivity.this, ReaderConn.getError(ReaderConn.ERROR, TigerLevenActivity.this), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }.execute(0);
    }

    private void setListViewData(int time) {
        // Each raw row must carry all six keys, because a missing one makes toString throw. Values
        // are stored as strings in new maps, so the caches never hold the reply's own maps.
        for (int i = 0; i < mDataMap.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(ReaderConn.NO, mDataMap.get(i).get(ReaderConn.NO).toString());
            map.put(ReaderConn.NAME, mDataMap.get(i).get(ReaderConn.NAME).toString());
            map.put(ReaderConn.PROFITRATE, mDataMap.get(i).get(ReaderConn.PROFITRATE).toString());
            map.put(ReaderConn.BOOKNUM, mDataMap.get(i).get(ReaderConn.BOOKNUM).toString());
            map.put(ReaderConn.RANK, mDataMap.get(i).get(ReaderConn.RANK).toString());
            map.put(ReaderConn.EXPERTID, mDataMap.get(i).get(ReaderConn.EXPERTID).toString());
            mData.add(map);
        }
        // Rows go into the cache of the period the request was sent for.
        if (time == TIME_THREE) {
            for (int i = 0; i < mData.size(); i++) {
                mDataThree.add(mData.get(i));
            }
        } else if (time == TIME_WEEK) {
            for (int i = 0; i < mData.size(); i++) {
                mDataWeek.add(mData.get(i));
            }
        } else {
            for (int i = 0; i < mData.size(); i++) {
                mDataMonth.add(mData.get(i));
            }
        }
        // Emptied so the next reply starts from an empty staging list.
        mData.clear();
        // Displays the period selected now, which differs from time if the user switched tabs
        // while the request was loading.
        setDataList();
    }

    public void setDataList() {
        // Rebuilt from scratch on each call: switching to week with 10 cached week rows leaves
        // exactly those 10 rows, whatever the previous tab showed.
        mDataList.clear();
        if (mTime == TIME_THREE) {
            for (int i = 0; i < mDataThree.size(); i++) {
                mDataList.add(mDataThree.get(i));
            }
        } else if (mTime == TIME_WEEK) {
            for (int i = 0; i < mDataWeek.size(); i++) {
                mDataList.add(mDataWeek.get(i));
            }
        } else {
            for (int i = 0; i < mDataMonth.size(); i++) {
                mDataList.add(mDataMonth.get(i));
            }
        }

        // The empty-list image also shows while a period's first request is still loading, since
        // its cache is empty until the reply lands.
        if (mDataList.size() == 0) {
            mToastText.setVisibility(View.VISIBLE);
        } else {
            mToastText.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // No user id means nobody is logged in, so the tap opens LoginActivity and passes no
            // expert data.
            if (ReaderConn.user.getId() == null) {
                Intent intent = new Intent(TigerLevenActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(TigerLevenActivity.this, ExpertWitnessActivity.class);
                // position indexes mDataList directly.
                intent.putExtra(ReaderConn.EXPERTID, mDataList.get(position).get(ReaderConn.EXPERTID).toString());
                intent.putExtra(ReaderConn.NAME, mDataList.get(position).get(ReaderConn.NAME).toString());
                TigerLevenActivity.this.startActivity(intent);
                // Slides the new screen in from the right while this one stays in place.
                overridePendingTransition(R.anim.right_in, R.anim.no_move);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.three_layout:
                    // The chosen tab's text takes title_color and the other two take title_text;
                    // then the same fetch-or-show step as in onOneClick runs.
                    mThreeText.setTextColor(getResources().getColor(R.color.title_color));
                    mWeekText.setTextColor(getResources().getColor(R.color.title_text));
                    mMonthText.setTextColor(getResources().getColor(R.color.title_text));
                    mTime = TIME_THREE;
                    if (mDataThree.size() == 0) {
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                    break;
                case R.id.week_layout:
                    mThreeText.setTextColor(getResources().getColor(R.color.title_text));
                    mWeekText.setTextColor(getResources().getColor(R.color.title_color));
                    mMonthText.setTextColor(getResources().getColor(R.color.title_text));
                    mTime = TIME_WEEK;
                    if (mDataWeek.size() == 0) {
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                    break;
                case R.id.month_layout:
                    mThreeText.setTextColor(getResources().getColor(R.color.title_text));
                    mWeekText.setTextColor(getResources().getColor(R.color.title_text));
                    mMonthText.setTextColor(getResources().getColor(R.color.title_color));
                    mTime = TIME_MONTH;
                    if (mDataMonth.size() == 0) {
                        setDataList();
                        RequestDragonTiger();
                    } else {
                        setDataList();
                    }
                    break;
            }
        }
    };
}
