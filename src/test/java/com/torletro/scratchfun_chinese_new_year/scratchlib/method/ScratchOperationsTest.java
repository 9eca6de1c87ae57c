/*
 * Tests GetScratchNotification and GetUpdateVersion against a local GameServerStandIn that is
 * started before and stopped after each test. Each test points an operation at a path under the
 * server's base URL, calls start(false) and then reads the parsed result, or catches
 * ScratchException and checks its code. The notices and error helpers set the next status and body
 * with server.reply, so one request can be made to fail or return a broken body.
 */
package com.torletro.scratchfun_chinese_new_year.scratchlib.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchAuth;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchException;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchNotification;
import com.torletro.scratchfun_chinese_new_year.scratchlib.data.ScratchUpdateInfo;
import com.torletro.scratchfun_chinese_new_year.scratchlib.social.SocialException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.GameServerStandIn;

/** Both operations through the dispatcher the adapter loads by reflection, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchOperationsTest {
	private final GameServerStandIn server = new GameServerStandIn();
	private String base;

	/**
	 * start returns the base URL that each test joins with a path.
	 */
	@Before public void up() throws Exception { base = server.start(); }
	@After public void down() { server.stop(); }

	@Test public void getScratchNotificationSignsAndParsesNotices() throws Exception {
		// A notice with sts "N" is expected to come back as STATUS_ONLINE.
		server.notices.add(Map.<String, Object>of("sts", "N", "xuid", 7, "title", "Lantern"));
		ScratchAuth auth = new ScratchAuth("token", "token-secret");
		auth.setConsumerKey("key");
		auth.setConsumerSecret("secret");
		GetScratchNotification op = new GetScratchNotification(RuntimeEnvironment.getApplication(), auth);
		op.setYosemiteURL(base + "/notices");
		// Results are read straight after this call, so start(false) must finish the request and
		// the parsing before it returns.
		op.start(false);
		assertEquals(1, op.getScratchNotificationList().size());
		ScratchNotification n = op.getScratchNotificationList().get(0);
		assertEquals(ScratchNotification.STATUS_ONLINE, n.getStatus());
		assertEquals(7, n.getXuid());
		assertEquals("Lantern", n.getTitle());
	}

	@Test public void getUpdateVersionParsesFlagsAndServerClock() throws Exception {
		server.update.put("isAppNeedUpdate", true);
		server.update.put("tourDestination", "Lobby");
		GetUpdateVersion op = new GetUpdateVersion(RuntimeEnvironment.getApplication(), null);
		op.setYosemiteURL(base + "/update");
		op.start(false);
		ScratchUpdateInfo info = op.getScratchUpdateInfo();
		assertTrue(info.isAppNeedUpdate());
		// Flags the server did not set are read as false.
		assertFalse(info.isImageNeedUpdate());
		assertEquals("Lobby", info.getTourDestination());
		assertFalse(info.isLocalTimeIncorrect());
	}

	@Test public void errorObjectsThrowTheirCode() {
		// Error objects sent with status 200 still throw: error_code 102 maps to code 2, and a
		// message starting with "(#190)" maps to code 1.
		assertEquals(2, error(200, "{\"error_code\":102,\"error_msg\":\"expired\"}").getCode());
		assertEquals(1, error(200, "{\"error\":{\"message\":\"(#190) bad token\"}}").getCode());
	}

	@Test public void httpErrorStatusesThrowMappedCode() {
		ScratchException e = error(401, "denied");
		assertEquals(2, e.getCode());
		// The 401 body travels as the message of the SocialException cause.
		assertEquals("denied", ((SocialException) e.getCause()).getErrorMessage());
		assertEquals(9, error(403, "").getCode());
		assertEquals(1, error(500, "").getCode());
	}

	@Test public void urlThatOpensNoConnectionThrowsCodeOne() {
		GetScratchNotification op = new GetScratchNotification(RuntimeEnvironment.getApplication(), null);
		// A URL with no scheme opens no connection and fails with code 1.
		op.setYosemiteURL("notices");
		try {
			op.start(false);
			// AssertionError is not a ScratchException, so it escapes the catch and fails the
			// test.
			throw new AssertionError("no error");
		} catch (ScratchException e) {
			assertEquals(1, e.getCode());
		}
	}

	@Test public void brokenBodyParsesNothing() throws Exception {
		// Malformed JSON and an HTML page both give an empty list rather than an exception.
		assertTrue(notices(200, "[{\"title\":}]").getScratchNotificationList().isEmpty());
		assertTrue(notices(200, "<html>busy</html>").getScratchNotificationList().isEmpty());
	}

	private GetScratchNotification notices(int status, String body) throws ScratchException {
		server.reply(status, body);
		GetScratchNotification op = new GetScratchNotification(RuntimeEnvironment.getApplication(), null);
		op.setYosemiteURL(base + "/notices");
		op.start(false);
		return op;
	}

	private ScratchException error(int status, String body) {
		try {
			notices(status, body);
		} catch (ScratchException e) {
			return e;
		}
		// Reached only when the request threw nothing, which fails the test.
		throw new AssertionError("no error for " + status + " " + body);
	}
}
