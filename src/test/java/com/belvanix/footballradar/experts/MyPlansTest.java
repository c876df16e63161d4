/*
 * Covers the lists of the user's own plans and the expert's own plans, and publishing a
 * recommendation. Subscriptions, recommendations and income are compared with the counts their
 * headers show, paging must survive a lost session or a lost network, and publishing must carry
 * the marked matches, play types, price and analysis into the new plan's details. Marking matches
 * happens on row views built through the adapter, so it depends on the adapter keeping the marks
 * in its data. The game list's activity controller is kept so that one test can pause and resume
 * the screen.
 */
package com.belvanix.footballradar.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.*;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.adapter.ExpertsGameListAdapter;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 7 and 8: the user's and the expert's own plans, and publishing a recommendation. */
public class MyPlansTest extends ExpertsBase {

	@Test
	public void mySubscriptionsRecommendationsAndIncomeListTheirPlans() throws Exception {
		newUser();
		new MoreServer().TakeScheme(2009);	// 绿茵鹰眼的免费方案
		ExpertMainActivity hub = hub();
		MyCustomActivity custom = open(hub, R.id.my_custom__layout, MyCustomActivity.class);
		final ListView subscribed = list(custom, R.id.mycustom_list);
		// Two rows means the one subscribed plan plus the extra row at position 0.
		waitUntil(() -> subscribed.getAdapter().getCount() == 2);
		assertEquals("绿茵鹰眼", text(subscribed, 1, R.id.recommended_master));
		final View none = custom.findViewById(R.id.toast);
		// The second filter leaves no plans: only the extra row remains and the empty notice
		// becomes visible.
		custom.findViewById(R.id.txsuccess).performClick();
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(1, subscribed.getAdapter().getCount());

		login("金牌老周");
		IsExpertActivity menu = open(hub, R.id.more_account_layout, IsExpertActivity.class);
		MyRecommendationActivity mine = open(menu, R.id.my_recommend_layout, MyRecommendationActivity.class);
		final ListView published = list(mine, R.id.mycustom_list);
		// Six rows match the five published plans shown in the header.
		waitUntil(() -> published.getAdapter().getCount() == 6);
		assertEquals("金牌老周", text(mine, R.id.name_text));
		assertEquals("5", text(mine, R.id.plan_num));
		// The profit tab must list exactly as many plans as the won count in the header, plus the
		// extra row.
		final int won = Integer.parseInt(text(mine, R.id.profit_rate));
		mine.findViewById(R.id.txprofit).performClick();
		waitUntil(() -> published.getAdapter().getCount() == won + 1);

		MyIncomeActivity income = open(menu, R.id.my_income_layout, MyIncomeActivity.class);
		final ListView sold = list(income, R.id.mycustom_list);
		waitUntil(() -> sold.getAdapter().getCount() == 6);
		assertEquals("金牌老周", text(income, R.id.income_name));
	}

