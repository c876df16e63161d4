/*
 * Robolectric tests that drive the account screens through their own click handlers against the
 * test base's backend, then check toasts, the next started intents, the tab MainActivity opens on,
 * the shared ReaderConn session fields and the settings LocationUtil stores. The helpers click a
 * view and read the intent it started, type into fields, or clear ShadowToast and poll with
 * waitUntil until a toast appears, because server replies arrive asynchronously. Most tests first
 * register a fresh account with newUser and then wipe ReaderConn.user and COOKIE, so the screens
 * start signed out while that name still logs in with password 123456.
 */
package com.belvanix.footballradar.user;

import static com.belvanix.footballradar.user.StartTest.target;
import static com.belvanix.footballradar.user.StartTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.ForgetPassActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.activity.user.LoginMainActivity;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.activity.user.MatchInfoActivity;
import com.belvanix.footballradar.activity.user.RegisterActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.object.User;
import com.belvanix.footballradar.unit.LocationUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The landing screen, login, register, password reset and match info. */
public class AccountTest extends AppTestBase {

	/**
	 * Returns the intent the click started, or null when it started none; getNextStartedActivity
	 * also takes that intent off the queue, so a later call sees only newer starts.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, with no key events, so the click that follows reads exactly this
	 * value.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast the click leads to. */
	private static String toastAfter(Activity activity, int id) {
		// The latest toast survives across clicks, so without this reset the wait below would pass
		// at once on the previous message.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		// Polling covers both toasts shown straight from local checks and those shown only after a
		// server reply.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds MainActivity from the given intent and reports the tab it opened on, which is the tab
	 * that intent asks for.
	 */
	private static int tabOf(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get().getTabHost().getCurrentTab();
	}

	/**
	 * newUser leaves the new account signed in through ReaderConn; dropping the user and the
	 * cookie makes the app act signed out while the account itself still exists.
	 */
	private static String loggedOut() throws Exception {
		String name = newUser();
		ReaderConn.user = new User();
		ReaderConn.COOKIE = "";
		return name;
	}

	@Test
	public void landingButtonsAndSavedLogin() throws Exception {
		LoginMainActivity landing = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		// Expected tabs from the landing buttons: recommended opens 1, show time 2 and analyze 0.
		assertEquals(1, tabOf(click(landing, R.id.login_main_befor_recommended)));
		assertEquals(2, tabOf(click(landing, R.id.login_main_show_time)));
		// Clicking the more layout must make the more item panel visible.
		landing.findViewById(R.id.login_more_layout).performClick();
		assertEquals(View.VISIBLE, landing.findViewById(R.id.login_more_item).getVisibility());
		assertEquals(0, tabOf(click(landing, R.id.login_main_analyze)));
		assertEquals(MatchInfoActivity.class.getName(), target(click(landing, R.id.login_man_match_info)));
		assertEquals(LoginActivity.class.getName(), target(click(landing, R.id.login_main_login_layout)));
		assertEquals(RegisterActivity.class.getName(), target(click(landing, R.id.login_man_login_register)));
		// With no one signed in, the person entry goes to LoginActivity and toasts please_login;
		// after the auto login below, the same entry opens tab 3 instead.
		assertEquals(LoginActivity.class.getName(), target(click(landing, R.id.login_more_person)));
		assertEquals(landing.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		String name = loggedOut();
		// SELF_LOGIN true with a saved name and password makes a freshly built landing screen sign
		// in by itself and then start MainActivity on tab 0; waitStarted polls because that start
		// follows the login reply.
		LocationUtil.writeInit(landing, ReaderConn.SELF_LOGIN, "true");
		LocationUtil.writeInit(landing, ReaderConn.USERNAME, name);
		LocationUtil.writeInit(landing, ReaderConn.PASSWORD, "123456");
		landing = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		assertEquals(0, tabOf(waitStarted(landing)));
		assertEquals(name, ReaderConn.user.getName());
		assertEquals(3, tabOf(click(landing, R.id.login_more_person)));
	}

	@Test
	public void loginSavesSettingsAndFillsUser() throws Exception {
		String name = loggedOut();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userNameEdt, name);
		type(login, R.id.passEdt, "123456");
		// The activity finishes only after a successful login, so waiting on isFinishing puts the
		// checks after the reply.
		login.findViewById(R.id.login_login_btn).performClick();
		waitUntil(login::isFinishing);
		assertEquals(name, ReaderConn.user.getName());
		// A freshly registered account has rank "0".
		assertEquals("0", ReaderConn.user.getRank());
		// With the remember box left as it is, login stores SELF_LOGIN true plus the name and
		// password in the LocationUtil settings.
		assertEquals("true", LocationUtil.readInit(login, ReaderConn.SELF_LOGIN, ""));
		assertEquals(name, LocationUtil.readInit(login, ReaderConn.USERNAME, ""));
		assertEquals("123456", LocationUtil.readInit(login, ReaderConn.PASSWORD, ""));
	}

	@Test
	public void loginChecksAndErrors() throws Exception {
		String name = loggedOut();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused with login_null, and a four-character name with
		// login_length_error.
		assertEquals(login.getString(R.string.login_null), toastAfter(login, R.id.login_login_btn));
		type(login, R.id.userNameEdt, "abcd");
		type(login, R.id.passEdt, "123456");
		assertEquals(login.getString(R.string.login_length_error), toastAfter(login, R.id.login_login_btn));
		login.findViewById(R.id.show_pass).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) login.findViewById(R.id.passEdt)).getInputType());
		type(login, R.id.userNameEdt, name);
		type(login, R.id.passEdt, "654321");
		// A wrong password shows the error text for 1002001 and leaves ReaderConn.user without an
		// id.
		assertEquals(ReaderConn.getError(1002001, login), toastAfter(login, R.id.login_login_btn));
		assertEquals(null, ReaderConn.user.getId());

		// Unticking self_login before a good login must store SELF_LOGIN false and clear the saved
		// password; the default "x" in the read proves the key was written as empty rather than
		// left missing.
		login.findViewById(R.id.self_login).performClick();
		type(login, R.id.passEdt, "123456");
		login.findViewById(R.id.login_login_btn).performClick();
		waitUntil(login::isFinishing);
		assertEquals("false", LocationUtil.readInit(login, ReaderConn.SELF_LOGIN, ""));
		assertEquals("", LocationUtil.readInit(login, ReaderConn.PASSWORD, "x"));
	}

	@Test
	public void registerThenLoggedIn() {
		// "r" plus at most nine digits gives a name of up to ten characters that starts with a
		// letter and is unlikely to repeat across runs against the same backend.
		String name = "r" + System.nanoTime() % 1000000000;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_username, name);
		type(register, R.id.register_pass, "123456");
		type(register, R.id.register_pass_again, "123456");
		assertEquals(register.getString(R.string.register_ok), toastAfter(register, R.id.login_register_btn));
		// ReaderConn.user only carries the new name some time after the register_ok toast, so the
		// test waits for it before checking that the screen finished.
		waitUntil(() -> name.equals(ReaderConn.user.getName()));
		assertTrue(register.isFinishing());
	}

	@Test
	public void registerChecksAndTakenName() throws Exception {
		String taken = loggedOut();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// register_agree starts checked: the first click unchecks it, so the button is refused
		// with register_no_agree, and the second click checks it again.
		register.findViewById(R.id.register_agree).performClick();
		assertEquals(register.getString(R.string.register_no_agree), toastAfter(register, R.id.login_register_btn));
		register.findViewById(R.id.register_agree).performClick();
		register.findViewById(R.id.register_show_pass).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) register.findViewById(R.id.register_pass)).getInputType());
		// Each row holds username, password, repeat and expected toast: a leading digit or a
		// four-character name fails the name rule, a five-character password fails the password
		// rule, a different repeat fails the repeat check, and the taken name is refused with
		// error 1001001.
		String[][] cases = {{"1abcde", "123456", "123456", register.getString(R.string.register_username)},
				{"abcd", "123456", "123456", register.getString(R.string.register_username)},
				{"abcde", "12345", "12345", register.getString(R.string.register_pass)},
				{"abcde", "123456", "123457", register.getString(R.string.register_again)},
				{taken, "123456", "123456", ReaderConn.getError(1001001, register)}};
		for (String[] c : cases) {
			type(register, R.id.register_username, c[0]);
			type(register, R.id.register_pass, c[1]);
			type(register, R.id.register_pass_again, c[2]);
			// The username is passed as the assertion message, so a failure names its row.
			assertEquals(c[0], c[3], toastAfter(register, R.id.login_register_btn));
		}
	}

	@Test
	public void forgetPassResetsByMailedCode() throws Exception {
		String name = newUser(), email = name + "@mail.example";
		// Binding an e-mail takes two calls: one with 0 and an empty code asks for a code, then
		// one with 1 passes the code that backend.lastCode reads back for that address.
		CenterServer center = new CenterServer(null);
		center.boundEmail(ReaderConn.user.getId(), email, "", "", 0);
		center.boundEmail(ReaderConn.user.getId(), email, "", backend.lastCode(email), 1);
		// The session is dropped afterwards, so the reset below runs signed out.
		ReaderConn.user = new User();
		ReaderConn.COOKIE = "";

		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(forget, R.id.forget_email, email);
		assertEquals(forget.getString(R.string.auth_send_code_ok), toastAfter(forget, R.id.bound_email_get_code));
		// A wrong seven-digit code must be refused with error 1019004 before the code actually
		// sent is typed in.
		type(forget, R.id.bound_email_code, "0000000");
		type(forget, R.id.forget_pass, "abcdef");
		type(forget, R.id.forget_pass_again, "abcdef");
		assertEquals(ReaderConn.getError(1019004, forget), toastAfter(forget, R.id.foregt_btn));
		// lastCode now returns the code sent by the get-code click above, not the one used for
		// binding.
		type(forget, R.id.bound_email_code, backend.lastCode(email));
		assertEquals(forget.getString(R.string.update_ok), toastAfter(forget, R.id.foregt_btn));
		assertTrue(forget.isFinishing());
		// A direct login with the new password leaves ReaderConn.ERROR at 0, which proves the
		// reset took effect on the server.
		new UserServer().login(name, "abcdef");
		assertEquals(0, ReaderConn.ERROR);
	}

	@Test
	public void forgetPassChecksAndErrors() {
		ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// With the e-mail empty, the code button gives email_null_error; an address bound to no
		// account gets error 1019001.
		assertEquals(forget.getString(R.string.email_null_error), toastAfter(forget, R.id.bound_email_get_code));
		type(forget, R.id.forget_email, "nobody@mail.example");
		assertEquals(ReaderConn.getError(1019001, forget), toastAfter(forget, R.id.bound_email_get_code));
		// Rows are code, password, repeat and expected toast: an empty code, a five-character
		// password and a different repeat are each refused with their own message.
		String[][] cases = {{"", "abcdef", "abcdef", forget.getString(R.string.bound_code_null_error)},
				{"123456", "abcde", "abcde", forget.getString(R.string.register_pass)},
				{"123456", "abcdef", "abcdeg", forget.getString(R.string.register_again)}};
		for (String[] c : cases) {
			type(forget, R.id.bound_email_code, c[0]);
			type(forget, R.id.forget_pass, c[1]);
			type(forget, R.id.forget_pass_again, c[2]);
			assertEquals(c[3], toastAfter(forget, R.id.foregt_btn));
		}
	}

	@Test
	public void matchInfoListsScores() {
		MatchInfoActivity info = Robolectric.buildActivity(MatchInfoActivity.class).setup().get();
		ListView list = info.findViewById(R.id.match_info_list);
		// The list fills from an asynchronous reply, so the test waits until there is a first row.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are maps keyed by ReaderConn field names; only the row whose home team is this
			// literal is inflated with getView, and its home score, away score and away team must
			// read 2, 1 and the second literal.
			if ("曼联".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(ReaderConn.HOME))) {
				View row = list.getAdapter().getView(i, null, list);
				assertEquals("2", ((TextView) row.findViewById(R.id.homeScore)).getText().toString());
				assertEquals("1", ((TextView) row.findViewById(R.id.awayScore)).getText().toString());
				assertEquals("切尔西", ((TextView) row.findViewById(R.id.away)).getText().toString());
				found = true;
			}
		}
		// Fails when no row has that home team at all.
		assertTrue(found);
	}
}
