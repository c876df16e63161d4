/*
 * Records one Intent per caller-supplied case through with(), using backend data for the ids and
 * lists those screens need, then walks every activity the manifest declares. Each activity is set
 * up once per recorded Intent, or once with a bare Intent, and the main looper runs until its
 * loading dialogs close. Exceptions from the main thread or from any other thread are collected
 * under the screen's name and reported together in one assertion at the end.
 */
package com.belvanix.footballradar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.belvanix.footballradar.activity.analyze.AnalyzeContentActivity;
import com.belvanix.footballradar.activity.analyze.AnalyzeSelectGameActivity;
import com.belvanix.footballradar.activity.analyze.TitleSelectGameActivity;
import com.belvanix.footballradar.activity.experts.ExpertWitnessActivity;
import com.belvanix.footballradar.activity.experts.MoreAddRecommend;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.activity.member.CenterInfoBoundInfoActivity;
import com.belvanix.footballradar.activity.member.CenterTiKuangActivity;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.more.AfterWinningTheDetailsActivity;
import com.belvanix.footballradar.activity.strategy.CreateProgramActivity;
import com.belvanix.footballradar.activity.strategy.UserDefinedListActivity;
import com.belvanix.footballradar.activity.user.CommonListContentActivity;
import com.belvanix.footballradar.http.AnalyzeServer;
import com.belvanix.footballradar.http.ExpertsServer;
import com.belvanix.footballradar.http.MoreServer;
import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens every activity of the manifest, logged in, with the extras its callers give it, and waits
 * for its first load: a missing view or resource, a view of the wrong type or a crash fails it.
 */
public class ScreensTest extends AppTestBase {
	/**
	 * Filled by with() during the test. JUnit makes a new test object for each test, so the list
	 * starts empty.
	 */
	private final List<Intent> intents = new ArrayList<Intent>();

