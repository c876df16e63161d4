/*
 * Gives each Robolectric test a backend on the loopback address, a logged-out ReaderConn, and
 * helpers to wait on the main looper and to create a logged-in account. startBackend runs before
 * every test, and both helpers rely on it having pointed ReaderConn at the backend.
 */
package com.belvanix.footballradar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.http.UserServer;
import com.belvanix.footballradar.object.User;
import com.belvanix.footballradar.standin.BackendServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in backend once for the test run and points the app's host settings at it;
 * each test begins logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer backend;
	private static int userCount;

	@Before
	public void startBackend() throws Exception {
		// The server and the host properties are set up only on the first test. Port 0 is passed,
		// and the port actually used is read back through getPort.
		if (backend == null) {
			backend = BackendServer.start(0, ReaderConn.POST_KEY);
			System.setProperty("footballradar.lookup_host", "127.0.0.1");
			System.setProperty("footballradar.probe_host", "127.0.0.1");
			System.setProperty("footballradar.probe_port", String.valueOf(backend.getPort()));
		}
		// ReaderConn's addresses and session fields are written on every test, so no cookie, user
		// or error code carries over from an earlier test.
		ReaderConn.POST_URL = "http://127.0.0.1:" + backend.getPort();
		ReaderConn.POST_VERSION = "http://127.0.0.1:" + backend.getPort() + "/ios_version";
		ReaderConn.user = new User();
		ReaderConn.COOKIE = "";
		ReaderConn.ERROR = 0;
	}

	/** Runs the main looper, moving its clock on, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Each round advances main-looper time by 100 ms, then sleeps 20 ms of real time so other
		// threads can answer. It gives up after 20 s of wall-clock time and returns at once if the
		// condition already holds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A new account registered and logged in through UserServer, filled into ReaderConn.user. */
	protected static String newUser() throws Exception {
		// This is string concatenation, not addition: a nanoTime remainder of 12345678 and a
		// counter of 0 give "u123456780". The counter keeps apart two names made close together.
		String name = "u" + System.nanoTime() % 100000000 + (userCount++);
		UserServer server = new UserServer();
		server.register(name, "123456");
		HashMap<String, Object> map = server.login(name, "123456");
		ReaderConn.user.setId(map.get(ReaderConn.ID).toString());
		ReaderConn.user.setBalance(map.get(ReaderConn.BALANCE).toString());
		ReaderConn.user.setFreeze(map.get(ReaderConn.FREEZE).toString());
		ReaderConn.user.setName(map.get(ReaderConn.NAME).toString());
		ReaderConn.user.setEstatus(map.get(ReaderConn.ESTATUS).toString());
		ReaderConn.user.setRank(map.get(ReaderConn.RANK).toString());
		ReaderConn.user.setDrawBal(map.get(ReaderConn.DRAWBAL).toString());
		return name;
	}
}
