/*
 * Drives a two-stage barcode loading screen. A scanned or typed value first fills the "to" field
 * and is checked against a status endpoint. Once that succeeds, each further value fills the
 * "from" field and is posted to a save endpoint chosen by the launching intent's "activity" code.
 * Three AsyncTask inner classes run the POSTs off the UI thread and hand results back through
 * shared fields such as isSuccess and isFirstLoad. The camera opens in onResume and is released in
 * onPause, and a decoded frame stops the preview until the running task's onPostExecute restarts
 * it.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PickUpPage extends Activity implements OnClickListener
{
	/**
	 * activityRunning holds the code from the "activity" extra and selects endpoints and captions.
	 * activity is set on each tap of txtColly to "Basket" or "Transporter" and selects the list
	 * request.
	 */
	String activity,activityRunning;
	Intent mIntent;
	TextView textHead,txtHeader,showLastEntryTV;
	ImageView btnToSubmit,btnFromSubmit;
	public static final String TAG_RESULT = "request",TAG_BASKET="basket",TAG_FIX="fix",TAG_SERVICE="service";
	public static final String TAG_STATUS = "status",TAG_TRANSPORTER="transporter";
	public static final String TAG_RESPONSE = "response",TAG_LABEL="label",TAG_DESCRIPTION="description",TAG_WEIGHT="weight",TAG_VOLUME="volume";
	public static final String TAG_COLLIE="collie",TAG_LAST="last",TAG_NAME = "Name",TAG_SAMALLCOLLIE="collie",TAG_ITEM="item";
	public static final String TAG_AGING = "aging",TAG_DESTINATION="destination",TAG_ORIGIN="origin";
	DefaultHttpClient httpClient;
	HttpPost httppost;
	String finalUrl;
	Context mContext;
	/**
	 * strToValue and strFromValue are the trimmed field contents captured in onClick just before a
	 * request starts. strValue is the "to" field captured when txtColly is tapped.
	 */
	String strToValue,strFromValue,strValue;
	/**
	 * Written by whichever task is running during its background step and read in its
	 * onPostExecute; each GetText clears it first.
	 */
	boolean isSuccess=false;
	TextView txtScreenTovalue,txtScreenFromvalue;
	EditText tovalue,fromValue;
	TextView txtFailResult,txtBarcodeCaption,txtLast,txtColly;
	String strToCollie,strToLast,strFromCollie,strFromLast;
	String str_result,str_status,str_destination,str_origin,str_response,str_basketcollie,str_basketfix,str_fix,str_transporter,str_service;
	String str_weight,str_volume;
	/**
	 * Read once in onCreate. If no location is available they stay 0.0 and are sent as the string
	 * "0.0".
	 */
	double latitude,longitude,accuracy;
	/**
	 * isFirstLoad decides which field the next scan fills and which caption shows: false means the
	 * "to" value is still needed, true means it has been accepted. isBasket is set by the status
	 * request, true for O2B and L2B, and steers the txtColly tap toward the basket list. Before
	 * any status request it is false.
	 */
	boolean isFirstLoad=false,isBasket=false;
	/**
	 * Static, so the lists outlive this activity instance. Each list request replaces the matching
	 * list with a new one instead of appending to it.
	 */
	static ArrayList<BasketListModel> lstBasketSuccess = new ArrayList<BasketListModel>();
	static ArrayList<TransportListModel> lstTransportSuccess = new ArrayList<TransportListModel>();
	
	/**
	 * Loads the native iconv library once, when the class is initialized, before any ImageScanner
	 * is created in onResume.
	 */
	static
	{  
		System.loadLibrary("iconv");
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup);
		
		mContext=this;
		showLastEntryTV=(TextView)findViewById(R.id.showLastEntryTV);
		TextView mLink = (TextView)findViewById(R.id.textweb);
		if(mLink != null ) {
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		textHead=(TextView)findViewById(R.id.textactionbar);
		textHead.setText("Parsel Loading");
		txtHeader=(TextView)findViewById(R.id.txtheader);
		txtScreenTovalue=(TextView)findViewById(R.id.textscreentovalue);
		txtScreenFromvalue=(TextView)findViewById(R.id.textscreenfromvalue);
		btnToSubmit=(ImageView)findViewById(R.id.btntosubmit);
		btnFromSubmit=(ImageView)findViewById(R.id.btnfromsubmit);
		txtFailResult=(TextView)findViewById(R.id.txtresult);
		txtBarcodeCaption=(TextView)findViewById(R.id.txtbarcodecaption);
		txtLast=(TextView)findViewById(R.id.txtlast);
		txtColly=(TextView)findViewById(R.id.txtcolly);
		
		// Tapping txtColly looks up the current "to" value as a basket or a transport, depending
		// on the last status request, and opens a detail screen on success.
		txtColly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				strValue = tovalue.getText().toString().trim();
				
				if(isBasket)
				{
					activity="Basket";
				}
				else
				{
					activity="Transporter";
				}
				DisplayBasketOrTransportSuccess asyncTask=new DisplayBasketOrTransportSuccess();
				asyncTask.execute();
			}
		});
		// Both submit images are handled by onClick below, which the frame callback also reaches
		// through performClick.
		btnToSubmit.setOnClickListener(this);
		btnFromSubmit.setOnClickListener(this);
		txtFailResult.setVisibility(ImageView.INVISIBLE);
		
		//Get Bundle
		Bundle bun=getIntent().getExtras();
		// The "activity" extra sets the mode for the whole screen; the other extras only fill
		// header and label texts.
		if(bun != null)
		{
			activityRunning=bun.getString("activity");
			txtScreenTovalue.setText(bun.getString("tovalue"));
			txtScreenFromvalue.setText(bun.getString("fromvalue"));
			txtHeader.setText(bun.getString("headername"));
		}
		
		tovalue=(EditText)findViewById(R.id.edittovalue);
		fromValue=(EditText)findViewById(R.id.editfromvalue);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Location is sampled once per creation, not per request, so every POST from this screen
		// carries the same coordinates.
		GPSTracker gps=new GPSTracker(mContext);
		if (gps.canGetLocation()) 
	    {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			accuracy=gps.getAccuracy();
	    }

		// isFirstLoad is still false here, so the caption asks for the first-stage value, e.g.
		// "Scan Container" for O2B.
		loadBarcodeCaption();
	}
	
	/**
	 * Asks the package manager whether a camera feature is present. When it is not, onResume shows
	 * a toast instead of opening the camera.
	 */
	private boolean isDeviceSupportCamera() 
	{
	    if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
	        return true;
	    else 
	      return false;
	}
	
	/**
	 * Created anew in each onResume and used by previewCb to decode frames.
	 */
	ImageScanner scanner;
	
	/**
	 * Set when a decoded frame has stopped the preview. scan and pairingBT restart the preview
	 * only while it is true.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates the autofocus loop in doAutoFocus. It is cleared when a frame decodes or the camera is
	 * released, and set again when the preview restarts.
	 */
	private boolean previewing = true;
	
	FrameLayout preview;
	
	private CameraPreview mPreview;
	private Camera mCamera;
	
	/**
	 * Restarts scanning after a decode by reattaching the frame callback, restarting the preview
	 * and starting autofocus, which then repeats through autoFocusCB. Does nothing until a barcode
	 * has been scanned.
	 */
	public void pairingBT(View view) {
		if (barcodeScanned) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			try {
				mCamera.autoFocus(autoFocusCB);
			} catch (RuntimeException re) {
				re.printStackTrace();
				Log.d("LOG", "Error: " + re.getMessage());
			}
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		preview = (FrameLayout)findViewById(R.id.cameraPreview);
		// In testing mode no camera is opened, so input comes only from the text fields.
		if(GlobalData.isTesting) {
			
		}
		else {
			if (isDeviceSupportCamera() == false) 
			{
				GlobalData.showToast("Sorry! Your device doesn't support camera", getApplicationContext());
			}
			else 
			{
				// onPause releases the camera, so every resume opens a new one and lets the
				// autofocus loop run again. The old preview view is removed first because it was
				// bound to the released camera.
				preview.removeAllViews();
				autoFocusHandler = new Handler();
		        // May be null if the camera cannot be opened, because getCameraInstance prints the
		        // failure instead of throwing.
		        mCamera = getCameraInstance();
		        previewing = true;
		 
		        /* Instance barcode scanner */
		        scanner = new ImageScanner();
		        // A density of 3 makes ZBar scan every third line in each direction, which is
		        // faster than scanning every line of each frame.
		        scanner.setConfig(0, Config.X_DENSITY, 3);
		        scanner.setConfig(0, Config.Y_DENSITY, 3);
		 
		        // Hands the newly opened camera and both callbacks to the preview view placed in
		        // the layout.
		        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		        preview.addView(mPreview);
			}
		}
	}
	
	/**
	 * Same restart as pairingBT; it only acts after a decode has stopped the preview.
	 */
	public void scan(View view) 
	{
		if (barcodeScanned) 
		{
			barcodeScanned = false;
			
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			previewing = true;
			try {
				mCamera.autoFocus(autoFocusCB);
			} catch (RuntimeException re) {
				re.printStackTrace();
				Log.d("LOG", "Error: " + re.getMessage());
			}
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Releasing here frees the camera while this screen is hidden; onResume opens it again.
		releaseCamera();
	}
	
	/* Methods to initialize the camera */
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
	    // Camera.open with no argument opens the first back-facing camera. Any failure, such as
	    // the camera being in use, is printed and null is returned.
	    Camera c = null;
	    try {
	        c = Camera.open();
	    } catch (Exception e){
	        e.printStackTrace();
	    }
	    return c; 
	}
	
	/**
	 * Clearing previewing first stops the delayed doAutoFocus runnable from calling into the
	 * camera. The frame callback is detached before release so that no more frames arrive.
	 */
	private void releaseCamera() {
		// stop and release camera
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	/**
	 * Posted by autoFocusCB one second after each focus attempt, so autofocus runs in a loop while
	 * previewing is true. Once previewing is false, the loop ends at the next tick.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
			{
				try {
					mCamera.autoFocus(autoFocusCB);
				} catch (RuntimeException re) {
					re.printStackTrace();
					Log.d("LOG", "Error: " + re.getMessage());
				}
			}
		}
	};

	/**
	 * Runs for each preview frame while attached. Frames are delivered on the thread that opened
	 * the camera, here the UI thread, so the callback can touch views directly.
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {  
        public void onPreviewFrame(byte[] data, Camera camera) {

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
 
            // Y800 is 8-bit greyscale. The default NV21 preview buffer starts with a width ×
            // height luminance plane, which is the part ZBar reads; for a 640 × 480 preview that
            // is the first 307200 bytes.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
 
            // Returns the number of symbols found, so 0 means nothing decoded in this frame.
            int result = scanner.scanImage(barcode);
 
            if (result != 0) {
                // Stopping the preview and detaching the callback on a hit keeps the same code
                // from being decoded again while the request runs. The task's onPostExecute
                // restarts both.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
 
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                	// Each decoded symbol goes into the "from" field once the "to" value is
                	// accepted, and into the "to" field before that. performClick calls onClick
                	// synchronously, which starts the matching request.
                	if(isFirstLoad)
                	{
                		fromValue.setText(sym.getData());
                		isFirstLoad=true;
                		btnFromSubmit.performClick();
                	}
                	else
                	{
                		tovalue.setText(sym.getData());
                		isFirstLoad=true;
                		btnToSubmit.performClick();
                	}
                    // Marks the preview as stopped by a decode so that scan and pairingBT can
                    // restart it.
                    barcodeScanned = true;
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() 
    {
        public void onAutoFocus(boolean success, Camera camera) 
        {
        	// Whether or not focus succeeded, the next attempt is scheduled 1000 ms later on the
        	// handler created in onResume.
        	autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    
	/**
	 * Checks the "to" value against the server by posting it as a basket or a transport, depending
	 * on activityRunning. On success it moves the screen to its second stage.
	 */
	class DisplayStatus extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog Dialog;

		protected void onPreExecute() 
		{
			// Shown on the UI thread before the request. onPostExecute only applies results while
			// this dialog is still showing.
			Dialog = ProgressDialog.show(mContext,"Fetching status","Please wait...");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		public void GetText() throws UnsupportedEncodingException 
		{
			// Cleared as the request starts, so a failed request or malformed JSON leaves the
			// result as a failure.
			isSuccess=false;
			try {
				// O2B and L2B check a basket. Every other code, including ones loadBarcodeCaption
				// does not list, checks a transport.
				if(activityRunning.equalsIgnoreCase("O2B") || activityRunning.equalsIgnoreCase("L2B"))
				{
					// Written here on the background thread and read later by the txtColly tap to
					// choose the list endpoint.
					isBasket=true;
					finalUrl=GlobalData.preUrl+"team2/status_basket";
					Log.d("LOG", "Final URL: "+finalUrl);
					Log.d("LOG", "strToValue: "+strToValue);
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					// Six form fields: the value from GlobalData.getIMEINumber, a fixed phone
					// string, latitude, longitude and accuracy as decimal strings, and the scanned
					// value under "basket".
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("basket", strToValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else
				{
					isBasket=false;
					finalUrl=GlobalData.preUrl+"team2/status_transport";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					// Same six fields as the basket request, except that the value goes under
					// "transport".
					nameValuePairs.add(new BasicNameValuePair("transport", strToValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				// Any network, read or URL error lands in the outer catch and leaves isSuccess
				// false.
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = null;
				if (entity != null) {
					instream = entity.getContent();
				}
				// Reads the whole body, adding a newline after each line, then parses it as one
				// JSON object. InputStreamReader here uses the platform default charset.
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();
				System.out.println(jsonText+"......jsonText..............");
				try 
				{
					JSONObject json = new JSONObject(jsonText);
					// Sets isSuccess from the "response" key and stores "collie" and "last" for
					// display.
					parseStausJsonData(json);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Runs on the UI thread after the request. On success the screen switches to the "from"
		 * stage, the caption is refreshed, collie and last appear, and done.mp3 plays. On failure
		 * the "to" field is cleared, the screen stays in the first stage, and failed.mp3 plays.
		 * Either way scanning resumes.
		 */
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				if (Dialog.isShowing()) 
				{
					Dialog.dismiss();
					if(isSuccess)
					{
						fromValue.requestFocus();
						// Set before loadBarcodeCaption so the caption asks for the item, e.g.
						// "Scan Shipment" for O2B.
						isFirstLoad=true;
						loadBarcodeCaption();
						txtFailResult.setVisibility(ImageView.VISIBLE);
						txtFailResult.setText("Good");
						txtFailResult.setTextColor(mContext.getResources().getColor(R.color.successcolor));
						
						txtLast.setText(strToLast);
						txtColly.setText(strToCollie);
						
						// Each sound gets its own MediaPlayer, which releasePlayer frees when
						// playback completes. prepare blocks until the bundled asset is ready.
						AssetFileDescriptor afd = getAssets().openFd("done.mp3");
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.setOnCompletionListener(releasePlayer);
						player.prepare();
						player.start();
					}
					else
					{
						// Overrides the true that parseStausJsonData set, so the next scan fills
						// the "to" field again.
						isFirstLoad=false;
						tovalue.setText("");
						txtFailResult.setTextColor(mContext.getResources().getColor(R.color.failcolor));
						txtFailResult.setText("Failed");
						txtFailResult.setVisibility(ImageView.VISIBLE);
						AssetFileDescriptor afd = getAssets().openFd("failed.mp3");
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.setOnCompletionListener(releasePlayer);
						player.prepare();
						player.start();
					}
					// Restarts the preview that previewCb stopped so the next barcode can be read.
					// This also runs after a typed submit, when the preview had not been stopped.
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					previewing = true;
					try {
						mCamera.autoFocus(autoFocusCB);
					} catch (RuntimeException re) {
						re.printStackTrace();
						Log.d("LOG", "Error: " + re.getMessage());
					}
				}
			}
			catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
	}
    
	/**
	 * Maps the status reply into fields. isSuccess is true only when "response" equals "true"
	 * ignoring case: "TRUE" passes and "1" fails. A missing "collie" or "last" key throws
	 * JSONException, which GetText catches and prints.
	 */
	public void parseStausJsonData(JSONObject json) throws JSONException 
	{
		String str_response=json.getString("response");
		if(str_response.equalsIgnoreCase("true"))
		{
			isFirstLoad=true;
			isSuccess=true;
		}
		else
		{
			isFirstLoad=true;
			isSuccess=false;
		}
		strToCollie=json.getString("collie");
		strToLast=json.getString("last");
	}
	
	/**
	 * Handles both submit buttons. An empty trimmed value shows a field error and sends nothing;
	 * otherwise the value is captured into strToValue or strFromValue and the matching task
	 * starts.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.btntosubmit:
				// Captured on the UI thread, so the background task reads a fixed value even if
				// the field changes while it runs.
				strToValue = tovalue.getText().toString().trim();
				if(strToValue.length() == 0)
				{
					tovalue.setError("Please enter value");
				}
				else
				{
					DisplayStatus asyncTask=new DisplayStatus();
					asyncTask.execute();
				}
				break;
			
			case R.id.btnfromsubmit:
				strFromValue = fromValue.getText().toString().trim();
				if(strFromValue.length() == 0)
				{
					fromValue.setError("Please enter value");
				}
				else
				{
					DisplayAfterSuccess asyncTask=new DisplayAfterSuccess();
					asyncTask.execute();
				}
				break;
				
			default:
				break;
		}
		
		// Runs right after the task starts, before its result arrives, so it reflects the current
		// stage. DisplayStatus calls it again on success.
		loadBarcodeCaption();
	}
	
	/**
	 * Picks the prompt from activityRunning and isFirstLoad. The first string in each pair is for
	 * the second stage and the other for the first; for example, L2T shows "Scan Transport" until
	 * the transport is accepted, then "Scan Parcel". An unrecognised code leaves the caption
	 * empty.
	 */
	public void loadBarcodeCaption()
	{
		String barcodeCaption="";
		if(activityRunning.equalsIgnoreCase("O2B"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan Shipment";
			}
			else
			{
				barcodeCaption="Scan Container";
			}
		}
		else if(activityRunning.equalsIgnoreCase("L2B"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan Parcel";
			}
			else
			{
				barcodeCaption="Scan Container";
			}
		}
		else if(activityRunning.equalsIgnoreCase("L2T"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan Parcel";
			}
			else
			{
				barcodeCaption="Scan Transport";
			}
		}
		else if(activityRunning.equalsIgnoreCase("O2T"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan Shipment";
			}
			else
			{
				barcodeCaption="Scan Transport";
			}
		}
		else if(activityRunning.equalsIgnoreCase("B2T"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan Container";
			}
			else
			{
				barcodeCaption="Scan Transport";
			}
		}
		else if(activityRunning.equalsIgnoreCase("T2T"))
		{
			if(isFirstLoad)
			{
				barcodeCaption="Scan From Transport";
			}
			else
			{
				barcodeCaption="Scan To Transport";
			}
		}
		
		txtBarcodeCaption.setText(barcodeCaption);
	}
	
	/**
	 * Posts the "from" value together with the accepted "to" value to the save endpoint chosen by
	 * activityRunning, then shows Good or Failed and resumes scanning. isFirstLoad is not changed,
	 * so several items can be loaded onto one container in a row.
	 */
	class DisplayAfterSuccess extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog Dialog;

		protected void onPreExecute() 
		{
			Dialog = ProgressDialog.show(mContext,"Fetching data","Please wait...");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		public void GetText() throws UnsupportedEncodingException 
		{
			// Reset as the request starts so that a failed request or malformed JSON is reported
			// as "Failed".
			isSuccess=false;
			try {
				// Each branch sends the same five common fields plus two keyed values. Which key
				// carries the "to" value and which the "from" value depends on the code; for
				// example, B2T sends "transport" = to and "basket" = from.
				if(activityRunning.equalsIgnoreCase("O2B"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_order_to_basket";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("basket", strToValue));
					nameValuePairs.add(new BasicNameValuePair("order", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activityRunning.equalsIgnoreCase("L2B"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_laundry_to_basket";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("basket", strToValue));
					nameValuePairs.add(new BasicNameValuePair("label", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activityRunning.equalsIgnoreCase("L2T"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_laundry_to_transport";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("transport", strToValue));
					nameValuePairs.add(new BasicNameValuePair("label", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activityRunning.equalsIgnoreCase("O2T"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_order_to_transport";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("transport", strToValue));
					nameValuePairs.add(new BasicNameValuePair("order", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activityRunning.equalsIgnoreCase("B2T"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_basket_to_transport";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					nameValuePairs.add(new BasicNameValuePair("transport", strToValue));
					nameValuePairs.add(new BasicNameValuePair("basket", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activityRunning.equalsIgnoreCase("T2T"))
				{
					finalUrl=GlobalData.preUrl+"team2/save_transport_to_transport";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("lat", latitude+""));
					nameValuePairs.add(new BasicNameValuePair("lon", longitude+""));
					nameValuePairs.add(new BasicNameValuePair("acc", accuracy+""));
					// The first-stage transport goes out as transport1 and the second-stage one as
					// transport2.
					nameValuePairs.add(new BasicNameValuePair("transport1", strToValue));
					nameValuePairs.add(new BasicNameValuePair("transport2", strFromValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				
				// Same read-and-parse path as DisplayStatus, with the body handed to
				// parseJsonData.
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = null;
				if (entity != null) {
					instream = entity.getContent();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();
				System.out.println(finalUrl+"....url.......activityRunning....."+activityRunning);
				System.out.println(jsonText+"......jsonText..............");
				
				try 
				{
					JSONObject json = new JSONObject(jsonText);
					parseJsonData(json);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Uses the same success rule as parseStausJsonData, but writes strFromCollie and
		 * strFromLast and leaves isFirstLoad alone.
		 */
		public void parseJsonData(JSONObject json) throws JSONException 
			{
				String strResponse = json.getString("response");
				if(strResponse.equalsIgnoreCase("true"))
				{
					isSuccess=true;
				}
				else
				{
					isSuccess=false;
				}
				
				strFromCollie=json.getString("collie");
				strFromLast=json.getString("last");
		}
		
		/**
		 * Clears the "from" field in both outcomes so the next item can be scanned or typed. The
		 * collie and last texts update only on success.
		 */
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				if (Dialog.isShowing()) 
				{
					Dialog.dismiss();
					if(isSuccess)
					{
						fromValue.setText("");
						fromValue.requestFocus();
						txtFailResult.setVisibility(ImageView.VISIBLE);
						txtFailResult.setText("Good");
						txtFailResult.setTextColor(mContext.getResources().getColor(R.color.successcolor));
						
						txtLast.setText(strFromLast);
						txtColly.setText(strFromCollie);
						
						AssetFileDescriptor afd = getAssets().openFd("done.mp3");
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.setOnCompletionListener(releasePlayer);
						player.prepare();
						player.start();
					}
					else
					{
						fromValue.setText("");
						txtFailResult.setVisibility(ImageView.VISIBLE);
						txtFailResult.setTextColor(mContext.getResources().getColor(R.color.failcolor));
						txtFailResult.setText("Failed");
						AssetFileDescriptor afd = getAssets().openFd("failed.mp3");
						MediaPlayer player = new MediaPlayer();
						player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						player.setOnCompletionListener(releasePlayer);
						player.prepare();
						player.start();
					}
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					previewing = true;
					try {
						mCamera.autoFocus(autoFocusCB);
					} catch (RuntimeException re) {
						re.printStackTrace();
						Log.d("LOG", "Error: " + re.getMessage());
					}
				}
			}
			catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Created on the UI thread in onResume, so doAutoFocus runs there as well.
	 */
	private Handler autoFocusHandler;
	
	/** Releases each sound's player once it has played. */
	MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};
	
	/**
	 * Fetches the list for the current "to" value. On success it opens AfterLoadBasketResult or
	 * AfterLoadTransportResult with the value and summary fields as extras; on failure it shows a
	 * toast.
	 */
	class DisplayBasketOrTransportSuccess extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog Dialog;

		protected void onPreExecute() 
		{
			Dialog = ProgressDialog.show(mContext,"Fetching data","Please wait...");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				GetText();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Same request, read and parse shape as the other tasks, but driven by activity and
		 * strValue instead of activityRunning and strToValue.
		 */
		public void GetText() throws UnsupportedEncodingException 
		{
			isSuccess=false;
			try {
				if(activity.equalsIgnoreCase("Laundry"))
					{
						
					}
				else if(activity.equalsIgnoreCase("Basket"))
				{
					// The basket list asks for page 1 with 10 rows; the transport list sends no
					// paging fields.
					finalUrl=GlobalData.preUrl+"list_basket.php";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("basket", strValue));
					nameValuePairs.add(new BasicNameValuePair("page", "1"));
					nameValuePairs.add(new BasicNameValuePair("row", "10"));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				else if(activity.equalsIgnoreCase("Transporter"))
				{
					finalUrl=GlobalData.preUrl+"list_transport.php";
					URL url=new URL(finalUrl);
					httpClient=new DefaultHttpClient();
					httppost=new HttpPost(url.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
					nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
					nameValuePairs.add(new BasicNameValuePair("transport", strValue));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = null;
				if (entity != null) {
					instream = entity.getContent();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();
				System.out.println(jsonText+"......jsonText..............");
				try 
				{
					JSONObject json = new JSONObject(jsonText);
					parseTransportBasketData(json);
				} 
				catch (JSONException e) {
					// Malformed JSON or a missing key marks the lookup as failed, so onPostExecute
					// shows the toast instead of opening a screen.
					isSuccess=false;
					e.printStackTrace();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only a successful lookup leaves this screen. The camera is not restarted here because
		 * the list request never stopped it.
		 */
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				if (Dialog.isShowing()) 
				{
					Dialog.dismiss();
					if(isSuccess)
					{
						if(activity.equalsIgnoreCase("Laundry"))
						{
							
						}
						else if(activity.equalsIgnoreCase("Basket"))
						{
							// Carries the basket's collie and fix values and sets backactivity to
							// "pickup".
							mIntent=new Intent(mContext,AfterLoadBasketResult.class);
							mIntent.putExtra("parselid", strValue);
							mIntent.putExtra("colly", str_basketcollie);
							mIntent.putExtra("fix", str_basketfix);
							mIntent.putExtra("backactivity","pickup");
							startActivity(mIntent);
						}
						else if(activity.equalsIgnoreCase("Transporter"))
						{
							mIntent=new Intent(mContext,AfterLoadTransportResult.class);
							mIntent.putExtra("parselid", strValue);
							mIntent.putExtra("fix", str_fix);
							mIntent.putExtra("backactivity","pickup");
							startActivity(mIntent);
						}
					}
					else
					{
						GlobalData.showToast("Some erroroccur", mContext);
					}
				}
			}
			catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
	}
	
	/**
	 * Called on the background thread from DisplayBasketOrTransportSuccess.GetText. Basket replies
	 * carry success in "response" and items with label, description, weight and volume. Transport
	 * replies carry success in "request" and a "basket" array of Name and collie pairs. Each array
	 * entry becomes one model in the matching static list.
	 */
	public void parseTransportBasketData(JSONObject json) throws JSONException
	{
		System.out.println(activity+"....activity.......");
		if(activity.equalsIgnoreCase("Laundry"))
		{
			
		}
		else if(activity.equalsIgnoreCase("Basket"))
		{
			// A fresh list replaces the old one, so results never mix across lookups.
			lstBasketSuccess=new ArrayList<BasketListModel>();
			str_response=json.getString("response");
			str_basketcollie=json.getString("collie");
			str_basketfix=json.getString("fix");
			if(str_response.equalsIgnoreCase("true"))
			{
				isSuccess=true;
			}
			else
			{
				isSuccess=false;
			}
			
			// isSuccess is already set at this point. A missing "item" array throws, and the
			// caller's catch then resets isSuccess to false.
			JSONArray item=json.getJSONArray("item");
			for(int item_i=0;item_i<item.length();item_i++)
			{
				JSONObject item_obj=item.getJSONObject(item_i);
				String str_weight=item_obj.getString("weight");
				String str_description=item_obj.getString("description");
				String str_volume=item_obj.getString("volume");
				String str_label=item_obj.getString("label");
				lstBasketSuccess.add(new BasketListModel(str_label, str_description, str_weight, str_volume));
			}
		}
		else if(activity.equalsIgnoreCase("Transporter"))
		{
			lstTransportSuccess=new ArrayList<TransportListModel>();
			// For transports the success flag is read from "request", not "response".
			str_result=json.getString("request");
			if(str_result.equalsIgnoreCase("true"))
			{
				isSuccess=true;
			}
			else
			{
				isSuccess=false;
			}
			
			str_fix=json.getString("fix");
			JSONArray basket=json.getJSONArray("basket");
			for(int basket_i=0;basket_i<basket.length();basket_i++)
			{
				JSONObject basket_obj=basket.getJSONObject(basket_i);
				String str_Name=basket_obj.getString("Name");
				String str_Collie=basket_obj.getString("collie");
				lstTransportSuccess.add(new TransportListModel(str_Name, str_Collie));
			}
		}
	}
	
	/**
	 * Closes the screen directly; onPause then releases the camera.
	 */
	public void onBackPressed() 
	{
		finish();
	}
}
