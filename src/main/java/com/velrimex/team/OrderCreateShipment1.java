/*
 * Runs the first step of the shipment wizard, where the user picks a customer, a pickup date and
 * an optional description. On first setup, a background task asks list_customer.php for customer
 * names and fills the spinner once the reply reports success. Values held by the hosting
 * Order_MainActivity through getDescVariable are written back into the fields. Submit stores the
 * choices through declareDescVariable and swaps in OrderCreateShipment2 on the back stack. The
 * cached view and the mAlreadyLoaded flag let a return from that stack reuse this instance without
 * setting it up again.
 */
package com.velrimex.team;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.velrimex.signature.GlobalData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateShipment1 extends Fragment {
	/**
	 * Inflated once and reused, so when the fragment comes back from the back stack the same
	 * widgets, with the text already typed into them, are returned.
	 */
	private View mView = null;
	/**
	 * Set on the first onActivityCreated; later calls on this instance skip all setup, so
	 * listeners are not added twice and the customer list is not fetched again.
	 */
	boolean mAlreadyLoaded = false;
	/** Shared Preference variable */
	SharedPreferences sharePref;
	SharedPreferences.Editor edtr;

	Context mContext;
	View meraView;

	/**
	 * Written on the background thread by GetPostText and read on the UI thread in onPostExecute.
	 */
	String str_message, str_response;
	boolean isSucess = false;

	public static final String TAG_NAME = "name";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_RESPONSE = "response";
	public static final String TAG_DATA = "data";

	/**
	 * While it has entries, index i is spinner row i, which lets submit and selectCustomer move
	 * between names and positions.
	 */
	ArrayList<String> customerNameList = new ArrayList<String>();

	Spinner spinCustomerList;
	EditText edtPickUpDate, edtDescription;
	Button btnSubmit;

	/** For Date Picker */
	int mYear, mMonth, mDay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mView == null) {
			mView = inflater.inflate(R.layout.order_create_shipment_1,
					container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Order_MainActivity.hideFragmentkeyboard(getActivity(), getView());
		if (savedInstanceState == null && !mAlreadyLoaded) {
			mAlreadyLoaded = true;
			mContext = getActivity();
			meraView = this.getView();

			/** get data from shared preference */
			sharePref = GlobalData.SharedPref(mContext);

			/** initializing variable */
			spinCustomerList = (Spinner) meraView
					.findViewById(R.id.editcustomer);
			edtPickUpDate = (EditText) meraView
					.findViewById(R.id.editpickupdate);
			edtDescription = (EditText) meraView.findViewById(R.id.editdesc);
			btnSubmit = (Button) meraView.findViewById(R.id.btnsubmit);

			// Today's date becomes the date the picker first shows.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			// With no names yet, the names are fetched and the spinner is filled after the reply;
			// otherwise the spinner is built at once.
			if (customerNameList.size() == 0) {
				GetCustomerList asyncTask = new GetCustomerList();
				asyncTask.execute();
			} else
				populateSpinner();

			edtPickUpDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final DatePickerDialog dpdFromDate = new DatePickerDialog(
							getActivity(), mDateSetListener, mYear, mMonth,
							mDay);
					dpdFromDate.show();
					dpdFromDate.setButton(DialogInterface.BUTTON_POSITIVE,
							"Set Date", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										// These locals shadow the fields, so the picker keeps
										// opening on the date taken in onActivityCreated.
										int mDay = dpdFromDate.getDatePicker()
												.getDayOfMonth();
										// DatePicker months count from 0, so January (0) is
										// written as 1.
										int mMonth = dpdFromDate
												.getDatePicker().getMonth() + 1;
										int mYear = dpdFromDate.getDatePicker()
												.getYear();
										// Written as day/month/year without zero padding, for
										// example 7/1/ followed by the year.
										edtPickUpDate.setText(mDay + "/"
												+ mMonth + "/" + mYear);
									}
								}
							});
				}
			});

			btnSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					EditText[] edtTexts = { edtPickUpDate };

					String[] errorMsg = { "Please enter date" };
					// The date and a customer are required; the description may be left empty.
					if (GlobalData.emptyEditTextError(edtTexts, errorMsg) == 0) {
						// Spinner positions map one to one onto customerNameList only while it has
						// entries. The "No customer to select" row, or a spinner left without entries
						// when the fetch failed, has no customer to hand on.
						int customer = spinCustomerList.getSelectedItemPosition();
						if (customer < 0 || customer >= customerNameList.size()) {
							GlobalData.showToast("No customer to select", mContext);
							return;
						}
						String strCustomer = customerNameList.get(customer);
						String strDate = edtPickUpDate.getText().toString()
								.trim();
						String strDescription = edtDescription.getText()
								.toString().trim();

						((Order_MainActivity) getActivity())
								.declareDescVariable(strCustomer, strDate,
										strDescription);
						// Added to the back stack, so Back returns to this instance with its
						// cached view and choices.
						Fragment fragment = new OrderCreateShipment2();
						FragmentManager frgManager = getFragmentManager();
						FragmentTransaction ft = frgManager.beginTransaction();
						ft.replace(R.id.content_frame, fragment);
						ft.addToBackStack(null);
						ft.commit();
					}
				}
			});

			// Index 1 holds the saved date and index 2 the description; index 0, the customer, is
			// applied in populateSpinner once names exist.
			String[] dataDesc = ((Order_MainActivity) getActivity())
					.getDescVariable();
			if (dataDesc[1] != null) {
				edtPickUpDate.setText(dataDesc[1]);
			}
			if (dataDesc[2] != null) {
				edtDescription.setText(dataDesc[2]);
			}

		}

	}

	@SuppressWarnings("deprecation")
	private void selectCustomer(Spinner spinner, String data) {
		for (int i = 0; i < customerNameList.size(); i++) {
			if (customerNameList.get(i).equalsIgnoreCase(data)) {
				final int position = i;
				final Spinner spin = spinner;
				spin.post(new Runnable() {
					@Override
					public void run() {
						spin.setSelection(position);
					}
				});
			}
		}
	}

	/**
	 * Rebuilds the adapter from customerNameList, using a single placeholder row when the list is
	 * empty, then reselects the saved customer.
	 */
	private void populateSpinner() {
		ArrayList<String> spinnerItemName = new ArrayList<String>();
		System.out.println(customerNameList.size()
				+ ".......customerNameList.size()...........");
		if (customerNameList.size() == 0) {
			spinnerItemName.add("No customer to select");
		} else {
			for (int i = 0; i < customerNameList.size(); i++) {
				spinnerItemName.add(customerNameList.get(i));
			}
		}
		String spinnerItems[] = spinnerItemName.toArray(new String[spinnerItemName
				.size()]);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, spinnerItems);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCustomerList.setAdapter(spinnerArrayAdapter);

		String[] dataDesc = ((Order_MainActivity) getActivity())
				.getDescVariable();
		if (dataDesc[0] != null) {
			selectCustomer(spinCustomerList, dataDesc[0]);
		}
	}

	/**
	 * Shows a progress dialog, runs the request off the UI thread, and on return reports the
	 * server message and fills the spinner.
	 */
	class GetCustomerList extends AsyncTask<Void, Void, Void> {

		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			Dialog = ProgressDialog.show(mContext, "Fetching data",
					"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GetPostText(); // here all the job will be done(run the job
								// means run php file is called in GetPostText
								// method)
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		public void GetPostText() throws UnsupportedEncodingException {
			try {

				// A new list is made for each request, so repeated fetches never append to names
				// from earlier ones.
				customerNameList = new ArrayList<String>();
				// Keys and values pair by index: the IMEI, the stored phone number and
				// GlobalData.term.
				String keys[] = { "imei", "phone", "term" };
				String mobNum = sharePref.getString("PhoneNo", "");
				String value[] = {
						GlobalData.getIMEINumber(mContext),
						mobNum, GlobalData.term };
				JSONObject json = Order_MainActivity
						.getJsonObject("list_customer.php", keys, value);
				try {

					str_message = json.getString(TAG_MESSAGE);
					str_response = json.getString(TAG_RESPONSE);
					// Success is any case of "true"; names are still parsed when it is false, but
					// only a true reply fills the spinner.
					if (str_response.equalsIgnoreCase("true")) {
						isSucess = true;
					} else {
						isSucess = false;
					}
					// If an entry has no "name", parsing stops there and the names read so far
					// stay in the list.
					JSONArray data = json.getJSONArray(TAG_DATA);
					for (int data_i = 0; data_i < data.length(); data_i++) {
						JSONObject c = data.getJSONObject(data_i);

						String str_name = c.getString(TAG_NAME);
						customerNameList.add(str_name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// The reply is acted on only while the progress dialog from onPreExecute is still
				// showing.
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					if (str_message.equalsIgnoreCase("done")) {
						GlobalData.showToast("Done", mContext);
					} else if (str_message.equalsIgnoreCase("register")) {
						GlobalData.showToast("Please register at first",
								mContext);
					}

					if (isSucess) {
						populateSpinner();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	DatePickerDialog.OnDateSetListener mDateSetListener;
}
