/*
 * Reads a shipment id, either typed or decoded by ZBar from camera preview frames, posts it to the
 * server's lookup path, and then opens the detail screen or returns the fields to the caller.
 * Preview frames go to previewCb, which stops the camera on the first decode, puts the text in the
 * edit field and starts BgAsyncTask, the same path that submit_button takes. BgAsyncTask fills the
 * shipment fields on its background thread and onPostExecute reads them on the UI thread, so those
 * fields are state shared between the two. onPause releases the camera, onResume opens a new one
 * with a fresh preview view, and scan restarts previewing after a decode.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrimex.loading.CameraPreview;
import com.velrimex.signature.GlobalData;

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
import org.json.JSONException;
import org.json.JSONObject;

public class POPShipmentInput extends Activity {

	public static final int BAR_CODE_REQUEST_CODE = 1;
	/**
	 * Shared across screens: markInput sets it to "input" before this screen hands off, and the
	 * signature screen sets it to "sign".
	 */
	public static String currentIntent;	
	/**
	 * Static editor for the "loginPrefs" file, assigned in onCreate; submit_button and previewCb
	 * both write through it.
	 */
	static SharedPreferences.Editor loginPrefsEditor;

	Context mContext;
	Intent mIntent;
	ImageScanner scanner;

	/**
	 * Set to true once a frame decodes; scan only restarts the preview while this is true.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates doAutoFocus, so a pending focus request does nothing after the preview stops or the
	 * camera is released.
	 */
	private boolean previewing = true;

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	/**
	 * Posted 1000 ms after each focus pass by autoFocusCB, which forms a focus loop that runs
	 * while previewing stays true.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Boolean isInternetPresent = false;
	// Connection detector class
	GlobalData cd;

	String jsonText = "";
	String shipmentIdget, shipmentFrom, shipmentTo, shipmentPic, shipmentPackage;
	String shipmentId;
	EditText shipmentNumEditText;
	CheckBox saveLoginCheckBox;
	Boolean saveLogin;
	Button btnSubmit;
	RelativeLayout scannerLay;
	TextView textHead;
	/**
	 * isGetData is set by GetText and decides in onPostExecute between leaving this screen and
	 * showing the error toast.
	 */
	boolean isGetData,isIntentForShipmentList = false;
	SharedPreferences loginPreferences;
	/*Lookup, title and detail screen of this step (PODShipmentInput sets the delivery ones)*/
	String lookupPath = "shipment-mobile-pop.json", stepTitle = "Proof of Pick Up";
	Class<?> detailScreen = POPShipmentDetail.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_shipment_page);
		mContext = this;

		cd = new GlobalData(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// When the caller asks for a shipment-list entry, the lookup result is returned with
		// setResult instead of opening detailScreen.
		isIntentForShipmentList = getIntent().getBooleanExtra("intent-for-shipment-list", false);
		
		// On API levels above 9 the thread policy is replaced with one that permits every
		// operation, so StrictMode raises no violations on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		TextView mLink = (TextView) findViewById(R.id.textweb);
		if(mLink!= null){
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		autoFocusHandler = new Handler();
		// getCameraInstance returns null when the camera cannot be opened, and the preview below
		// is still built with that value.
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// A density of 3 on both axes makes ZBar scan every third column and row of each frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

		shipmentNumEditText = (EditText) findViewById(R.id.userid);
		textHead = (TextView) findViewById(R.id.textactionbar);
		saveLoginCheckBox = (CheckBox) findViewById(R.id.checkremember);
		btnSubmit = (Button) findViewById(R.id.btnlogin);

		loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE); 
		loginPrefsEditor = loginPreferences.edit();
		saveLogin = loginPreferences.getBoolean("saveLogin", false);

		// A remembered id is restored and its lookup starts at once, without the internet check
		// that submit_button makes.
		if (saveLogin == true) { 
			shipmentNumEditText.setText(loginPreferences.getString("username", "")); 
			saveLoginCheckBox.setChecked(true);
			shipmentId = shipmentNumEditText.getText().toString();
			new BgAsyncTask().execute();
		}

		if(isIntentForShipmentList){
			textHead.setText("Add To Shipment List");
		}else{
			textHead.setText(stepTitle);
		}

		/* =============== Checking for GPS Service ==================== */
		final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		// Only offers the location settings; the rest of the screen does not wait on the answer.
		if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			Intent  gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			AlertMessageNoGpsOrIntenet("Your GPS seems to be disabled, do you want to enable it?",gps);
		}

	}

	public void submit_button(View view){

		// Trimming makes whitespace-only input count as empty.
		shipmentId = shipmentNumEditText.getText().toString().trim();

		if(shipmentId.length()==0){
			shipmentNumEditText.setError("Please Enter Username");
		}else{
			// get Internet status
			isInternetPresent = cd.isConnectingToInternet();

			// check for Internet status
			if (isInternetPresent) {
				BgAsyncTask mBgTask = new BgAsyncTask();
				mBgTask.execute();
			} else {
				Intent  gps = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				AlertMessageNoGpsOrIntenet("Your Intenet seems to be disabled, do you want to enable it?",gps);
			}

			// The preference update runs whether or not the lookup started. If the box is
			// unchecked, clear() removes every key in loginPrefs, not only these two.
			if (saveLoginCheckBox.isChecked()) {
				loginPrefsEditor.putBoolean("saveLogin", true); 
				loginPrefsEditor.putString("username", shipmentId); 
				loginPrefsEditor.commit(); 
			} else {
				loginPrefsEditor.clear();
				loginPrefsEditor.commit();
			}
		}
	}

	/* ============= Alert Message GPS and Intenet  =================*/

	private void AlertMessageNoGpsOrIntenet(String heading,final Intent gpsOrnetwork) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the user must choose; Yes launches whichever settings
		// intent was passed in.
		builder.setMessage(heading).setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				startActivity(gpsOrnetwork); 
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/* ============= This is For Barcode Scanner  =================*/
	PreviewCallback previewCb = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Size size = parameters.getPreviewSize();

			// Wraps the raw preview bytes as an 8-bit grey image of the preview size. ZBar reads
			// only the luminance plane, which comes first in the default NV21 preview format.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// scanImage returns the number of symbols found; 0 means the frame is ignored and
			// scanning continues with the next one.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				// Stops the preview and clears the callback before handling the result, so no
				// further frames or focus requests arrive.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				// Each symbol overwrites the field, so when a frame holds several symbols only the
				// last one's text remains.
				for (Symbol sym : syms) {
					shipmentNumEditText.setText(""+ sym.getData());
					barcodeScanned = true;
				}

				/* ================= this Scanning Shipment is looked up ===========*/
				shipmentId = shipmentNumEditText.getText().toString().trim();

				// From here on, the steps match submit_button.
				if(shipmentId.length()==0){
					shipmentNumEditText.setError("Please Enter Username");
				}else{
					// get Internet status
					isInternetPresent = cd.isConnectingToInternet();

					// check for Internet status
					if (isInternetPresent) {
						BgAsyncTask mBgTask = new BgAsyncTask();
						mBgTask.execute();
					} else {
						Intent  gps = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						AlertMessageNoGpsOrIntenet("Your Intenet seems to be disabled, do you want to enable it?",gps);
					}

					if (saveLoginCheckBox.isChecked()) {
						loginPrefsEditor.putBoolean("saveLogin", true); 
						loginPrefsEditor.putString("username", shipmentId); 
						loginPrefsEditor.commit(); 
					} else {
						loginPrefsEditor.clear();
						loginPrefsEditor.commit();
					}
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// One second after each focus pass, doAutoFocus asks for the next one, for as long as
			// previewing is true.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	static {
		// Loads the iconv native library when the class is first loaded, before any ImageScanner
		// is created.
		System.loadLibrary("iconv");
	}

	public void scan(View v) {
		// Only acts after a decode. It re-attaches previewCb because the decode path cleared it.
		if (barcodeScanned) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
		}
	}

	@Override
	public  void onPause() {
		super.onPause();
		// The camera is released on every pause; onResume opens it again.
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause releases the camera, so a return to the screen opens a new one. The old preview
		// view is removed first because it was bound to the released camera.
		if (mCamera == null) {
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.removeAllViews();
			mCamera = getCameraInstance();
			previewing = true;
			barcodeScanned = false;
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	/* This method get Camera Instanse */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open() opens the first back-facing camera and throws if that camera is in use
			// or missing, in which case null is returned.
			c = Camera.open();
		} catch (Exception e) {
			Log.e("LOG", "Error: " + e.getMessage());
			e. printStackTrace(); 
		}
		return c;
	}

	/*This method release Camera*/
	private void releaseCamera(){
		if (mCamera != null){
			previewing = false;
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}


	/* =============== This is Backgroud Task for Shipment Scan ========*/
	class BgAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts; onPostExecute only acts
			// while the dialog is still showing.
			Dialog = ProgressDialog.show(mContext, "Fetching data","Please wait...");
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}
		public void GetText() throws UnsupportedEncodingException {
			BufferedReader reader = null;

			try {
				// Posts one form field, shipment=<id>, to GlobalData.preUrl followed by
				// lookupPath.
				URL text = new URL(GlobalData.preUrl+lookupPath);
				// Create a new HTTP Client
				DefaultHttpClient defaultClient = new DefaultHttpClient();
				// Setup the post request
				HttpPost httppost = new HttpPost(text.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair( "shipment",shipmentId ));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 
				// Execute the post request in the background task
				HttpResponse httpResponse = defaultClient.execute(httppost);
				// Get the response entity
				HttpEntity httpEntity = httpResponse.getEntity();
				// If response entity is not null
				InputStream inputStream = null;
				if (httpEntity != null){
					// Get the content of the response
					inputStream = httpEntity.getContent();
				}
				// Buffered Reader to read
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				StringBuilder builder = new StringBuilder();
				try {
					// Reads the whole response body, adding a newline after each line.
					while ((line = reader.readLine()) != null ) {
						builder.append(line + "\n");
					}

					jsonText = builder.toString();

					try {

						// Expects a JSON object with the keys Shipment, From, To, PIC and Package.
						// getString throws JSONException for a missing key, which is logged and
						// ends the parsing, so any field after that key keeps its earlier value.
						JSONObject json = new JSONObject(jsonText);
						shipmentIdget = json.getString("Shipment");
						if(shipmentIdget== null)
						{
							isGetData = false;
						}
						else
						{
							isGetData = true;	
						}

						shipmentFrom = json.getString("From");
						shipmentTo = json.getString("To");
						shipmentPic = json.getString("PIC");
						shipmentPackage = json.getString("Package");

					} catch (JSONException e) {
						Log.e("JSON Parser", "Error parsing data " + e.toString());
					}


				} catch (Exception e) {
				}

			} catch (Exception e) {
			}
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try 
			{
				// Everything here sits in a try block, and any exception is only logged.
				if (Dialog.isShowing()) {
					// Write code to make progressDialog go off
					Dialog.dismiss();
					if(isGetData)
					{	
						// Marks this screen as the last one left before handing off.
						markInput();
						
						if(isIntentForShipmentList){
							// The launching intent is reused to carry the result, and finish
							// returns it to the caller.
							Intent mIntent = getIntent();
							mIntent.putExtra("shipmentIdget", shipmentIdget);
							mIntent.putExtra("shipmentFrom", shipmentFrom);
							mIntent.putExtra("shipmentTo", shipmentTo);
							mIntent.putExtra("shipmentPic", shipmentPic);
							// Package must be an integer string: "12" becomes 12. A non-numeric
							// value throws, the exception is caught below, and the screen stays
							// open with the dialog already dismissed.
							mIntent.putExtra("shipmentPackage", Integer.parseInt(shipmentPackage));
							setResult(RESULT_OK, mIntent);
							finish();
						}else{
							// Otherwise hands the fields to detailScreen under the same extra
							// names.
							mIntent = new Intent(POPShipmentInput.this, detailScreen);
							mIntent.putExtra("shipmentIdget", shipmentIdget);
							mIntent.putExtra("shipmentFrom", shipmentFrom);
							mIntent.putExtra("shipmentTo", shipmentTo);
							mIntent.putExtra("shipmentPic", shipmentPic);
							mIntent.putExtra("shipmentPackage", Integer.parseInt(shipmentPackage));
							startActivity(mIntent);
							finish();
						}
					}
					else
					{
						GlobalData.showToast("Incorrect Shipment Id", mContext);
					}
				}
			} 
			catch (Exception e) 
			{
				Log.d("Onsitev4", "error");
			}
		}
	};

	/* The detail screen reads the input screen's currentIntent */
	void markInput() {
		currentIntent = "input";
	}

	@Override
	public void onBackPressed() {
		// Finishes without setting a result, so a caller waiting for one receives RESULT_CANCELED.
		finish();
	}


}
