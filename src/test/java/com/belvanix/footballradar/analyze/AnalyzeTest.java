/*
 * Drives the match-analysis screens under Robolectric as a user would. open builds MainActivity
 * and then the activity behind its tab "1". detail taps through a row's panel to the detail
 * screen. filter runs the league and time pickers and hands their results back. pull feeds a drag
 * gesture to the list. Assertions read rows straight from the list's ExpandableListAdapter through
 * rows, ids and get, and read screen texts through text. Tests that call newUser are logged in;
 * the others run logged out, as AppTestBase leaves them.
 */
package com.belvanix.footballradar.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.analyze.AnalyzeActivity;
import com.belvanix.footballradar.activity.analyze.AnalyzeContentActivity;
import com.belvanix.footballradar.activity.analyze.TitleSelectGameActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.adapter.FootballAnalyzeAdapter;
import com.belvanix.footballradar.db.DatabaseUtil;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.selecttime.SelectTimeActivity;
import com.belvanix.footballradar.unit.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** 赛事分析: the match list, its filter, following, the match detail and sharing. */
public class AnalyzeTest extends AppTestBase {
	/**
	 * The five star views of a row's panel; the number shown is checked against the row's stars
	 * field.
	 */
	private static final int[] STARS = {R.id.recommend_one, R.id.recommend_two, R.id.recommend_three, R.id.recommend_four,
			R.id.recommend_five};

