/*
 * Walks through the experts' plan screens: the hot-plan tabs with paging, re-sorting and recovery
 * from failed loads, the ranking tabs, one expert's record, and buying a plan. Plan lists hold one
 * row more than their plans; the first plan sits at position 1, which is why columns start at 1
 * and counts look like 11 for ten plans. Failures are forced by pointing ReaderConn.POST_URL at an
 * unreachable port and restoring it once the failure toast has appeared. Rows are compared with
 * what MoreServer returns for the same page.
 */
package com.belvanix.footballradar.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.dialog.TakeMakeSureActivity;
import com.belvanix.footballradar.activity.experts.*;
import com.belvanix.footballradar.activity.more.*;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9, jobs 3 to 6: hot plans, rankings, one expert's record, opening and buying a plan. */
public class ExpertPlansTest extends ExpertsBase {

	/** The texts of one column, rows from..count-1. */
	private static List<String> column(ListView list, int from, int id) {
		// Reads each row through the adapter, so rows that are not laid out on screen are included
		// as well.
		List<String> texts = new ArrayList<String>();
		for (int i = from; i < list.getAdapter().getCount(); i++)
			texts.add(text(list, i, id));
		return texts;
	}

	/**
	 * Returns true when no value is greater than the one before it, so ties pass. For example [5,
	 * 3, 3] gives true and [3, 5] gives false. An empty or one-item list is true.
	 */
	private static boolean descending(List<String> numbers) {
		for (int i = 1; i < numbers.size(); i++)
			if (number(numbers.get(i)) > number(numbers.get(i - 1)))
				return false;
		return true;
	}

	private static float number(String text) {
		// Keeps only digits, minus signs and dots, so "+12.5%" parses as 12.5. Text with no digits
		// leaves an empty string, and Float.parseFloat throws on that.
		return Float.parseFloat(text.replaceAll("[^-.0-9]", ""));
	}

	/** 新人小李再发 10 个免费单关方案 */
	private static void seedFreePlans() throws Exception {
		// Seeds as a second expert account so that a list ordered by record gets a second page.
		// All ten plans use the first match of the expert game list and have price 0.
		login("新人小李");
		ExpertsServer experts = new ExpertsServer();
		String match = experts.getExpertsGameList().get(0).get(ReaderConn.MATCHID).toString();
		for (int i = 0; i < 10; i++)
			experts.addExpertsGame("{\"playTypes\":[\"PLAY_1\"],\"items\":[{\"matchId\":" + match + ",\"win\":\"3\"}]}", "看好主队", 0);
	}

	@Test
	public void hotPlansListPerTabSortByTheTitleChoiceAndPullTheNextPage() throws Exception {
		// 新人小李再发 10 个免费方案：荣誉榜有第二页
		seedFreePlans();
		ReaderConn.ERROR = 0;

		HeartTab tabs = open(hub(), R.id.heart_water_room_layout, HeartTab.class);
		HeartAllActivity all = tab(tabs, "1", HeartAllActivity.class);
		final ListView plans = list(all, R.id.list_heartall);
		// Eleven rows means the first page of ten plans plus the extra row at position 0.
		waitUntil(() -> plans.getAdapter().getCount() == 11);
		// Selecting the last row and running the main looper puts the list at its end, which the
		// pull-up needs in order to ask for page two.
		plans.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		pull(all.findViewById(R.id.list_heartall), true);
		waitUntil(() -> plans.getAdapter().getCount() > 11);
		// Row 11 is the first plan of page two, and its number "11" shows that numbering carries
		// on from the first page.
		assertEquals("11", text(plans, 11, R.id.listnum_text));

		final ListView singles = list(tab(tabs, "2", HeartSingalActivity.class), R.id.list_heartall);
		final ListView units = list(tab(tabs, "3", HeartUnitsActivity.class), R.id.list_heartall);
		waitUntil(() -> singles.getAdapter().getCount() > 1 && units.getAdapter().getCount() > 1);
		// The singles tab must hold no plan whose way text contains "串", and the units tab no plan
		// of the single play type.
		assertEquals(false, column(singles, 1, R.id.way_text).toString().contains("串"));
		assertEquals(false, column(units, 1, R.id.way_text).contains(string(R.string.game_one_type)));

		// 标题弹框换排序：全部页按专家战绩重排
		choose(tabs, 1);
		assertEquals(string(R.string.customize_hot), text(tabs, R.id.title_rigth_text));
		waitUntil(() -> descending(column(plans, 1, R.id.profit_text)));
	}

