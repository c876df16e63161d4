/*
 * Lets a logged-in expert publish a free or paid recommendation for the matches picked on the
 * previous screen. onCreate reads the picked matches and the play-type flags from the Intent,
 * fills mDataList and the list view, and shows a price panel whose buttons depend on the user's
 * rank. On submit, addRecommend turns mDataList and mPlayArray into one JSON text and passes it,
 * the analysis text and the chosen price to addExpertsGame, which posts it in an AsyncTask. A
 * returned plan number goes to recommendcontent, which loads the saved content in a second
 * AsyncTask and opens AfterWinningTheDetailsActivity with it. Results cross from the worker
 * threads to the UI through the fields mReturnValue and mContentMap, which are read in
 * onProgressUpdate.
 */
package com.belvanix.footballradar.activity.experts;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.adapter.PlanConAdapter;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TabHostAnim;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching Intent to carry both the ReaderConn.TYPE int array and the ReaderConn.DATE
 * match groups; onCreate reads both at once, so each must be present.
 */
public class MoreAddRecommend extends Activity {

    private EditText mAnalysisEdt;
    private Button mBackBtn, mAddProjectBtn, mFreeBtn, mOneBtn, mTwoBtn, mThreeBtn, mFourBtn, mFiveBtn, mSixBtn;
    private TextView mTitleContext, mNullView, mPlayTypeView, mRanktext, mPricetext;
    private RelativeLayout mPriceLayout;
    private LinearLayout mRank0, mPriceConLayout, mChooseLayout;
    private ListView planList;
    private PlanConAdapter mAdapter;
    /**
     * One map per picked match, holding NO, MATCHID, HOME, AWAY and PANKOU_VAL as strings, plus
     * WIN and WIN_TYPE for types 1 and 2; the adapter shows these maps and addRecommend sends
     * them.
     */
    private ArrayList<HashMap<String, Object>> mDataList;
    /**
     * Written by the worker thread in recommendcontent and handed, wrapped in a one-item list, to
     * the details screen.
     */
    private HashMap<String, Object> mContentMap;
    private View mPlanSelectpriceView;
    private LoadMask mLoad;
    private ExpertsServer mExpertsServer;
    private MoreServer mServer;
    /**
     * Plan number returned by the add call; onProgressUpdate reads the empty string as failure,
     * which is why it starts empty.
     */
    private String mReturnValue = "";
    /**
     * Flags from the Intent, indexed by play type 0 to 5; a value of 1 marks that play type as
     * chosen, as read by setPlayTypeView and addRecommend.
     */
    private int mPlayType = 0, mPlayArray[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recommend);

        // Order matters: init reads mPlayArray and finds the views, getChooseList must fill
        // mDataList before setListView hands it to the adapter, and setPlayTypeView needs
        // mPlayArray.
        init();
        getChooseList();
        setListView();
        setPlayTypeView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics page tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        mPlayArray = getIntent().getIntArrayExtra(ReaderConn.TYPE);

        mExpertsServer = new ExpertsServer();
        mLoad = new LoadMask(this);
        mContentMap = new HashMap<String, Object>();
        planList = (ListView) findViewById(R.id.plan_list);
        mPricetext = (TextView) findViewById(R.id.price);

        mTitleContext = (TextView) findViewById(R.id.content_title);
        mRanktext = (TextView) findViewById(R.id.rank);
        mPlayTypeView = (TextView) findViewById(R.id.play_type_view);
        mNullView = (TextView) findViewById(R.id.null_view);
        mChooseLayout = (LinearLayout) findViewById(R.id.choose_layout);

        mPlanSelectpriceView = findViewById(R.id.contracts_plan_selectprice_view);
        mPriceLayout = (RelativeLayout) findViewById(R.id.selectprice);
        mPriceConLayout = (LinearLayout) findViewById(R.id.select_price_con);
        mRank0 = (LinearLayout) findViewById(R.id.rank0);