	@Test
	public void matchListGroupsByDayInStatusTabsOpensRowPanelAndPullRefreshes() {
		AnalyzeActivity a = open();
		ExpandableListView list = a.findViewById(R.id.analyze_list);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		String last = "";
		// Days are compared as text, so each group's day must sort strictly after the one before
		// it, and every group must be expanded.
		for (int g = 0; g < ad.getGroupCount(); g++) {
			String day = get(ad.getGroup(g), "groupTime");
			assertTrue(list.isGroupExpanded(g) && day.compareTo(last) > 0);
			last = day;
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				assertTrue(get(ad.getChild(g, c), "matchTime").startsWith(day));
		}
		// 行的详情面板: 盘口值、亚盘推荐、星级
		Map<?, ?> m = (Map<?, ?>) ad.getChild(0, 0);
		// The flat position comes from the packed group and child index, so the click lands on the
		// row the adapter reports as child 0 of group 0.
		list.performItemClick(row(list, 0, 0), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		waitUntil(() -> row(list, 0, 0).findViewById(R.id.analyze_list_more_view).getVisibility() == View.VISIBLE);
		View r = row(list, 0, 0);
		assertEquals("(" + m.get("pankouVal") + ")", text(r, R.id.more_pankou));
		// An asiaTip of "3" must show the home-team text; any other value must show the away-team
		// text.
		assertEquals(m.get("asiaTip").equals("3") ? "主队" : "客队", text(r, R.id.more_asiatip_view));
		int stars = 0;
		for (int id : STARS)
			stars += r.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(m.get("stars"), String.valueOf(stars));

		pull(list);
		// The list's first child is the pull header; right after release it shows the refreshing
		// text.
		assertEquals("正在刷新…", ((TextView) list.getChildAt(0)).getText().toString());
		// This is an identity comparison: the refresh counts as over once the adapter returns a
		// different object as the first child and group 0 is expanded again.
		waitUntil(() -> ad.getGroupCount() > 0 && ad.getChild(0, 0) != m && list.isGroupExpanded(0));
		assertEquals("下拉刷新", ((TextView) list.getChildAt(0)).getText().toString());

		// 每个状态页只列该状态的比赛，数目与页签上的计数一致
		int[][] tabs = {{R.id.in_the_layout, R.id.in_the_number_text, 1}, {R.id.have_to_go_layout, R.id.have_to_go_number_text, 2},
				{R.id.not_start_layout, R.id.not_start_number_text, 0}};
		for (int[] tab : tabs) {
			a.findViewById(tab[0]).performClick();
			// Waits for the first row to carry this tab's status, so rows left over from the
			// previous tab are not checked.
			waitUntil(() -> rows(list).size() > 0 && get(rows(list).get(0), "status").equals("" + tab[2]));
			for (Object row : rows(list))
				assertEquals("" + tab[2], get(row, "status"));
			assertEquals("(" + rows(list).size() + ")", text(a.getWindow().getDecorView(), tab[1]));
		}
	}

	@Test
	public void allMatchesListHeadsItsLastRowWhenANewDayStartsThere() throws Exception {
		newUser();
		ArrayList<HashMap<String, Object>> rows = new ExpertsServer().getExpertsGameList();
		// Removes from index 1 every row dated the same day as row 0, so row 1 becomes the first
		// row of the next day. The backend list must span at least two days, or rows.get(1)
		// throws.
		String day = TimeUtil.getData(get(rows.get(0), "matchTime"));
		while (TimeUtil.getData(get(rows.get(1), "matchTime")).equals(day))
			rows.remove(1);
		// Trims the list to those two rows, so the checked row is also the adapter's last.
		rows.subList(2, rows.size()).clear();
		View last = new FootballAnalyzeAdapter(RuntimeEnvironment.getApplication(), rows).getView(1, null, null);
		assertEquals(View.VISIBLE, last.findViewById(R.id.list_football_analyze_head_layout).getVisibility());
		assertEquals(TimeUtil.getData(get(rows.get(1), "matchTime")), text(last, R.id.analyze_date));
	}

	@Test
	public void filterNarrowsListByLeagueAndTimeAndShowsChoiceTickedAgain() {
		AnalyzeActivity a = open();
		ExpandableListView list = a.findViewById(R.id.analyze_list);
		List<String> expected = new ArrayList<String>();
		// The characters from index 11 on are compared as text with "21:00", the end time set
		// below, so a match at exactly 21:00 is expected.
		for (Object row : rows(list))
			if (get(row, "game").equals("英超") && get(row, "matchTime").substring(11).compareTo("21:00") <= 0)
				expected.add(get(row, "matchId"));

		filter(a, "英超", "21:00");
		waitUntil(() -> ids(list).equals(expected));
		assertEquals("(" + expected.size() + ")", text(a.getWindow().getDecorView(), R.id.not_start_number_text));

		a.findViewById(R.id.option_btn_choose).performClick();
		TitleSelectGameActivity again = Robolectric.buildActivity(TitleSelectGameActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		GridView grid = again.findViewById(R.id.select_game_gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(R.id.select_game_name);
			// Only the league ticked earlier may show list_name_color; every other name must show
			// a different color.
			assertEquals(t.getText().equals("英超"), t.getCurrentTextColor() == again.getResources().getColor(R.color.list_name_color));
		}
	}

	@Test
	public void followIsKeptInDatabaseAndFollowedTabListsThemAfterRefreshAndFilter() {
		AnalyzeActivity a = open();
		ExpandableListView list = a.findViewById(R.id.analyze_list);
		String upcoming = get(list.getExpandableListAdapter().getChild(0, 0), "matchId");
		// Follows the first upcoming match before switching tabs, so the database holds two ids in
		// click order.
		row(list, 0, 0).findViewById(R.id.attention_view).performClick();
		a.findViewById(R.id.have_to_go_layout).performClick();
		waitUntil(() -> rows(list).size() > 0 && get(rows(list).get(0), "status").equals("2"));
		Object over = rows(list).get(0);
		row(list, 0, 0).findViewById(R.id.attention_view).performClick();
		// The expected string fixes the order: the upcoming match first, then the finished one.
		assertEquals("[{matchId=" + upcoming + "}, {matchId=" + get(over, "matchId") + "}]", new DatabaseUtil(a).queryAttention().toString());

		a.findViewById(R.id.my_concern_layout).performClick();
		// Comparing TreeSets ignores the order in which the followed tab lists the two matches.
		TreeSet<String> both = new TreeSet<String>(List.of(upcoming, get(over, "matchId")));
		waitUntil(() -> new TreeSet<String>(ids(list)).equals(both));
		assertEquals("(2)", text(a.getWindow().getDecorView(), R.id.my_concern_number_text));
		Object before = rows(list).get(0);
		pull(list);
		// A different first row object marks the end of the refresh; the followed set must survive
		// it.
		waitUntil(() -> rows(list).size() > 0 && rows(list).get(0) != before);
		assertEquals(both, new TreeSet<String>(ids(list)));

		// "24:00" skips the time picker, so only the finished match's league narrows the followed
		// list.
		filter(a, get(over, "game"), "24:00");
		waitUntil(() -> ids(list).equals(List.of(get(over, "matchId"))));
		waitUntil(() -> text(a.getWindow().getDecorView(), R.id.my_concern_number_text).equals("(1)"));
		row(list, 0, 0).findViewById(R.id.attention_view).performClick();
		// Unfollowing from the followed tab removes the row at once and leaves only the upcoming
		// match in the database.
		waitUntil(() -> ids(list).isEmpty());
		assertEquals("[{matchId=" + upcoming + "}]", new DatabaseUtil(a).queryAttention().toString());
	}

	@Test
	public void detailShowsStrengthAndHistoryOfTheRow() throws Exception {
		newUser();
		AnalyzeContentActivity c = detail("116");
		View s = c.findViewById(R.id.analyze_content_strength);
		waitUntil(() -> text(s, R.id.asiatip).equals("客队"));
		assertEquals("罗马 VS 国米", text(c.findViewById(R.id.analyze_head_layout), R.id.content_title));
		assertEquals("70.00 82.00", text(s, R.id.strength_no_num) + " " + text(s, R.id.strength_no_visiting_team_num));
		int home = s.findViewById(R.id.strength_no_home).getLayoutParams().width;
		int away = s.findViewById(R.id.strength_no_visiting_team).getLayoutParams().width;
		// The home and away bar widths must keep the 70 to 82 ratio of the two strength values,
		// about 0.854, within 0.02.
		assertEquals(70.0 / 82, (double) home / away, 0.02);
		assertEquals("0.95 受半球 0.93 | 0.90 受半球 0.98", text(s, R.id.jh_pan_kou_a) + " " + text(s, R.id.jh_pan_kou_c) + " "
				+ text(s, R.id.jh_pan_kou_b) + " | " + text(s, R.id.ch_pan_kou_a) + " " + text(s, R.id.ch_pan_kou_c) + " " + text(s, R.id.ch_pan_kou_b));
		assertEquals("负 +1 胜平", text(s, R.id.jczq_tip) + " " + text(s, R.id.jc_con_cede) + " " + text(s, R.id.jcrq_tip));
		assertEquals(View.GONE, s.findViewById(R.id.level_2).getVisibility());

		c.findViewById(R.id.analyze_tab_history).performClick();
		ListView history = c.findViewById(R.id.analyze_history_list);
		// Waits until the list has an adapter and shows two rows, the count the first sub-tab's
		// summary reports.
		waitUntil(() -> history.getAdapter() != null && history.getChildCount() == 2);
		assertEquals("国米VS罗马 1:1", text(history.getChildAt(0), R.id.history_list_pk_name) + " " + text(history.getChildAt(0), R.id.analyze_history_amidithion));
		assertEquals("两队近2场，罗马0胜1平1负，进1球，失2球", text(c.getWindow().getDecorView(), R.id.history_game_abstract));
		c.findViewById(R.id.analyze_history_away_textview).performClick();
		assertEquals("客队近3场，国米2胜1平0负，进4球，失1球", text(c.getWindow().getDecorView(), R.id.history_game_abstract));
		assertEquals(3, history.getAdapter().getCount());
	}

	@Test
	public void historySubTabTappedWhileLoadingKeepsItsList() throws Exception {
		newUser();
		AnalyzeContentActivity c = detail("116");
		c.findViewById(R.id.analyze_tab_history).performClick();
		// The away sub-tab is tapped before the history load can finish; the list must end with
		// the away rows and the away summary.
		c.findViewById(R.id.analyze_history_away_textview).performClick();
		ListView history = c.findViewById(R.id.analyze_history_list);
		waitUntil(() -> history.getAdapter().getCount() > 0);
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("客队近3场，国米2胜1平0负，进4球，失1球", text(c.getWindow().getDecorView(), R.id.history_game_abstract));
	}

	@Test
	public void detailWhileLoggedOutOpensLogin() {
		// get always returns text, so a null id matches no row and the first row is opened.
		AnalyzeContentActivity c = detail(null);
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareSendsMatchTitleAndTip() throws Exception {
		newUser();
		AnalyzeContentActivity c = detail("116");
		waitUntil(() -> text(c.findViewById(R.id.analyze_content_strength), R.id.asiatip).equals("客队"));
		c.findViewById(R.id.option_btn_choose).performClick();
		Intent chooser = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only the start of the text is fixed; anything after it is not checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<罗马 VS 国米>亚盘推荐：客队，更多分析尽在足球雷达"));
	}

	/** MainActivity's first tab, built from the intent the tab holds, once its list has loaded. */
	private static AnalyzeActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("1")).getContentAsIntent();
		AnalyzeActivity a = Robolectric.buildActivity(AnalyzeActivity.class, tab).setup().get();
		ExpandableListView list = a.findViewById(R.id.analyze_list);
		// More than one child means a row beyond the list's first child is on screen, so row() can
		// find views.
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getChildCount() > 1);
		return a;
	}

