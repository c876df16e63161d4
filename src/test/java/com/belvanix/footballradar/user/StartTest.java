/*
 * Robolectric tests of start-up and the main screen. The first launch walks the guide pages into
 * the landing screen, while later launches pass through a splash that may start push before
 * opening MainActivity. Tab 4 either asks for a login or opens its tab, and an update reply leads
 * to a confirm dialog whose answer decides whether a download URL is opened. target and
 * waitStarted are shared with AccountTest; push starts are counted through PushManager.startCount,
 * and LocationUtil settings persist between the activities built in one test.
 */
package com.belvanix.footballradar.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.push.PushDemoActivity;
import com.belvanix.footballradar.activity.push.ViewPagerDemoActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.activity.user.LoginMainActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.object.User;
import com.belvanix.footballradar.unit.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Launch (guide, splash, push) and the main tabs: guidance, auto-login, tab 4, the update check. */
public class StartTest extends AppTestBase {

	/**
	 * Class name of the activity an intent targets; an intent with no component makes getComponent
	 * return null and this throws a NullPointerException.
	 */
	static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Polls until the activity has started another one and returns that intent; the one-element
	 * array keeps the intent the lambda took, because getNextStartedActivity removes it and a
	 * second call would miss it.
	 */
	static Intent waitStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void launchGuideThenSplash() {
		// startCount is static and keeps counts from earlier tests, so the checks compare against
		// its value at the start.
		int pushes = PushManager.startCount;
		Activity first = Robolectric.buildActivity(PushDemoActivity.class).setup().get();
		// A first launch under the zh-rCN locale stores language setting "0".
		assertEquals("0", LocationUtil.readInit(first, ReaderConn.LANGUAGE, ""));
		ViewPagerDemoActivity guide = Robolectric.buildActivity(ViewPagerDemoActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		View pager = guide.findViewById(R.id.viewpager);
		// The first two pager clicks start nothing; the third ends the guide and starts the
		// landing screen.
		pager.performClick();
		pager.performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		pager.performClick();
		Activity loginMain = Robolectric.buildActivity(LoginMainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		loginMain.findViewById(R.id.login_main_show_time).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loginMain).getNextStartedActivity()).setup().get();
		// The first MainActivity shows the guidance overlay, and no push was started anywhere in
		// the first launch.
		assertEquals(View.VISIBLE, main.findViewById(R.id.guidance_imageview).getVisibility());
		assertEquals(pushes, PushManager.startCount);

		// 之后的启动：推送开启时启动推送，闪屏后进入主界面，指引不再显示
		Activity splash = Robolectric.buildActivity(PushDemoActivity.class).setup().get();
		// The second launch starts push exactly once, then the splash opens MainActivity with the
		// guidance hidden.
		assertEquals(pushes + 1, PushManager.startCount);
		main = Robolectric.buildActivity(MainActivity.class, waitStarted(splash)).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.guidance_imageview).getVisibility());
		// With PUSH_MSG set to false, the next launch still reaches MainActivity but leaves the
		// push count unchanged.
		LocationUtil.writeInit(splash, ReaderConn.PUSH_MSG, "false");
		splash = Robolectric.buildActivity(PushDemoActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), target(waitStarted(splash)));
		assertEquals(pushes + 1, PushManager.startCount);
	}

	@Test
	public void mainTabsAndAutoLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_3).performClick();
		// The tab 3 button selects index 2; tab 4 with no one signed in starts LoginActivity and
		// keeps index 2 selected.
		assertEquals(2, main.getTabHost().getCurrentTab());
		main.findViewById(R.id.main_tab_4).performClick();
		assertEquals(LoginActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
		assertEquals(2, main.getTabHost().getCurrentTab());

		// 自动登录：保存的用户名和密码
		String name = newUser();
		// Only the user is cleared here, not the cookie; the next MainActivity signs in again from
		// the saved settings, which the wait confirms.
		ReaderConn.user = new User();
		LocationUtil.writeInit(main, ReaderConn.SELF_LOGIN, "true");
		LocationUtil.writeInit(main, ReaderConn.USERNAME, name);
		LocationUtil.writeInit(main, ReaderConn.PASSWORD, "123456");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> name.equals(ReaderConn.user.getName()));
		again.findViewById(R.id.main_tab_4).performClick();
		// Once signed in, tab 4 selects index 3 and starts no activity.
		assertEquals(3, again.getTabHost().getCurrentTab());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void updateCheckOpensUrl() {
		// The previous value is restored in finally, because system properties outlive this test.
		String old = System.getProperty("standin.version");
		// The update check answers with this version, and 2.2 makes the app show its update
		// prompt.
		System.setProperty("standin.version", "2.2");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			final IntentForResult[] next = new IntentForResult[1];
			waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
			// The prompt is MakeSureActivity, started for a result with request code 3.
			assertEquals(3, next[0].requestCode);
			assertEquals(MakeSureActivity.class.getName(), target(next[0].intent));
			// The queue is cleared first so that the check after a cancelled result sees only what
			// that result started, which must be nothing.
			shadowOf(main).clearNextStartedActivities();
			shadowOf(main).receiveResult(next[0].intent, Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(main).getNextStartedActivity());

			// The dialog is then run on its own, and its yes result is handed back to
			// MainActivity, which must open the reply's download URL on the backend's port with
			// ACTION_VIEW.
			Activity sure = Robolectric.buildActivity(MakeSureActivity.class, next[0].intent).setup().get();
			sure.findViewById(R.id.contacts_dialog_yes).performClick();
			shadowOf(main).receiveResult(next[0].intent, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1:" + backend.getPort() + "/download/app.apk", view.getDataString());
		} finally {
			if (old == null)
				System.clearProperty("standin.version");
			else
				System.setProperty("standin.version", old);
		}
	}
}
