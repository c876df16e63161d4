/*
 * Tests the strategy tab and the plan-buying flow it leads to, against the test backend. menu
 * builds StrategyMainActivity from MainActivity's second tab, and open taps one of its entries and
 * runs the started screen until the loading mask closes. lists compares each tab's rows with what
 * AnalyzeServer returns for the matching plan type. buy ticks rows, enters an amount and answers
 * yes in MakeSureActivity, returning the next started intent, usually a CreateProgramActivity that
 * plan runs until an order number appears.
 */
package com.belvanix.footballradar.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.strategy.BeforeRecommendedActivity;
import com.belvanix.footballradar.activity.strategy.CreateProgramActivity;
import com.belvanix.footballradar.activity.strategy.ShortTimeRecommendActivity;
import com.belvanix.footballradar.activity.strategy.StatreCommendActivity;
import com.belvanix.footballradar.activity.strategy.StrategyMainActivity;
import com.belvanix.footballradar.activity.strategy.StrengthDifferentActivity;
import com.belvanix.footballradar.activity.strategy.UserDefinedActivity;
import com.belvanix.footballradar.activity.strategy.UserDefinedListActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.selecttime.SelectTimeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The strategy tab (MainActivity's second tab): its menu, recommendation lists, buying and the custom filter. */
public class StrategyTest extends AppTestBase {
	/**
	 * These are the menu entry ids in the order open's entry index uses: 0 recommended, 1
	 * short-time, 2 StatreCommendActivity, 3 strength difference and 4 the user-defined filter,
	 * whose id is more_account_layout.
	 */
	private static final int[] ENTRIES = {R.id.recommend_layout, R.id.temporary_layout, R.id.statre_commend_layout,
			R.id.strength_different_layout, R.id.more_account_layout};

	@Test
	public void menuOpensItsFiveScreens() {
		Class<?>[] screens = {BeforeRecommendedActivity.class, ShortTimeRecommendActivity.class, StatreCommendActivity.class,
				StrengthDifferentActivity.class, UserDefinedActivity.class};
		StrategyMainActivity menu = menu();
		for (int i = 0; i < ENTRIES.length; i++) {
			menu.findViewById(ENTRIES[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// start its own tap caused.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void eachTabLoadsItsOwnMatchesByDayAndReloads() throws Exception {
		// The third argument is the plan type of a screen's first tab, and each further tab adds
		// one. So this screen covers types 1 to 5, the next 6 and 7, then 8 to 12 and 13 to 15.
		lists(open(BeforeRecommendedActivity.class, 0).get(), R.id.befor_recomm_list, 1, R.id.befor_power_up,
				R.id.befor_profit_up, R.id.befor_contrast_up, R.id.befor_deserve_up);
		lists(open(ShortTimeRecommendActivity.class, 1).get(), R.id.short_time_list, 6, R.id.short_time_tab_deserve);
		lists(open(StatreCommendActivity.class, 2).get(), R.id.analyze_list, 8, R.id.two_star_layout,
				R.id.three_star_layout, R.id.four_star_layout, R.id.five_star_layout);
		lists(open(StrengthDifferentActivity.class, 3).get(), R.id.analyze_list, 13, R.id.different_mid_layout,
				R.id.different_big_layout);
	}

	@Test
	public void buyingCreatesAPlanThatStandsInTheBetRecord() throws Exception {
		fund(100);
		ActivityController<BeforeRecommendedActivity> before = open(BeforeRecommendedActivity.class, 0);
		ExpandableListView list = (ExpandableListView) before.get().findViewById(R.id.befor_recomm_list);
		tick(list, 2);
		tick(list, 2);    // 再点一次取消勾选：没有勾选时购买栏隐藏
		assertEquals(View.GONE, before.get().findViewById(R.id.main_buy_layou).getVisibility());
		List<HashMap<String, Object>> picked = new ArrayList<HashMap<String, Object>>();
		// Buys the first two rows for 30 and records them in picked, so each plan row can be
		// checked against its match.
		CreateProgramActivity plan = plan(buy(before, R.id.befor_recomm_list, 2, "30", picked));
		assertEquals("30" + plan.getString(R.string.the_ball_currency), text(plan, R.id.bet_amount_view));
		assertEquals(plan.getString(R.string.recommend), text(plan, R.id.type_view));
		assertEquals(plan.getString(R.string.status_one), text(plan, R.id.status_view));
		assertTrue(text(plan, R.id.timeView).length() > 0);
		ListView rows = (ListView) plan.findViewById(R.id.more_evaluatingReCoList);
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			Object forecast = ((HashMap<?, ?>) rows.getAdapter().getItem(i)).get(ReaderConn.FORECAST);
			assertEquals(picked.get(i).get(ReaderConn.HOME) + " VS " + picked.get(i).get(ReaderConn.AWAY), text(row, R.id.bet_no));
			// A forecast of 3 must show the home-team advice, and anything else the visiting-team
			// advice.
			assertEquals(plan.getString("3".equals(forecast) ? R.string.home : R.string.visiting_team), text(row, R.id.more_ev_bet_advise));
		}
		// 临场推荐生成临时方案，其余列表也各自下单
		assertEquals(plan.getString(R.string.temporary),
				text(plan(buy(open(ShortTimeRecommendActivity.class, 1), R.id.short_time_list, 1, "10", null)), R.id.type_view));
		plan(buy(open(StatreCommendActivity.class, 2), R.id.analyze_list, 1, "10", null));
		plan(buy(open(StrengthDifferentActivity.class, 3), R.id.analyze_list, 1, "10", null));
		CenterServer center = new CenterServer(plan);
		List<String> orders = new ArrayList<String>();
		// Lists the user's bet records with the arguments 1, -1 and 1, and the shown plan's order
		// must be one of exactly four.
		for (HashMap<String, Object> record : center.evaluatingRecord(ReaderConn.user.getId(), 1, -1, 1))
			orders.add(record.get("order").toString());
		assertTrue(orders.toString(), orders.contains(text(plan, R.id.no_view)) && orders.size() == 4);
		// Four plans of 30, 10, 10 and 10 spend 60 of the 100 funded, leaving 40.
		assertEquals(40.0, Double.parseDouble(center.getBalance(Integer.parseInt(ReaderConn.user.getId())).get(ReaderConn.BALANCE).toString()), 0.001);
	}

	@Test
	public void aPlanRowReusedForTheOtherPickShowsOnlyItsOwnSide() throws Exception {
		fund(20);
		String[] ids = new String[2];	// 推荐主队的一场、推荐客队的一场
		// Takes an open match (status 0) advised for the home side (asiaTip 3) and one advised
		// otherwise, keeping the last of each kind.
		for (HashMap<String, Object> m : new AnalyzeServer().usable())
			if (m.get("status").equals("0"))
				ids[m.get("asiaTip").equals("3") ? 0 : 1] = m.get(ReaderConn.MATCHID).toString();
		ListView rows = (ListView) plan(new Intent(RuntimeEnvironment.getApplication(), CreateProgramActivity.class)
				.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR).putExtra(ReaderConn.MATCHIDS, ids)
				.putExtra(ReaderConn.BET_AMOUNT, "10").putExtra(ReaderConn.PLAN_TYPE, "1")).findViewById(R.id.more_evaluatingReCoList);
		int[] odds = {R.id.history_list_soccer_slot_left, R.id.history_list_soccer_slot_rigth};
		int[] images = {R.id.history_list_soccer_slot_left_img, R.id.history_list_soccer_slot_rigth_img};
		for (int i = 0; i < 2; i++) {
			// Each row is drawn into the view made for the other row, as a recycling list does, so
			// state left over from the other pick would show.
			View row = rows.getAdapter().getView(i, rows.getAdapter().getView(1 - i, null, rows), rows);
			assertEquals(View.VISIBLE, row.findViewById(images[i]).getVisibility());
			assertNotNull(row.findViewById(odds[i]).getBackground());
			// The advised side has its image shown and a background on its odds, while the other
			// side's odds text must be plain black.
			assertEquals(Color.BLACK, ((TextView) row.findViewById(odds[1 - i])).getCurrentTextColor());
		}
	}

	@Test
	public void buyingNeedsALoginABalanceOfFiveAndEnoughMoney() throws Exception {
		// 未登录：确认后打开登录页
		Intent next = buy(open(BeforeRecommendedActivity.class, 0), R.id.befor_recomm_list, 1, "10", null);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// 余额不足5：提示，不弹确认框
		newUser();
		// A new user with nothing funded is stopped by the balance check before any confirmation,
		// so buy returns null.
		assertNull(buy(open(StatreCommendActivity.class, 2), R.id.analyze_list, 1, "10", null));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.balance_error), ShadowToast.getTextOfLatestToast());
		// 金额超过余额：后台拒绝，方案页提示错误
		fund(10);
		// 500 exceeds the 10 funded but passes the check for a balance of five, so the order
		// reaches the backend, which rejects it.
		CreateProgramActivity plan = Robolectric.buildActivity(CreateProgramActivity.class,
				buy(open(StrengthDifferentActivity.class, 3), R.id.analyze_list, 1, "500", null)).setup().get();
		waitLoaded();
		assertEquals(ReaderConn.getError(3001009, plan), ShadowToast.getTextOfLatestToast());
		// No order is created, so the order number stays empty.
		assertEquals("", text(plan, R.id.no_view));
	}

	@Test
	public void customFilterListsItsMatchesAndBuys() throws Exception {
		fund(50);
		UserDefinedActivity custom = open(UserDefinedActivity.class, 4).get();
		// Each pair taps a filter row and then one option in it, and the arrays passed to
		// getUserDefinedList below are the values the test expects these taps to send.
		for (int id : new int[] {R.id.starSlectRelat, R.id.oneStar, R.id.panKouSlectRelat, R.id.qianPan,
				R.id.tempDifferentRelat, R.id.mid, R.id.timeRelat})
			custom.findViewById(id).performClick();
		// Request code 1 is the start time and 2 the end time.
		time(custom, R.id.start_time_view, 1, 19, 0);
		time(custom, R.id.end_time_view, 2, 23, 30);
		assertEquals("19:00", text(custom, R.id.start_time_view));
		custom.findViewById(R.id.option_btn_choose).performClick();
		ActivityController<UserDefinedListActivity> list = Robolectric.buildActivity(UserDefinedListActivity.class,
				shadowOf(custom).getNextStartedActivity()).setup();
		waitLoaded();
		List<String> expected = ids(new AnalyzeServer().getUserDefinedList(new int[] {1}, new int[] {0}, new int[] {1},
				new int[] {19, 0}, new int[] {23, 30}));
		assertFalse(expected.isEmpty());
		assertEquals(expected, shown((ExpandableListView) list.get().findViewById(R.id.befor_recomm_list)));
		CreateProgramActivity plan = plan(buy(list, R.id.befor_recomm_list, 1, "20", null));
		assertEquals("20" + plan.getString(R.string.the_ball_currency), text(plan, R.id.bet_amount_view));
	}

	@Test
	public void reloadWithoutNetworkEmptiesTheListAndRecordDetailShowsTheError() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDefinedListActivity.class)
				.putExtra(ReaderConn.STARS, new int[] {1}).putExtra(ReaderConn.PANKOU, new int[] {0})
				.putExtra(ReaderConn.CHAIYI, new int[] {1}).putExtra(ReaderConn.STARTTIME, new int[] {0, 0})
				.putExtra(ReaderConn.ENDTIME, new int[] {23, 59});
		// The screen is built directly with the filter extras, covering the whole day from 0:00 to
		// 23:59.
		UserDefinedListActivity screen = Robolectric.buildActivity(UserDefinedListActivity.class, intent).setup().get();
		waitLoaded();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.befor_recomm_list);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
		// 下拉刷新时断网：列表随即清空，排版后只剩刷新头
		ReaderConn.POST_URL = "http://127.0.0.1:1";
		// Drags down from y 10 through moves at 50, 90 and so on up to 250, then releases at 250,
		// a 240-pixel pull that starts a reload.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 50; y <= 250; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
		// Measuring and laying out at 480 by 800 makes the emptied list draw, and a single child
		// means only the refresh header remains.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getChildCount());

		// 投注记录的方案详情在断网时同样关掉遮罩并提示
		ShadowToast.reset();
		// Record mode loads an existing plan by id and type, and the port is still unreachable
		// from above.
		CreateProgramActivity plan = Robolectric.buildActivity(CreateProgramActivity.class,
				new Intent(screen, CreateProgramActivity.class).putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_RECORD)
						.putExtra(ReaderConn.ID, "1").putExtra(ReaderConn.TYPE, "1")).setup().get();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(plan.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
	}

	/** MainActivity's second tab, built from the intent the tab holds. */
	private static StrategyMainActivity menu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("2")).getContentAsIntent();
		// Each call builds a new MainActivity, so every opened screen starts from a fresh menu.
		return Robolectric.buildActivity(StrategyMainActivity.class, tab).setup().get();
	}

	/** Taps a menu entry and runs the screen it starts until its first load is done. */
	private static <T extends Activity> ActivityController<T> open(Class<T> type, int entry) {
		StrategyMainActivity menu = menu();
		menu.findViewById(ENTRIES[entry]).performClick();
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(menu).getNextStartedActivity()).setup();
		// Screens show a loading mask while they fetch, and returning before it closes would read
		// an empty list.
		waitLoaded();
		return screen;
	}

	private static void waitLoaded() {
		waitUntil(() -> {
			Dialog mask = ShadowDialog.getLatestDialog();
			// A null dialog means no mask was ever shown, which also counts as loaded.
			return mask == null || !mask.isShowing();
		});
	}

	/** Each tab shows the backend's matches for its plan type, grouped by day; pull-down and the refresh button reload. */
	private static void lists(Activity screen, int listId, int firstType, int... otherTabs) throws Exception {
		final ExpandableListView list = (ExpandableListView) screen.findViewById(listId);
		// Pass 0 checks the tab open on arrival, and pass t first taps otherTabs[t - 1], then
		// expects plan type firstType + t.
		for (int t = 0; t <= otherTabs.length; t++) {
			if (t > 0) {
				screen.findViewById(otherTabs[t - 1]).performClick();
				waitLoaded();
			}
			List<String> expected = ids(new AnalyzeServer().brforeRecommended(firstType + t));
			assertFalse(expected.isEmpty());
			assertEquals("plan type " + (firstType + t), expected, shown(list));
		}
		// A reload replaces the row objects, so a change of identity from this one shows the
		// pull-down has reloaded.
		final Object pulled = list.getExpandableListAdapter().getChild(0, 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 50; y <= 250; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getExpandableListAdapter().getChild(0, 0) != pulled);
		// A row is ticked first, so the refresh below can be seen to clear the selection and hide
		// the buy bar.
		tick(list, 0);
		final Object refreshed = list.getExpandableListAdapter().getChild(0, 0);
		screen.findViewById(R.id.update_btn).performClick();
		waitLoaded();
		assertTrue(list.getExpandableListAdapter().getChild(0, 0) != refreshed);
		assertEquals(View.GONE, screen.findViewById(R.id.main_buy_layou).getVisibility());
		// After both reloads the list still shows the last tab's plan type.
		assertEquals(ids(new AnalyzeServer().brforeRecommended(firstType + otherTabs.length)), shown(list));
	}

	/** The match ids shown, after checking every row sits under the header of its own day. */
	private static List<String> shown(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> ids = new ArrayList<String>(), days = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// The first ten characters of GROUPTIME serve as the day, and no day may head two
			// groups.
			String day = ((HashMap<?, ?>) adapter.getGroup(g)).get(ReaderConn.GROUPTIME).toString().substring(0, 10);
			assertFalse(days.contains(day));
			days.add(day);
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				HashMap<?, ?> row = (HashMap<?, ?>) adapter.getChild(g, c);
				// A row whose day differs from its group's header fails here.
				assertEquals(day, row.get(ReaderConn.GROUPTIME).toString().substring(0, 10));
				ids.add(row.get(ReaderConn.MATCHID).toString());
			}
		}
		// Sorting makes the comparison ignore row and group order.
		Collections.sort(ids);
		return ids;
	}

	private static List<String> ids(List<HashMap<String, Object>> rows) {
		List<String> ids = new ArrayList<String>();
		for (HashMap<String, Object> row : rows)
			ids.add(row.get(ReaderConn.MATCHID).toString());
		Collections.sort(ids);
		return ids;
	}

	/** Taps the n-th match row of the list; returns its row. */
	private static HashMap<String, Object> tick(ExpandableListView list, int n) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// n counts rows across all groups. With groups of 2 and 3 rows, n = 3 skips the first
			// group and lands on row 1 of the second.
			if (n < adapter.getChildrenCount(g)) {
				// performItemClick takes the flat position, which also counts group headers, so it
				// is derived from the packed child position.
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, n)), n);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> row = (HashMap<String, Object>) adapter.getChild(g, n);
				return row;
			}
			n -= adapter.getChildrenCount(g);
		}
		throw new AssertionError("too few rows");
	}

	/** Ticks rows, enters the amount and confirms in MakeSureActivity; returns what the screen starts then (null if no confirmation opened). */
	private static Intent buy(ActivityController<? extends Activity> controller, int listId, int rows, String amount,
			List<HashMap<String, Object>> picked) {
		Activity screen = controller.get();
		for (int i = 0; i < rows; i++) {
			HashMap<String, Object> row = tick((ExpandableListView) screen.findViewById(listId), i);
			if (picked != null)
				picked.add(row);
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_buy_layou).getVisibility());
		assertEquals(String.valueOf(rows), text(screen, R.id.content_textview));
		((EditText) screen.findViewById(R.id.main_buy_edt)).setText(amount);
		// Remembers the pending for-result start before the tap. If the tap starts nothing for a
		// result, peek returns the same entry and no confirmation opened.
		IntentForResult last = shadowOf(screen).peekNextStartedActivityForResult();
		screen.findViewById(R.id.sure_btn).performClick();
		IntentForResult sure = shadowOf(screen).peekNextStartedActivityForResult();
		if (sure == last)
			return null;
		// Request code 2 is the one the screens use for the confirmation.
		assertEquals(2, sure.requestCode);
		// The caller is paused while the confirmation runs and resumed after the result is
		// delivered, as happens when another activity covers it.
		controller.pause();
		MakeSureActivity dialog = Robolectric.buildActivity(MakeSureActivity.class, sure.intent).setup().get();
		dialog.findViewById(R.id.contacts_dialog_yes).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(screen).receiveResult(sure.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		controller.resume();
		// This is the screen's reaction to the yes: the plan screen when the order goes ahead, or
		// the login screen when no one is logged in.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static CreateProgramActivity plan(Intent intent) {
		assertEquals(CreateProgramActivity.class.getName(), intent.getComponent().getClassName());
		final CreateProgramActivity plan = Robolectric.buildActivity(CreateProgramActivity.class, intent).setup().get();
		// The order number fills in once the plan has loaded, so this waits for the purchase to
		// finish.
		waitUntil(() -> text(plan, R.id.no_view).length() > 0);
		return plan;
	}

	private static void time(Activity custom, int viewId, int requestCode, int hour, int minute) {
		custom.findViewById(viewId).performClick();
		// Expects the tap to start SelectTimeActivity for a result with the given request code.
		IntentForResult request = shadowOf(custom).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		SelectTimeActivity select = Robolectric.buildActivity(SelectTimeActivity.class, request.intent).setup().get();
		TimePicker picker = (TimePicker) select.findViewById(R.id.timeView);
		picker.setHour(hour);
		picker.setMinute(minute);
		select.findViewById(R.id.sure_btn).performClick();
		shadowOf(custom).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	private static void fund(int amount) throws Exception {
		// Each call registers a new user, so a funded test always starts with a fresh account.
		newUser();
		int id = Integer.parseInt(ReaderConn.user.getId());
		CenterServer center = new CenterServer(RuntimeEnvironment.getApplication());
		assertTrue(backend.markPaid(center.recharge(id, 0, amount).get("tradeNo").toString()));
		// Copies the backend balance into the cached user, so screens that read the cached balance
		// see the new funds.
		ReaderConn.user.setBalance(center.getBalance(id).get(ReaderConn.BALANCE).toString());
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, so the same lookup serves activities and adapter rows
		// alike.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
