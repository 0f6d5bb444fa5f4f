/*
 * Exercises the Post, User, UserSession and Analytics singletons and NetworkUtil against a local
 * GameServer on port 18080. Every callback is a Proxy from recorder, which turns each call into a
 * line "methodName [args]" on the shared replies queue. A test therefore issues one request and
 * compares the next reply() line, which waits up to ten seconds. start() points Post and User at
 * the server's /post and /user paths before each test. Tests that stop the server start a new one
 * on the same port before they return.
 */
package com.tormelia;

import static com.tormelia.common.RCodeConstants.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;


import com.sun.net.httpserver.HttpServer;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.service.module.ext.Analytics;
import com.tormelia.service.module.ext.Post;
import com.tormelia.service.module.ext.User;
import com.tormelia.service.module.ext.UserSession;
import com.tormelia.service.module.ext.callback.PostCallback;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class TormeliaTest {
	static final String URL = "http://127.0.0.1:18080";
	static final String PKG = "com.teldenix.KRggFSDE1se", MAC = "02:00:00:00:00:00";
	/**
	 * A, B and C are the phone numbers that act as user ids.
	 */
	static final String A = "01011112222", B = "01033334444", C = "01055556666";

	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Both recorders share one queue, so replies come out in the order the callbacks ran.
	 */
	final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	final PostCallback post = recorder(PostCallback.class);
	final UserCallback user = recorder(UserCallback.class);
	GameServer server;

	/** A callback that writes each call as "name [args]" to replies. */
	<T> T recorder(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			// A method with no arguments arrives with null args and is written as "[]".
			// deepToString prints nested arrays element by element, for example "[[01033334444]]".
			replies.add(m.getName() + " " + (args == null ? "[]" : Arrays.deepToString(args)));
			return null;
		}));
	}

	String reply() throws InterruptedException {
		// poll returns null on timeout, and the test then fails with "no reply".
		String reply = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", reply);
		return reply;
	}

	@Before
	public void start() throws Exception {
		server = new GameServer(18080).start();
		Post.INSTANCE.init(context, URL + "/post", true);
		User.INSTANCE.init(context, URL + "/user", true);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void sessionKeyComesBackWithItsChecksum() throws Exception {
		UserSession.INSTANCE.init(context, URL + "/session", true);
		// A session key is 36 characters long, and two requests for the same user give different
		// keys.
		String key = UserSession.INSTANCE.reqAppSession(PKG, A, MAC);
		assertEquals(36, key.length());
		assertNotEquals(key, UserSession.INSTANCE.reqAppSession(PKG, A, MAC));
	}

	@Test
	public void sessionReplyWithWrongChecksumOrPackageThrows() throws Exception {
		// The three replies are a bad chksum with the right package, another package, and an
		// invalid-session rcode. reqAppSession must throw for each one.
		String[] bad = { "{\"rcode\":0,\"apppkg\":\"" + PKG + "\",\"type\":\"ss\",\"key\":\"k\",\"chksum\":\"00\"}",
				"{\"rcode\":0,\"apppkg\":\"other\",\"type\":\"ss\",\"key\":\"k\",\"chksum\":\"00\"}",
				"{\"rcode\":" + RCODE_FAIL_INVALID_SESSION + "}" };
		for (String answer : bad) {
			// A new server on 18081 is made per answer and stopped in finally, so the next round
			// can bind the port again.
			HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
			fake.createContext("/", ex -> {
				ex.sendResponseHeaders(200, answer.length());
				ex.getResponseBody().write(answer.getBytes());
				ex.close();
			});
			fake.start();
			try {
				UserSession.INSTANCE.init(context, "http://127.0.0.1:18081/session", false);
				UserSession.INSTANCE.reqAppSession(PKG, A, MAC);
				// fail throws an AssertionError, which is not an Exception, so the empty catch
				// cannot swallow it.
				fail("accepted " + answer);
			} catch (Exception expected) {
			} finally {
				fake.stop(0);
			}
		}
	}

	@Test
	public void postIsSentListedAndReceivedOnce() throws Exception {
		// A sends to B and gets postidx 1. A receiving post 1 fails because A is not the target,
		// and B receiving it a second time fails the same way. After that, B's list is empty.
		Post.INSTANCE.reqInstantPostSend(PKG, A, MAC, B, Collections.singletonMap("item", "1|5|hi|gold"), "20991231", post);
		assertEquals("respInstantPostSend [1]", reply());
		Post.INSTANCE.reqInstantPostList(PKG, B, MAC, post);
		assertEquals("respInstantPostList [[{item=1|5|hi|gold, postidx=1, sender=" + A + "}]]", reply());
		Post.INSTANCE.reqInstantPostReceived(PKG, A, MAC, 1, post);
		assertEquals("respInstantPostReceivedFail [1, " + RCODE_FAIL_INVALID_TARGET + "]", reply());
		Post.INSTANCE.reqInstantPostReceived(PKG, B, MAC, 1, post);
		assertEquals("respInstantPostReceived [1]", reply());
		Post.INSTANCE.reqInstantPostReceived(PKG, B, MAC, 1, post);
		assertEquals("respInstantPostReceivedFail [1, " + RCODE_FAIL_INVALID_TARGET + "]", reply());
		Post.INSTANCE.reqInstantPostList(PKG, B, MAC, post);
		assertEquals("respInstantPostList [[]]", reply());
	}

	@Test
	public void oneDayPostGoesOncePerFriendAndDay() throws Exception {
		Post.INSTANCE.reqInstantOneDayPostSend(PKG, A, MAC, B, Collections.singletonMap("item", "2|100|gold|g"), post);
		assertEquals("respInstantOneDayPostSend [1]", reply());
		// A second one-day send from A to B fails as already existing. Asking for B and C then
		// gives only C, since A has already sent to B that day.
		Post.INSTANCE.reqInstantOneDayPostSend(PKG, A, MAC, B, Collections.singletonMap("item", "2|100|gold|g"), post);
		assertEquals("respInstantOneDayPostSendFail [" + RCODE_FAIL_ALREADY_EXIST_TARGET + "]", reply());
		Post.INSTANCE.reqInstantOneDayPostCanSendList(PKG, A, MAC, new String[] { B, C }, post);
		assertEquals("respInstantOneDayPostCanSendList [[" + C + "]]", reply());
		Post.INSTANCE.reqInstantOneDayPostReceived(PKG, B, MAC, 1, post);
		assertEquals("respInstantOneDayPostReceived [1]", reply());
	}

	@Test
	public void friendsAndScores() throws Exception {
		User.INSTANCE.reqUserFriendUpdate(PKG, A, MAC, new String[] { B, C }, user);
		assertEquals("respUserFriendUpdate []", reply());
		User.INSTANCE.reqUserFriendList(PKG, A, MAC, user);
		assertEquals("respUserFriendList [[" + B + ", " + C + "]]", reply());
		User.INSTANCE.reqUserScoreUpdate(PKG, A, MAC, 100, Collections.<String, String>emptyMap(), 0, user);
		assertEquals("respUserScoreUpdate []", reply());
		User.INSTANCE.reqUserScoreUpdate(PKG, B, MAC, 250, Collections.<String, String>emptyMap(), 0, user);
		assertEquals("respUserScoreUpdate []", reply());
		// The one-day post to B is what makes B's gift-available flag 0 in A's friend score list.
		Post.INSTANCE.reqInstantOneDayPostSend(PKG, A, MAC, B, Collections.singletonMap("item", "2|100|gold|g"), post);
		reply();
		// With a limit of 1, only B (score 250) is returned. With 5, B comes before A (100), so
		// higher scores come first.
		User.INSTANCE.reqUserFriendScoreList(PKG, A, MAC, 1, user);
		String list = reply();
		assertTrue(list, list.matches("respUserFriendScoreList \\[\\[\\{.*userscore=250.0.*\\}\\]\\]"));
		assertTrue(list, list.contains("userid=" + B) && list.contains(User.keyUserGiftAvailable + "=0"));
		User.INSTANCE.reqUserFriendScoreList(PKG, A, MAC, 5, user);
		assertTrue(reply().matches(".*userid=" + B + ".*userid=" + A + ".*"));
	}

	@Test
	public void shortFormsUseThisDevice() throws Exception {
		// The post is addressed to this device's number, so the no-argument reqInstantPostList,
		// which lists this device's box, finds item x.
		Post.INSTANCE.reqInstantPostSend(PKG, A, MAC, NetworkUtil.getPhoneNumber(context), Collections.singletonMap("item", "x"), "", post);
		reply();
		Post.INSTANCE.reqInstantPostList(post);
		assertTrue(reply().contains("item=x"));
	}

	@Test
	public void failuresReachTheFailCallbacks() throws Exception {
		// With nothing listening, both requests end in the fail callbacks with
		// RCODE_FAIL_RUNTIME_EXCEPTION.
		server.stop();
		User.INSTANCE.reqUserFriendList(PKG, A, MAC, user);
		assertEquals("respUserFriendListFail [" + RCODE_FAIL_RUNTIME_EXCEPTION + "]", reply());
		Post.INSTANCE.reqInstantPostList(PKG, A, MAC, post);
		assertEquals("respInstantPostListFail [" + RCODE_FAIL_RUNTIME_EXCEPTION + "]", reply());
		server = new GameServer(18080).start();
	}

	@Test
	public void analyticsDispatchSendsAndFailedSendsStayQueued() throws Exception {
		// Two events are queued and dispatched while the server is down. After the restart,
		// dispatch is retried up to 100 times 100 ms apart. Both events arriving shows that the
		// failed send kept them queued.
		Analytics.INSTANCE.init(context, URL + "/analytics");
		server.stop();
		Analytics.INSTANCE.laPage("main");
		Analytics.INSTANCE.laEvent("gift", "open", null, 3);
		Analytics.INSTANCE.dispatch();
		Thread.sleep(500);
		server = new GameServer(18080).start();
		for (int i = 0; i < 100 && server.analytics.size() < 2; i++) {
			Analytics.INSTANCE.dispatch();
			Thread.sleep(100);
		}
		assertEquals(2, server.analytics.size());
		// The two records may arrive in either order, so the event is picked by its type.
		Map<String, String> event = server.analytics.get(0).get("type").equals("event") ? server.analytics.get(0) : server.analytics.get(1);
		assertEquals("gift", event.get("item1"));
		assertEquals("3", event.get("value1"));
		assertEquals(NetworkUtil.getPhoneNumber(context), event.get("id_pnum"));
	}

	@Test
	public void analyticsEventsOutliveAnEarlyDispatchAndAMissingMac() throws Exception {
		// Dispatch before init may throw a RuntimeException, which is tolerated. The queued page
		// view must still be sent after init.
		Analytics early = new Analytics();
		early.laPage("early");
		try {
			early.dispatch();
		} catch (RuntimeException expected) {
		}
		Thread.sleep(500);
		early.init(context, URL + "/analytics");

		Shadows.shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
		String[] mac = { "unread" };
		// The MAC is read on a daemon thread that is joined for at most 10 seconds. A read that
		// never returns fails the assertion instead of hanging the run, and with no MAC the read
		// gives null.
		Thread read = new Thread(() -> mac[0] = NetworkUtil.getMacAddress(context));
		read.setDaemon(true);
		read.start();
		read.join(10000);
		assertFalse("still waiting for a MAC", read.isAlive());
		assertNull(mac[0]);
		early.dispatch();
		Thread.sleep(500);

		Shadows.shadowOf(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(MAC);
		// Once a MAC is set again, exactly one record, the early page view, reaches the server. It
		// has outlived both the early dispatch and the dispatch made without a MAC.
		for (int i = 0; i < 100 && server.analytics.isEmpty(); i++) {
			early.dispatch();
			Thread.sleep(100);
		}
		assertEquals(1, server.analytics.size());
		assertEquals("early", server.analytics.get(0).get("item1"));
	}

	@Test
	public void phoneNumberFallsBackOnBadNumbers() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A "+82" prefix becomes a leading 0, and a valid 10-digit number is kept. Blank input
		// falls back to 01016440000, too long to 01016440001, too short to 01016440002, and dashed
		// short to 01016440003.
		String[][] cases = { { null, "01016440000" }, { " ", "01016440000" }, { "+821012345678", "01012345678" },
				{ "010123456789", "01016440001" }, { "01012345", "01016440002" }, { "010-1234-56", "01016440003" },
				{ "0212345678", "0212345678" } };
		for (String[] c : cases) {
			Shadows.shadowOf(tm).setLine1Number(c[0]);
			assertEquals(c[0], c[1], NetworkUtil.getPhoneNumber(context));
		}
	}
}
