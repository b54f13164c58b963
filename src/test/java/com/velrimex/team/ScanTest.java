/*
 * Feeds generated camera frames to the scanning screens and checks what each screen does with the
 * code it reads. camera() brings up the screen's preview surface and returns the Camera the screen
 * opened. frame() draws a Code 128 barcode into a white NV21 frame. The shadow camera's preview
 * callback then delivers that frame as the device would.
 */
package com.velrimex.team;

import static com.velrimex.team.LoadingTest.*;
import static com.velrimex.team.TestDevice.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestDevice.setUp();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void pickUpScansContainerThenParcel() throws Exception {
		Activity page = menu("Parcel to Container");
		Camera camera = camera(page);
		// The first code fills the container field. The second, read during the parcel phase,
		// becomes the last loaded item.
		shadowOf(camera).invokePreviewCallback(frame(BOX));
		settle();
		assertEquals(BOX, text(page, R.id.edittovalue));
		assertEquals("Good", text(page, R.id.txtresult));
		shadowOf(camera).invokePreviewCallback(frame(PARCEL));
		settle();
		assertEquals(PARCEL, text(page, R.id.txtlast));
		assertEquals("Good", text(page, R.id.txtresult));
	}

	@Test
	public void popLooksUpAScannedShipment() throws Exception {
		String order = newOrder(backend);
		Activity page = Robolectric.buildActivity(POPShipmentInput.class).setup().get();
		shadowOf(camera(page)).invokePreviewCallback(frame(order));
		settle();
		// A recognised shipment id is passed on in the shipmentIdget extra.
		assertEquals(order, shadowOf(page).getNextStartedActivity().getStringExtra("shipmentIdget"));
	}

	@Test
	public void viewPageFindsAScannedContainer() throws Exception {
		Activity page = viewMenu("Container");
		shadowOf(camera(page)).invokePreviewCallback(frame(BOX));
		settle();
		Activity box = next();
		assertTrue(box instanceof AfterLoadBasketResult);
		assertEquals(BOX, text(box, R.id.txtparcelid));
	}

	@Test
	public void viewPageScansAgainAfterTheUserLeavesAndReturns() throws Exception {
		Intent view = new Intent(RuntimeEnvironment.getApplication(), ViewPage.class).putExtra("basketvalue", "Container");
		ActivityController<ViewPage> screen = Robolectric.buildActivity(ViewPage.class, view).setup();
		ViewPage page = screen.get();
		shadowOf(camera(page)).invokePreviewCallback(frame("NO-SUCH-BOX"));
		settle();
		// After a failed look-up plus a pause and resume, tapping button1 makes the next frame be
		// read.
		screen.pause().resume();
		page.findViewById(R.id.button1).performClick();
		shadowOf(camera(page)).invokePreviewCallback(frame(BOX));
		settle();
		assertTrue(next() instanceof AfterLoadBasketResult);
	}

	@Test
	public void frameWithoutCodeLeavesTheScreenWaiting() throws Exception {
		Activity page = menu("Parcel to Container");
		Camera camera = camera(page);
		shadowOf(camera).invokePreviewCallback(frame(null));
		// A frame with no code opens no dialog, leaves the field empty and keeps the preview
		// running.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("", text(page, R.id.edittovalue));
		assertTrue(shadowOf(camera).isPreviewing());
	}

	/** The screen's camera once its preview surface is up (as the device reports it). */
	static Camera camera(Activity page) {
		FrameLayout preview = page.findViewById(R.id.cameraPreview);
		// Reporting a 640×480 surface lets the screen start its camera preview. The camera is then
		// read from the screen's private mCamera field.
		shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
		return ReflectionHelpers.getField(page, "mCamera");
	}

	/** A 640x480 NV21 preview frame showing the code in Code 128 (or a blank frame for null). */
	static byte[] frame(String code) throws Exception {
		// NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane:
		// 640 × 480 × 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Every byte set to 255 gives a blank white frame for the bars to be drawn on.
		Arrays.fill(nv21, (byte) 255);
		if (code != null) {
			// The 560 × 160 bars are drawn from x 40 and y 160. That leaves 40-pixel margins at
			// left and right and centres them vertically. Every write lands in the luminance
			// plane, since the last row used is 319, below 480.
			BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 560, 160);
			for (int y = 0; y < bars.getHeight(); y++)
				for (int x = 0; x < bars.getWidth(); x++)
					if (bars.get(x, y))
						nv21[(y + 160) * 640 + x + 40] = 0;
		}
		return nv21;
	}
}
