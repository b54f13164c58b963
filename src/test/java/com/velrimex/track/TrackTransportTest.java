/*
 * Robolectric tests of transport tracking: pairing a phone with a transport through the
 * registration screen, the repeating alarms that trigger UpdateLocation and CheckPairing, the
 * ongoing notification and the count-down screen, and positions kept in the location database
 * while offline and replayed later. Each test pairs against an in-memory backend. It then drives
 * the app by moving the GPS fix, switching the mobile network and firing alarms, and reads the
 * results back from log lines, shared preferences and the database. AsyncTasks run inline on the
 * calling thread. The unpairing test runs in a child JVM because that path ends the process.
 */
package com.velrimex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.velrimex.team.TestDevice.menu;
import static com.velrimex.team.TestDevice.next;
import static com.velrimex.team.TestDevice.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.lansatro.communication.SocketOperator;
import com.main.database.LocationDataDbAdapter;
import com.velrimex.order.BroadcastService;
import com.velrimex.services.CheckPairing;
import com.velrimex.services.UpdateLocation;
import com.velrimex.signature.GlobalData;
import com.velrimex.team.Order_MainActivity;
import com.velrimex.team.R;
import com.velrimex.team.TestDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import courier.Backend;

/** Track Transport: pairing, the location and pairing alarms, offline storage and replay. */
@RunWith(RobolectricTestRunner.class)
public class TrackTransportTest {
	/**
	 * A transport the test backend knows, so pairing with it succeeds; the refusal test uses
	 * TR-999 instead.
	 */
	static final String TRANSPORT = "TR-001";
	private Backend backend;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend = TestDevice.setUp();
		inline();
	}

	/**
	 * Background work runs as it is started. Robolectric keeps one instance of each receiver, so
	 * a replay's next broadcast would otherwise overwrite the fields a running upload still reads.
	 */
	static void inline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Pairs this phone with a transport; the count-down screen after the first upload's answer. */
	static Activity pair(String ref) throws Exception {
		Activity registration = menu("Track Transport");
		((EditText) registration.findViewById(R.id.mobileNumberET)).setText(TestDevice.PHONE);
		((EditText) registration.findViewById(R.id.refernceNumberET)).setText(ref);
		registration.findViewById(R.id.registerButton).performClick();
		// A successful registration finishes its own screen before the count-down opens.
		assertTrue(registration.isFinishing());
		Activity countDown = next();
		TestDevice.settle();
		// Advances the main looper one second, which is why the count-down reads 9 s rather than
		// 10 s right after pairing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return countDown;
	}

	static ScheduledAlarm alarm(Class<?> receiver) {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// Matches on the receiver class named in each alarm's saved intent and gives the first
		// match, or null when that receiver has no alarm.
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		return null;
	}

	static void fire(Class<?> receiver) throws Exception {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// Expects the receiver's alarm to be scheduled already, as it is after pair().
		shadowOf(am).fireAlarm(alarm(receiver));
		TestDevice.settle();
	}

	void moveTo(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Sets the GPS fix the app reads from the location manager, which the tests then expect to
		// see in the next upload.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	void online(boolean on) {
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// DetailedState has CONNECTED and DISCONNECTED constants of the same names, so
		// valueOf(state.name()) gives the matching detailed state; the network is marked available
		// in both cases.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
	}

	/** The latitudes UpdateLocation posted, in the order it posted them. */
	static List<String> sentLatitudes() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LOG"))
			if (item.msg.startsWith("PARAM: "))
				sent.add(item.msg.replaceAll(".*&lat=([^&]*)&.*", "$1"));
		return sent;
	}

	int storedPositions() {
		// Opens the app's own location database, where positions are kept while offline, and
		// closes it again after counting.
		LocationDataDbAdapter db = new LocationDataDbAdapter(app).open();
		int count = db.getEntryCount();
		db.close();
		return count;
	}

	@Test
	public void pairingAKnownTransportStartsTrackingAndUploadsTheFirstPosition() throws Exception {
		Activity countDown = pair(TRANSPORT);
		assertEquals(TRANSPORT, GlobalData.SharedPref(app).getString("ref_no", null));
		assertEquals(10000, alarm(UpdateLocation.class).interval);
		assertEquals(5000, alarm(CheckPairing.class).interval);
		assertEquals("Phone : " + TestDevice.PHONE, text(countDown, R.id.mobileNumberTV));
		assertEquals("Reference : " + TRANSPORT, text(countDown, R.id.textView));
		assertEquals("Position of TR-001 recorded", text(countDown, R.id.textLine2));
		assertTrue(text(countDown, R.id.textLine3).endsWith("-6.2 : 106.8; 1 Times"));
		assertEquals("Next update in 9 s", text(countDown, R.id.tv_days));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds later the count has fallen from 9 to 6, one step per second.
		assertEquals("Next update in 6 s", text(countDown, R.id.tv_days));
	}

	@Test
	public void registeringShowsTheOngoingNotificationThatOpensTheCountDown() throws Exception {
		pair(TRANSPORT);
		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Parsel Track", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		shown.get(0).contentIntent.send();
		// Sending the notification's content intent only queues the activity start; idling the
		// main looper lets it happen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next() instanceof PairingCountDown);
	}

	@Test
	public void theLocationAlarmUploadsThePositionAndTheCountDownShowsTheCount() throws Exception {
		Activity countDown = pair(TRANSPORT);
		moveTo(-6.3, 106.9);
		fire(UpdateLocation.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(countDown, R.id.textLine3).endsWith("-6.3 : 106.9; 2 Times"));
	}

	@Test
	public void offlinePositionsAreStoredAndReplayedInOrderBeforeThePairingCheck() throws Exception {
		pair(TRANSPORT);
		online(false);
		moveTo(-6.3, 106.9);
		fire(UpdateLocation.class);
		moveTo(-6.4, 107.0);
		fire(UpdateLocation.class);
		fire(CheckPairing.class);
		// Trace: pairing sent -6.2; the two offline alarms stored -6.3 and -6.4; the offline
		// pairing check sent nothing. Back online, the pairing check replays both stored rows in
		// order. That gives entry_uploaded 2 (stored rows sent) and entry_uploaded_counter 3
		// (uploads in all).
		assertEquals(2, storedPositions());
		assertEquals(List.of("-6.2"), sentLatitudes());
		online(true);
		fire(CheckPairing.class);
		assertEquals(List.of("-6.2", "-6.3", "-6.4"), sentLatitudes());
		assertEquals(2, GlobalData.SharedPref(app).getInt("entry_uploaded", 0));
		assertEquals(3, GlobalData.SharedPref(app).getInt("entry_uploaded_counter", 0));
		assertEquals("Paired with TR-001", GlobalData.SharedPref(app).getString("message", null));
	}

	@Test
	public void replayResumesAtTheUploadedIndexAndThenSendsTheCurrentPosition() throws Exception {
		pair(TRANSPORT);
		online(false);
		moveTo(-6.3, 106.9);
		fire(UpdateLocation.class);
		online(true);
		fire(UpdateLocation.class);
		online(false);
		moveTo(-6.4, 107.0);
		fire(UpdateLocation.class);
		online(true);
		fire(UpdateLocation.class);
		moveTo(-6.5, 107.1);
		fire(UpdateLocation.class);
		// Two positions are stored offline, and each is replayed at the next online alarm, so
		// entry_uploaded ends at 2. The last alarm, with nothing left to replay, sends the current
		// -6.5, and no latitude appears twice.
		assertEquals(List.of("-6.2", "-6.3", "-6.4", "-6.5"), sentLatitudes());
		assertEquals(2, GlobalData.SharedPref(app).getInt("entry_uploaded", 0));
	}

	@Test
	public void aStoredPositionWhoseUploadFailsIsSentAgainAtTheNextAlarm() throws Exception {
		pair(TRANSPORT);
		online(false);
		moveTo(-6.3, 106.9);
		fire(UpdateLocation.class);
		online(true);
		moveTo(-6.4, 107.0);
		String server = GlobalData.SERVER_ADDRESS_UPDATE;
		// Port 1 on loopback makes this upload fail, so the stored -6.3 is not counted as
		// uploaded.
		GlobalData.SERVER_ADDRESS_UPDATE = "http://127.0.0.1:1/update_location.php";
		fire(UpdateLocation.class);
		assertEquals(0, GlobalData.SharedPref(app).getInt("entry_uploaded", 0));
		// The address is a static field, so it is restored before the next alarm and before later
		// tests run.
		GlobalData.SERVER_ADDRESS_UPDATE = server;
		fire(UpdateLocation.class);
		assertEquals(1, GlobalData.SharedPref(app).getInt("entry_uploaded", 0));
		// Only the second successful upload is counted; the failed attempt does not raise the
		// count in the server's reply.
		assertTrue(GlobalData.SharedPref(app).getString("last_entry_uploaded_server", "").endsWith("-6.3 : 106.9; 2 Times"));
	}

	@Test
	public void theTwoArgumentRequestSendsItsParamsWithAGet() {
		// The parameters travel in the URL; the test backend parses the raw query as well as the
		// body, and TR-001 is a known reference.
		String reply = new SocketOperator().sendHttpRequest(GlobalData.SERVER_ADDRESS_UPDATE, "&phone=" + TestDevice.PHONE + "&ref_no=" + TRANSPORT + "&");
		assertTrue(reply, reply.contains("Position of TR-001 recorded"));
	}

	@Test
	public void pairingIsRefusedForEmptyFieldsAndAnUnknownReference() throws Exception {
		Activity registration = menu("Track Transport");
		registration.findViewById(R.id.registerButton).performClick();
		assertEquals("Please enter mobile number", ((EditText) registration.findViewById(R.id.mobileNumberET)).getError().toString());
		assertEquals("Please enter reference number", ((EditText) registration.findViewById(R.id.refernceNumberET)).getError().toString());
		assertNull(alarm(UpdateLocation.class));
		// pair() still sees the registration screen finish and the count-down open for an unknown
		// reference. However, no alarm or notification is set up, and the backend's refusal text
		// is shown.
		Activity countDown = pair("TR-999");
		assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertEquals("Unknown reference number TR-999", text(countDown, R.id.textLine2));
	}

	@Test
	public void anIntervalChangeReRegistersOnlyItsAlarm() throws Exception {
		pair(TRANSPORT);
		// As if the last answer had said 10 s: the server's 30 s location interval is then a change.
		GlobalData.SharedPref(app).edit().putInt("pair_time", 10).commit();
		// Kept so the assertion below can show that the pairing alarm is still the same object,
		// that is, it was not registered again.
		ScheduledAlarm check = alarm(CheckPairing.class);
		// Sends the CheckPairing action directly instead of firing its alarm.
		app.sendBroadcast(new Intent("com.velrimex.services.CheckPairing"));
		TestDevice.settle();
		assertEquals(30000, alarm(UpdateLocation.class).interval);
		assertSame(check, alarm(CheckPairing.class));
	}

	@Test
	public void theUnpairedAnswerStopsTrackingAndEndsTheProcess() throws Exception {
		// Starts the Unpaired class's main in a child JVM on the same classpath, with its error
		// output merged into the output read below.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", Unpaired.class.getName()).redirectErrorStream(true).start();
		String out = new String(run.getInputStream().readAllBytes());
		// Unpaired.main exits with 2 only if the run returns, so the expected code 1 means the
		// process was ended during the run.
		assertEquals(out, 1, run.waitFor());
		assertTrue(out, out.contains("At exit: 0 alarms, 0 notifications, pairing_status false"));
	}

	/** Runs in a JVM of its own, as CheckPairing ends the process. */
	@RunWith(RobolectricTestRunner.class)
	public static class Unpaired {
		public static void main(String[] args) {
			// Runs the test inside this JVM; if the process is ended during the run, nothing after
			// this loop executes.
			for (Failure failure : JUnitCore.runClasses(Unpaired.class).getFailures())
				System.out.println(failure.getTrace());
			System.out.println("The process was not ended");
			System.exit(2);
		}

		@Test
		public void run() throws Exception {
			Backend backend = TestDevice.setUp();
			inline();
			pair(TRANSPORT);
			// A restarted server no longer knows the pairing.
			backend.stop();
			TestDevice.setUpFresh();
			Context app = RuntimeEnvironment.getApplication();
			// The hook reports the state left at exit. pairing_status defaults to true here, so a
			// missing key cannot pass as false.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("At exit: "
					+ shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size() + " alarms, "
					+ shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() + " notifications, pairing_status "
					+ GlobalData.SharedPref(app).getBoolean("pairing_status", true))));
			fire(CheckPairing.class);
		}
	}

	@Test
	public void broadcastServiceCountsDownThenOpensTheOrderScreen() {
		List<Long> ticks = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 marks a broadcast that carries no countdown extra.
				ticks.add(intent.getLongExtra("countdown", -1));
			}
		}, new IntentFilter(BroadcastService.COUNTDOWN_BR));
		Robolectric.buildService(BroadcastService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// The first tick carries the full five minutes, 300000 ms, and about one tick follows per
		// second, hence at least 299 over the idle time.
		assertEquals(300000L, (long) ticks.get(0));
		assertTrue(ticks.size() >= 299);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Order_MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, GlobalData.SharedPref(app).getInt("val", 0));
	}
}