	@Test
	public void incomeKeepsItsPagesAfterALostSessionAndARecordsFailedRefreshStops() throws Exception {
		login("金牌老周");
		IsExpertActivity menu = open(hub(), R.id.more_account_layout, IsExpertActivity.class);
		MyIncomeActivity income = open(menu, R.id.my_income_layout, MyIncomeActivity.class);
		final PullToRefreshListView pulled = (PullToRefreshListView) income.findViewById(R.id.mycustom_list);
		final ListView sold = pulled.getRefreshableView();
		waitUntil(() -> sold.getAdapter().getCount() == 6);
		// 会话过期、重新登录失败：之后的上拉接着翻页，不从第一页重复加载
		String cookie = ReaderConn.COOKIE;
		ReaderConn.COOKIE = "";
		ShadowToast.reset();
		pull(pulled, false);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		ReaderConn.COOKIE = cookie;
		pull(pulled, false);
		waitUntil(() -> pulled.getRefreshType() == 0);
		assertEquals(6, sold.getAdapter().getCount());

		// Opens the expert's own record directly, with the id and name extras that the ranking
		// list would pass.
		Intent intent = new Intent(income, ExpertWitnessActivity.class).putExtra(ReaderConn.EXPERTID, ReaderConn.user.getId())
				.putExtra(ReaderConn.NAME, "金牌老周");
		ExpertWitnessActivity witness = Robolectric.buildActivity(ExpertWitnessActivity.class, intent).setup().get();
		final PullToRefreshListView record = (PullToRefreshListView) witness.findViewById(R.id.mycustom_list);
		waitUntil(() -> record.getRefreshableView().getAdapter().getCount() == 6);
		// 断网时上拉：刷新停下并提示网络错误
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		pull(record, false);
		waitUntil(() -> string(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, record.getRefreshType());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Logs in as an expert and opens the release screen. The controller is returned so that the
	 * caller can pause and resume the screen later; the method waits until match groups are
	 * loaded.
	 */
	private static ActivityController<ExpertsGameListActivity> gameList() throws Exception {
		login("足球博士");
		IsExpertActivity menu = open(hub(), R.id.more_account_layout, IsExpertActivity.class);
		menu.findViewById(R.id.release_recommended_layout).performClick();
		ActivityController<ExpertsGameListActivity> controller = Robolectric.buildActivity(ExpertsGameListActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		final ExpandableListView matches = (ExpandableListView) controller.get().findViewById(R.id.analyze_list);
		waitUntil(() -> matches.getExpandableListAdapter().getGroupCount() > 0);
		return controller;
	}

	/** Taps a match's home (side 1) or away (side 2) odds button. */
	private static void mark(ExpertsGameListActivity screen, int group, int child, int side) {
		ExpandableListView matches = (ExpandableListView) screen.findViewById(R.id.analyze_list);
		// Clicks the odds button on a newly built child view. This works only because the button's
		// handler updates the adapter's data, not just the view.
		View row = matches.getExpandableListAdapter().getChildView(group, child, false, null, matches);
		row.findViewById(side == 1 ? R.id.home_odds_btn : R.id.away_odds_btn).performClick();
	}

	private static boolean homeMarked(ListView plan, int row) {
		View view = plan.getAdapter().getView(row, null, plan);
		// A row counts as home-marked when the home layout has a background and the G layout has
		// none, so an away-marked row gives false.
		return view.findViewById(R.id.homeLayout).getBackground() != null && view.findViewById(R.id.Glayout).getBackground() == null;
	}

	@Test
	public void publishTakesMarkedMatchesPlayTypePriceAndAnalysisAndOpensTheNewPlan() throws Exception {
		ActivityController<ExpertsGameListActivity> controller = gameList();
		ExpertsGameListActivity games = controller.get();
		mark(games, 0, 0, 1);
		mark(games, 0, 1, 2);
		assertEquals("2", text(games, R.id.choose_count_text));
		// Opening the play-type chooser and adding the second type makes the summary list both
		// types, joined by "、".
		games.findViewById(R.id.choose_type_layout).performClick();
		games.findViewById(R.id.game_two_type_btn).performClick();
		final MoreAddRecommend add = open(games, R.id.sure_btn, MoreAddRecommend.class);
		ListView picks = (ListView) add.findViewById(R.id.plan_list);
		assertEquals(2, picks.getAdapter().getCount());
		assertEquals(true, homeMarked(picks, 0));
		assertEquals(false, homeMarked(picks, 1));
		// 复用客队一行的视图给主队一行：客队一侧不再标记
		assertNull(picks.getAdapter().getView(0, picks.getAdapter().getView(1, null, picks), picks).findViewById(R.id.Glayout).getBackground());
		assertEquals(string(R.string.game_one_type) + "、" + string(R.string.game_two_type), text(add, R.id.play_type_view));

		// The chosen price option shows up on the details screen as 10 ball currency.
		add.findViewById(R.id.selectprice).performClick();
		add.findViewById(R.id.two).performClick();
		((EditText) add.findViewById(R.id.analysis_edt)).setText("主队近况更好");
		add.findViewById(R.id.add_project_btn).performClick();
		waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
		final AfterWinningTheDetailsActivity details = next(add, AfterWinningTheDetailsActivity.class);
		waitUntil(() -> text(details, R.id.txplannumber).length() > 0);
		assertEquals("足球博士", text(details, R.id.txpeople));
		assertEquals("10" + string(R.string.the_ball_currency), text(details, R.id.txsubscription_price));
		ListView plan = (ListView) details.findViewById(R.id.plan_list);
		assertEquals(2, plan.getAdapter().getCount());
		assertEquals(true, homeMarked(plan, 0));
		assertEquals(false, homeMarked(plan, 1));

		// 回到比赛列表：标记和玩法已清空，没选玩法的不能进入下一步
		controller.pause().resume();
		mark(games, 0, 2, 1);
		assertEquals(string(R.string.choose_play_type), text(games, R.id.choose_type_text));
		games.findViewById(R.id.sure_btn).performClick();
		assertNull(shadowOf(games).getNextStartedActivity());
		assertEquals(string(R.string.hint_play_type_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void gameListKeepsAtMostSixMarksAndARefreshReplacesItsGroups() throws Exception {
		ExpertsGameListActivity games = gameList().get();
		ExpandableListView matches = (ExpandableListView) games.findViewById(R.id.analyze_list);
		final ExpandableListAdapter adapter = matches.getExpandableListAdapter();
		// 复用的行只有本场的赛事圈；没有监听的适配器点行不出错
		View row = adapter.getChildView(0, 1, false, adapter.getChildView(0, 0, false, null, matches), matches);
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.circle_layout)).getChildCount());
		ArrayList<HashMap<String, Object>> head = new ArrayList<HashMap<String, Object>>(), body = new ArrayList<HashMap<String, Object>>();
		head.add((HashMap<String, Object>) adapter.getGroup(0));
		body.add((HashMap<String, Object>) adapter.getChild(0, 0));
		// An adapter built with no listener must not throw when a row is tapped.
		new ExpertsGameListAdapter(games, head, new ArrayList<ArrayList<HashMap<String, Object>>>(Collections.singletonList(body)), null)
				.getChildView(0, 0, false, null, matches).findViewById(R.id.ex_list_layout).performClick();
		int marked = 0;
		// Tries to mark seven children across the groups. The seventh is refused, the count stays
		// at "6", and the limit toast appears.
		for (int group = 0; marked < 7; group++)
			for (int child = 0; child < adapter.getChildrenCount(group) && marked < 7; child++, marked++)
				mark(games, group, child, 1);
		assertEquals("6", text(games, R.id.choose_count_text));
		assertEquals(string(R.string.no_exceed_sex), ShadowToast.getTextOfLatestToast());

		// A pull down reloads the data. The first child must be a new object, which proves the
		// groups were replaced and not appended, and the group count must stay the same. The DATE
		// extra then carries one entry per group.
		int groups = adapter.getGroupCount();
		final Object first = adapter.getChild(0, 0);
		pull(games.findViewById(R.id.analyze_list), false);
		waitUntil(() -> adapter.getGroupCount() > 0 && adapter.getChild(0, 0) != first);
		assertEquals(groups, adapter.getGroupCount());
		mark(games, 0, 0, 1);
		games.findViewById(R.id.sure_btn).performClick();
		ArrayList<?> sent = (ArrayList<?>) shadowOf(games).getNextStartedActivity().getSerializableExtra(ReaderConn.DATE);
		assertEquals(groups, sent.size());
	}
}
