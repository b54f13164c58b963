/*
 * Exercises the forms that create a container and a transport. Filled fields are posted to the
 * test backend, and a success opens a result page showing what was saved. Empty fields, a name the
 * backend already has, or an unreachable server keep the form open. type fills the four fields the
 * two forms share and clears their errors. error reads a field's error text and is also imported
 * by CreateShipmentTest.
 */
package com.velrimex.team;

import static com.velrimex.team.LoadingTest.*;
import static com.velrimex.team.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewContainerTransportTest {
	Backend backend;

	@Before
	public void setUp() {
		backend = TestDevice.setUp();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void newContainerShowsTheSavedContainer() throws Exception {
		Activity form = menu("Container");
		type(form, "CT-100", "120", "80", "50");
		((CheckBox) form.findViewById(R.id.chkfix)).setChecked(true);
		form.findViewById(R.id.btnsubmit).performClick();
		settle();
		Activity result = next();
		assertEquals(ResultPageBasket.class, result.getClass());
		assertEquals("CT-100", text(result, R.id.txtbasketvalue));
		assertEquals("120, 80, 50 (cm)", text(result, R.id.txtlwh));
		// Volume in cubic metres: 120 × 80 × 50 = 480000 cm³, divided by 1000000, gives 0.48.
		assertEquals("0.48 cbm", text(result, R.id.txtvolume));
		assertEquals("080000000000", text(result, R.id.txtcreator));
		assertEquals("true", text(result, R.id.txtfix));
	}

	@Test
	public void newTransportTakesItsSizesFromTheChosenType() throws Exception {
		Activity form = menu("Transport");
		settle();
		Spinner types = form.findViewById(R.id.spintype);
		// The type spinner lists two types, and picking the second fills the size fields from that
		// type.
		assertEquals(2, types.getCount());
		types.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("300", text(form, R.id.editlength));
		((TextView) form.findViewById(R.id.editbasketvalue)).setText("TR-100");
		form.findViewById(R.id.btnsubmit).performClick();
		settle();
		Activity result = next();
		assertEquals(ResultPageTransport.class, result.getClass());
		assertEquals("TR-100", text(result, R.id.txtbasketvalue));
		assertEquals("VAN", text(result, R.id.txttype));
		assertEquals("300, 170, 150(cm)", text(result, R.id.txtlwh));
		// 300 × 170 × 150 = 7650000 cm³, which is 7.65 cubic metres.
		assertEquals("7.65", text(result, R.id.txtvolume));
		// The fix box was left unchecked on this form.
		assertEquals("false", text(result, R.id.txtfix));
	}

	@Test
	public void emptyFieldsAndATakenNameKeepTheForm() throws Exception {
		Activity form = menu("Container");
		type(form, "", "", "", "");
		form.findViewById(R.id.btnsubmit).performClick();
		// With all four fields empty, errors are set right on the click with no settle; name and
		// height are checked here.
		assertEquals("Please enter basket name", error(form, R.id.editbasketvalue));
		assertEquals("Please enter height", error(form, R.id.editheight));
		type(form, "CT-100", "120", "", "50");
		form.findViewById(R.id.btnsubmit).performClick();
		assertEquals("Please enter width", error(form, R.id.editwidth));
		// Neither refused submit started a result page.
		assertNull(shadowOf(form).getNextStartedActivity());

		// CT-001 is a container the backend already has: the server refuses it and the name is cleared
		type(form, "CT-001", "120", "80", "50");
		form.findViewById(R.id.btnsubmit).performClick();
		settle();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("", text(form, R.id.editbasketvalue));
		// Only the refused name is cleared; the sizes stay filled for the next try.
		assertEquals("80", text(form, R.id.editwidth));
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		Activity transport = menu("Transport");
		// settle lets the transport form load its types while the server is still reachable.
		settle();
		Activity container = menu("Container");
		GlobalData.preUrl = "http://127.0.0.1:1/";
		for (Activity form : new Activity[] { container, transport }) {
			// The toast record is reset before each form, so the toast checked is that form's own.
			ShadowToast.reset();
			type(form, "NEW-1", "120", "80", "50");
			form.findViewById(R.id.btnsubmit).performClick();
			settle();
			assertNull(shadowOf(form).getNextStartedActivity());
			assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Clearing each error along with the text means a later assertion sees only errors from the
	 * next submit.
	 */
	static void type(Activity form, String name, String length, String width, String height) {
		int[] ids = { R.id.editbasketvalue, R.id.editlength, R.id.editwidth, R.id.editheight };
		String[] values = { name, length, width, height };
		for (int i = 0; i < ids.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(values[i]);
			((TextView) form.findViewById(ids[i])).setError(null);
		}
	}

	/**
	 * Returns null when the field has no error.
	 */
	static String error(Activity form, int id) {
		CharSequence error = ((TextView) form.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
