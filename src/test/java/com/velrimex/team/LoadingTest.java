/*
 * Checks the loading screens that put a parcel, shipment, container or transport into a container
 * or transport. The target is scanned into the to-field first, then the item into the from-field,
 * and each request's result shows as Good or Failed. The file also holds helpers that the other
 * screen tests import: submit types, taps and waits; post sends a form straight to the backend;
 * newOrder creates a shipment. setUp calls newOrder so each test has an order id of its own to
 * load.
 */
package com.velrimex.team;

import static com.velrimex.team.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	/** A parcel, a container and two transports of the backend's data. */
	static final String PARCEL = "PCL-0001", BOX = "CT-001", TRUCK = "TR-001", VAN = "TR-002";
	Backend backend;
	String order;

	@Before
	public void setUp() throws Exception {
		backend = TestDevice.setUp();
		// Each test starts with a shipment created just for it.
		order = newOrder(backend);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void eachModeLoadsAnItemIntoItsContainerOrTransport() throws Exception {
		// Each row holds the menu entry, the target id, the item id, and the screen class that
		// lists the target's contents.
		Object[][] modes = {
				{ "Shipment to Container", BOX, order, AfterLoadBasketResult.class },
				{ "Parcel to Container", BOX, PARCEL, AfterLoadBasketResult.class },
				{ "Parcel to Transport", TRUCK, PARCEL, AfterLoadTransportResult.class },
				{ "Shipment to Transport", TRUCK, order, AfterLoadTransportResult.class },
				{ "Container to Transport", TRUCK, BOX, AfterLoadTransportResult.class },
				{ "Transport to Transport", TRUCK, VAN, AfterLoadTransportResult.class } };
		for (Object[] mode : modes) {
			Activity page = menu((String) mode[0]);
			submit(page, R.id.edittovalue, R.id.btntosubmit, (String) mode[1]);
			assertEquals(mode[0] + "", "Good", text(page, R.id.txtresult));
			submit(page, R.id.editfromvalue, R.id.btnfromsubmit, (String) mode[2]);
			assertEquals(mode[0] + "", "Good", text(page, R.id.txtresult));
			// txtlast repeats the item that was just loaded.
			assertEquals(mode[0] + "", mode[2], text(page, R.id.txtlast));
			page.findViewById(R.id.txtcolly).performClick();
			settle();
			// Tapping the count opens the target's contents screen, which shows the target's id.
			Activity contents = next();
			assertTrue(mode[0] + "", ((Class<?>) mode[3]).isInstance(contents));
			assertEquals(mode[1], text(contents, R.id.txtparcelid));
		}
	}

	@Test
	public void unknownContainerOrItemFailsAndKeepsThePhase() throws Exception {
		Activity page = menu("Parcel to Container");
		submit(page, R.id.edittovalue, R.id.btntosubmit, "NO-SUCH-BOX");
		// A refused target clears its field, and the caption stays on the container phase.
		assertEquals("Failed", text(page, R.id.txtresult));
		assertEquals("", text(page, R.id.edittovalue));
		assertEquals("Scan Container", text(page, R.id.txtbarcodecaption));

		submit(page, R.id.edittovalue, R.id.btntosubmit, BOX);
		assertEquals("Good", text(page, R.id.txtresult));
		assertEquals("Scan Parcel", text(page, R.id.txtbarcodecaption));
		submit(page, R.id.editfromvalue, R.id.btnfromsubmit, "NO-SUCH-PARCEL");
		assertEquals("Failed", text(page, R.id.txtresult));
		assertEquals("Scan Parcel", text(page, R.id.txtbarcodecaption));
		assertEquals("", text(page, R.id.editfromvalue));
	}

	@Test
	public void requestsThatFailAfterEarlierSuccessesAreShownAsFailures() throws Exception {
		// down is used as a base address whose requests fail. Switching preUrl between up and down
		// makes one request succeed and the next fail.
		String up = GlobalData.preUrl, down = "http://127.0.0.1:1/";
		Activity page = menu("Parcel to Container");
		submit(page, R.id.edittovalue, R.id.btntosubmit, BOX);
		submit(page, R.id.editfromvalue, R.id.btnfromsubmit, PARCEL);
		GlobalData.preUrl = down;
		submit(page, R.id.editfromvalue, R.id.btnfromsubmit, PARCEL);
		assertEquals("Failed", text(page, R.id.txtresult));

		GlobalData.preUrl = up;
		submit(page, R.id.edittovalue, R.id.btntosubmit, BOX);
		GlobalData.preUrl = down;
		submit(page, R.id.edittovalue, R.id.btntosubmit, BOX);
		assertEquals("Failed", text(page, R.id.txtresult));
		assertEquals("", text(page, R.id.edittovalue));

		GlobalData.preUrl = up;
		submit(page, R.id.edittovalue, R.id.btntosubmit, BOX);
		page.findViewById(R.id.txtcolly).performClick();
		settle();
		// The screen started by the successful tap is taken off the started list here, so the null
		// check below sees only what the failed tap started.
		next();
		GlobalData.preUrl = down;
		page.findViewById(R.id.txtcolly).performClick();
		settle();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("Some erroroccur", ShadowToast.getTextOfLatestToast());
	}

	// ---- shared by the loading, view and scan tests ----

	/** Types a value, taps the button and waits for the request. */
	static void submit(Activity page, int field, int button, String value) throws Exception {
		((TextView) page.findViewById(field)).setText(value);
		page.findViewById(button).performClick();
		// settle lets the request the tap started finish before the caller checks the result.
		settle();
	}

	/** A POST to the backend, as test set-up. */
	static JSONObject post(Backend backend, String path, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		// pairs alternate key and value. Values are URL-encoded and keys are sent as given, so
		// ("a", "x y") gives a=x+y. An odd count throws on the missing value.
		for (int i = 0; i < pairs.length; i += 2)
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// The \A delimiter makes the whole response one token, so next() returns the full body. An
		// empty body throws NoSuchElementException.
		try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return new JSONObject(all.next());
		}
	}

	/** A shipment (its job id), saved as the create-shipment wizard saves one. */
	static String newOrder(Backend backend) throws Exception {
		// Each part is a JSON string sent as one form field. The job id comes back in the answer's
		// order field.
		return post(backend, "save_order.php", "info", "{\"phone\":\"" + TestDevice.PHONE + "\"}", "header", "{\"customer\":\"PT Sinar Abadi\"}",
				"origin", "{\"city\":\"Jakarta\",\"contact\":\"Budi\"}", "destination", "{\"city\":\"Surabaya\"}",
				"order", "{\"service\":\"REG\",\"item\":[{\"name\":\"Small Box\",\"weight\":\"2\"}]}").getString("order");
	}
}
