/*
 * Drives the seven-step create-shipment wizard against the test backend, tapping Next (btnsubmit)
 * and Previous and checking texts, errors and toasts at each step. Each test gets a fresh backend
 * from TestDevice.setUp and stops it afterwards. The helpers look fields up by id on the one
 * wizard activity, whose views change as it moves through the steps, so each helper must be called
 * while its step is on screen. GlobalData.term is static, so tearDown empties it for the next
 * test.
 */
package com.velrimex.team;

import static com.velrimex.team.TestDevice.menu;
import static com.velrimex.team.TestDevice.settle;
import static com.velrimex.team.NewContainerTransportTest.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.velrimex.signature.GlobalData;

import courier.Backend;

@RunWith(RobolectricTestRunner.class)
public class CreateShipmentTest {
	Backend backend;

	@Before
	public void setUp() {
		backend = TestDevice.setUp();
	}

	@After
	public void tearDown() {
		backend.stop();
		GlobalData.term = "";
	}

	@Test
	public void createsAShipmentThroughAllSevenSteps() throws Exception {
		Activity wizard = menu("Shipment");
		settle();
		assertEquals("PT Sinar Abadi", ((Spinner) wizard.findViewById(R.id.editcustomer)).getSelectedItem());
		wizard.findViewById(R.id.editpickupdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(2025, 0, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog's button posted, so the field shows the picked date
		// before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("20/1/2025", text(wizard, R.id.editpickupdate));
		tap(wizard, R.id.btnsubmit);

		pick(wizard, "Sinar Abadi Jakarta");
		assertEquals("Budi Santoso", text(wizard, R.id.editcontactname));
		tap(wizard, R.id.btnsubmit);
		pick(wizard, "Mitra Logistik Surabaya");
		tap(wizard, R.id.btnsubmit);

		// step 4: two small boxes and one large box
		addItem(wizard, 0, "2");
		assertEquals("9000.0", text(wizard, R.id.vwitem));
		assertEquals("0.0", text(wizard, R.id.vcubeitem));
		assertEquals("9000.0", text(wizard, R.id.cwitem));
		addItem(wizard, 1, "1");
		assertEquals("3", text(wizard, R.id.txtcollie));
		assertEquals("9.0", text(wizard, R.id.txtaw));
		assertEquals("114000.0", text(wizard, R.id.txtcw));
		tap(wizard, R.id.btnsubmit);

		// step 5: the saved order, with the job id the server gave
		String job = text(wizard, R.id.editordernum);
		// The backend's record for the saved job reports 3 packages, the same as the 3 collies
		// counted in step 4.
		assertEquals(3, LoadingTest.post(backend, "shipment-mobile-pop.json", "shipment", job).getInt("Package"));
		assertEquals("Jakarta", text(wizard, R.id.editorigin));
		assertEquals("Surabaya", text(wizard, R.id.editdestination));
		// The chargeable weight carried over from step 4; step 6 multiplies the rate by it.
		assertEquals("20", text(wizard, R.id.editchargeable));
		tap(wizard, R.id.btnsubmit);

		// step 6: rate 9000 x chargeable 20 plus insurance 25000, 10% VAT
		assertEquals("9000", text(wizard, R.id.editrate));
		((TextView) wizard.findViewById(R.id.servicename)).setText("Insurance");
		((TextView) wizard.findViewById(R.id.servicecharge)).setText("25000");
		wizard.findViewById(R.id.imgaddlistitem).performClick();
		View footer = footer(wizard);
		// Services are 9000 × 20 = 180000 plus 25000 insurance = 205000. 10% of that is 20500, and
		// the total is 205000 + 20500 = 225500.
		assertEquals("20500.0", text(footer, R.id.footerservices));
		assertEquals("225500.0", text(footer, R.id.total));
		((TextView) footer.findViewById(R.id.vatperc)).setText("11");
		// Editing the VAT text recomputes at once: 11% of 205000 is 22550, so the total becomes
		// 227550.
		assertEquals("22550.0", text(footer, R.id.footerservices));
		assertEquals("227550.0", text(footer, R.id.total));
		tap(wizard, R.id.btnsubmit);

		// step 7: the invoice summary
		assertTrue(text(wizard, R.id.editinvoicenum).startsWith("INV"));
		assertEquals(job, text(wizard, R.id.editordernum));
		// The header holds only rate times chargeable, 180000, while the footer total includes
		// insurance and VAT.
		assertEquals("180000.0", text(header(wizard), R.id.headerservices));
		assertEquals("227550.0", text(footer(wizard), R.id.total));
		tap(wizard, R.id.btnsubmit);
		// The last Next on step 7 closes the wizard.
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void wizardShowsItsChecksMessages() throws Exception {
		Activity wizard = menu("Shipment");
		settle();
		// Next with no pickup date stays on step 1 and puts the error on the date field.
		tap(wizard, R.id.btnsubmit);
		assertEquals("Please enter date", error(wizard, R.id.editpickupdate));
		((TextView) wizard.findViewById(R.id.editpickupdate)).setText("20/1/2025");
		tap(wizard, R.id.btnsubmit);

		pick(wizard, "Sinar Abadi Jakarta");
		((TextView) wizard.findViewById(R.id.editemail)).setText("budi@");
		// An address without a domain keeps the wizard on step 2 with an error on the email field.
		tap(wizard, R.id.btnsubmit);
		assertEquals("Plaese enter correct email address", error(wizard, R.id.editemail));
		((TextView) wizard.findViewById(R.id.editemail)).setText("budi@sinarabadi.example");
		tap(wizard, R.id.btnsubmit);

		// step 3 with nothing filled in: every empty field says so
		tap(wizard, R.id.btnsubmit);
		assertEquals("Please enter company", error(wizard, R.id.editcompany));
		assertEquals("Please enter phonenumber", error(wizard, R.id.editphone));
		pick(wizard, "Mitra Logistik Surabaya");
		tap(wizard, R.id.btnsubmit);

		tap(wizard, R.id.btnsubmit);
		// Step 4 refuses Next while its item list is empty and says so in a toast.
		assertEquals("Unable to create shipment with zero item.", ShadowToast.getTextOfLatestToast());
		// a document has no sizes (shown as 0.0), and an empty quantity counts as one
		addItem(wizard, 2, "");
		assertEquals("0.0", text(wizard, R.id.length));
		assertEquals("1", text(wizard, R.id.txtcollie));
		assertEquals("0.5", text(wizard, R.id.txtaw));
		assertEquals("0.0", text(wizard, R.id.txtcw));
	}

	@Test
	public void stepOneWithoutCustomersSaysSo() throws Exception {
		// preUrl is changed before the wizard opens, so the customer request fails and the spinner
		// has nothing in it.
		GlobalData.preUrl = "http://127.0.0.1:1/";
		Activity wizard = menu("Shipment");
		settle();
		((TextView) wizard.findViewById(R.id.editpickupdate)).setText("20/1/2025");
		tap(wizard, R.id.btnsubmit);
		assertEquals("No customer to select", ShadowToast.getTextOfLatestToast());
		// The step 1 spinner is still on screen, so Next did not advance.
		assertNotNull(wizard.findViewById(R.id.editcustomer));
	}

	@Test
	public void stepFourWithoutItemsOrServicesKeepsRunning() throws Exception {
		Activity wizard = stepThree();
		// the item list comes back empty: its spinner shows only "No item to select"
		GlobalData.term = "no such item";
		// Next from step 3 opens step 4 with the item list the search term left empty.
		tap(wizard, R.id.btnsubmit);
		tap(wizard, R.id.imgaddlistitem);
		assertEquals("No item to select", ShadowToast.getTextOfLatestToast());
		// With nothing to select, the add tap changes no count.
		assertEquals("0", text(wizard, R.id.txtcollie));

		// without the server step 4 loads no services at all; Previous still goes back
		GlobalData.preUrl = "http://127.0.0.1:1/";
		tap(wizard, R.id.btnprevious);
		tap(wizard, R.id.btnsubmit);
		tap(wizard, R.id.btnprevious);
		// The destination field is present again, so the two Previous taps around one Next ended
		// on step 3.
		assertNotNull(wizard.findViewById(R.id.editdestination));
	}

	@Test
	public void partNumbersCountAsNoNumberYet() throws Exception {
		Activity wizard = stepThree();
		tap(wizard, R.id.btnsubmit);
		// a small box whose actual weight was cleared
		((Spinner) wizard.findViewById(R.id.spinitems)).setSelection(0);
		ShadowLooper.idleMainLooper();
		((TextView) wizard.findViewById(R.id.awitem)).setText("");
		wizard.findViewById(R.id.imgaddlistitem).performClick();
		// The cleared weight is written back as 0.0. The totals still compute, with actual weight
		// 0.0 and chargeable 9000.0.
		assertEquals("0.0", text(wizard, R.id.awitem));
		assertEquals("0.0", text(wizard, R.id.txtaw));
		assertEquals("9000.0", text(wizard, R.id.txtcw));
		// Two Next taps move through step 5 to step 6, where the rate is edited.
		tap(wizard, R.id.btnsubmit);
		tap(wizard, R.id.btnsubmit);

		// a lone decimal point in the rate or VAT field
		((TextView) wizard.findViewById(R.id.editrate)).setText(".");
		// A rate that is only a point counts as zero, so rate times chargeable is 0.0.
		assertEquals("0.0", text(header(wizard), R.id.headerservices));
		((TextView) footer(wizard).findViewById(R.id.vatperc)).setText(".");
		tap(wizard, R.id.btnsubmit);
		assertEquals("0.0", text(header(wizard), R.id.headerservices));
		// On step 7 the VAT field shows 10.0 again after holding only a point.
		assertEquals("10.0", text(footer(wizard), R.id.vatperc));
	}

	@Test
	public void aFailedServiceListClosesItsProgressDialog() throws Exception {
		Activity wizard = stepThree();
		tap(wizard, R.id.btnsubmit);
		// One item makes step 4 valid, so the wizard can go on to step 5.
		addItem(wizard, 0, "1");
		tap(wizard, R.id.btnsubmit);
		GlobalData.preUrl = "http://127.0.0.1:1/";
		// This Next asks the unreachable server for step 6's services. The check below is that the
		// progress dialog is no longer showing after the failure.
		tap(wizard, R.id.btnsubmit);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the wizard and fills steps 1 to 3, up to the tap on step 3's Next. */
	static Activity stepThree() throws Exception {
		Activity wizard = menu("Shipment");
		settle();
		((TextView) wizard.findViewById(R.id.editpickupdate)).setText("20/1/2025");
		tap(wizard, R.id.btnsubmit);
		pick(wizard, "Sinar Abadi Jakarta");
		tap(wizard, R.id.btnsubmit);
		pick(wizard, "Mitra Logistik Surabaya");
		// Returns with the destination picked and step 3's Next not yet tapped, so each caller can
		// change what step 4 will load first.
		return wizard;
	}

	/**
	 * Clicks, runs the main-thread work the click posted, then settles so background requests
	 * finish before the next lookup.
	 */
	static void tap(Activity wizard, int id) throws Exception {
		wizard.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		settle();
	}

	/** Types a contact's name and picks it from the suggestions. */
	static void pick(Activity wizard, String name) throws Exception {
		// Step 2 shows an origin field and step 3 a destination field, and the name goes into
		// whichever one is on screen.
		AutoCompleteTextView field = (AutoCompleteTextView) (wizard.findViewById(R.id.editorigin) != null
				? wizard.findViewById(R.id.editorigin) : wizard.findViewById(R.id.editdestination));
		field.requestFocus();
		field.setText(name);
		// Polls up to 100 times, 10 ms apart (about one second), until the suggestions narrow to
		// exactly one. If they never do, the pick still goes ahead with the first suggestion.
		for (int i = 0; i < 100 && field.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		field.showDropDown();
		ShadowLooper.idleMainLooper();
		field.setListSelection(0);
		ShadowLooper.idleMainLooper();
		// performCompletion applies the list selection, as if the user had chosen that contact
		// from the drop-down.
		field.performCompletion();
	}

	static void addItem(Activity wizard, int item, String qty) {
		((Spinner) wizard.findViewById(R.id.spinitems)).setSelection(item);
		// Idling lets the spinner's selection callback fill the item's fields before the quantity
		// is typed over them.
		ShadowLooper.idleMainLooper();
		((TextView) wizard.findViewById(R.id.editqty)).setText(qty);
		wizard.findViewById(R.id.imgaddlistitem).performClick();
	}

	/**
	 * Position 0 of the item list is the header, which holds the rate-based services total.
	 */
	static View header(Activity wizard) {
		ListView list = (ListView) wizard.findViewById(R.id.listitem);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * The last position of the same list is the footer, with the VAT, services and grand total
	 * fields.
	 */
	static View footer(Activity wizard) {
		ListView list = (ListView) wizard.findViewById(R.id.listitem);
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	static String text(Activity page, int id) {
		return TestDevice.text(page, id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
