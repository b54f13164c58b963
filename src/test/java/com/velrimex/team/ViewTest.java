/*
 * Robolectric checks of the three view screens: a parcel, container or transport name submitted on
 * the view page opens its detail screen, and tapping the first row of a container's or transport's
 * list opens the unit it holds, down to the parcel. Every test starts from one parcel loaded in
 * one container, which is loaded in one truck, all built on the test backend before each test. Two
 * tests cover failures: an unknown container keeps the page open, and a row whose request fails
 * after earlier successful taps opens nothing and shows an error toast.
 */
package com.velrimex.team;

import static com.velrimex.team.LoadingTest.*;
import static com.velrimex.team.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.velrimex.signature.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
	Backend backend;

	/** The parcel is in the container, and the container in the transport. */
	@Before
	public void setUp() throws Exception {
		backend = TestDevice.setUp();
		post(backend, "team2/save_laundry_to_basket", "imei", TestDevice.DEVICE_ID, "phone", "08111", "basket", BOX, "label", PARCEL);
		post(backend, "team2/save_basket_to_transport", "imei", TestDevice.DEVICE_ID, "phone", "08111", "transport", TRUCK, "basket", BOX);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void viewParcelShowsItsDetails() throws Exception {
		Activity page = viewMenu("Parcel");
		submit(page, R.id.editbasketvalue, R.id.btnsubmit, PARCEL);
		Activity parcel = next();
		assertTrue(parcel instanceof AfterLoadLaundryResult);
		assertEquals(PARCEL, text(parcel, R.id.txtparcelid));
		assertEquals(TRUCK, text(parcel, R.id.txttransporter));
	}

	@Test
	public void viewContainerListsItsParcelsAndOpensOne() throws Exception {
		Activity page = viewMenu("Container");
		submit(page, R.id.editbasketvalue, R.id.btnsubmit, BOX);
		Activity box = next();
		assertEquals(BOX, text(box, R.id.txtparcelid));
		// BOX holds only PARCEL, so the count shown here is 1.
		assertEquals("1", text(box, R.id.txtweight));
		assertEquals(PARCEL, text(tapRow(box), R.id.txtparcelid));
	}

	@Test
	public void viewTransportDrillsDownToContainerThenParcel() throws Exception {
		Activity page = viewMenu("Transport");
		submit(page, R.id.editbasketvalue, R.id.btnsubmit, TRUCK);
		Activity truck = next();
		assertEquals(TRUCK, text(truck, R.id.txtparcelid));
		// TRUCK holds only BOX, so one container is counted.
		assertEquals("1", text(truck, R.id.txtbasket));
		Activity box = tapRow(truck);
		assertEquals(BOX, text(box, R.id.txtparcelid));
		assertEquals(PARCEL, text(tapRow(box), R.id.txtparcelid));
	}

	@Test
	public void unknownContainerKeepsTheViewPageWithAnEmptyField() throws Exception {
		Activity page = viewMenu("Container");
		submit(page, R.id.editbasketvalue, R.id.btnsubmit, "NO-SUCH-BOX");
		// No detail screen starts for a name the backend does not know.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("", text(page, R.id.editbasketvalue));
	}

	@Test
	public void rowThatFailsAfterAnEarlierSuccessShowsAnError() throws Exception {
		Activity page = viewMenu("Transport");
		submit(page, R.id.editbasketvalue, R.id.btnsubmit, TRUCK);
		Activity truck = next();
		Activity box = tapRow(truck);
		// Opens the parcel as well, so both list screens have already handled one successful tap
		// before the address is broken.
		tapRow(box);
		// Moves the app's base address off the test backend to loopback port 1, so the row taps
		// below are expected to fail.
		GlobalData.preUrl = "http://127.0.0.1:1/";
		for (Activity screen : new Activity[] { box, truck }) {
			// Clears earlier toasts so the text checked below comes from this screen's tap alone.
			ShadowToast.reset();
			ListView list = screen.findViewById(R.id.list);
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
			settle();
			// Checked on the application rather than on the screen, so a screen started from
			// anywhere would fail the test.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			assertEquals("Some error occur", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps the first row of the screen's list and opens the screen it asks for. */
	static Activity tapRow(Activity page) throws Exception {
		// Position getHeaderViewsCount() is the first data row, because the adapter of a list with
		// headers counts the header views first.
		ListView list = page.findViewById(R.id.list);
		// getView with no view to reuse builds a fresh row, and clicking it runs the click
		// listener that the row view itself carries.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		settle();
		return next();
	}
}