	/** Opens the row's detail panel and taps it: the detail screen of that match (of the first row when null). */
	private static AnalyzeContentActivity detail(String matchId) {
		AnalyzeActivity a = open();
		ExpandableListView list = a.findViewById(R.id.analyze_list);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		int g = 0, c = 0;
		// The search does not stop at a match, so with duplicate ids the last row wins; no match
		// leaves group 0, child 0.
		for (int i = 0; i < ad.getGroupCount(); i++)
			for (int j = 0; j < ad.getChildrenCount(i); j++)
				if (get(ad.getChild(i, j), "matchId").equals(matchId)) {
					g = i;
					c = j;
				}
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		// Scrolls the row into view. row() returns null until the list lays it out, hence the
		// wait.
		list.setSelection(flat);
		final int fg = g, fc = c;
		waitUntil(() -> row(list, fg, fc) != null);
		list.performItemClick(row(list, g, c), flat, 0);
		waitUntil(() -> row(list, fg, fc).findViewById(R.id.analyze_list_more_view).getVisibility() == View.VISIBLE);
		// The panel tap starts the detail screen, which is built from the recorded Intent.
		row(list, g, c).findViewById(R.id.analyze_list_more_view).performClick();
		return Robolectric.buildActivity(AnalyzeContentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** The filter screen: ticks one league, sets the end time, confirms; its result goes back to the list. */
	private static void filter(AnalyzeActivity a, String league, String end) {
		a.findViewById(R.id.option_btn_choose).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		TitleSelectGameActivity f = Robolectric.buildActivity(TitleSelectGameActivity.class, started.intent).setup().get();
		GridView grid = f.findViewById(R.id.select_game_gridview);
		// Ticks every grid cell whose name equals league; both position and id are passed as the
		// cell index.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text(grid.getChildAt(i), R.id.select_game_name).equals(league))
				grid.performItemClick(grid.getChildAt(i), i, i);
		if (!end.equals("24:00")) {
			f.findViewById(R.id.end_time_view).performClick();
			IntentForResult time = shadowOf(f).getNextStartedActivityForResult();
			SelectTimeActivity st = Robolectric.buildActivity(SelectTimeActivity.class, time.intent).setup().get();
			TimePicker picker = st.findViewById(R.id.timeView);
			// end must be "HH:mm": its first two characters are the hour, and the characters after
			// the colon are the minute.
			picker.setHour(Integer.parseInt(end.substring(0, 2)));
			picker.setMinute(Integer.parseInt(end.substring(3)));
			st.findViewById(R.id.sure_btn).performClick();
			// Results are passed back by hand, innermost screen first, because each parent reads
			// its child's result code and data.
			back(f, time.intent, st);
		}
		f.findViewById(R.id.select_sure).performClick();
		back(a, started.intent, f);
	}

	private static void back(Activity to, Intent started, Activity from) {
		// Hands the child's stored result code and data to the parent for the Intent it started,
		// as finishing the child would.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A pull-down on the list: down, moves down by 300px while the first row shows, up. */
	private static void pull(ExpandableListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Ten moves of 30 px each, the first measured from the down at y=10. A list that halves
		// the drag as XListView does grows its header 15 px per move, reaching its 60 px threshold
		// on the fourth move and 150 px on the last.
		for (int y = 40; y <= 310; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 310, 0));
	}

	private static View row(ExpandableListView list, int g, int c) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		// Subtracting the first visible position turns the flat position into a child index; an
		// off-screen row gives null.
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private static List<Object> rows(ExpandableListView list) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int g = 0; g < ad.getGroupCount(); g++)
			for (int c = 0; c < ad.getChildrenCount(g); c++)
				rows.add(ad.getChild(g, c));
		return rows;
	}

	private static List<String> ids(ExpandableListView list) {
		List<String> ids = new ArrayList<String>();
		for (Object row : rows(list))
			ids.add(get(row, "matchId"));
		return ids;
	}

	private static String get(Object row, String key) {
		// String.valueOf turns a missing key into "null" instead of throwing.
		return String.valueOf(((HashMap<?, ?>) row).get(key));
	}

	private static String text(View v, int id) {
		// Throws if the id is missing or is not a TextView, so a wrong layout fails the test.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
