/*
 * Covers the personal-info screen: loading the profile, changing the password, binding a real
 * name, and binding then changing an email with a mailed code. openProfile opens it from the hub
 * and waits until the user name appears, which marks the first load done. Each binding screen
 * finishes with a result that giveBack hands to the profile, which then shows the new values.
 */
package com.belvanix.footballradar.member;

import static com.belvanix.footballradar.member.CenterHubTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.member.CenterActivity;
import com.belvanix.footballradar.activity.member.CenterBoundEmailActivity;
import com.belvanix.footballradar.activity.member.CenterInfoAmendEmailActivity;
import com.belvanix.footballradar.activity.member.CenterInfoBoundInfoActivity;
import com.belvanix.footballradar.activity.member.CenterSelfInfoActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 个人信息：资料、修改密码、绑定真实姓名、绑定与修改邮箱 */
public class CenterProfileTest extends AppTestBase {

	static String idCard() {
		// Builds 18 characters: '11', then nanoTime modulo 10^16 zero-padded to 16 digits. For
		// example, 123456789 gives 110000000123456789, and the value differs between calls, so
		// repeated bindings get fresh numbers.
		return String.format("11%016d", System.nanoTime() % 10000000000000000L);
	}

	static CenterSelfInfoActivity openProfile(String name) {
		CenterSelfInfoActivity self = open(openHub(), R.id.more_my_info_layout, CenterSelfInfoActivity.class);
		waitUntil(() -> text(self, R.id.userNameView).equals(name));
		return self;
	}

	@Test
	public void profilePasswordAndRealName() throws Exception {
		String name = newUser();
		CenterSelfInfoActivity self = openProfile(name);
		// A new user has no real name, id card or email, so all three views start empty.
		assertEquals("", text(self, R.id.realNameView) + text(self, R.id.idcardView) + text(self, R.id.emailView));

		type(self, R.id.newEditText, "654321");
		type(self, R.id.againEditText, "654321");
		// 000000 is a wrong old password and must be rejected, while 123456 is the one newUser
		// registers.
		type(self, R.id.oldEditText, "000000");
		self.findViewById(R.id.updatePassBtn).performClick();
		waitToast(self.getString(R.string.error_old_pass));
		type(self, R.id.oldEditText, "123456");
		self.findViewById(R.id.updatePassBtn).performClick();
		waitToast(self.getString(R.string.update_ok));

		// 笔形图标：绑定真实姓名后把姓名与身份证带回资料页
		CenterInfoBoundInfoActivity bind = open(self, R.id.self_info_edit_name, CenterInfoBoundInfoActivity.class);
		String card = idCard();
		type(bind, R.id.amend_name_edt, "张三");
		type(bind, R.id.amend_card_edt, card);
		bind.findViewById(R.id.bound_ok_btn).performClick();
		giveBack(self, bind);
		assertEquals("张三" + card, text(self, R.id.realNameView) + text(self, R.id.idcardView));
		// Once a real name is bound, the edit icon is hidden.
		assertEquals(View.GONE, self.findViewById(R.id.self_info_edit_name).getVisibility());

		// Logging in with the new password leaves ReaderConn.ERROR at 0, which shows the change
		// reached the backend.
		new UserServer().login(name, "654321");
		assertEquals(0, ReaderConn.ERROR);
	}

	@Test
	public void expiredSessionOpensLogin() throws Exception {
		newUser();
		CenterActivity hub = openHub();
		// Replacing the cookie makes the profile request fail as an expired session, which sends
		// the user to the login screen.
		ReaderConn.COOKIE = "expired";
		CenterSelfInfoActivity self = open(hub, R.id.more_my_info_layout, CenterSelfInfoActivity.class);
		assertEquals(LoginActivity.class.getName(), next(self).getComponent().getClassName());
	}

	@Test
	public void realNameChecks() throws Exception {
		CenterSelfInfoActivity self = openProfile(newUser());
		CenterInfoBoundInfoActivity bind = open(self, R.id.self_info_edit_name, CenterInfoBoundInfoActivity.class);
		View ok = bind.findViewById(R.id.bound_ok_btn);
		// The checks run in a fixed order: empty name, then empty card, then card length, and a
		// ten-character card fails the length check.
		ok.performClick();
		assertEquals(bind.getString(R.string.bound_info_name_null_error), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.amend_name_edt, "李四");
		ok.performClick();
		assertEquals(bind.getString(R.string.bound_info_card_null_error), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.amend_card_edt, "1234567890");
		ok.performClick();
		assertEquals(bind.getString(R.string.bound_info_card_length_error), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.amend_name_edt, "Li Si");
		type(bind, R.id.amend_card_edt, idCard());
		ok.performClick();
		// This pair passes the local checks, but the backend rejects it and the screen stays open.
		waitToast(bind.getString(R.string.error_real_name));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void bindAndChangeEmailByCode() throws Exception {
		String name = newUser();
		CenterSelfInfoActivity self = openProfile(name);
		String first = name + "@mail.example", second = name + "@new.example";
		CenterBoundEmailActivity bind = open(self, R.id.self_info_edit_email, CenterBoundEmailActivity.class);
		type(bind, R.id.amend_email_edt, first);
		bind.findViewById(R.id.bound_email_get_code).performClick();
		waitToast(bind.getString(R.string.auth_send_code_ok));
		// backend.lastCode reads the code last sent to that address, so the test needs no mailbox.
		type(bind, R.id.bound_email_code, backend.lastCode(first));
		bind.findViewById(R.id.bound_ok_btn).performClick();
		giveBack(self, bind);
		assertEquals(first, text(self, R.id.emailView));

		CenterInfoAmendEmailActivity amend = open(self, R.id.self_info_edit_email, CenterInfoAmendEmailActivity.class);
		type(amend, R.id.oldEmailEdt, first);
		type(amend, R.id.newEmailEdt, second);
		amend.findViewById(R.id.bound_email_get_code).performClick();
		waitToast(amend.getString(R.string.auth_send_code_ok));
		// The change is confirmed with the code sent to the new address, not the old one.
		type(amend, R.id.bound_email_code, backend.lastCode(second));
		amend.findViewById(R.id.sure_btn).performClick();
		giveBack(self, amend);
		assertEquals(second, text(self, R.id.emailView));
	}
}
