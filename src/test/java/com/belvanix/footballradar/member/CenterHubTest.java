/*
 * Drives the member centre screen against the test backend and supplies the helpers the other
 * member-centre tests import statically. openHub logs in through MainActivity and builds
 * CenterActivity from the intent its fourth tab holds. open, next and build follow each tap to the
 * screen it starts, and confirm with giveBack answers yes in MakeSureActivity and feeds the result
 * to the caller. Helpers that depend on a load poll with waitUntil rather than asserting at once.
 */
package com.belvanix.footballradar.member;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.activity.member.CenterAboutActivity;
import com.belvanix.footballradar.activity.member.CenterActivity;
import com.belvanix.footballradar.activity.member.MakeSureActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 会员中心（MainActivity 第四个标签）：余额刷新、推送开关、客服电话、分享、关于、我的收入、更新检查、退出登录 */
public class CenterHubTest extends AppTestBase {

	/** The member centre as MainActivity's fourth tab holds it, once logged in. */
	static CenterActivity openHub() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the automatic login to set the user id, so the hub opens for a logged-in
		// member.
		waitUntil(() -> ReaderConn.user.getId() != null);
		main.findViewById(R.id.main_tab_4).performClick();
		// The tab's content intent is built into its own activity, so the test can reach the hub's
		// views directly.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("4")).getContentAsIntent();
		return Robolectric.buildActivity(CenterActivity.class, tab).setup().get();
	}

	/** The next screen the app starts, waiting for it. */
	static Intent next(Activity from) {
		// A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// removes each intent it returns, so two calls never see the same start.
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Runs the screen the intent starts, checking it is the one expected. */
	static <T extends Activity> T build(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		return build(screen, next(from));
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	static void giveBack(Activity caller, Activity child) {
		// The result exists only once the child has finished, and the child's own intent serves as
		// the original request.
		waitUntil(child::isFinishing);
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hubRows() throws Exception {
		newUser();
		// This local balance of 99 must be replaced by the new user's backend balance of 0.
		ReaderConn.user.setBalance("99");
		CenterActivity hub = openHub();
		assertEquals(ReaderConn.user.getName(), text(hub, R.id.content_title));
		waitUntil(() -> text(hub, R.id.more_balance).equals("0"));
		assertEquals("0", text(hub, R.id.more_freeze));

		// The push switch starts on: the first tap stores false and the second stores true again.
		hub.findViewById(R.id.more_option).performClick();
		assertEquals("false", LocationUtil.readInit(hub, ReaderConn.PUSH_MSG, ""));
		hub.findViewById(R.id.more_option).performClick();
		assertEquals("true", LocationUtil.readInit(hub, ReaderConn.PUSH_MSG, ""));

		hub.findViewById(R.id.more_contacts_phone).performClick();
		Intent dial = next(hub);
		assertEquals(Intent.ACTION_DIAL + " tel:" + ReaderConn.AIRLINES, dial.getAction() + " " + dial.getDataString());
		hub.findViewById(R.id.more_contacts_share).performClick();
		// The share tap starts a chooser, and the actual share intent travels in its EXTRA_INTENT.
		Intent share = next(hub).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(hub.getString(R.string.share_content)));
		assertEquals(ReaderConn.VERSION_NO, text(open(hub, R.id.more_about_layout, CenterAboutActivity.class), R.id.textView1));
		hub.findViewById(R.id.more_income_layout).performClick();
		assertEquals(MyIncomeActivity.class.getName(), next(hub).getComponent().getClassName());

		// 更新检查：同版本提示无更新；新版本经确认后打开下载地址
		hub.findViewById(R.id.more_updata_layout).performClick();
		waitToast(hub.getString(R.string.no_updata));
		// With this system property at 2.2 the update check finds a newer version and asks for
		// confirmation. The finally block clears it so later tests see no update.
		System.setProperty("standin.version", "2.2");
		try {
			confirm(hub, R.id.more_updata_layout);
			assertTrue(next(hub).getDataString().endsWith("/download/app.apk"));
		} finally {
			System.clearProperty("standin.version");
		}

		// Logging out clears the user id and the automatic-login flag and sends MainActivity back
		// to its first tab.
		confirm(hub, R.id.more_login_out);
		assertNull(ReaderConn.user.getId());
		assertEquals("false", LocationUtil.readInit(hub, ReaderConn.SELF_LOGIN, ""));
		assertEquals(0, MainActivity.mTabHost.getCurrentTab());
	}

	/** Taps the row, then yes on the MakeSureActivity it asks, and hands the answer back. */
	static void confirm(Activity caller, int row) {
		MakeSureActivity sure = open(caller, row, MakeSureActivity.class);
		sure.findViewById(R.id.contacts_dialog_yes).performClick();
		giveBack(caller, sure);
	}
}
