/*
 * Registers a new transport entry from a form of name, type and dimensions. On creation it reads a
 * GPS fix if that provider is on, or else offers the location settings, and it starts
 * LoadSpinnerData to fetch the transport types. LoadSpinnerData posts to list_transport_type.php,
 * rebuilds dataArray from the returned rows and fills the spinner; choosing a type copies its
 * length, width and height into the fields. Submitting checks the four fields and starts
 * BgAsyncTask, which posts them with the coordinates to new_transport.php and, on a true response,
 * opens ResultPageTransport with the server's values and closes this screen. Both tasks talk to
 * the activity only through its fields, which are written on the background thread and read in
 * onPostExecute.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrimex.loading.GPSTracker;
import com.velrimex.signature.GlobalData;
import com.velrimex.loading.TranspoterModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTransporter extends Activity implements View.OnClickListener {

	Button btnSubmit;
	EditText edtBasketValue, edtLength, edtWidth, edtHeight;
	GlobalData cd;
	Boolean isInternetPresent = false;
	Context mContext;
	LinearLayout layType, layFix;
	TextView textHead, lb_caption, txtHeader;
	String strHeight, strWidth, strLength, strBasketValue, strType;
	Intent mIntent;
	Spinner spinType;
	/**
	 * These stay 0 when GPS is off or GPSTracker cannot get a location, and the zeros are then
	 * sent as lat and lon.
	 */
	double latitude = 0, longitude = 0;
	/**
	 * Set only by BgAsyncTask's parse; once true it stays true until a later response says
	 * otherwise, and it decides whether onPostExecute opens the result page.
	 */
	boolean isSucess = false;
	/**
	 * Becomes true only when the type list response is "true", and only then does onPostExecute
	 * fill the spinner.
	 */
	boolean isSucessSpin = false;
	/**
	 * Filled from the submit response and passed on as extras to ResultPageTransport.
	 */
	String str_transport, str_volume, str_Creator, str_type, str_Fixed;
	/**
	 * Keys of the new_transport.php response; TAG_W, TAG_L and TAG_H are also the per-row keys of
	 * the type list.
	 */
	public static final String TAG_RESPONSE = "response";
	public static final String TAG_W = "W";
	public static final String TAG_TRANSPORT = "transport";
	public static final String TAG_VOLUME = "volume";
	public static final String TAG_L = "L";
	public static final String TAG_TYPE = "type";
	public static final String TAG_H = "H";
	public static final String TAG_FIXED = "Fixed";
	public static final String TAG_CREATOR = "Creator";

	// Spinner Response Tag
	public static final String TAG_ROWS = "rows";
	public static final String TAG_NAME = "name";
	public static final String TAG_FIX = "fix";

	/**
	 * Holds only the last model built; each row gets a fresh instance, so the entries in dataArray
	 * are distinct objects.
	 */
	TranspoterModel transportType;
	/**
	 * When non-empty, each index matches the spinner position of the same name; LoadSpinnerData
	 * replaces the whole list on each parse.
	 */
	public ArrayList<TranspoterModel> dataArray = new ArrayList<TranspoterModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbasket);
		mContext = this;
		cd = new GlobalData(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// ENABLE STRICT MODE
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Only set when the layout has textweb; LinkMovementMethod makes the links in its text
		// respond to taps.
		TextView mLink = (TextView) findViewById(R.id.textweb);
		if (mLink != null) {
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textHead = (TextView) findViewById(R.id.textactionbar);
		textHead.setText("Parsel Team");

		lb_caption = (TextView) findViewById(R.id.lb_caption);
		lb_caption.setText("Transport");

		edtBasketValue = (EditText) findViewById(R.id.editbasketvalue);
		edtLength = (EditText) findViewById(R.id.editlength);
		edtWidth = (EditText) findViewById(R.id.editwidth);
		edtHeight = (EditText) findViewById(R.id.editheight);

		btnSubmit = (Button) findViewById(R.id.btnsubmit);

		spinType = (Spinner) findViewById(R.id.spintype);
		txtHeader = (TextView) findViewById(R.id.txtheader);

		layFix = (LinearLayout) findViewById(R.id.layfix);
		layType = (LinearLayout) findViewById(R.id.laytype);

		// Only the type section is shown on this screen; layFix stays hidden.
		layFix.setVisibility(View.GONE);
		layType.setVisibility(View.VISIBLE);

		txtHeader.setText("New Transporter");

		btnSubmit.setOnClickListener(this);

		// TO CHECK WHETHER GPS IS ENABLED OR NOT
		LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabledGPS = mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS off the tracker is never created, so the coordinates stay 0 even if the user
		// turns GPS on from the settings screen and comes back.
		if (!enabledGPS) {
			Intent gpsOptionsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			AlertMessageNoGpsOrIntenet(
					"Your GPS seems to be disabled, do you want to enable it?",
					gpsOptionsIntent);
		} else {
			// create class object
			GPSTracker gps = new GPSTracker(mContext);

			// check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
			}

		}

		// Runs once per onCreate; until it finishes, the spinner has no adapter and dataArray is
		// empty.
		LoadSpinnerData asyncTask = new LoadSpinnerData();
		asyncTask.execute();

		spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The "No data to select" placeholder has no model behind it
				if (position < 0 || position >= dataArray.size()) {
					return;
				}
				// Copies the chosen type's dimensions over whatever the user typed, and records
				// its name as strType for the submit request.
				edtLength.setText(dataArray.get(position).getLength());
				edtWidth.setText(dataArray.get(position).getWidth());
				edtHeight.setText(dataArray.get(position).getHeight());

				strType = dataArray.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

	}

	/**
	 * The dialog cannot be dismissed by back or outside taps; Yes starts the given intent, No only
	 * closes the dialog, and this activity stays open in both cases.
	 */
	private void AlertMessageNoGpsOrIntenet(String heading,
			final Intent gpsOrnetwork) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(heading)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog, final int id) {
								startActivity(gpsOrnetwork);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnsubmit:
			strHeight = edtHeight.getText().toString().trim();
			strWidth = edtWidth.getText().toString().trim();
			strLength = edtLength.getText().toString().trim();
			strBasketValue = edtBasketValue.getText().toString().trim();
			// Reads strType again from the current position so it matches the spinner at submit
			// time; with only the placeholder shown, strType keeps its earlier value, null if
			// nothing was ever selected.
			int selected = spinType.getSelectedItemPosition();
			if (selected >= 0 && selected < dataArray.size()) {
				strType = dataArray.get(selected).getName();
			}

			// Only the all-empty case marks every field; otherwise only the first empty field in
			// the order height, width, length, name gets an error. For example, height "10", width
			// "" and length "" marks only width.
			if (strHeight.length() == 0 && strWidth.length() == 0
					&& strLength.length() == 0 && strBasketValue.length() == 0) {
				edtBasketValue.setError("Please enter basket name");
				edtLength.setError("Please enter length");
				edtWidth.setError("Please enter width");
				edtHeight.setError("Please enter height");

			} else if (strHeight.length() == 0) {
				edtHeight.setError("Please enter height");

			} else if (strWidth.length() == 0) {
				edtWidth.setError("Please enter width");

			} else if (strLength.length() == 0) {
				edtLength.setError("Please enter length");

			} else if (strBasketValue.length() == 0) {
				edtBasketValue.setError("Please enter transport name");

			} else {
				BgAsyncTask asyncTask = new BgAsyncTask();
				asyncTask.execute();
			}

			break;

		}

	}

	/**
	 * When dataArray is empty a single "No data to select" entry is shown, which onItemSelected
	 * then ignores; otherwise the names appear in list order. The new adapter replaces any earlier
	 * one.
	 */
	private void populateSpinner() {

		ArrayList<String> spinnerItemName = new ArrayList<String>();

		if (dataArray.size() == 0) {
			spinnerItemName.add("No data to select");

		} else {
			for (int i = 0; i < dataArray.size(); i++) {
				spinnerItemName.add(dataArray.get(i).getName());
			}
		}

		String[] spinnerItems = spinnerItemName.toArray(new String[spinnerItemName
				.size()]);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, spinnerItems);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinType.setAdapter(spinnerArrayAdapter);

	}

	class BgAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request; onPostExecute acts on the result only
			// while this dialog is still showing.
			Dialog = ProgressDialog.show(mContext, "Fetching data",
					"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Any network or reading failure asks the user to check the connection and leaves isSucess
		 * unchanged, so onPostExecute takes the failure branch unless an earlier submit succeeded.
		 */
		public void GetText() throws UnsupportedEncodingException {
			InputStream source = null;
			try {
				// The request carries the device IMEI, a fixed phone value and accuracy, the
				// coordinates, and the trimmed name, type and dimensions from onClick.
				URL address = new URL(GlobalData.preUrl + "new_transport.php");
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(address.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);

				nameValuePairs.add(new BasicNameValuePair("imei", GlobalData
						.getIMEINumber(mContext)));
				nameValuePairs.add(new BasicNameValuePair("phone", "15987532"));
				nameValuePairs.add(new BasicNameValuePair("lat", "" + latitude));
				nameValuePairs
						.add(new BasicNameValuePair("lon", "" + longitude));
				nameValuePairs.add(new BasicNameValuePair("acc", "25"));
				nameValuePairs.add(new BasicNameValuePair("name",
						strBasketValue));
				nameValuePairs.add(new BasicNameValuePair("type", strType));
				nameValuePairs.add(new BasicNameValuePair("l", strLength));
				nameValuePairs.add(new BasicNameValuePair("w", strWidth));
				nameValuePairs.add(new BasicNameValuePair("h", strHeight));
				// Url Encoding the POST parameters
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				/* Checking response */
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				// With no entity, source stays null, so creating the reader below throws and the
				// outer catch shows the connection toast.
				if (entity != null) {
					source = entity.getContent();
				}

			} catch (Exception e) {
				GlobalData.showToast("Please check your connection", mContext);
				return;
			}

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(source));
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();

				System.out.println(jsonText + "......jsonText..............");

				try {
					// getString throws JSONException for any missing key. Because isSucess is set
					// only after all eight reads, a reply such as {"response":"true"} with no W
					// leaves isSucess unchanged, while any fields read before the failure are
					// already overwritten.
					JSONObject json = new JSONObject(jsonText);

					String str_response = json.getString(TAG_RESPONSE);
					// These overwrite the typed dimensions with the server's values, so the "lwh"
					// extra shows what the server returned, for example "120, 80, 60(cm)".
					strWidth = json.getString(TAG_W);
					str_transport = json.getString(TAG_TRANSPORT);
					str_volume = json.getString(TAG_VOLUME);
					strLength = json.getString(TAG_L);
					str_type = json.getString(TAG_TYPE);
					strHeight = json.getString(TAG_H);
					str_Fixed = json.getString(TAG_FIXED);

					if (str_response.equalsIgnoreCase("true")) {
						isSucess = true;
					} else {
						isSucess = false;
					}
					// Creator is optional; when it is absent, str_Creator keeps its earlier value,
					// which is null on the first submit.
					if (json.has("Creator")) {
						str_Creator = json.getString(TAG_CREATOR);
					}

				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}

			} catch (Exception e) {
				GlobalData.showToast("Please check your connection", mContext);
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// If the dialog is no longer showing, the result is dropped; any exception here is
				// only logged.
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					if (isSucess) {
						mIntent = new Intent(mContext, ResultPageTransport.class);
						mIntent.putExtra("lwh", strLength + ", " + strWidth
								+ ", " + strHeight + "(cm)");
						mIntent.putExtra("volume", str_volume);
						mIntent.putExtra("basketvalue", str_transport);
						mIntent.putExtra("creator", str_Creator);
						mIntent.putExtra("type", str_type);
						mIntent.putExtra("fixed", str_Fixed);
						startActivity(mIntent);
						finish();

					} else {
						// A failed submit clears only the name and leaves the dimensions for
						// another try.
						edtBasketValue.setText("");
					}

				}
			} catch (Exception e) {
				Log.d("Onsitev4", "error");
			}
		}
	}

	/**
	 * Loads the transport types for the spinner; it follows the same request and read steps as
	 * BgAsyncTask but fills dataArray instead of the result fields.
	 */
	class LoadSpinnerData extends AsyncTask<Void, Void, Void> {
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
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		public void GetText() throws UnsupportedEncodingException {
			InputStream source = null;
			try {
				URL address = new URL(GlobalData.preUrl
						+ "list_transport_type.php");
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(address.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("imei", GlobalData
						.getIMEINumber(mContext)));
				nameValuePairs.add(new BasicNameValuePair("phone", "15987532"));
				// Url Encoding the POST parameters
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				/* Checking response */
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					source = entity.getContent();
				}

			} catch (Exception e) {
				GlobalData.showToast("Please check your connection", mContext);
				return;
			}

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(source));
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();

				System.out.println(jsonText + "......jsonText..............");

				try {
					// The list is replaced before parsing, so a reply that fails to parse leaves
					// it empty, and a failure partway through the rows keeps the rows read so far.
					dataArray = new ArrayList<TranspoterModel>();

					JSONObject json = new JSONObject(jsonText);

					String str_response = json.getString(TAG_RESPONSE);

					// Rows are read only for a true response; any other reply leaves dataArray
					// empty and isSucessSpin unchanged.
					if (str_response.equalsIgnoreCase("true")) {

						if (str_response.equalsIgnoreCase("true")) {
							isSucessSpin = true;
						} else {
							isSucessSpin = false;
						}

						JSONArray rows = json.getJSONArray(TAG_ROWS);
						// Each row must have W, fix, name, L and H; a missing key throws and ends
						// the loop, keeping the models already added.
						for (int rows_i = 0; rows_i < rows.length(); rows_i++) {
							JSONObject rows_obj = rows.getJSONObject(rows_i);

							String str_W = rows_obj.getString(TAG_W);

							String str_fix = rows_obj.getString(TAG_FIX);
							String str_name = rows_obj.getString(TAG_NAME);
							String str_L = rows_obj.getString(TAG_L);
							String str_H = rows_obj.getString(TAG_H);

							transportType = new TranspoterModel();
							transportType.setName(str_name);
							transportType.setLength(str_L);

							transportType.setWidth(str_W);
							transportType.setHeight(str_H);
							transportType.setFix(str_fix);
							dataArray.add(transportType);

						}

					}

				} catch (JSONException e) {
					Log.e("JSON Parser", "Error parsing data " + e.toString());
				}

			} catch (Exception e) {
				GlobalData.showToast("Please check your connection", mContext);
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					// Without success the spinner keeps its previous adapter, which on the first
					// load means none, so onItemSelected never fires.
					if (isSucessSpin) {
						populateSpinner();
					}

				}
			} catch (Exception e) {
				Log.d("Onsitev4", "error");
			}
		}
	}

	/**
	 * Closes this screen with no further handling.
	 */
	@Override
	public void onBackPressed() {
		finish();

	}

}
