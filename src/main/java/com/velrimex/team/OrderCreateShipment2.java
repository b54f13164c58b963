/*
 * Runs the second wizard step, which collects the origin company, address and contact details. A
 * background task fetches saved contacts from list_contact.php into ContactModel objects, whose
 * names become autocomplete suggestions; picking one fills all nine detail fields. Submit needs
 * every field filled and a valid email, then passes the values to
 * Order_MainActivity.declareOriginVariable and pushes OrderCreateShipment3. Each time
 * onActivityCreated runs, values saved from an earlier visit are copied back into the fields.
 */
package com.velrimex.team;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.velrimex.order.ContactModel;
import com.velrimex.signature.GlobalData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateShipment2 extends Fragment {
	/**
	 * Inflated once and returned again on later onCreateView calls, so the widgets and their text
	 * survive a back-stack return.
	 */
	private View mView = null;
	/**
	 * Guards the one-time setup in onActivityCreated; the restore code after the guard runs every
	 * time.
	 */
	boolean mAlreadyLoaded = false;
	/** Shared Preference variable */
	SharedPreferences sharePref;
	SharedPreferences.Editor edtr;

	Context mContext;
	View meraView;

	String str_message, str_response;
	/**
	 * Written on the background thread and read in onPostExecute, together with str_message and
	 * str_response.
	 */
	boolean isSucess = false;

	public static final String TAG_COMPANY = "company";
	public static final String TAG_NAME = "name";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_RESPONSE = "response";
	public static final String TAG_DATA = "data";
	public static final String TAG_ADDRESS = "address";
	public static final String TAG_CITY = "city";
	public static final String TAG_PROVINCE = "province";
	public static final String TAG_COUNTRY = "country";
	public static final String TAG_ZIP = "zip";
	public static final String TAG_CONTACT = "contact";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_PHONE = "phone";

	AutoCompleteTextView spinContactList;
	EditText edtCompany, edtAddress, edtCity, edtProvince, edtCountry, edtZip,
			edtContactName, edtEmail, edtPhone;
	Button btnSubmit, btnPrevious;

	/**
	 * Replaced as a whole by each fetch; the autocomplete adapter is built from it in the same
	 * order.
	 */
	public List<ContactModel> contactNameList = new ArrayList<ContactModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mView == null) {
			mView = inflater.inflate(R.layout.order_create_shipment_2,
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
			spinContactList = (AutoCompleteTextView) meraView
					.findViewById(R.id.editorigin);
			edtCompany = (EditText) meraView.findViewById(R.id.editcompany);
			edtAddress = (EditText) meraView.findViewById(R.id.editaddress);
			edtCity = (EditText) meraView.findViewById(R.id.editcity);
			edtProvince = (EditText) meraView.findViewById(R.id.editprovince);
			edtCountry = (EditText) meraView.findViewById(R.id.editcountry);
			edtZip = (EditText) meraView.findViewById(R.id.editzip);
			edtContactName = (EditText) meraView
					.findViewById(R.id.editcontactname);
			edtEmail = (EditText) meraView.findViewById(R.id.editemail);
			edtPhone = (EditText) meraView.findViewById(R.id.editphone);
			btnSubmit = (Button) meraView.findViewById(R.id.btnsubmit);
			btnPrevious = (Button) meraView.findViewById(R.id.btnprevious);

			// Fetches contacts when none are held; otherwise the suggestions are built at once.
			if (contactNameList.size() == 0) {
				GetContactList asyncTask = new GetContactList();
				asyncTask.execute();
			} else
				populateSpinner();

			btnSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The fields and messages pair by index, so edtTexts[i] that is empty reports
					// errorMsg[i].
					EditText[] edtTexts = { edtCompany, edtAddress, edtCity,
							edtProvince, edtCountry, edtZip, edtContactName,
							edtEmail, edtPhone };
					String[] errorMsg = { "Please enter company",
							"Please enter address", "Please enter city",
							"Please enter province", "Please enter country",
							"Please enter zip", "Please enter contactname",
							"Please enter email", "Please enter phonenumber" };

					// Only a result of 0 moves on; the email format is checked after that.
					if (GlobalData.emptyEditTextError(edtTexts, errorMsg) == 0) {
						if (GlobalData.isEmailValid(edtEmail.getText()
								.toString().trim())) {
							// The origin name is whatever text is in the autocomplete box, whether
							// or not it matches a fetched contact.
							String strOrigin = spinContactList.getText()
									.toString().trim();
							String strOriginCompany = edtCompany.getText()
									.toString().trim();
							String strOriginAddress = edtAddress.getText()
									.toString().trim();
							String strOriginCity = edtCity.getText().toString()
									.trim();
							String strOriginProvince = edtProvince.getText()
									.toString().trim();
							String strOriginCountry = edtCountry.getText()
									.toString().trim();
							String strOriginZip = edtZip.getText().toString()
									.trim();
							String strOriginContactName = edtContactName
									.getText().toString().trim();
							String strOriginEmail = edtEmail.getText()
									.toString().trim();
							String strOriginPhoneNum = edtPhone.getText()
									.toString().trim();

							((Order_MainActivity) getActivity())
									.declareOriginVariable(strOrigin,
											strOriginCompany, strOriginAddress,
											strOriginCity, strOriginProvince,
											strOriginCountry, strOriginZip,
											strOriginContactName,
											strOriginEmail, strOriginPhoneNum);

							// Pushed onto the back stack, so Back from step three returns to this
							// instance.
							Fragment fragment = new OrderCreateShipment3();
							FragmentManager frgManager = getFragmentManager();
							FragmentTransaction ft = frgManager
									.beginTransaction();
							ft.replace(R.id.content_frame, fragment);
							ft.addToBackStack(null);
							ft.commit();
						} else {
							edtEmail.setError("Plaese enter correct email address");
						}
					}
				}
			});

			btnPrevious.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// A new first-step instance replaces this one without a back-stack entry; it
					// fills its date and description from the values saved in Order_MainActivity.
					Fragment fragment = new OrderCreateShipment1();
					FragmentManager frgManager = getFragmentManager();
					FragmentTransaction ft = frgManager.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.commit();
				}
			});

			spinContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// position is within the filtered suggestions, so match the picked name
					Object selectedName = arg0.getItemAtPosition(position);
					// Position counts within the filtered suggestions, not the full list. The loop
					// swaps in the first contact whose name equals the picked text. Example: with
					// contacts A, B, C, typing "C" leaves one suggestion at position 0; get(0) is
					// A, and the loop finds C.
					ContactModel tempModel = contactNameList.get(position);
					for (ContactModel model : contactNameList) {
						if (selectedName != null
								&& selectedName.equals(model.getName())) {
							tempModel = model;
							break;
						}
					}
					EditText[] edtTexts = { edtCompany, edtAddress, edtCity,
							edtProvince, edtCountry, edtZip, edtContactName,
							edtEmail, edtPhone };

					// Listed in the same order as edtTexts; the contact person's name fills the
					// contact-name field.
					String[] contactValues = { tempModel.getCompany(),
							tempModel.getAddress(), tempModel.getCity(),
							tempModel.getProvince(), tempModel.getCountry(),
							tempModel.getZip(), tempModel.getContact(),
							tempModel.getEmail(), tempModel.getPhone() };

					for (int i = 0; i < edtTexts.length; i++) {
						edtTexts[i].setText(contactValues[i]);
					}
				}

			});
		}

		// Outside the guard, so every return to this fragment writes the last declared values over
		// the fields. Index 0 is the origin name, and 1 to 9 follow the order of the
		// declareOriginVariable arguments, company through phone.
		String[] dataDesc = ((Order_MainActivity) getActivity())
				.getOriginVariable();
		if (dataDesc[0] != null) {
			spinContactList.setText(dataDesc[0]);
		}
		if (dataDesc[1] != null) {
			edtCompany.setText(dataDesc[1]);
		}
		if (dataDesc[2] != null) {
			edtAddress.setText(dataDesc[2]);
		}
		if (dataDesc[3] != null) {
			edtCity.setText(dataDesc[3]);
		}
		if (dataDesc[4] != null) {
			edtProvince.setText(dataDesc[4]);
		}
		if (dataDesc[5] != null) {
			edtCountry.setText(dataDesc[5]);
		}
		if (dataDesc[6] != null) {
			edtZip.setText(dataDesc[6]);
		}
		if (dataDesc[7] != null) {
			edtContactName.setText(dataDesc[7]);
		}
		if (dataDesc[8] != null) {
			edtEmail.setText(dataDesc[8]);
		}
		if (dataDesc[9] != null) {
			edtPhone.setText(dataDesc[9]);
		}
	}

	private void populateSpinner() {
		// Names are kept in the same order as contactNameList; the item-click fallback uses
		// position as an index into that list.
		String[] contactNames = new String[contactNameList.size()];
		for (int i = 0; i < contactNameList.size(); i++) {
			contactNames[i] = contactNameList.get(i).getName();
		}
		// Each suggestion row uses order_item_autotextview.
		ArrayAdapter adapter = new ArrayAdapter<String>(mContext,
				R.layout.order_item_autotextview, contactNames);
		spinContactList.setAdapter(adapter);
	}

	/**
	 * Shows a progress dialog, fetches contacts off the UI thread, then reports the server message
	 * and, on success, builds the suggestions.
	 */
	class GetContactList extends AsyncTask<Void, Void, Void> {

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
				// A new list is made before the request, so a repeated fetch never adds duplicates
				// to the old one.
				contactNameList = new ArrayList<ContactModel>();
				String keys[] = { "imei", "phone", "term" };
				String mobNum = sharePref.getString("PhoneNo", "");
				String value[] = {
						GlobalData.getIMEINumber(mContext),
						mobNum, GlobalData.term };
				JSONObject json = Order_MainActivity
						.getJsonObject("list_contact.php", keys, value);
				try {

					str_message = json.getString(TAG_MESSAGE);
					str_response = json.getString(TAG_RESPONSE);
					if (str_response.equalsIgnoreCase("true")) {
						isSucess = true;
					} else {
						isSucess = false;
					}
					JSONArray data = json.getJSONArray(TAG_DATA);
					// Every entry must hold all ten keys; the first missing key throws a
					// JSONException that ends parsing, and contacts added before it are kept.
					for (int data_i = 0; data_i < data.length(); data_i++) {
						JSONObject c = data.getJSONObject(data_i);

						String strZip = c.getString(TAG_ZIP);
						String strPhone = c.getString(TAG_PHONE);
						String strEmail = c.getString(TAG_EMAIL);
						String strAddress = c.getString(TAG_ADDRESS);
						String strName = c.getString(TAG_NAME);
						String strCompany = c.getString(TAG_COMPANY);
						String strProvince = c.getString(TAG_PROVINCE);
						String strContact = c.getString(TAG_CONTACT);
						String strCountry = c.getString(TAG_COUNTRY);
						String strCity = c.getString(TAG_CITY);
						// The constructor takes phone before email, the reverse of the order the
						// fields use.
						contactNameList.add(new ContactModel(strCompany,
								strName, strAddress, strCity, strProvince,
								strCountry, strZip, strContact, strPhone,
								strEmail));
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
				// The reply is handled only while the dialog is still showing; the suggestions
				// change only when the response flag was true.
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
}