	@Test
	public void everyScreenOpens() throws Exception {
		newUser();
		ArrayList<HashMap<String, Object>> matches = new AnalyzeServer().usable();
		// The first usable match supplies the match id and team names for the detail and program
		// screens, so the backend must return at least one match.
		HashMap<String, Object> match = matches.get(0);
		ArrayList<HashMap<String, Object>> games = new ArrayList<HashMap<String, Object>>();
		// Keeps one map per distinct league name. HashMap equality compares contents, so a second
		// match of the same league is skipped.
		for (HashMap<String, Object> m : matches) {
			HashMap<String, Object> game = new HashMap<String, Object>();
			game.put(ReaderConn.GAME, m.get(ReaderConn.GAME).toString());
			if (!games.contains(game))
				games.add(game);
		}
		// 专家发布方案：选中的一场（TYPE "1" 主胜）
		ArrayList<HashMap<String, Object>> rows = new ExpertsServer().getExpertsGameList();
		rows.get(0).put(ReaderConn.TYPE, "1");
		ArrayList<ArrayList<HashMap<String, Object>>> body = new ArrayList<ArrayList<HashMap<String, Object>>>();
		body.add(rows);
		// 免费方案 2009 的 1028 原始回复
		ArrayList<HashMap<String, Object>> content = new ArrayList<HashMap<String, Object>>();
		content.add(new MoreServer().recommendcontent("2009"));

		with(AnalyzeContentActivity.class).putExtra(ReaderConn.MATCHID, match.get(ReaderConn.MATCHID).toString())
				.putExtra(ReaderConn.HOME, match.get(ReaderConn.HOME).toString())
				.putExtra(ReaderConn.AWAY, match.get(ReaderConn.AWAY).toString())
				.putExtra(ReaderConn.TITLE, match.get(ReaderConn.HOME) + " VS " + match.get(ReaderConn.AWAY));
		with(TitleSelectGameActivity.class).putExtra(ReaderConn.GAME, games)
				.putExtra(ReaderConn.COUNT, matches.size() + "")
				.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_ANALYZE)
				.putExtra(ReaderConn.SELECT_LIST, (ArrayList<HashMap<String, Object>>) null);
		with(AnalyzeSelectGameActivity.class).putExtra(ReaderConn.GAME, games)
				.putExtra(ReaderConn.COUNT, matches.size() + "")
				.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_BEFOR);
		with(MakeSureActivity.class).putExtra(ReaderConn.CONTENT, "确定退出登录？")
				.putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_MORE);
		with(CommonListContentActivity.class).putExtra(ReaderConn.ID, "1")
				.putExtra(ReaderConn.TITLE, "欢迎加入").putExtra(ReaderConn.MSG_TIME, "2024-01-01 10:00")
				.putExtra(ReaderConn.CONTENT, "欢迎注册").putExtra(ReaderConn.STATUS, "0");
		with(AfterWinningTheDetailsActivity.class).putExtra(ReaderConn.PLAN_NO, "2009")
				.putExtra(ReaderConn.CONTENT, content);
		// Opened a second time with an empty content list, so the screen is checked both with and
		// without a reply.
		with(AfterWinningTheDetailsActivity.class).putExtra(ReaderConn.PLAN_NO, "2009")
				.putExtra(ReaderConn.CONTENT, new ArrayList<HashMap<String, Object>>());
		with(MoreAddRecommend.class).putExtra(ReaderConn.DATE, body)
				.putExtra(ReaderConn.TYPE, new int[] { 1, 0, 0, 0, 0, 0 });
		with(ExpertWitnessActivity.class).putExtra(ReaderConn.EXPERTID, "1002").putExtra(ReaderConn.NAME, "金牌老周");
		with(CreateProgramActivity.class).putExtra(ReaderConn.ACTIVITY_NAME, ReaderConn.ACTIVITY_SHORT)
				.putExtra(ReaderConn.MATCHIDS, new String[] { match.get(ReaderConn.MATCHID).toString() })
				.putExtra(ReaderConn.BET_AMOUNT, "500").putExtra(ReaderConn.PLAN_TYPE, "6");
		with(UserDefinedListActivity.class).putExtra(ReaderConn.STARS, new int[] { 1 })
				.putExtra(ReaderConn.PANKOU, new int[] { 0 }).putExtra(ReaderConn.CHAIYI, new int[] { 0 })
				.putExtra(ReaderConn.STARTTIME, new int[] { 0, 0 }).putExtra(ReaderConn.ENDTIME, new int[] { 23, 59 });
		MyIncomeActivity.g_realName = "张三"; // 绑卡页的调用方先存好真实姓名
		with(CenterTiKuangActivity.class).putExtra(ReaderConn.REALNAME, "张三");
		with(CenterInfoBoundInfoActivity.class).putExtra(ReaderConn.ACTIVITY_TYPE, 1);

		final List<Throwable> background = Collections.synchronizedList(new ArrayList<Throwable>());
		// Uncaught exceptions on other threads land here instead of being lost, so a crash off the
		// main thread also fails its screen.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> background.add(e));
		List<String> failures = new ArrayList<String>();
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// Guards against an empty activity list, which would let the loop pass without opening
		// anything.
		assertTrue(screens.length > 50);
		for (ActivityInfo info : screens) {
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			List<Intent> own = new ArrayList<Intent>();
			for (Intent intent : intents)
				if (intent.getComponent().getClassName().equals(info.name))
					own.add(intent);
			// A screen without a recorded Intent opens with one that names only its class.
			if (own.isEmpty())
				own.add(new Intent(app, cls));
			for (Intent intent : own) {
				// Emptied first so that an exception from the previous screen is not blamed on
				// this one.
				background.clear();
				try {
					Robolectric.buildActivity(cls, intent).setup();
					final int[] steps = { 0 };
					// 等首次加载结束（加载遮罩关闭），至多约 4 秒
					waitUntil(() -> ++steps[0] > 40 || steps[0] > 3
							&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
					if (!background.isEmpty())
						throw background.get(0);
				} catch (Throwable e) {
					// Failures are collected rather than thrown, so one broken screen does not
					// hide the rest.
					e.printStackTrace();
					failures.add(cls.getSimpleName() + ": " + e);
				}
				// Closing every dialog this screen left open keeps the next screen's wait, which
				// checks isShowing, from seeing them.
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					dialog.dismiss();
			}
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertTrue(String.join("\n", failures), failures.isEmpty());
	}

	/**
	 * Records an Intent for the screen and returns it so extras can be chained on. Several calls
	 * for one class give several runs of that screen.
	 */
	private Intent with(Class<? extends Activity> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intents.add(intent);
		return intent;
	}
}