        mBackBtn = (Button) findViewById(R.id.option_btn_back);
        mAddProjectBtn = (Button) findViewById(R.id.add_project_btn);
        mFreeBtn = (Button) findViewById(R.id.free);
        mOneBtn = (Button) findViewById(R.id.one);
        mTwoBtn = (Button) findViewById(R.id.two);
        mThreeBtn = (Button) findViewById(R.id.three);
        mFourBtn = (Button) findViewById(R.id.four);
        mFiveBtn = (Button) findViewById(R.id.five);
        mSixBtn = (Button) findViewById(R.id.six);

        mAnalysisEdt = (EditText) findViewById(R.id.analysis_edt);

        mBackBtn.setOnClickListener(onClickListener);
        mAddProjectBtn.setOnClickListener(onClickListener);
        mPriceLayout.setOnClickListener(onClickListener);
        // The empty area around the price panel uses the price-button listener, so tapping it only
        // closes the panel.
        mNullView.setOnClickListener(onClick);
        mChooseLayout.setOnClickListener(onClickListener);

        mFreeBtn.setOnClickListener(onClick);
        mOneBtn.setOnClickListener(onClick);
        mTwoBtn.setOnClickListener(onClick);
        mThreeBtn.setOnClickListener(onClick);
        mFourBtn.setOnClickListener(onClick);
        mFiveBtn.setOnClickListener(onClick);
        mSixBtn.setOnClickListener(onClick);
        mFiveBtn.setOnClickListener(onClick);

        mTitleContext.setText(R.string.release_recommended);

        // A 1 ms hide at start-up ends in onAnimationEnd with the panel GONE, so the first tap on
        // selectprice takes the showView branch.
        hideView(mPlanSelectpriceView, 1);

