/*
 * Follows shipments through the list screen: adding them by id, opening proof of pick-up (POP) or
 * proof of delivery (POD), signing, taking a photo and uploading. It also covers the stored realm
 * the list reads, including a migrated older layout and files that are refused. Each screen is
 * built from the intent its starter asked for, and back hands a finished screen's result to that
 * starter, so the steps must run in this order. Tests read records through the list's realm with
 * shipment, and the backend's received files with uploads.
 */
package com.velrimex.team;

import static com.velrimex.team.LoadingTest.newOrder;
import static com.velrimex.team.TestDevice.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrimex.model.ModelShipment;
import com.velrimex.signature.GlobalData;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import io.realm.exceptions.RealmMigrationNeededException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShipmentListTest {
	/** The realm version 2 of the app left: shipments without the POP/POD detail columns. */
	static final String VERSION_2 = "{'version':2,'tables':{'class_ModelShipment':{'columns':{'jobCode':'STRING',"
			+ "'alamatFrom':'STRING','alamatTo':'STRING','shipmentPIC':'STRING','packageCount':'INTEGER','statusPOP':'INTEGER',"
			+ "'statusPOD':'INTEGER'},'primaryKey':'jobCode','indexed':['jobCode'],'rows':["
			+ "{'jobCode':'JOB1','alamatFrom':'Jakarta','alamatTo':'Bandung','shipmentPIC':'Budi','packageCount':2,'statusPOP':2,'statusPOD':0},"
			+ "{'jobCode':'JOB2','alamatFrom':'Jakarta','alamatTo':'Medan','shipmentPIC':'Sari','packageCount':1,'statusPOP':0,'statusPOD':0}]}}}";

	Backend backend;
	String first, second;

	@Before
	public void setUp() throws Exception {
		backend = TestDevice.setUp();
		// GlobalData fixes its folders when it loads; a fresh process would find them on this test's storage.
		File storage = Environment.getExternalStorageDirectory();
		GlobalData.dirSignature = new File(storage, "Parsel/signature");
		GlobalData.dirImagesCapture = new File(storage, "Parsel/imagescapture");
		GlobalData.dirPOPSignature = new File(storage, "Parsel/POPsignature");
		GlobalData.dirPOPImagesCapture = new File(storage, "Parsel/POPimagescapture");
		GlobalData.dirTempImages = new File(storage, "Parsel/tempImages");
		// Two fresh shipments per test, kept as first and second.
		first = newOrder(backend);
		second = newOrder(backend);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void addsShipmentsByIdAndRefusesAnUnknownOne() throws Exception {
		ActivityController<ShipmentListActivity> screen = Robolectric.buildActivity(ShipmentListActivity.class).setup();
		add(screen.get(), first);
		// An unknown id keeps the input screen open with a toast, and nothing is added.
		assertFalse(add(screen.get(), "JOB0").isFinishing());
		assertEquals("Incorrect Shipment Id", ShadowToast.getTextOfLatestToast());
		add(screen.get(), second);
		// The list is destroyed and rebuilt, so the count below comes from storage, not from the
		// earlier screen.
		screen.destroy();
		ShipmentListActivity list = Robolectric.buildActivity(ShipmentListActivity.class).setup().get();
		assertEquals(2, list.listShipment.getCount());
		View row = row(list, 1);
		assertEquals(second, text(row, R.id.textView));
		assertEquals("Jakarta - Surabaya", text(row, R.id.textLine2));
		// A newly added shipment shows both steps pending.
		assertEquals("POP: Pending   POD: Pending", text(row, R.id.textLine3));
	}

	@Test
	public void proofOfPickUpSignsTakesAPhotoAndUploads() throws Exception {
		ShipmentListActivity list = listOf(first, second);
		Activity detail = proof(list, 0, R.id.actionPOP);
		sign(detail, POPSignature.class);
		// Back from the detail without an upload.
		detail.findViewById(R.id.btnback).performClick();
		back(detail, list);
		// Even without an upload, the receiver name entered on the signature step is stored in the
		// record.
		assertEquals("Budi", shipment(list, first).getPenerimaPOP());
		detail = proof(list, 0, R.id.actionPOP);
		// Reopened, the detail screen counts the signature saved earlier.
		assertEquals("1", text(detail, R.id.signaturenum));
		photo(detail);
		upload(detail, list);
		// The upload sets statusPOP to 2, which the row shows as Done.
		assertEquals(2, shipment(list, first).getStatusPOP());
		// The signature is sent first, then the photo.
		assertEquals("signature signature.jpg, cam IMG.jpg", uploads(first, "pop"));
		assertEquals("POP: Done   POD: Pending", text(row(list, 0), R.id.textLine3));
	}

	@Test
	public void proofOfDeliverySignsTakesAPhotoAndUploads() throws Exception {
		ShipmentListActivity list = listOf(first, second);
		Activity detail = proof(list, 1, R.id.actionPOD);
		assertTrue(detail instanceof PODShipmentDetail);
		sign(detail, PODSignature.class);
		photo(detail);
		upload(detail, list);
		assertEquals(2, shipment(list, second).getStatusPOD());
		// POD leaves the POP status untouched.
		assertEquals(0, shipment(list, second).getStatusPOP());
		assertEquals("signature signature.jpg, cam IMG.jpg", uploads(second, "pod"));
		assertEquals("POP: Pending   POD: Done", text(row(list, 1), R.id.textLine3));
	}

	@Test
	public void proofOfDeliveryInputLooksTheShipmentUp() throws Exception {
		Activity input = Robolectric.buildActivity(PODShipmentInput.class).setup().get();
		assertEquals("Proof of Delivery", text(input, R.id.textactionbar));
		((EditText) input.findViewById(R.id.userid)).setText(second);
		input.findViewById(R.id.btnlogin).performClick();
		settle();
		Intent next = shadowOf(input).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(PODShipmentDetail.class, next).setup().get();
		assertEquals(second, text(detail, R.id.shipmentid));
		assertEquals("1", text(detail, R.id.shipmentnum));
	}

	@Test
	public void withoutASignatureOnlyThePhotosAreUploaded() throws Exception {
		ShipmentListActivity list = listOf(first);
		Activity detail = proof(list, 0, R.id.actionPOP);
		photo(detail);
		upload(detail, list);
		// With no signature only the photo is sent, yet the status still becomes 2.
		assertEquals("cam IMG.jpg", uploads(first, "pop"));
		assertEquals(2, shipment(list, first).getStatusPOP());
	}

	@Test
	public void aVersion2RealmIsMigratedAndKeepsItsShipments() throws Exception {
		// The old file is written before the list opens its realm.
		store(VERSION_2);
		ActivityController<ShipmentListActivity> screen = Robolectric.buildActivity(ShipmentListActivity.class).setup();
		ShipmentListActivity list = screen.get();
		assertEquals(2, list.listShipment.getCount());
		assertEquals("Jakarta - Bandung", text(row(list, 0), R.id.textLine2));
		// JOB1's stored statusPOP of 2 shows as Done after the migration.
		assertEquals("POP: Done   POD: Pending", text(row(list, 0), R.id.textLine3));
		// The detail screen reads the columns the migration added.
		assertEquals("JOB2", text(proof(list, 1, R.id.actionPOD), R.id.shipmentid));
		screen.destroy();
		list = Robolectric.buildActivity(ShipmentListActivity.class).setup().get();
		// After the list is reopened, the migrated rows keep their values.
		assertEquals("Medan", shipment(list, "JOB2").getAlamatTo());
	}

	@Test
	public void aStoredTableThatDoesNotMatchIsRefused() throws Exception {
		store(VERSION_2.replace("'version':2", "'version':3"));
		// With the version marked 3, the 7 stored columns are checked against the model's 17 and
		// the open fails.
		assertRefused("Field count does not match - expected 17 but was 7");
		store(VERSION_2.replace("'statusPOD':'INTEGER'", "'statusPOD':'STRING'"));
		// A column stored with the wrong type is refused as well.
		assertRefused("Invalid type 'int' for field 'statusPOD'");
	}

	@Test
	public void anEarlierFailedUploadKeepsTheFilesAndTheShipmentOpen() throws Exception {
		ShipmentListActivity list = listOf(first);
		// The first request of each submit is cut off before its answer, as a dropped connection is.
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger requests = new AtomicInteger();
		flaky.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Requests numbered 0, 2, 4, … are closed with no response. Requests 1, 3, 5, … get
			// status 200 with an empty body.
			if (requests.getAndIncrement() % 2 == 1) {
				exchange.sendResponseHeaders(200, 0);
			}
			exchange.close();
		});
		flaky.start();
		// Every request from the app now goes to this server.
		GlobalData.preUrl = "http://127.0.0.1:" + flaky.getAddress().getPort() + "/";
		for (int action : new int[] { R.id.actionPOP, R.id.actionPOD }) {
			Activity detail = proof(list, 0, action);
			sign(detail, action == R.id.actionPOP ? POPSignature.class : PODSignature.class);
			photo(detail);
			// Each submit fails and the screen stays open, so the next action reopens the same
			// shipment from the list.
			failedUpload(detail);
		}
		flaky.stop(0);
		// Neither failed upload changed a status.
		assertEquals(0, shipment(list, first).getStatusPOP());
		assertEquals(0, shipment(list, first).getStatusPOD());
	}

	@Test
	public void anUnmountedStorageFailsTheUpload() throws Exception {
		ShipmentListActivity list = listOf(first);
		for (int action : new int[] { R.id.actionPOP, R.id.actionPOD }) {
			Activity detail = proof(list, 0, action);
			photo(detail);
			// While storage reads as removed, the upload fails. It is mounted again before the
			// next action.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			failedUpload(detail);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		assertEquals(0, shipment(list, first).getStatusPOP());
		assertEquals(0, shipment(list, first).getStatusPOD());
	}

	@Test
	public void aLookedUpShipmentNotInTheListIsUploaded() throws Exception {
		for (Class<? extends Activity> step : Arrays.asList(POPShipmentInput.class, PODShipmentInput.class)) {
			Activity detail = lookUp(step, first).get();
			photo(detail);
			detail.findViewById(R.id.btnsubmit).performClick();
			// The upload runs off the main thread, so the test polls for the screen to finish, for
			// up to 500 × 20 ms = 10 s.
			for (int i = 0; i < 500 && !detail.isFinishing(); i++) {
				Thread.sleep(20);
			}
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void theBackKeyOnTheSignatureKeepsTheEditedReceiver() throws Exception {
		ShipmentListActivity list = listOf(first);
		for (int action : new int[] { R.id.actionPOP, R.id.actionPOD }) {
			Activity detail = proof(list, 0, action);
			detail.findViewById(R.id.laysignature).performClick();
			Activity signature = next(detail);
			((EditText) signature.findViewById(R.id.text_receivername)).setText("Ana");
			signature.onBackPressed();
			// Back on the signature finishes it, and its result, with the typed receiver, goes to
			// the detail.
			back(signature, detail);
			// A cancelled capture leaves the empty file the system made for it, so it comes after the photo counts.
			detail.findViewById(R.id.laypicture).performClick();
			shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
			detail.onBackPressed();
			back(detail, list);
		}
		// The receiver typed before Back reached both the POP and the POD record.
		assertEquals("Ana", shipment(list, first).getPenerimaPOP());
		assertEquals("Ana", shipment(list, first).getPenerimaPOD());
	}

	@Test
	public void theDetailScreensOpenWithoutExtras() throws Exception {
		ShipmentListActivity list = listOf(first);
		proof(list, 0, R.id.actionPOP);
		proof(list, 0, R.id.actionPOD);
		// Built with no extras, each detail screen still shows the shipment opened from the list
		// just before.
		assertEquals(first, text(Robolectric.buildActivity(POPShipmentDetail.class).setup().get(), R.id.shipmentid));
		assertEquals(first, text(Robolectric.buildActivity(PODShipmentDetail.class).setup().get(), R.id.shipmentid));
	}

	@Test
	public void scanningGoesOnWhenTheInputScreenComesBack() throws Exception {
		ActivityController<POPShipmentInput> screen = Robolectric.buildActivity(POPShipmentInput.class).setup();
		POPShipmentInput input = screen.get();
		shadowOf(ScanTest.camera(input)).invokePreviewCallback(ScanTest.frame("JOB0"));
		settle();
		// An unknown id gives a toast, and the input screen stays.
		assertEquals("Incorrect Shipment Id", ShadowToast.getTextOfLatestToast());
		// A full stop and restart. After it, button1 restarts scanning for the next frame.
		screen.pause().stop().restart().start().resume();
		input.findViewById(R.id.button1).performClick();
		shadowOf(ScanTest.camera(input)).invokePreviewCallback(ScanTest.frame(first));
		settle();
		assertEquals(first, shadowOf(input).getNextStartedActivity().getStringExtra("shipmentIdget"));
	}

	@Test
	public void aSignedDetailScreenComesBackWhenRecreated() throws Exception {
		for (Class<? extends Activity> step : Arrays.asList(POPShipmentInput.class, PODShipmentInput.class)) {
			ActivityController<? extends Activity> detail = lookUp(step, first);
			sign(detail.get(), POPSignature.class);
			// recreate destroys and rebuilds the detail screen, and the signature count survives.
			detail.recreate();
			assertEquals("1", text(detail.get(), R.id.signaturenum));
		}
	}

	// ---- steps ----

	/** Add: the input screen the list opens, the id typed and submitted, its answer handed back. */
	static Activity add(ShipmentListActivity list, String id) throws Exception {
		list.findViewById(R.id.addButton).performClick();
		// The input screen is started for a result, which back hands to the list only if the input
		// finished.
		Activity input = next(list);
		((EditText) input.findViewById(R.id.userid)).setText(id);
		input.findViewById(R.id.btnlogin).performClick();
		settle();
		back(input, list);
		return input;
	}

	/** The detail screen a shipment looked up on the input screen opens, without the list. */
	static ActivityController<? extends Activity> lookUp(Class<? extends Activity> step, String id) throws Exception {
		Activity input = Robolectric.buildActivity(step).setup().get();
		((EditText) input.findViewById(R.id.userid)).setText(id);
		input.findViewById(R.id.btnlogin).performClick();
		settle();
		Intent next = shadowOf(input).getNextStartedActivity();
		// The detail class is read from the intent, so the same helper serves both the POP and the
		// POD input screens.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
	}

	/**
	 * Adds each id in order, so row positions follow the argument order.
	 */
	static ShipmentListActivity listOf(String... ids) throws Exception {
		ShipmentListActivity list = Robolectric.buildActivity(ShipmentListActivity.class).setup().get();
		for (String id : ids) {
			add(list, id);
		}
		return list;
	}

	/** Taps a shipment and, in its dialog, POP or POD. */
	static Activity proof(ShipmentListActivity list, int row, int action) throws Exception {
		// A row view is built from the adapter for the click. The click opens a dialog holding the
		// POP and POD actions.
		list.listShipment.performItemClick(row(list, row), row, row);
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
		return next(list);
	}

	/** The signature step: its pad signed with a stroke and saved, then Done. */
	static void sign(Activity detail, Class<? extends Activity> step) throws Exception {
		detail.findViewById(R.id.laysignature).performClick();
		Activity signature = next(detail);
		assertTrue(step.isInstance(signature));
		signature.findViewById(R.id.imagesign).performClick();
		Activity capture = next(signature);
		View pad = capture.findViewById(R.id.signature_pad);
		// Down, move and up at different points draw one stroke on the pad before it is saved.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 80, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 120, 20, 0));
		capture.findViewById(R.id.getsign).performClick();
		// The capture's result goes to the signature step, whose Done then returns to the detail.
		back(capture, signature);
		signature.findViewById(R.id.getsign).performClick();
		back(signature, detail);
		assertEquals("1", text(detail, R.id.signaturenum));
	}

	/** A photo: the camera app writes a JPEG where the detail screen asked it to. */
	static void photo(Activity detail) throws Exception {
		detail.findViewById(R.id.laypicture).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		TestDevice.takePhoto(camera);
		// RESULT_OK with no data: the detail screen counts the file at the place its camera intent
		// named.
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("1", text(detail, R.id.imagenum));
	}

	/** Submit; the upload thread ends the screen, which goes back to the list. */
	static void upload(Activity detail, Activity list) throws Exception {
		detail.findViewById(R.id.btnsubmit).performClick();
		for (int i = 0; i < 500 && !detail.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// Idling runs what the finished upload posted to the main thread, including its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Upload Complete.", ShadowToast.getTextOfLatestToast());
		back(detail, list);
	}

	/** Submit, when an upload fails: the screen stays and says so. */
	void failedUpload(Activity detail) throws Exception {
		detail.findViewById(R.id.btnsubmit).performClick();
		// Waits up to about 10 s for the progress dialog to close, idling the main looper on each
		// pass so the dismissal can run.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Upload Failed.", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		// The one captured photo is still on disk: POP photos are in dirPOPImagesCapture and POD
		// photos in dirImagesCapture.
		assertEquals(1, GlobalData.countImgs(detail instanceof POPShipmentDetail ? GlobalData.dirPOPImagesCapture
				: GlobalData.dirImagesCapture, first, 0));
	}

	// ---- helpers ----

	/** Starts the screen the given one asked for. */
	static Activity next(Activity from) throws Exception {
		// Only screens started for a result are found here; a plain startActivity would leave this
		// empty.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void back(Activity from, Activity to) {
		// A screen that is still open has no result, so nothing is delivered.
		if (from.isFinishing()) {
			shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		}
	}

	static View row(ShipmentListActivity list, int position) {
		return list.listShipment.getAdapter().getView(position, null, list.listShipment);
	}

	static String text(Activity screen, int id) {
		// Searches the whole window, so views outside the content layout are found too.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shipment as the list's realm holds it. */
	static ModelShipment shipment(ShipmentListActivity list, String id) {
		// Returns the first row matching jobCode, or null when no row has that id.
		return list.realm.where(ModelShipment.class).equalTo("jobCode", id).findFirst();
	}

	/** The files the backend got for a shipment's POP or POD, in upload order: category and file name. */
	String uploads(String id, String kind) throws Exception {
		// Reads the backend's private orders map, keyed by job id.
		Map<String, JSONObject> orders = ReflectionHelpers.getField(backend, "orders");
		JSONArray files = orders.get(id).getJSONArray(kind);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < files.length(); i++) {
			// Photo names carry digits after IMG_, which are collapsed so the expected text stays
			// fixed: IMG_123_45.jpg becomes IMG.jpg.
			names.append(i == 0 ? "" : ", ").append(files.getJSONObject(i).getString("category")).append(' ')
					.append(files.getJSONObject(i).getString("file").replaceAll("IMG_[0-9_]+", "IMG"));
		}
		return names.toString();
	}

	static void store(String realm) throws Exception {
		// Writes the text as default.realm in the app's files directory, replacing any file
		// already there. VERSION_2 holds the older layout with its seven columns.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
		Files.write(file.toPath(), realm.getBytes(StandardCharsets.UTF_8));
	}

	static void assertRefused(String why) {
		try {
			// Opening must throw RealmMigrationNeededException with exactly this message. A
			// successful open fails the test, and any other exception propagates.
			Realm.getDefaultInstance();
			fail("opened");
		} catch (RealmMigrationNeededException e) {
			assertEquals(why, e.getMessage());
		}
	}
}
