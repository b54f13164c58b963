/*
 * Checks where a launch of Index leads: registration on a fresh install, a menu whose entries
 * follow the stored Level, and sign out. TestDevice.setUpFresh starts each test with nothing
 * registered. Tests that need the menu write isRegister and Level into the Settings preferences
 * themselves before launching. next() takes the screen that was started last, so each launch must
 * be followed by exactly one next() before the next launch.
 */
package com.velrimex.team;

import static com.velrimex.team.TestDevice.menu;
import static com.velrimex.team.TestDevice.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import courier.Backend;

/** Launch routing, registration, the menu by level and sign out. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Backend backend;
	/**
	 * The application context reads the same preference files that the screens write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend = TestDevice.setUpFresh();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Launches Index and sets up the screen it opens. */
	private Activity launch() throws Exception {
		Robolectric.buildActivity(Index.class).setup();
		// Index only routes to another screen, so the screen it starts is the one returned.
		return next();
	}

	private Activity register(String name, String phone) throws Exception {
		Activity registration = launch();
		((EditText) registration.findViewById(R.id.nameET)).setText(name);
		((EditText) registration.findViewById(R.id.mobileNumberET)).setText(phone);
		registration.findViewById(R.id.registerButton).performClick();
		TestDevice.settle();
		return registration;
	}

	/**
	 * Walks the view tree depth first and collects the text of every TextView in layout order.
	 * Buttons and edit fields extend TextView, so their texts are included.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	@Test
	public void freshInstallRegistersAStaffPhoneAndLandsOnItsMenu() throws Exception {
		Activity registration = register("Ana", "0811000002");
		assertTrue(registration.isFinishing());
		// A known staff phone sets isRegister and stores the phone number, and the menu screen
		// follows.
		assertTrue(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isRegister", false));
		assertEquals("0811000002", GlobalData.SharedPref(app).getString("PhoneNo", null));
		Activity menu = next();
		assertTrue(menu instanceof First);
		List<String> entries = texts(menu.findViewById(R.id.v_menu), new ArrayList<String>());
		assertTrue(entries.contains("Container"));
		// This phone's menu leaves out the Shipment S entry.
		assertFalse(entries.contains("Shipment S"));
	}

	@Test
	public void registrationRefusesAnUnknownPhoneAndEmptyFields() throws Exception {
		Activity registration = register("Ana", "0899999999");
		assertFalse(registration.isFinishing());
		assertFalse(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isRegister", false));
		// The backend refuses the unknown phone: the form stays open and a non-empty toast
		// explains why.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		EditText name = registration.findViewById(R.id.nameET);
		name.setText("");
		registration.findViewById(R.id.registerButton).performClick();
		// With the name cleared, the error is set on the name field itself.
		assertEquals("Please enter name", name.getError().toString());
	}

	@Test
	public void theMenuShowsTheEntriesOfEachLevel() throws Exception {
		String[] firstEntries = { "New", "New", "Shipment List" };
		for (int level = 1; level <= 3; level++) {
			// Each pass overwrites the stored level before launching. Level 1 starts with New and
			// has Shipment. Level 2 also starts with New but has no Shipment. Level 3 starts with
			// Shipment List and also lacks Transport to Transport.
			app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("isRegister", true).putInt("Level", level).commit();
			List<String> entries = texts(launch().findViewById(R.id.v_menu), new ArrayList<String>());
			assertEquals(firstEntries[level - 1], entries.get(0));
			assertEquals(level == 1, entries.contains("Shipment"));
			assertEquals(level <= 2, entries.contains("Transport to Transport"));
			assertTrue(entries.contains("Track Transport"));
		}
	}

	@Test
	public void shipmentSOpensItsScreenAndSignOutReturnsToRegistration() throws Exception {
		app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("isRegister", true).putInt("Level", 1).commit();
		assertTrue(menu("Shipment S") instanceof CreateSamsungShipmentScanScreenActivity);
		Activity menu = launch();
		shadowOf(menu).clickMenuItem(R.id.sign_out);
		assertTrue(menu.isFinishing());
		// Sign out removes the isRegister key instead of setting it to false, and finishes the
		// menu.
		assertFalse(app.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("isRegister"));
		assertTrue(next() instanceof Index);
		// The app starts again through Index, which now routes to Registration.
		assertTrue(next() instanceof Registration);
	}
}