        // The rank caps the prices on offer: rank 0 shows mRank0 and only the free button, rank 1
        // adds 5, 10 and 20, rank 2 adds 30 and 50, and rank 3 adds 100. Any other rank leaves the
        // layout's own visibility. INVISIBLE keeps the space of hidden buttons, so the visible
        // ones do not shift.
        if (ReaderConn.user.getRank().equals("0")) {
            mRank0.setVisibility(View.VISIBLE);
            mOneBtn.setVisibility(View.INVISIBLE);
            mTwoBtn.setVisibility(View.INVISIBLE);
            mThreeBtn.setVisibility(View.INVISIBLE);
            mFourBtn.setVisibility(View.INVISIBLE);
            mFiveBtn.setVisibility(View.INVISIBLE);
            mSixBtn.setVisibility(View.INVISIBLE);
        } else if (ReaderConn.user.getRank().equals("1")) {
            mRank0.setVisibility(View.GONE);
            mOneBtn.setVisibility(View.VISIBLE);
            mTwoBtn.setVisibility(View.VISIBLE);
            mThreeBtn.setVisibility(View.VISIBLE);
            mFourBtn.setVisibility(View.INVISIBLE);
            mFiveBtn.setVisibility(View.INVISIBLE);
            mSixBtn.setVisibility(View.INVISIBLE);
        } else if (ReaderConn.user.getRank().equals("2")) {
            mRank0.setVisibility(View.GONE);
            mOneBtn.setVisibility(View.VISIBLE);
            mTwoBtn.setVisibility(View.VISIBLE);
            mThreeBtn.setVisibility(View.VISIBLE);
            mFourBtn.setVisibility(View.VISIBLE);
            mFiveBtn.setVisibility(View.VISIBLE);
            mSixBtn.setVisibility(View.INVISIBLE);
        } else if (ReaderConn.user.getRank().equals("3")) {
            mRank0.setVisibility(View.GONE);
            mOneBtn.setVisibility(View.VISIBLE);
            mTwoBtn.setVisibility(View.VISIBLE);
            mThreeBtn.setVisibility(View.VISIBLE);
            mFourBtn.setVisibility(View.VISIBLE);
            mFiveBtn.setVisibility(View.VISIBLE);
            mSixBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setListView() {
        String[] keys = new String[]{ReaderConn.NO, ReaderConn.HOME, ReaderConn.AWAY,
                ReaderConn.PANKOU_VAL, ReaderConn.WIN};

        // The five keys choose which mDataList values the adapter binds in each row of list_plan.
        mAdapter = new PlanConAdapter(this, mDataList, R.layout.list_plan, keys);
        planList.setAdapter(mAdapter);
        AfterWinningTheDetailsActivity.setListViewHeightBasedOnChildren(planList);
    }

    private void setPlayTypeView() {
        // Joins the names of the chosen play types with the ideographic comma. Example: mPlayArray
        // {1,0,1,0,0,0} gives the game_one_type text, 、, the game_three_type text, 、, and the
        // trailing mark is then cut.
        String playString = "";
        for (int i = 0; i < mPlayArray.length; i++) {
            if (mPlayArray[i] == 1) {
                String playType = "";
                if (i == 0) {
                    playType = getResources().getString(R.string.game_one_type);
                } else if (i == 1) {
                    playType = getResources().getString(R.string.game_two_type);
                } else if (i == 2) {
                    playType = getResources().getString(R.string.game_three_type);
                } else if (i == 3) {
                    playType = getResources().getString(R.string.game_four_type);
                } else if (i == 4) {
                    playType = getResources().getString(R.string.game_five_type);
                } else if (i == 5) {
                    playType = getResources().getString(R.string.game_sex_type);
                }
                playString += playType + "、";
            }
        }
        // Drops the trailing 、; at least one flag must be 1, or substring gets -1 and throws.
        playString = playString.substring(0, playString.length() - 1);
        mPlayTypeView.setText(playString);
    }

    /**
     * 获取选中的比赛写入到mDataList
     */
    private void getChooseList() {
        // The DATE extra is a list of groups, each a list of match maps; every group is scanned,
        // and only maps that carry a TYPE other than "0" are kept.
        mDataList = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        ArrayList<ArrayList<HashMap<String, Object>>> mList = (ArrayList<ArrayList<HashMap<String, Object>>>) getIntent().getSerializableExtra(ReaderConn.DATE);

        for (int i = 0; i < mList.size(); i++) {
            dataList = new ArrayList<HashMap<String, Object>>();
            dataList = mList.get(i);

            for (int j = 0; j < dataList.size(); j++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map = dataList.get(j);

                if (map.containsKey(ReaderConn.TYPE)) {
                    if (!map.get(ReaderConn.TYPE).toString().equals("0")) {
                        // A fresh map copies, as strings, only the fields the list and the submit
                        // need, so the Intent's maps are not changed.
                        HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put(ReaderConn.NO, map.get(ReaderConn.NO).toString());
                        dataMap.put(ReaderConn.MATCHID, map.get(ReaderConn.MATCHID).toString());
                        dataMap.put(ReaderConn.HOME, map.get(ReaderConn.HOME).toString());
                        dataMap.put(ReaderConn.AWAY, map.get(ReaderConn.AWAY).toString());
                        dataMap.put(ReaderConn.PANKOU_VAL, map.get(ReaderConn.PANKOU_VAL).toString());

                        // TYPE 1 is stored as WIN "3" with the home label and TYPE 2 as WIN "0"
                        // with the visiting-team label; any other non-zero TYPE is kept without
                        // WIN or WIN_TYPE.
                        if (map.get(ReaderConn.TYPE).toString().equals("1")) {
                            dataMap.put(ReaderConn.WIN, "3");
                            dataMap.put(ReaderConn.WIN_TYPE, getResources().getString(R.string.home));
                        } else if (map.get(ReaderConn.TYPE).toString().equals("2")) {
                            dataMap.put(ReaderConn.WIN, "0");
                            dataMap.put(ReaderConn.WIN_TYPE, getResources().getString(R.string.visiting_team));
                        }

                        mDataList.add(dataMap);
                    }
                }
            }
        }
    }

    /**
     * 添加一场推荐
     */
    private void addExpertsGame(final String content, final String analysis, final int price) {
        // The mask stays up across both requests: it is stopped here only on failure, and
        // otherwise in recommendcontent.
        mLoad.startLoad(getResources().getString(R.string.loding_show));
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                try {
                    // The call runs on the background thread. Its result goes to the UI through
                    // publishProgress. If the call throws, 0 is still published, so the load mask
                    // stops and the error is shown.
                    mReturnValue = mExpertsServer.addExpertsGame(content, analysis, price);
                    publishProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(0);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                switch (values[0]) {
                    case 0:
                        // A non-empty value is taken as the new plan number and passed on to
                        // recommendcontent; on failure the message comes from ReaderConn.getError
                        // with the shared ReaderConn.ERROR code.
                        if (!mReturnValue.equals("")) {
                            recommendcontent(mReturnValue);
                        } else {
                            mLoad.stopLoad();
                            Toast.makeText(MoreAddRecommend.this, ReaderConn.getError(ReaderConn.ERROR, MoreAddRecommend.this),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }.execute(0);
    }

    /**
     * 添加新推荐
     */
    private void addRecommend() {
        // An empty analysis stops the submit with a toast; text made only of spaces still counts
        // as filled in.
        String analysis = mAnalysisEdt.getText().toString();
        if (!analysis.equals("")) {
            JSONArray jsonArray = new JSONArray();
            // Each match becomes an item with its MATCHID as an int and its WIN code as a string,
            // so MATCHID must parse as an integer.
            for (int i = 0; i < mDataList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(ReaderConn.MATCHID, Integer.parseInt(mDataList.get(i)
                            .get(ReaderConn.MATCHID).toString()));
                    jsonObject.put(ReaderConn.WIN, mDataList.get(i).get(ReaderConn.WIN).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }

            List<String> list = new ArrayList<String>();
            String playString = "";
            // Play index 0 maps to the code PLAY_1, and index i from 1 to 5 maps to PLAY_(i+1)_1,
            // added in index order.
            for (int i = 0; i < mPlayArray.length; i++) {
                if (mPlayArray[i] == 1) {
                    String playType = "";
                    if (i == 0) {
                        playType = "PLAY_1";
                    } else if (i == 1) {
                        playType = "PLAY_2_1";
                    } else if (i == 2) {
                        playType = "PLAY_3_1";
                    } else if (i == 3) {
                        playType = "PLAY_4_1";
                    } else if (i == 4) {
                        playType = "PLAY_5_1";
                    } else if (i == 5) {
                        playType = "PLAY_6_1";
                    }
                    list.add(playType);
                }
            }

            String[] array = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i).toString();
            }

            JSONObject object = new JSONObject();
            try {
                // getStr returns text such as ["PLAY_1","PLAY_2_1"], which JSONObject stores as a
                // string value, not as an array.
                object.put(ReaderConn.PLAYTYPES, getStr(array));
                object.put(ReaderConn.ITEMS, jsonArray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // JSONObject writes the play-type value as a quoted string with escaped inner quotes;
            // removing every backslash and then the quotes next to its brackets leaves a real JSON
            // array of the codes. Every backslash in the whole text is removed, not only those in
            // the play types.
            playString = object.toString().replace("\\", "").replace("\"[", "[").replace("]\"", "]");
            // The price text must hold an integer; the price buttons write 0, 5, 10, 20, 30, 50 or
            // 100.
            int price = Integer.parseInt(mPricetext.getText().toString());
            addExpertsGame(playString, analysis, price);
        } else {
            Toast.makeText(this, getResources().getString(R.string.hint_analysis_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Quotes each entry, joins the entries with commas and wraps them in brackets, so {PLAY_1,
     * PLAY_2_1} gives ["PLAY_1","PLAY_2_1"]. It needs at least one entry, since the last character
     * is cut. Doubled quotes are then collapsed, so an empty entry leaves a single quote.
     */
    public String getStr(String[] args) {
        String str = "";
        for (int i = 0; i < args.length; i++) {
            str += "\"" + args[i] + "\"" + ",";
        }
        str = str.substring(0, str.length() - 1);
        str = "[" + str + "]";
        return str.replaceAll("\"\"", "\"");
    }

    /**
     * Starts the panel one own-height below its place and slides it up over duration ms; VISIBLE
     * is set at once, so a second tap during the slide takes the hide branch.
     */
    private void showView(View view, int duration) {
        int viewHeight = view.getHeight();
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(0, 0, viewHeight, 0);
        animation.setDuration(duration);
        set.addAnimation(animation);
        view.startAnimation(set);
        animation.startNow();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Slides mPlanSelectpriceView 600 px down, whatever view is passed. GONE is set only in
     * onAnimationEnd, so the selectprice check in onClickListener still
     * sees VISIBLE while the slide runs.
     */
    private void hideView(View view, int duration) {
        int viewHeight = view.getHeight();
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 600);
        animation.setDuration(duration);

        set.addAnimation(animation);
        mPlanSelectpriceView.startAnimation(set);
        animation.startNow();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mPlanSelectpriceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取发出的内容
     */
    private void recommendcontent(final String PlanNo) {
        // A new MoreServer is made for each call; the plan number from addExpertsGame selects the
        // content to load.
        mServer = new MoreServer();
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                try {
                    // Same pattern as addExpertsGame: a throw still publishes 0, so the mask stops.
                    mContentMap = mServer.recommendcontent(PlanNo);
                    publishProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(0);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Stops the mask started in addExpertsGame, whether or not the load worked.
                mLoad.stopLoad();
                switch (values[0]) {
                    case 0:
                        // Success is judged by the shared ReaderConn.ERROR code, not by
                        // mContentMap. On success the map is sent in a one-item list as CONTENT,
                        // this screen closes, and TabHostAnim.set is given the right_in
                        // transition.
                        if (ReaderConn.ERROR == 0) {
                            Intent intent = new Intent(MoreAddRecommend.this, AfterWinningTheDetailsActivity.class);
                            ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
                            dataList.add(mContentMap);
                            intent.putExtra(ReaderConn.CONTENT, dataList);
                            startActivity(intent);
                            finish();
                            TabHostAnim.set(R.anim.right_in, R.anim.no_move);
                        } else {
                            Toast.makeText(MoreAddRecommend.this, ReaderConn.getError(ReaderConn.ERROR, MoreAddRecommend.this),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }.execute(0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectprice:                                // 价格
                    // Toggles on the panel's visibility; hideView sets GONE only when its slide
                    // ends, so a tap during a hide slide calls hideView again.
                    if (mPlanSelectpriceView.getVisibility() == View.GONE) {
                        showView(mPlanSelectpriceView, 200);
                    } else {
                        hideView(mPlanSelectpriceView, 200);
                    }
                    break;
                case R.id.add_project_btn:                            // 添加一个方案
                    // The static flag is set on every tap, before addRecommend checks the
                    // analysis, so it is set even when nothing is sent.
                    ExpertsGameListActivity.g_clear_select = true;
                    addRecommend();
                    break;
                case R.id.option_btn_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each price button writes its amount into mPricetext, which addRecommend later parses, and
     * then closes the panel; null_view only closes it.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.null_view:
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.free:                                        // 免费0
                    mPricetext.setText("0");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.one:                                    // 5
                    mPricetext.setText("5");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.two:                                    // 10
                    mPricetext.setText("10");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.three:                                // 20
                    mPricetext.setText("20");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.four:                                    // 30
                    mPricetext.setText("30");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.five:                                    // 50
                    mPricetext.setText("50");
                    hideView(mPlanSelectpriceView, 200);
                    break;
                case R.id.six:                                    // 100
                    mPricetext.setText("100");
                    hideView(mPlanSelectpriceView, 200);
                    break;
            }
        }
    };
}
