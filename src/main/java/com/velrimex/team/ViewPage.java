/*
 * Looks up a typed or camera-scanned reference value on a server and, if the lookup succeeds,
 * opens the matching result screen. The "basketvalue" extra picks the mode, Parcel, Container or
 * Transport, and the mode decides the endpoint, the request fields and how the reply is read.
 * Scanning runs through the ZBar preview callback: a decoded symbol fills the input field and
 * clicks the submit button programmatically. That click starts DisplayAfterSuccess, which posts
 * the request and parses the JSON on a worker thread into shared fields (str_*, isSuccess and the
 * static lists). onPostExecute then reads those fields on the UI thread. onPause releases the
 * camera and onResume reopens it.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrimex.loading.BasketListModel;
import com.velrimex.loading.CameraPreview;
import com.velrimex.loading.GPSTracker;
import com.velrimex.signature.GlobalData;
import com.velrimex.loading.TransportListModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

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

public class ViewPage extends Activity implements View.OnClickListener {

	/**
	 * Holds null when Camera.open failed inside getCameraInstance, and is set to null again by
	 * releaseCamera so that onResume knows to reopen.
	 */
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	TextView textHead, txtHeader;

	/**
	 * The preview callback sets this to true after a decode; scan and pairingBT restart the
	 * preview only while it is true.
	 */
	@SuppressWarnings("unused")
	private boolean barcodeScanned = false;
	/**
	 * Gates the autofocus loop: doAutoFocus re-arms autofocus only while this is true, so clearing
	 * it ends the repeating focus cycle.
	 */
	private boolean previewing = true;
	/**
	 * Set from GPSTracker only when it reports a location is available; otherwise both stay 0.0.
	 */
	double latitude, longitude;
	/**
	 * Mode string from the "basketvalue" extra, compared case-insensitively with "Parcel",
	 * "Container" and "Transport"; the submit flow calls methods on it, so the extra is expected
	 * to be present.
	 */
	String activityRunning;
	Context mContext;
	ImageView btnSubmit;
	EditText referenveNumberET;
	TextView showLastEntryTV,txtScreenName;

	DefaultHttpClient httpClient;

	HttpPost httppost;

	String finalUrl;

	Intent mIntent;

	/**
	 * Trimmed input captured in onClick just before the task starts; it is sent as the lookup
	 * parameter and forwarded as the "parselid" extra.
	 */
	String strValue;


	/**
	 * JSON keys are case-sensitive, so TAG_SAMALLCOLLIE ("collie") and TAG_COLLIE ("Collie") name
	 * different fields, and TAG_RESULT reads the "request" key.
	 */
	public static final String TAG_ITEM = "item", TAG_LABEL = "label",
			TAG_WEIGHT = "weight", TAG_BASKET = "basket",
			TAG_DESCRIPTION = "description", TAG_VOLUME = "volume",
			TAG_SAMALLCOLLIE = "collie", TAG_TRANSPORTER = "transporter",
			TAG_STATUS = "status", TAG_ORIGIN = "origin", TAG_SERVICE = "service",
			TAG_COLLIE = "Collie", TAG_NAME = "Name", TAG_AGING = "aging",
			TAG_DESTINATION = "destination", TAG_RESPONSE = "response",
			TAG_RESULT = "request", TAG_FIX = "fix";

	/**
	 * Static, so the latest Container or Transport reply outlives this activity; parseJsonData
	 * replaces each list on every parse instead of appending to it.
	 */
	static ArrayList<BasketListModel> lstBasketSuccess = new ArrayList<BasketListModel>();
	static ArrayList<TransportListModel> lstTransportSuccess = new ArrayList<TransportListModel>();

	/**
	 * Filled by parseJsonData on the worker thread and copied into intent extras by onPostExecute.
	 */
	String str_transporter, str_weight, str_status, str_origin, str_service,
			str_volume,str_aging, str_destination,str_basketcollie,str_basketfix,str_fix;

	String str_result, str_response;
	
	/**
	 * Reset to false before every parse, so a malformed reply or a missing key leaves it false and
	 * no result screen opens.
	 */
	boolean isSuccess=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContext = this;

		showLastEntryTV = (TextView) findViewById(R.id.showLastEntryTV);

		TextView mLink = (TextView) findViewById(R.id.textweb);

		if (mLink != null)
			mLink.setMovementMethod(LinkMovementMethod.getInstance());

		textHead = (TextView) findViewById(R.id.textactionbar);
		textHead.setText("Parsel Team");

		txtHeader = (TextView) findViewById(R.id.txtheader);
		txtScreenName = (TextView) findViewById(R.id.textscreenname);

		btnSubmit = (ImageView) findViewById(R.id.btnsubmit);
		btnSubmit.setOnClickListener(this);

		Bundle bun = getIntent().getExtras();

		if (bun != null) {
			activityRunning = bun.getString("basketvalue");
			txtScreenName.setText(bun.getString("basketvalue"));
			txtHeader.setText(bun.getString("headername"));
		}

		referenveNumberET = (EditText) findViewById(R.id.editbasketvalue);

		// Lock to portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		GPSTracker gps = new GPSTracker(mContext);

		if (gps.canGetLocation()) {
			latitude = gps.getLatitude(); // returns latitude
			longitude = gps.getLongitude(); // returns longitude
		}

		// In testing mode no camera, scanner or preview is created; mPreview then stays null,
		// which also makes onResume skip reopening.
		if (!GlobalData.isTesting) {

			if (!isDeviceSupportCamera()) {
				GlobalData.showToast("Sorry! Your device doesn't support camera",
						getApplicationContext());
			} else {
				autoFocusHandler = new Handler();
				// The camera may be null here if it could not be opened; it is passed to
				// CameraPreview as it is.
				mCamera = getCameraInstance();

				/* Instance barcode scanner */
				scanner = new ImageScanner();
				// Symbology 0 applies the setting to all symbol types; a density of 3 makes ZBar
				// scan every third row and column, which is faster but can miss very thin codes.
				scanner.setConfig(0, Config.X_DENSITY, 3);
				scanner.setConfig(0, Config.Y_DENSITY, 3);

				// The preview carries both callbacks, so decoding and the autofocus loop start
				// together with the preview.
				mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
				FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
				preview.addView(mPreview);
			}
		}

	}

	/**
	 * Mendeteksi adakah aplikasi dapat mengakses kamera handphone atau tidak
	 * 
	 * @return boolean
	 **/
	private boolean isDeviceSupportCamera() {
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * Clears the field and, only after a completed scan, re-registers the frame callback (the
	 * callback removed itself on decode), restarts the preview and re-arms autofocus.
	 */
	public void pairingBT(View view) {
		 referenveNumberET.setText("");

		if (barcodeScanned) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
		}
	}

	public void onResume() {
		super.onResume();
		// onPause released the camera, so a resume after it opens a new one in a new preview view.
		if (mPreview != null && mCamera == null) {
			mCamera = getCameraInstance();
			previewing = true;
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			// Drops the preview view made for the released camera so the frame holds only the new
			// one.
			preview.removeAllViews();
			preview.addView(mPreview);
		}
	}
	
	/**
	 * Restarts the camera preview after a barcode / qrcode has been scanned
	 * 
	 * @param v
	 **/
	public void scan(View v) {
		// Same restart as pairingBT but keeps the current text in the field.
		if (barcodeScanned) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing the camera here frees it while the activity is in the background; onResume
		// opens a fresh instance.
		releaseCamera();
	}

 /**
   * A safe way to get an instance of the Camera object.
   */
  public static Camera getCameraInstance(){
      Camera c = null;
      try {
          // Camera.open() with no argument opens the first back-facing camera and throws if it is
          // busy or absent; the exception is logged and null is returned.
          c = Camera.open(); // attempt to get a Camera instance
      }
      catch (Exception e){
	    	e.printStackTrace();
  	}
      return c; // returns null if camera is unavailable
  }

		private void releaseCamera() {
			if (mCamera != null) {
				// Clearing previewing first stops the autofocus loop, and removing the callback
				// before release keeps frames from reaching previewCb after the camera is
				// released.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.release();
				mCamera = null;
			}
		}

	/**
	 * Runs on the worker thread. Each branch reads required keys with getString or getJSONArray,
	 * which throw JSONException when a key is missing. For example, {"response":"TRUE",...} sets
	 * isSuccess to true, but if "aging" is then missing the exception reaches GetText, whose catch
	 * sets it back to false.
	 */
	public void parseJsonData(JSONObject json) throws JSONException {
		System.out.println(activityRunning + "....activityRunning.......");

		if (activityRunning.equalsIgnoreCase("Parcel")) {
			str_response = json.getString(TAG_RESPONSE);
			
			if (str_response.equalsIgnoreCase("true") )
				isSuccess=true;
			else
				isSuccess=false;
			
			System.out.println(str_response + ".........." + isSuccess);

			str_transporter = json.getString(TAG_TRANSPORTER);
			str_weight = json.getString(TAG_WEIGHT);
			str_status = json.getString(TAG_STATUS);
			str_origin = json.getString(TAG_ORIGIN);
			str_volume = json.getString(TAG_VOLUME);
			str_service = json.getString(TAG_SERVICE);
			str_aging = json.getString(TAG_AGING);
			str_destination = json.getString(TAG_DESTINATION);

		} else if (activityRunning.equalsIgnoreCase("Container")) {

			// A new list per reply, so items from earlier scans never accumulate.
			lstBasketSuccess = new ArrayList<BasketListModel>();

			str_basketcollie = json.getString(TAG_SAMALLCOLLIE);
			str_basketfix=json.getString(TAG_FIX);
			
			str_response = json.getString(TAG_RESPONSE);
			
			if (str_response.equalsIgnoreCase("true") )
				isSuccess=true;
			else
				isSuccess=false;
			
			JSONArray item = json.getJSONArray(TAG_ITEM);

			// Every item must carry label, description, weight and volume; one missing key aborts
			// the whole parse.
			for (int item_i = 0; item_i < item.length(); item_i++) {
				JSONObject item_obj = item.getJSONObject(item_i);

				final String str_weight = item_obj.getString(TAG_WEIGHT);
				final String str_description = item_obj
						.getString(TAG_DESCRIPTION);
				final String str_volume = item_obj.getString(TAG_VOLUME);
				final String str_label = item_obj.getString(TAG_LABEL);

				lstBasketSuccess.add(new BasketListModel(str_label,
						str_description, str_weight, str_volume));
			}

		} else if (activityRunning.equalsIgnoreCase("Transport")) {
			lstTransportSuccess = new ArrayList<TransportListModel>();

			// Transport success is read from the "request" key, not from "response" as in the
			// other two modes.
			str_result = json.getString(TAG_RESULT);
			
			if (str_result.equalsIgnoreCase("true") )
				isSuccess=true;
			else
				isSuccess=false;
			
			str_fix=json.getString(TAG_FIX);

			JSONArray basket = json.getJSONArray(TAG_BASKET);

			for (int basket_i = 0; basket_i < basket.length(); basket_i++) {
				JSONObject basket_obj = basket.getJSONObject(basket_i);

				final String str_Name = basket_obj.getString(TAG_NAME);
				final String str_Collie = basket_obj.getString(TAG_COLLIE);

				lstTransportSuccess.add(new TransportListModel(str_Name,
						str_Collie));
			}
		}

	}

	ImageScanner scanner;

	/**
	 * PreviewCallback untuk scan barcode / qrcode
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		// Treats the frame as Y800 grayscale. The default NV21 preview format begins with the
		// full-resolution luminance plane, so ZBar reads width*height bytes of brightness and
		// ignores the chroma data after it.
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// scanImage returns the number of symbols found; 0 means nothing was decoded and the
			// next frame is tried.
			if (result != 0) {
				// Stops frames before handling the result so one code is not decoded again; scan
				// or pairingBT restarts the preview.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// performClick runs onClick at once, so each decoded symbol is submitted with its
				// own text; with two symbols in one frame, two requests start.
				for (Symbol sym : syms) {
					referenveNumberET.setText("" + sym.getData());
					btnSubmit.performClick();
					barcodeScanned = true;
				}
			} 
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		// Re-arms focus 1000 ms after each attempt, whether or not it succeeded, which gives a
		// repeating focus cycle while previewing stays true.
		public void onAutoFocus(boolean success, Camera camera) {
			
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	static {
		// Loads the native iconv library when the class loads, before any ImageScanner is created.
		System.loadLibrary("iconv");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnsubmit:

			strValue = referenveNumberET.getText().toString().trim();

			// An empty or all-whitespace entry shows a field error and sends no request.
			if (strValue.length() == 0) {
				referenveNumberET.setError("Please enter value");
			} else {
				DisplayAfterSuccess asyncTask = new DisplayAfterSuccess();
				asyncTask.execute();
			}
			
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();		
	}

	/**
	 * onPreExecute shows a dialog on the UI thread, doInBackground runs GetText on a worker
	 * thread, and onPostExecute reads the shared fields back on the UI thread.
	 */
	class DisplayAfterSuccess extends AsyncTask<Void, Void, Void> {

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

		/**
		 * Builds a form-encoded POST for the current mode. Every mode sends imei, phone and the
		 * entered value under a mode-specific name; Container also asks for page 1 with 10 rows.
		 */
		public void GetText() throws UnsupportedEncodingException {

			try {
				if (activityRunning.equalsIgnoreCase("Parcel")) {

					finalUrl = GlobalData.preUrl + "list_laundry.php";

					URL url = new URL(finalUrl);
					httpClient = new DefaultHttpClient();
					httppost = new HttpPost(url.toString());

					final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							3);

					nameValuePairs.add(new BasicNameValuePair("imei",
							GlobalData.getIMEINumber(mContext)));

					nameValuePairs
							.add(new BasicNameValuePair("phone", "08111"));

					nameValuePairs.add(new BasicNameValuePair("label", strValue));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				} else if (activityRunning.equalsIgnoreCase("Container")) {

					finalUrl = GlobalData.preUrl + "list_basket.php";

					URL url = new URL(finalUrl);
					httpClient = new DefaultHttpClient();
					httppost = new HttpPost(url.toString());

					final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							5);

					nameValuePairs.add(new BasicNameValuePair("imei",
							GlobalData.getIMEINumber(mContext)));

					nameValuePairs
							.add(new BasicNameValuePair("phone", "08111"));

					nameValuePairs.add(new BasicNameValuePair("basket",
							strValue));

					nameValuePairs.add(new BasicNameValuePair("page", "1"));

					nameValuePairs.add(new BasicNameValuePair("row", "10"));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				} else if (activityRunning.equalsIgnoreCase("Transport")) {
					finalUrl = GlobalData.preUrl + "list_transport.php";

					URL url = new URL(finalUrl);
					httpClient = new DefaultHttpClient();
					httppost = new HttpPost(url.toString());

					final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							3);

					nameValuePairs.add(new BasicNameValuePair("imei",
							GlobalData.getIMEINumber(mContext)));

					nameValuePairs
							.add(new BasicNameValuePair("phone", "08111"));

					nameValuePairs.add(new BasicNameValuePair("transport",
							strValue));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}

				// The body is read line by line and each line is re-joined with "\n"; for example
				// the lines "{" and "}" become "{\n}\n", which JSONObject parses as an empty
				// object.
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = null;
				// A response without an entity leaves instream null, and building the
				// InputStreamReader then throws NullPointerException, which the outer catch
				// handles.
				if (entity != null) {
					instream = entity.getContent();
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();
				System.out.println(jsonText + "......jsonText..............");

				try {
					isSuccess=false;
					JSONObject json = new JSONObject(jsonText);
					parseJsonData(json);
				} catch (JSONException e) {
					isSuccess=false;
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				GlobalData.showToast("Please check your connection", mContext);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Results are acted on only while the dialog is still showing.
				if (Dialog.isShowing()) {
					Dialog.dismiss();

					// On success, opens the result screen for the mode with the parsed values and
					// "backactivity" set to "viewpage", then finishes this activity so Back does
					// not return to it.
					if (isSuccess) {
						if (activityRunning
								.equalsIgnoreCase("Parcel")) {
							mIntent = new Intent(mContext,
									AfterLoadLaundryResult.class);
							mIntent.putExtra("transporter", str_transporter);
							mIntent.putExtra("parselid", strValue);
							mIntent.putExtra("weight", str_weight);
							mIntent.putExtra("status", str_status);
							mIntent.putExtra("origin", str_origin);
							mIntent.putExtra("volume", str_volume);
							mIntent.putExtra("service", str_service);
							mIntent.putExtra("aging", str_aging);
							mIntent.putExtra("destination", str_destination);
							mIntent.putExtra("backactivity", "viewpage");
							startActivity(mIntent);
							finish();
						} else if (activityRunning
								.equalsIgnoreCase("Container")) {
							mIntent = new Intent(mContext,
									AfterLoadBasketResult.class);
							mIntent.putExtra("parselid", strValue);
							mIntent.putExtra("colly", str_basketcollie);
							mIntent.putExtra("fix", str_basketfix);
							mIntent.putExtra("backactivity", "viewpage");
							startActivity(mIntent);
							finish();
						} else if (activityRunning
								.equalsIgnoreCase("Transport")) {
							mIntent = new Intent(mContext,
									AfterLoadTransportResult.class);
							mIntent.putExtra("parselid", strValue);
							mIntent.putExtra("fix", str_fix);
							mIntent.putExtra("backactivity", "viewpage");
							startActivity(mIntent);
							finish();
						}
					} else {
						// On failure the field is cleared so the next scan or entry starts empty.
						referenveNumberET.setText("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