	private static String planNo(ListView list, int position) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(ReaderConn.PLAN_NO).toString();
	}

	/** The plan number of the first row of a page as the stand-in sends it. */
	private static String firstPlan(int type, int by, int page) throws Exception {
		ReaderConn reader = new ReaderConn();
		String value = new MoreServer().GetHeartCon(type, by, page).get(ReaderConn.VALUE).toString();
		return reader.getJsonValuesInArray(reader.getJsonValues(value).get(ReaderConn.PLANS).toString()).get(0).get(ReaderConn.PLAN_NO).toString();
	}

	/** Builds a tab's screen while the host is unreachable; its first page fails. */
	private static <T extends Activity> T failedFirstLoad(HeartTab tabs, String tag, Class<T> type) {
		// The screen is built while POST_URL is unreachable, so its first load fails. Resetting
		// the toast makes the wait stop on this failure, and only after that is POST_URL restored.
		String standIn = ReaderConn.POST_URL;
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		ShadowToast.reset();
		T screen = tab(tabs, tag, type);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		ReaderConn.POST_URL = standIn;
		return screen;
	}

	/**
	 * Moves to the last row and lets layout finish before pulling, so the pull is read as a
	 * load-more at the end of the list.
	 */
	private static void pullAtEnd(PullToRefreshListView view) {
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(view, true);
	}

	/** Pulls up at the list's end while the host is unreachable: the spinner and the mask stop. */
	private static void failedPull(PullToRefreshListView view) {
		String standIn = ReaderConn.POST_URL;
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		ShadowToast.reset();
		pullAtEnd(view);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		ReaderConn.POST_URL = standIn;
		assertEquals(string(R.string.error_net), ShadowToast.getTextOfLatestToast());
		assertEquals(0, view.getRefreshType());
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hotPlansRecoverFromFailedLoadsWithoutLosingAPage() throws Exception {
		seedFreePlans();
		newUser();
		HeartTab tabs = open(hub(), R.id.heart_water_room_layout, HeartTab.class);

		// 首页失败后点荣誉榜：列表重新显示；翻到第二页后点空的个人战绩页，取其第一页
		HeartSingalActivity singles = failedFirstLoad(tabs, "2", HeartSingalActivity.class);
		final PullToRefreshListView view = (PullToRefreshListView) singles.findViewById(R.id.list_heartall);
		final ListView plans = view.getRefreshableView();
		singles.findViewById(R.id.honorrank_layout).performClick();
		waitUntil(() -> plans.getAdapter().getCount() == 11);
		assertEquals(View.VISIBLE, plans.getVisibility());
		pullAtEnd(view);
		waitUntil(() -> plans.getAdapter().getCount() > 11);
		singles.findViewById(R.id.personrank_layout).performClick();
		waitUntil(() -> plans.getAdapter().getCount() == 11);
		assertEquals(firstPlan(1, 2, 1), planNo(plans, 1));

		// 空列表上拉取第一页；第二页失败后再拉仍取第二页
		HeartSingalActivity again = failedFirstLoad(tabs, "2", HeartSingalActivity.class);
		final PullToRefreshListView view2 = (PullToRefreshListView) again.findViewById(R.id.list_heartall);
		final ListView plans2 = view2.getRefreshableView();
		pull(view2, true);
		waitUntil(() -> plans2.getAdapter().getCount() == 11);
		failedPull(view2);
		pullAtEnd(view2);
		waitUntil(() -> plans2.getAdapter().getCount() > 11);
		assertEquals(firstPlan(1, 1, 2), planNo(plans2, 11));

		final ListView units = list(tab(tabs, "3", HeartUnitsActivity.class), R.id.list_heartall);
		waitUntil(() -> units.getAdapter().getCount() > 1);
		// The ListView's parent is the PullToRefreshListView, and that is the view that handles
		// the touch events.
		failedPull((PullToRefreshListView) units.getParent());
	}

	@Test
	public void aTappedPlanOpensWithItsOwnNumber() throws Exception {
		HeartTab tabs = open(hub(), R.id.heart_water_room_layout, HeartTab.class);
		Class<?>[] types = {HeartAllActivity.class, HeartSingalActivity.class, HeartUnitsActivity.class};
		// Tab tags "1" to "3" match the three screen classes in order.
		for (int i = 0; i < types.length; i++) {
			Activity screen = tab(tabs, String.valueOf(i + 1), types[i].asSubclass(Activity.class));
			final ListView plans = list(screen, R.id.list_heartall);
			waitUntil(() -> plans.getAdapter().getCount() > 1);
			// Logging in as the author of the row makes the tap start the details screen, which is
			// the intent checked below.
			login(text(plans, 1, R.id.username_text));
			plans.performItemClick(null, 1, 1);
			waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent details = shadowOf(screen).getNextStartedActivity();
			assertEquals(AfterWinningTheDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(planNo(plans, 1), details.getStringExtra(ReaderConn.PLAN_NO));
		}
	}

	@Test
	public void rankingsListExpertsForTheChosenTimeAndOpenTheirRecord() throws Exception {
		newUser();
		TigerTab tabs = open(hub(), R.id.record_ranking_layout, TigerTab.class);
		TigerLevenActivity record = tab(tabs, "1", TigerLevenActivity.class);
		final ListView experts = (ListView) record.findViewById(R.id.list_tigerleven);
		waitUntil(() -> experts.getAdapter().getCount() > 0);
		// The first ranking tab is ordered by profit, largest first. Its person counts are saved
		// to compare with the next time range.
		assertTrue(descending(column(experts, 0, R.id.profit_text)));
		final List<String> threeDays = column(experts, 0, R.id.personnum_text);

		choose(tabs, 2);
		assertEquals(string(R.string.in_recent_month), text(tabs, R.id.title_rigth_text));
		// Choosing the third popup entry switches to the recent month. The wait ends when the
		// reloaded person-count column is different from the three-day one.
		waitUntil(() -> experts.getAdapter().getCount() > 0 && !column(experts, 0, R.id.personnum_text).equals(threeDays));

		final ListView popular = (ListView) tab(tabs, "2", PopularityRankingnActivity.class).findViewById(R.id.list_tigerleven);
		final ListView strong = (ListView) tab(tabs, "3", PowerFulNewActivity.class).findViewById(R.id.list_tigerleven);
		// The popularity and strength tabs are both loaded, with the same number of rows, and
		// popularity is ordered by person count.
		waitUntil(() -> popular.getAdapter().getCount() > 0 && strong.getAdapter().getCount() == popular.getAdapter().getCount());
		assertTrue(descending(column(popular, 0, R.id.personnum_text)));

		experts.performItemClick(null, 1, 1);
		Intent intent = shadowOf(record).getNextStartedActivity();
		assertEquals(ExpertWitnessActivity.class.getName(), intent.getComponent().getClassName());
		// Tapping an expert passes the row's name in the NAME extra of the record screen.
		assertEquals(text(experts, 1, R.id.username_text), intent.getStringExtra(ReaderConn.NAME));
	}

	@Test
	public void expertRecordShowsItsFiguresAndPlansInFourTabs() throws Exception {
		newUser();
		TigerLevenActivity record = tab(open(hub(), R.id.record_ranking_layout, TigerTab.class), "1", TigerLevenActivity.class);
		final ListView experts = (ListView) record.findViewById(R.id.list_tigerleven);
		waitUntil(() -> experts.getAdapter().getCount() > 0);
		int row = column(experts, 0, R.id.username_text).indexOf("金牌老周");
		experts.performItemClick(null, row, row);
		ExpertWitnessActivity witness = next(record, ExpertWitnessActivity.class);
		final ListView plans = list(witness, R.id.mycustom_list);
		waitUntil(() -> plans.getAdapter().getCount() > 1);
		assertEquals("金牌老周", text(witness, R.id.name_text));
		// Five plans give six rows, counting the extra row at position 0.
		assertEquals("5", text(witness, R.id.plan_num));
		assertEquals(6, plans.getAdapter().getCount());

		int[] tabIds = {R.id.txprofit, R.id.tx_status_three, R.id.tx_open_account};
		// Expected plan counts per tab: 3 for the profit tab, 2 for the status tab, and the value
		// shown in profit_rate for the last tab. Each gets one more row for position 0.
		int[] counts = {3, 2, Integer.parseInt(text(witness, R.id.profit_rate))};
		for (int i = 0; i < tabIds.length; i++) {
			final int rows = counts[i] + 1;
			witness.findViewById(tabIds[i]).performClick();
			waitUntil(() -> plans.getAdapter().getCount() == rows);
		}
	}

	@Test
	public void aPlanNotYetBoughtAsksThenBuysItAndAShortBalanceGetsItsMessage() throws Exception {
		newUser();
		final HeartSingalActivity singles = tab(open(hub(), R.id.heart_water_room_layout, HeartTab.class), "2", HeartSingalActivity.class);
		final ListView plans = list(singles, R.id.list_heartall);
		waitUntil(() -> plans.getAdapter().getCount() > 1);
		int row = 1;
		// Skips free rows until it finds the first plan that has a price, because only priced
		// plans ask for confirmation and take balance.
		while (text(plans, row, R.id.price_text).equals(string(R.string.free)))
			row++;
		int price = (int) number(text(plans, row, R.id.price_text));

		// A new user's balance is too small, so the first purchase ends with the "money lacking"
		// toast.
		buy(singles, plans, row);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(string(R.string.error_money_lack), ShadowToast.getTextOfLatestToast());

		CenterServer center = new CenterServer(RuntimeEnvironment.getApplication());
		int id = Integer.parseInt(ReaderConn.user.getId());
		// Recharges 100 and marks the trade as paid so that the balance covers the price. If the
		// price is 10, the balance must read "90" afterwards.
		backend.markPaid(center.recharge(id, 0, 100).get("tradeNo").toString());
		buy(singles, plans, row);
		waitUntil(() -> shadowOf(singles).peekNextStartedActivity() != null);
		final AfterWinningTheDetailsActivity details = next(singles, AfterWinningTheDetailsActivity.class);
		waitUntil(() -> text(details, R.id.txplannumber).length() > 0);
		assertEquals(text(plans, row, R.id.username_text), text(details, R.id.txpeople));
		assertEquals(String.valueOf(100 - price), center.getBalance(id).get(ReaderConn.BALANCE));

		// 已订阅的方案直接打开详情
		plans.performItemClick(null, row, row);
		waitUntil(() -> shadowOf(singles).peekNextStartedActivity() != null);
		assertEquals(AfterWinningTheDetailsActivity.class.getName(), shadowOf(singles).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the row and answers Yes to the confirmation. */
	private static void buy(final Activity screen, ListView plans, int row) {
		ShadowToast.reset();
		plans.performItemClick(null, row, row);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent ask = shadowOf(screen).getNextStartedActivity();
		TakeMakeSureActivity sure = Robolectric.buildActivity(TakeMakeSureActivity.class, ask).setup().get();
		sure.findViewById(R.id.sure).performClick();
		shadowOf(screen).receiveResult(ask, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
	}
}
