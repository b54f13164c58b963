/*
 * Collects a container's name, length, width, height and a fixed flag, checks them, and posts them
 * with the device's IMEI and a location read once in onCreate to the server's new_basket.php on an
 * AsyncTask. The background step parses the JSON reply into fields, and onPostExecute reads those
 * fields on the UI thread. On success it opens ResultPageBasket with formatted values and closes
 * this page. onClick writes the input fields and onCreate the coordinates before GetText reads
 * them, and isSucess carries the outcome from the background step to onPostExecute.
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
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrimex.loading.GPSTracker;
import com.velrimex.signature.GlobalData;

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
import org.json.JSONException;
import org.json.JSONObject;

public class NewBasketPage extends Activity implements OnClickListener {

	GlobalData cd;
	Boolean isInternetPresent = false;
	Context mContext;
	CheckBox chkFix;
	TextView textHead, lb_caption;
	EditText edtLength, edtWidth, edtHeight, edtBasketValue;
	Button btnSubmit;
	/**
	 * onClick sets this to "true" or "false" from the checkbox before any task starts, so the
	 * initial "no" is never sent.
	 */
	String strFix = "no";
	/**
	 * Set true only when the reply's response value equals "true" ignoring case; a parse error
	 * leaves it unchanged from the previous run.
	 */
	boolean isSucess = false;
	String str_response, str_volume, str_basket, str_l, str_w, str_h,
			str_fixed;
	Intent mIntent;
	String strHeight, strWidth, strLength, strBasketValue, str_creator = "";
	/**
	 * GetText reads these keys with getString, which throws JSONException when a key is absent;
	 * only creator is checked with has() first and is optional.
	 */
	public static final String TAG_RESPONSE = "response", TAG_VOLUME = "volume",
			TAG_BASKET = "basket", TAG_FIXED = "fixed", TAG_L = "l",
			TAG_W = "w", TAG_H = "h", TAG_CREATOR = "creator";
/**
 * These stay 0.0 when the GPS provider is off or the tracker cannot get a location, and are then
 * sent as "0.0".
 */
