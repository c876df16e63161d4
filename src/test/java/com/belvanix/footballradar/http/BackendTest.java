package com.belvanix.footballradar.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.belvanix.footballradar.AppTestBase;
import com.belvanix.footballradar.R;

import android.content.Context;

import java.util.HashMap;

import org.junit.Test;

public class BackendTest extends AppTestBase {

	@Test
	public void registersAndLogsInThroughUserServer() throws Exception {
		UserServer server = new UserServer();
		String name = "reg" + System.nanoTime() % 1000000;
		server.register(name, "secret1");
		assertEquals(0, ReaderConn.ERROR);
		HashMap<String, Object> map = server.login(name, "secret1");
		assertEquals(0, ReaderConn.ERROR);
		assertEquals(name, map.get(ReaderConn.NAME));
		assertTrue(ReaderConn.COOKIE.length() > 0);
	}

	@Test
	public void errorCodesComeBackThroughGetError() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new UserServer().login("nobody", "wrong1");
		assertEquals(1002001, ReaderConn.ERROR);
		assertEquals(context.getString(R.string.erroe_username_pass), ReaderConn.getError(ReaderConn.ERROR, context));

		// 没有会话 cookie 的请求被拒绝
		new CenterServer(context).getBalance(1);
		assertEquals(context.getString(R.string.error_user_not_login), ReaderConn.getError(ReaderConn.ERROR, context));

		String key = ReaderConn.POST_KEY;
		ReaderConn.POST_KEY = "other";
		new UserServer().login("demo01", "123456");
		ReaderConn.POST_KEY = key;
		assertEquals(3001003, ReaderConn.ERROR);
	}
}
