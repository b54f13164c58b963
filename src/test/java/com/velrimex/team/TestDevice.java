package com.velrimex.team;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import courier.Backend;

/**
 * Sets up the phone the way a courier's device is and starts the backend
 * replacement with GlobalData pointed at it.
 */
public final class TestDevice {
	public static final String PHONE = "0811000001";
	public static final String DEVICE_ID = "356938035643809";
	private static final AtomicInteger running = new AtomicInteger();
	private static final Queue<Runnable> waiting = new ConcurrentLinkedQueue<>();

	/** A fresh install: device and backend ready, nothing registered yet. */
	public static Backend setUpFresh() {
		Backend backend = Backend.start();
		GlobalData.preUrl = backend.url();
		GlobalData.SERVER_ADDRESS_STATUS = backend.url() + "pairing_status.php";
		GlobalData.SERVER_ADDRESS_UPDATE = backend.url() + "update_location.php";
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(DEVICE_ID);
		shadowOf(tm).setLine1Number(PHONE);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-6.2);
		fix.setLongitude(106.8);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Background work still runs one task at a time on its own thread, counted so that
		// settle() knows when it has answered. settle() starts it, so a request answers after
		// the tap that sent it has been handled, as it does on a phone.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			waiting.add(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		return backend;
	}

	/** As setUpFresh, with the phone registered at level 1 as Registration records it. */
	public static Backend setUp() {
		Backend backend = setUpFresh();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Settings", Application.MODE_PRIVATE).edit()
				.putBoolean("isRegister", true).putInt("Level", 1).commit();
		GlobalData.SharedPref(app).edit().putString("PhoneNo", PHONE).commit();
		return backend;
	}

	/** Runs the main looper until the background tasks have answered (at most ten seconds). */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Runnable task; (task = waiting.poll()) != null;) {
				AsyncTask.SERIAL_EXECUTOR.execute(task);
			}
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** Sets up the screen that was started last. */
	public static Activity next() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** Opens the menu (First), taps the first entry with this text and sets up the screen it opens. */
	public static Activity menu(String entry) throws Exception {
		return menu(entry, false);
	}

	/** As menu, with the last entry of that text: the View section's Container or Transport. */
	public static Activity viewMenu(String entry) throws Exception {
		return menu(entry, true);
	}

	private static Activity menu(String entry, boolean last) throws Exception {
		LinearLayout menu = (LinearLayout) ((LinearLayout) Robolectric.buildActivity(First.class).setup().get()
				.findViewById(R.id.v_menu)).getChildAt(0);
		View hit = null;
		for (int i = 0; i < menu.getChildCount() && (hit == null || last); i++)
			if (menu.getChildAt(i) instanceof TextView && entry.equals(((TextView) menu.getChildAt(i)).getText().toString()))
				hit = menu.getChildAt(i);
		hit.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return next();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The phone's camera app: a small plain photo written where the camera intent asks for it. */
	public static void takePhoto(Intent camera) throws IOException {
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
	}

	/** The phone's media store, as far as a camera intent asks it: a scanned file keeps its file uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