double latitude, longitude, accuracy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbasket);
		mContext = this;
		cd = new GlobalData(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// On API levels above 9 this installs a thread policy that permits everything, so
		// StrictMode raises no violations on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		TextView mLink = (TextView) findViewById(R.id.textweb);
		if (mLink != null) {
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textHead = (TextView) findViewById(R.id.textactionbar);
		textHead.setText("Parsel Team");
		lb_caption = (TextView) findViewById(R.id.lb_caption);
		lb_caption.setText("Container");
		edtBasketValue = (EditText) findViewById(R.id.editbasketvalue);
		edtLength = (EditText) findViewById(R.id.editlength);
		edtWidth = (EditText) findViewById(R.id.editwidth);
		edtHeight = (EditText) findViewById(R.id.editheight);
		btnSubmit = (Button) findViewById(R.id.btnsubmit);
		chkFix = (CheckBox) findViewById(R.id.chkfix);
		btnSubmit.setOnClickListener(this);
		// Location is read only in the else branch, so while the settings prompt is shown the
		// coordinates keep their current values.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Intent gpsIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			String mMessage = "Your GPS seems to be disabled, do you want to enable it?";

			AlertMessageNoGpsOrIntenet(mMessage, gpsIntent);

		} else {

			GPSTracker gps = new GPSTracker(mContext);

			// check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				accuracy = gps.getAccuracy();

			}
		}
	}
	/**
	 * Builds a dialog that cannot be dismissed with the back key; Yes starts the given intent, and
	 * No only closes the dialog.
	 */
	private void AlertMessageNoGpsOrIntenet(String heading,
			final Intent gpsOrnetwork) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(heading)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								startActivity(gpsOrnetwork);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsubmit:
			strHeight = edtHeight.getText().toString().trim();
			strWidth = edtWidth.getText().toString().trim();
			strLength = edtLength.getText().toString().trim();
			strBasketValue = edtBasketValue.getText().toString().trim();
			if (chkFix.isChecked()) {
				strFix = "true";
			} else {
				strFix = "false";
			}
			// When all four inputs are empty, all four fields show errors. Otherwise only the
			// first empty one, checked in the order height, width, length, name, gets an error.
			// For example, with width and name empty only width is flagged. The task starts only
			// when none are empty.
			if ((strHeight.length() == 0) && (strWidth.length() == 0)
					&& (strLength.length() == 0)
					&& (strBasketValue.length() == 0)) {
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
				edtBasketValue.setError("Please enter basket name");
			} else {
				BgAsyncTask asyncTask = new BgAsyncTask();
				asyncTask.execute();
			}
			break;

		default:
			break;
		}
	}

	class BgAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			// onPostExecute acts only while this dialog is still showing, so it also gates
			// navigation.
			Dialog = ProgressDialog.show(mContext, "Fetching data",
					"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GetText();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		/**
		 * Sends the form of ten fields and stores the parsed reply in the activity's fields
		 * instead of returning it.
		 */
		public void GetText() throws UnsupportedEncodingException {

			InputStream is = null;
			try {
				System.out.println(strFix + "......strfix,,,,,,,");
				final URL url = new URL(GlobalData.preUrl
						+ "new_basket.php");
				final DefaultHttpClient httpClient = new DefaultHttpClient();

				final HttpPost httppost = new HttpPost(url.toString());
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						10);

				nameValuePairs.add(new BasicNameValuePair("imei",GlobalData
						.getIMEINumber(mContext)));
				nameValuePairs.add(new BasicNameValuePair("phone",
						"080000000000"));
				// Concatenation uses Double's string form, so 51.5 is sent as "51.5" and an unset
				// value as "0.0".
				nameValuePairs.add(new BasicNameValuePair("lat",
						latitude + ""));
				nameValuePairs.add(new BasicNameValuePair("lon",
						longitude + ""));
				nameValuePairs.add(new BasicNameValuePair("acc",
						accuracy + ""));
				nameValuePairs.add(new BasicNameValuePair("name",
						strBasketValue));				
				nameValuePairs
				.add(new BasicNameValuePair("fix", strFix));			
				nameValuePairs.add(new BasicNameValuePair("l", strLength));
				nameValuePairs.add(new BasicNameValuePair("w", strWidth));
				nameValuePairs.add(new BasicNameValuePair("h", strHeight));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				final HttpResponse response = httpClient.execute(httppost);


				final HttpEntity entity = response.getEntity();

				// Any exception from here on but a parse error, including a missing body, ends
				// in the last catch below, which asks the user to check the connection, and
				// leaves isSucess as it was.
				if (entity != null) {
					is = entity.getContent();
				}

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine drops each line terminator and "\n" is appended back, so the whole body
				// is rebuilt before it is parsed as one JSON object.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();


				System.out.println(jsonText + "......jsonText..............");
				try {
					JSONObject jObj = new JSONObject(jsonText);
					// The server's l, w and h replace the user-entered dimensions, so the result
					// page shows the values returned by the server.
					strWidth = jObj.getString(TAG_W);
					str_response = jObj.getString(TAG_RESPONSE);
					str_volume = jObj.getString(TAG_VOLUME);
					str_basket = jObj.getString(TAG_BASKET);
					strLength = jObj.getString(TAG_L);
					str_fixed = jObj.getString(TAG_FIXED);
					strHeight = jObj.getString(TAG_H);
					if(jObj.has(TAG_CREATOR)){
						// Without the key, str_creator keeps its initial "" or the value from an
						// earlier request.
						str_creator=jObj.getString(TAG_CREATOR);
					}

					if (str_response.equalsIgnoreCase("true")) {
						isSucess = true;
					} else {
						isSucess = false;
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
					if (isSucess) {
						mIntent = new Intent(mContext, ResultPageBasket.class);
						// With l=120, w=80 and h=100 from the reply, this extra is "120, 80, 100
						// (cm)", and a volume of "0.96" becomes "0.96 cbm".
						mIntent.putExtra("lwh", strLength + ", " + strWidth
								+ ", " + strHeight + " (cm)");
						mIntent.putExtra("volume", str_volume + " cbm");
						mIntent.putExtra("basketvalue", str_basket);
						mIntent.putExtra("creator", str_creator);
						mIntent.putExtra("isfix", strFix);
						startActivity(mIntent);
						// Finishing removes this page from the back stack, so pressing back on the
						// result page does not return to the form.
						finish();
					} else {
						// On failure only the name field is cleared, and the dimensions are kept
						// for another try.
						edtBasketValue.setText("");
					}
				}
			} catch (Exception e) {
				Log.d("Onsitev4", "error");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the page directly, without any confirmation or saved input.
		finish();
	}
}
