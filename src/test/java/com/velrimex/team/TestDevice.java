package com.velrimex.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velrimex.signature.GlobalData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicInteger;

import courier.Backend;

/**
 * Sets up the phone the way a courier's device is (GUIDE, device section) and starts the backend
 * replacement with GlobalData pointed at it.
 */
public final class TestDevice {
	public static final String PHONE = "0811000001";
	public static final String DEVICE_ID = "356938035643809";
	private static final AtomicInteger running = new AtomicInteger();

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
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Background work still runs one task at a time on its own thread, counted so that
		// settle() knows when it has answered.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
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
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
