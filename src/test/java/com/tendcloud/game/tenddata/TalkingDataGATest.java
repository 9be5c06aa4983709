/*
 * Runs TalkingDataGA through session start and stop, game login and logout, game events, errors
 * and dispatching, reading what its handler thread writes to EventStore and what reaches a local
 * collector. The SDK is started only once per process, inside the first setUp, and that start's
 * events are saved in static fields; every setUp then empties the store so a test reads only its
 * own events. Events are stored on another thread, so tests poll with waitFor or await for up to
 * ten seconds. The collector answers 500 unless a test changes it, so dispatch passes leave events
 * in the store to be read.
 */
package com.tendcloud.game.tenddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.pelbetro.standin.StandInServer;
import com.tendcloud.game.tenddata.entity.ExceptionEvent;
import com.tendcloud.game.tenddata.entity.LevelEvent;
import com.tendcloud.game.tenddata.entity.MissionEvent;
import com.tendcloud.tenddata.event.CustomEvent;
import com.tendcloud.tenddata.event.DeviceHardwareProfile;
import com.tendcloud.tenddata.event.GameAccountEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK is started once a process, as the game does, so the first start's events are kept for
 * the test that reads them; every test begins with an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingDataGATest {
	/**
	 * The events and first collector report of the single sessionStart, kept across tests because
	 * no later test starts the SDK fresh.
	 */
	private static List<JSONObject> firstRun;
	private static String firstReport;
	/**
	 * A new server each test; its address is written into the manifest meta-data every setUp.
	 */
	private StandInServer collector;

	@Before
	public void setUp() throws Exception {
		collector = new StandInServer(Files.createTempDirectory("collector").toFile());
		// A refused report makes the dispatcher keep its events, so stored() still sees them.
		collector.collectorStatus = 500;
		Application app = RuntimeEnvironment.getApplication();
		// The metaData bundle the app reads through PackageManager; tdga_collector_url gets this
		// test's server base URL.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("tdga_collector_url", collector.url(""));
		// Only the first test pays for startup: wait until the SDK is initialized and its first
		// dispatch reached the collector, then log in and wait for G3 before taking the snapshot.
		if (firstRun == null) {
			TalkingDataGA.sessionStart(app, "app-1", "");
			waitFor(() -> TalkingDataGA.initialized.get() && !collector.reports.isEmpty());
			TalkingDataGA.onGameLogin(app, "u0", "first", 1, 1, 1, 20, "s1");
			await("G3");
			firstRun = stored();
			firstReport = collector.reports.get(0);
		}
		// Every test starts with an empty store, including the first one after the snapshot.
		EventStore.deleteEvents(EventStore.loadPendingEvents());
	}

	@After
	public void tearDown() {
		collector.stop();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 10 ms and fails with "timed out" after ten seconds; exceptions from the
	 * condition propagate.
	 */
	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static List<JSONObject> stored() throws Exception {
		List<JSONObject> events = new ArrayList<JSONObject>();
		// Each record's data is one event's JSON, holding eventID and eventData.
		for (Object record : EventStore.loadPendingEvents()) events.add(new JSONObject(((EventRecord) record).data));
		return events;
	}

	static String ids(List<JSONObject> events) throws Exception {
		StringBuilder ids = new StringBuilder();
		// Joins the ids with spaces in load order; an empty list gives "".
		for (JSONObject e : events) ids.append(e.getString("eventID")).append(' ');
		return ids.toString().trim();
	}

	/** Waits until the handler thread has stored an event with this id, and returns its data. */
	static JSONObject await(String id) throws Exception {
		// A one-element array lets the lambda hand back what it found; the last matching event
		// wins.
		JSONObject[] found = { null };
		waitFor(() -> {
			for (JSONObject e : stored()) if (id.equals(e.getString("eventID"))) found[0] = e.getJSONObject("eventData");
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void sessionStartStoresTheProfileAndLaunchAndStartsTheDispatcher() throws Exception {
		// The first start stored a profile (T1), G1, a launch (T2) and the login (G3).
		assertEquals("T1 G1 T2 G3", ids(firstRun));
		assertEquals("iiiiiiii-iiii-iiii-iiii-iiiiiiiiiiii", firstRun.get(1).getJSONObject("eventData").getString("gameSessionID"));
		// The launch's sessionID is the one SessionPrefs keeps as active.
		String launch = firstRun.get(2).getJSONObject("eventData").getString("sessionID");
		assertEquals(launch, SessionPrefs.getActiveSessionId());
		// An empty channel id at start falls back to "TalkingData".
		assertEquals("TalkingData", TalkingDataGA.getChannelId());
		// the dispatcher made its first pass at once; the collector refused, so the events stayed
		assertTrue(firstReport.contains("\"eventID\":\"T1\""));

		// The next launch ends the previous one and stores no new profile.
		int reports = collector.reports.size();
		// Clearing initialized lets sessionStart run again in the same process.
		TalkingDataGA.initialized.set(false);
		TalkingDataGA.sessionStart(RuntimeEnvironment.getApplication(), "app-1", "channel-7");
		waitFor(() -> collector.reports.size() > reports);
		List<JSONObject> next = stored();
		// The second start stores T3, which carries the previous launch's sessionID, then a new
		// T2, and no T1.
		assertEquals("T3 T2", ids(next));
		assertEquals(launch, next.get(0).getJSONObject("eventData").getString("sessionID"));
		assertEquals("channel-7", TalkingDataGA.getChannelId());
	}

	@Test
	public void loginClosesARealPreviousGameSession() throws Exception {
		// Logging out first leaves no game session from earlier tests.
		TalkingDataGA.onGameLogout();
		TalkingDataGA.onGameLogin(null, "u1", "acc", 2, 1, 3, 20, "s1");
		String first = await("G3").getString("gameSessionID");
		EventStore.deleteEvents(EventStore.loadPendingEvents());
		TalkingDataGA.onGameLogin(null, "u1", "acc", 2, 1, 3, 20, "s2");
		JSONObject login = await("G3");
		List<JSONObject> events = stored();
		// The second login closes the first session with G4, carrying its id and user, then opens
		// a new one with G3.
		assertEquals("G4 G3", ids(events));
		assertEquals(first, events.get(0).getJSONObject("eventData").getString("gameSessionID"));
		assertEquals("u1", events.get(0).getJSONObject("eventData").getString("userID"));
		assertFalse(first.equals(login.getString("gameSessionID")));
		assertEquals("s2", login.getString("gameServer"));
	}

	@Test
	public void logoutClosesTheGameSessionOnce() throws Exception {
		TalkingDataGA.onGameLogin(null, "u1", "acc", 2, 1, 3, 20, "s1");
		await("G3");
		EventStore.deleteEvents(EventStore.loadPendingEvents());
		// Two logouts in a row store only one G4; awaiting the later G5 makes sure the second
		// logout was handled.
		TalkingDataGA.onGameLogout();
		TalkingDataGA.onGameLogout();
		TalkingDataGA.onGameLevelUp(4);
		await("G5");
		assertEquals("G4 G5", ids(stored()));
		// a game session that has run for 30 days
		Application app = RuntimeEnvironment.getApplication();
		// 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the product must
		// be long; the expected duration is 2,592,000 seconds within 5.
		app.getSharedPreferences("gamesessioninfo", 0).edit()
				.putLong("sessionstarttime", System.currentTimeMillis() - 30L * 24 * 3600 * 1000).commit();
		assertEquals(30 * 24 * 3600, new SessionManager(app).getDurationSeconds(), 5);
	}

	@Test
	public void gameEventsCarryTheSessionAndUser() throws Exception {
		// Logout and a level-up clear any session from earlier tests; those events are then
		// deleted.
		TalkingDataGA.onGameLogout();
		TalkingDataGA.onGameLevelUp(1);
		await("G5");
		EventStore.deleteEvents(EventStore.loadPendingEvents());
		TalkingDataGA.onGameLogin(null, "u2", "acc", 2, 1, 3, 20, "s1");
		String session = await("G3").getString("gameSessionID");
		TalkingDataGA.onGameLevelUp(5);
		TalkingDataGA.onGameMissionCompleted(6, "m1");
		TalkingDataGA.onGameUpdateUserProfile(null, "u2", "acc2", 3, 9, 2, 30);
		// k1 keeps "v"; k2's empty string falls back to the number 2; k3, with null and 0, is
		// dropped, giving {"k1":"v","k2":2}; the last argument is the level, 7.
		TalkingDataGA.onGameCustomEvent("a1", "open", new String[] { "k1", "k2", "k3" },
				new String[] { "v", "", null }, new double[] { 0, 2, 0 }, 3, 7);
		TalkingDataGA.onGameCharge("c1", 6.0, 2, 60, 1, 2, 8);
		TalkingDataGA.onGamePurchase(10, 1, "i1", "sword", "weapon", 1, 1, 8);
		await("G10");
		List<JSONObject> events = stored();
		assertEquals("G3 G5 G6 G7 G8 G9 G10", ids(events));
		for (JSONObject e : events) {
			JSONObject data = e.getJSONObject("eventData");
			assertEquals(session, data.getString("gameSessionID"));
			// The G7 profile update is not checked for userID.
			if (!"G7".equals(e.getString("eventID"))) assertEquals("u2", data.getString("userID"));
		}
		assertEquals(5, events.get(1).getJSONObject("eventData").getInt("level"));
		assertEquals("m1", events.get(2).getJSONObject("eventData").getString("mission"));
		assertEquals("acc2", events.get(3).getJSONObject("eventData").getString("account"));
		JSONObject custom = events.get(4).getJSONObject("eventData");
		assertEquals(7, custom.getInt("level"));
		// The number may print as 2.0, so it is normalized before comparing.
		assertEquals("{\"k1\":\"v\",\"k2\":2}", custom.getJSONObject("actionData").toString().replace("2.0", "2"));
		assertEquals("c1", events.get(5).getJSONObject("eventData").getString("chargeinfor"));
		assertEquals("sword", events.get(6).getJSONObject("eventData").getString("itemname"));
		// an event keeps its own id when another is made before it is serialized
		LevelEvent level = new LevelEvent(session, "u2", 5);
		new MissionEvent(session, "u2", 6, "m1");
		assertEquals("G5", new JSONObject(level.toJsonString()).getString("eventID"));
	}

	@Test
	public void errorsAndUncaughtExceptionsAreStoredWithTheirHash() throws Exception {
		Throwable boom = new IllegalStateException("boom");
		// onError stores a T6 whose shortHashCode hashes the stack trace text, and whose record is
		// marked not normal.
		TalkingDataGA.onError(null, boom);
		JSONObject error = await("T6");
		assertEquals(ExceptionEvent.shortHash(ExceptionEvent.stackTraceToString(boom)), error.getString("shortHashCode"));
		assertFalse(((EventRecord) EventStore.loadPendingEvents().get(0)).normal);

		// TalkingDataGA installed its CrashHandler as the default handler when it was loaded.
		Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
		// Loading TalkingDataGA installs CrashHandler as the default handler, so calling it
		// directly stands for an uncaught crash.
		assertTrue(crashes instanceof CrashHandler);
		EventStore.deleteEvents(EventStore.loadPendingEvents());
		crashes.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
		assertTrue(await("T6").getString("exceptionData").startsWith("java.lang.RuntimeException: crash"));

		EventStore.deleteEvents(EventStore.loadPendingEvents());
		// With reporting off, the crash stores nothing and only the level-up's G5 appears.
		TalkingDataGA.setReportingEnabled(false);
		try {
			crashes.uncaughtException(Thread.currentThread(), new RuntimeException("quiet"));
			TalkingDataGA.onGameLevelUp(2);
			await("G5");
			assertEquals("G5", ids(stored()));
		} finally {
			// Restored in finally so later tests still record errors.
			TalkingDataGA.setReportingEnabled(true);
		}
	}

	@Test
	public void sessionStopEndsTheSession() throws Exception {
		String active = SessionPrefs.getActiveSessionId();
		// sessionStop stores T3 with the active id, then clears the active id to "" on the handler
		// thread, hence the wait.
		TalkingDataGA.sessionStop();
		assertEquals(active, await("T3").getString("sessionID"));
		waitFor(() -> "".equals(SessionPrefs.getActiveSessionId()));
	}

	@Test
	public void reportsLeaveTheStoreOnlyOnceTheCollectorTookThem() throws Exception {
		// Sixteen events are queued, but stored() never sees more than 11 at once, as the
		// assertions below show.
		for (int i = 0; i < 15; i++) TalkingDataGA.onError(null, new RuntimeException("e" + i));
		TalkingDataGA.onGameLevelUp(3);
		waitFor(() -> stored().size() == 11);

		// A 500 answer makes dispatch return false and delete nothing.
		assertFalse(Dispatcher.dispatch());
		assertEquals(11, stored().size());
		collector.collectorStatus = 200;
		// With 200, dispatch returns true and removes only the 11 it sent.
		assertTrue(Dispatcher.dispatch());
		JSONObject report = new JSONObject(collector.reports.get(collector.reports.size() - 1));
		// The report's appInfo carries the app id as sequenceNumber, and deviceInfo carries the
		// device id.
		assertEquals("app-1", report.getJSONObject("appInfo").getString("sequenceNumber"));
		assertEquals(DeviceUtil.getDeviceId(), report.getJSONObject("deviceInfo").getString("deviceId"));
		JSONArray sent = report.getJSONArray("events");
		assertEquals(11, sent.length());
		// the five exception events that were not loaded stay for the next pass
		assertEquals("T6 T6 T6 T6 T6", ids(stored()));
	}

	@Test
	public void secondEventModelSerializesWhatTheHelpersGive() throws Exception {
		// Each value comes from the DeviceInfo helper: cpuCoreNum is the second field of
		// getCpuInfo, parsed; memoryTotal is the first of getMemoryInfo.
		JSONObject profile = new JSONObject(new DeviceHardwareProfile(null).toJsonString()).getJSONObject("eventData");
		assertEquals(Integer.parseInt(DeviceInfo.getCpuInfo()[1]), profile.getInt("cpuCoreNum"));
		assertEquals(DeviceInfo.getMemoryInfo()[0], profile.getInt("memoryTotal"));
		JSONObject launch = new JSONObject(new com.tendcloud.tenddata.event.SessionLaunchEvent().toJsonString()).getJSONObject("eventData");
		assertEquals(DeviceInfo.isNetworkConnected(), launch.getBoolean("isConnected"));
		// AppInfo's sequenceNumber is the app id, and appStartTime is the stored init time.
		JSONObject app = new JSONObject(new com.tendcloud.tenddata.event.AppInfo().toJson());
		assertEquals(TalkingDataGA.getAppId(), app.getString("sequenceNumber"));
		assertEquals(SessionPrefs.getInitTime(null), app.getLong("appStartTime"));
		GameAccountEvent accountEvent = new GameAccountEvent("g1", new GameUserProfile("u3", "acc3", 2, 4, 1, 25));
		// Building a CustomEvent after the account event must leave the account event's id G7.
		new CustomEvent("a1", "open", new java.util.HashMap());
		JSONObject accountJson = new JSONObject(accountEvent.toJsonString());
		assertEquals("G7", accountJson.getString("eventID"));
		JSONObject account = accountJson.getJSONObject("eventData");
		assertEquals("u3 acc3 2 1 25", account.getString("userID") + " " + account.getString("account") + " "
				+ account.getInt("accountType") + " " + account.getInt("sex") + " " + account.getInt("age"));
		// Both ExceptionEvent classes must hash the same CRLF text to the same value.
		assertEquals(ExceptionEvent.shortHash("a\r\nb\r\nc"), com.tendcloud.tenddata.event.ExceptionEvent.shortHash("a\r\nb\r\nc"));
	}
}
