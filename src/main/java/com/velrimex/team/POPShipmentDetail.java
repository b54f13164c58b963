/*
 * Shows one shipment's proof-of-delivery screen, lets the user add a signature and camera photos
 * for it, and uploads them to the server. onCreate takes the shipment fields from the launching
 * intent, then overrides receiver, remark, time and coordinates with any stored Realm record for
 * that job code. The shipment ID is held in static fields that the static file-naming helper also
 * reads. Submit checks GPS and connectivity, then runs doFileUpload on a background thread. That
 * method posts the signature and each photo one at a time, and on full success it deletes the
 * local files, sets the record's POP status to 2 and closes the screen.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrimex.model.Constant;
import com.velrimex.model.ModelShipment;
import com.velrimex.loading.GPSTracker;
import com.velrimex.signature.GlobalData;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class POPShipmentDetail extends Activity implements View.OnClickListener {
	/**
	 * These fields are static, so they outlive this activity and are shared with every instance. A
	 * new launch sees the previous shipment's values until they are overwritten, and
	 * getOutputMediaFile can build paths from shipmentIdget without an instance.
	 */
	static String shipmentIdget, shipmentFrom, shipmentTo, shipmentPic, shipmentPackage, strReceiverName = "", strRemark = "", strTime = "";
	TelephonyManager telephonyManager;
	public static final int MEDIA_TYPE_IMAGE = 1;
	Context mContext;
	int imageCount, signCount;
	GlobalData cd;
	double latitude, longitude;
	Intent mIntent;
	RelativeLayout rlayShipmentDetail, rlaySignature, rlayImage;
	TextView textHead, shipmentID, shipmentFromTo, shipmentNum, signatureNum,
			imagesNum, textSignatureSigned;
	Button btnBack, btnSubmit;
	private ProgressDialog dialog = null;
	HttpEntity resEntity;
	private Uri fileUri;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private String upLoadServerUri;
	private String imagepath = null;
	/**
	 * Filled by loadAllImages just before upload; its size decides how many photo slots the upload
	 * loop runs.
	 */
	private ArrayList<String> captureImagesUrl = new ArrayList<String>();
	/**
	 * Suffixes matched with endsWith, so any path ending in "jpg" is picked up, with or without a
	 * dot.
	 */
	String extensions[] = { "jpg" };
	Boolean isInternetPresent = false;
	boolean isOpenedFromShipmentList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_shipment_detail);
		mContext = this;
		cd = new GlobalData(getApplicationContext());
		// Clears the signature screen's static receiver and remark so it starts empty for this
		// shipment.
		POPSignature.strReceiverName = "";
		POPSignature.strRemark = "";

		// Lets this thread do disk and network work without StrictMode reporting it.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The capture root must exist before getOutputMediaFile creates a per-shipment subfolder
		// in it with a single-level mkdir.
		if (!GlobalData.dirPOPImagesCapture.exists()) {
			GlobalData.dirPOPImagesCapture.mkdirs();
		}

		telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// Endpoint for every upload request; each photo and the signature go to this one URL.
		upLoadServerUri = GlobalData.preUrl + "upload-mobile-pop.json";
		textHead = (TextView) findViewById(R.id.textactionbar);
		rlayShipmentDetail = (RelativeLayout) findViewById(R.id.layshipmentdetail);
		rlaySignature = (RelativeLayout) findViewById(R.id.laysignature);
		rlayImage = (RelativeLayout) findViewById(R.id.laypicture);
		shipmentID = (TextView) findViewById(R.id.shipmentid);
		shipmentFromTo = (TextView) findViewById(R.id.shipmentfromto);
		shipmentNum = (TextView) findViewById(R.id.shipmentnum);
		signatureNum = (TextView) findViewById(R.id.signaturenum);
		imagesNum = (TextView) findViewById(R.id.imagenum);
		textSignatureSigned = (TextView) findViewById(R.id.textSignatureSigned);

		btnBack = (Button) findViewById(R.id.btnback);
		btnSubmit = (Button) findViewById(R.id.btnsubmit);

		rlayShipmentDetail.setOnClickListener(this);
		rlaySignature.setOnClickListener(this);
		rlayImage.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		textHead.setText("Shipment");

		Bundle bun = getIntent().getExtras();
		isOpenedFromShipmentList = getIntent().getBooleanExtra("openedFromShipmentList", false);

		// Which extras are read depends on the static mode set by POPShipmentInput. "input"
		// supplies the shipment fields, while "sign" supplies only receiver, remark and time, with
		// the current values as defaults. The shipment fields then keep their values from the last
		// launch.
		if (POPShipmentInput.currentIntent.equals("input")) {
			if (bun != null) {
				shipmentIdget = bun.getString("shipmentIdget");
				shipmentFrom = bun.getString("shipmentFrom");
				shipmentTo = bun.getString("shipmentTo");
				shipmentPic = bun.getString("shipmentPic");
				// The package count arrives as an int extra and is kept as text for display; a
				// missing key gives 0, shown as "0".
				shipmentPackage = String.valueOf(bun
						.getInt("shipmentPackage"));
			}
		} else if (POPShipmentInput.currentIntent.equals("sign")) {
			if (bun != null) {
				strReceiverName = bun.getString("receivername", strReceiverName);
				strRemark = bun.getString("remark", strRemark);
				strTime = bun.getString("time", strTime);
			}
		}

		TextView mLink = (TextView) findViewById(R.id.textweb);
		if (mLink != null) {
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Realm
        Realm realm = Realm.getDefaultInstance();
        // Any stored record for this job code takes precedence over the receiver, remark and time
        // read from the extras.
        RealmQuery<ModelShipment> querySingle = realm.where(ModelShipment.class);
        querySingle.equalTo("jobCode", shipmentIdget);
        ModelShipment ms = querySingle.findFirst();
        if(ms != null){
        	strReceiverName = ms.getPenerimaPOP();
    		strRemark = ms.getKeteranganPOP();
    		strTime =   ms.getTimePOP();
	    	
	    	// Stored POP coordinates are reused when present. Otherwise a fresh GPS fix is taken,
	    	// and if none is available both stay 0.0.
	    	if (!ms.getLatPOP().equalsIgnoreCase("")) {
				latitude = Double.parseDouble(ms.getLatPOP());
				longitude = Double.parseDouble(ms.getLonPOP());
	    	} else {
	    		GPSTracker gps = new GPSTracker(mContext);
	    		if (gps.canGetLocation()) {
	    			latitude = gps.getLatitude(); // returns latitude
	    			longitude = gps.getLongitude(); // returns longitude
	    		}
	    	}
	    	
        } else {
        	GPSTracker gps = new GPSTracker(mContext);
    		if (gps.canGetLocation()) {
    			latitude = gps.getLatitude(); // returns latitude
    			longitude = gps.getLongitude(); // returns longitude
    		}
        }
        // Closed right after reading, so ms must not be used past this point.
        realm.close();

		shipmentID.setText(shipmentIdget);
		shipmentFromTo.setText(shipmentFrom + " - " + shipmentTo + "\n"
				+ shipmentPackage + " Colly" + "\n" + "Pic : " + shipmentPic);
		shipmentNum.setText(shipmentPackage);

		// Counts shipments' saved signature and photo files so the two counters reflect work done
		// in earlier sessions.
		signCount = GlobalData
				.countImgs(GlobalData.dirPOPSignature, shipmentIdget, 0);
		imageCount = GlobalData.countImgs(GlobalData.dirPOPImagesCapture,
				shipmentIdget, 0);
		signatureNum.setText("" + signCount);
		imagesNum.setText("" + imageCount);

		updateSignatureSigned();
	}

	/**
	 * Shows the signing time once a signature exists and hides the line while strTime is empty.
	 * strTime must not be null here, so a null from the Realm record or result extras would throw.
	 */
	private void updateSignatureSigned() {
		// jika signature sdh dibuat, tampilkan jam-nya
		if (!strTime.equalsIgnoreCase("")) {
			textSignatureSigned.setText("Signed: " + strTime);
			textSignatureSigned.setVisibility(View.VISIBLE);
		} else {
			textSignatureSigned.setVisibility(View.GONE);
		}
	}

	/**
	 * Recursively collects every jpg path under rootFolder into a fresh captureImagesUrl. If
	 * rootFolder is missing or is not a directory, the list is left empty.
	 */
	private void loadAllImages(String rootFolder) {
		captureImagesUrl = new ArrayList<String>();
		File rootDir = new File(rootFolder);
		if (rootDir.isDirectory()) {
			File[] files = rootDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						// The recursive call swaps in a new list. The outer list is saved, the
						// child's results are appended to it, and it is restored, so nested
						// folders add to the same result.
						ArrayList<String> found = captureImagesUrl;
						loadAllImages(file.getAbsolutePath());
						found.addAll(captureImagesUrl);
						captureImagesUrl = found;
					} else {
						for (int i = 0; i < extensions.length; i++) {
							if (file.getAbsolutePath().endsWith(extensions[i])) {
								captureImagesUrl.add(file.getAbsolutePath());
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The receiver name, remark, time and ID are returned to the caller only once a receiver
		// name exists. After a successful upload these fields are cleared first, so that path
		// finishes with no result set.
		if (!strReceiverName.equalsIgnoreCase("")) {
			Intent intent = getIntent();
			intent.putExtra("strReceiverName", strReceiverName);
			intent.putExtra("strRemark", strRemark);
			intent.putExtra("strTime", strTime);
			intent.putExtra("shipmentIdget", shipmentIdget);
			setResult(RESULT_OK, intent);
		}
		
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.laysignature:
			mIntent = new Intent(this, POPSignature.class);
			startActivityForResult(mIntent, Constant.INTENT_CODE_GET_SIGNATURE);
			break;
		case R.id.laypicture:
			if (isDeviceSupportCamera()) {
				captureImage();
			} else {
				GlobalData.showToast("Sorry! Your device doesn't support camera", mContext);
			}
			break;
		case R.id.btnback:
			onBackPressed();
			break;
		case R.id.btnsubmit:
			// GPS must be enabled before connectivity is checked; each missing service opens its
			// own settings prompt instead of uploading.
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				AlertMessageNoGpsOrIntenet("Your GPS seems to be disabled, do you want to enable it?",gpsIntent);
			} else {
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					dialog = ProgressDialog.show(POPShipmentDetail.this, "",
							"Uploading POP file...", true);
					// The upload runs off the UI thread. The progress dialog opened above stays up
					// until doFileUpload dismisses it at the end.
					new Thread(new Runnable() {
						public void run() {
							doFileUpload(imagepath);
						}
					}).start();
				} else if (!isInternetPresent) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					AlertMessageNoGpsOrIntenet("Your Intenet seems to be disabled, do you want to enable it?",intent);
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean isDeviceSupportCamera() {
		if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera output URI is saved because the activity may be recreated while the camera
		// app is in front.
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both counters are refreshed on any returned result, so a photo saved by the camera shows
		// up even when the result code is not OK.
		imageCount = GlobalData.countImgs(GlobalData.dirPOPImagesCapture,shipmentIdget, 0);
		imagesNum.setText("" + imageCount);
		Log.d("LOG", "Shipment Code: " + shipmentIdget);
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
			} else if (resultCode == RESULT_CANCELED) {
				GlobalData.showToast("User cancelled image capture", mContext);
			} else {
				GlobalData.showToast("Sorry! Failed to capture image", mContext);
			}
		} else if (requestCode == Constant.INTENT_CODE_GET_SIGNATURE) {
			signCount = GlobalData
					.countImgs(GlobalData.dirPOPSignature, shipmentIdget, 0);
			signatureNum.setText("" + signCount);
			Log.d("LOG", "Signature count: " + signCount);
			
			if (resultCode == RESULT_OK) {
				// These values come from the signature screen's result extras. On any other result
				// they keep their current values.
				strReceiverName = data.getStringExtra("receivername");
				strRemark = data.getStringExtra("remark");
				strTime = data.getStringExtra("time");
			}
			updateSignatureSigned();
		}
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Builds the path dirPOPImagesCapture/shipmentIdget/IMG_yyyyMMdd_HHmmss.jpg. Two captures
	 * within the same second get the same name. Any type other than MEDIA_TYPE_IMAGE returns null.
	 */
	private static File getOutputMediaFile(int type) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			File foldershipment = new File(
					GlobalData.dirPOPImagesCapture.getPath()
							+ File.separator + shipmentIdget);
			if (!foldershipment.exists()) {
				// A single-level mkdir works because onCreate already made the parent folder.
				foldershipment.mkdir();
			}
			mediaFile = new File(
					GlobalData.dirPOPImagesCapture.getPath()
							+ File.separator + shipmentIdget
							+ File.separator + "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}
		return mediaFile;
	}

	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes straight to this file, so onActivityResult only needs to recount the
		// folder.
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * The positive button opens the given settings intent, and the negative button only closes the
	 * dialog.
	 */
	private void AlertMessageNoGpsOrIntenet(String heading,final Intent gpsOrnetwork) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(heading).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						startActivity(gpsOrnetwork);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads the MediaStore DATA column from the first row returned for the URI, which gives the
	 * file path behind a content URI.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// Uploading a POP file to server
	private void doFileUpload(String sourceFileUri) {
		// Insert to server, loops on shipment picture, and signature
		boolean uploadFailed = false;
		String extStorageState = Environment.getExternalStorageState();
		// Images are collected only when external storage is mounted, read-only or writable.
		// Otherwise the error is logged and the upload counts as failed.
		if (!extStorageState.contentEquals(Environment.MEDIA_MOUNTED)
				&& !extStorageState.contentEquals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Log.v("Error", "External Storage Unaccessible: " + extStorageState);
			uploadFailed = true;
		} else {
			// Builds the folder from the external storage root, then /Parsel/POPimagescapture/ and
			// the shipment ID, and gathers that shipment's photos into captureImagesUrl.
			loadAllImages(Environment.getExternalStorageDirectory()
					+ "/Parsel/POPimagescapture/" + shipmentIdget + "/");
		}
		// Runs one request per file, with slots numbered from 1. With signCount 1 and two photos
		// it runs i = 1, 2, 3, where slot 1 is the signature and slots 2 and 3 are photos 0 and 1.
		for (int i = 1; i <= captureImagesUrl.size() + signCount; i++) {
			String fileName;
			// Only a count of exactly 1 puts the fixed signature.jpg first. Photo indexes then
			// shift by 2 instead of 1.
			if (signCount == 1) {
				if (i == 1) {
					// decodeFile is given the source path, the sizes 640 and 480 and the slot
					// number, and the path it returns is the file that gets sent.
					fileName = GlobalData.decodeFile(Environment.getExternalStorageDirectory()
							+ "/Parsel/POPsignature/" + shipmentIdget + "/signature.jpg", 640, 480, i);
				} else {
					fileName = GlobalData.decodeFile(captureImagesUrl.get(i - 2), 640, 480, i);
				}
			} else {
				fileName = GlobalData.decodeFile(captureImagesUrl.get(i - 1), 640, 480, i);
			}
			File sourceFile = new File(fileName);
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(upLoadServerUri);

				FileBody bin1 = new FileBody(sourceFile);

				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// Each request carries the shipment, IMEI and phone number unsuffixed. Per-file
				// fields get the slot number as a suffix, such as picture2 and categori2.
				reqEntity.addPart("shipment", new StringBody(shipmentIdget));
				reqEntity.addPart("imei", new StringBody(getIMEInum()));
				reqEntity.addPart("phone", new StringBody(getMyPhoneNumber()));
				if (signCount == 1) {
					if (i == 1) {
						reqEntity.addPart("categori" + i, new StringBody("signature"));
					} else {
						reqEntity.addPart("categori" + i, new StringBody("cam"));
					}
				} else {
					reqEntity.addPart("categori" + i, new StringBody("cam"));
				}
				reqEntity.addPart("picture" + i, bin1);
				// Coordinates are sent as Java's default double text, for example 0.0 when no
				// location was found.
				reqEntity.addPart("longitude" + i, new StringBody(longitude + ""));
				reqEntity.addPart("latitude" + i, new StringBody(latitude + ""));
				reqEntity.addPart("receiver" + i, new StringBody(strReceiverName));
				reqEntity.addPart("remarks" + i, new StringBody(strRemark));
				reqEntity.addPart("datetime" + i, new StringBody(strTime));
				httppost.setEntity(reqEntity);
				HttpResponse response = httpclient.execute(httppost);
				resEntity = response.getEntity();
				// print response
				String response_str = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", response_str);

				// This block runs only if the request for the last slot completes without an
				// exception and no earlier file failed. A failed file is logged and remembered, and
				// the loop moves on.
				if (i == captureImagesUrl.size() + signCount) {
					if (resEntity != null && !uploadFailed) {
						Log.i("RESPONSE", response_str);
						GlobalData.showToast("Upload Complete.", mContext);
						GlobalData.deleteDirectory(new File(
								Environment.getExternalStorageDirectory()
										+ "/Parsel/POPsignature/"
										+ shipmentIdget));
						GlobalData
								.deleteDirectory(new File(
										Environment
												.getExternalStorageDirectory()
												+ "/Parsel/POPimagescapture/"
												+ shipmentIdget));
			            
			            // Realm
	                    Realm realm = Realm.getDefaultInstance();
	                    // Marks the shipment's stored POP status, if it has a record, as 2 only
	                    // after every upload succeeded, so a partial run leaves it unchanged.
	                    realm.beginTransaction();
	                    RealmQuery<ModelShipment> querySingle = realm.where(ModelShipment.class);
	                    querySingle.equalTo("jobCode", shipmentIdget);
	                    ModelShipment ms = querySingle.findFirst();
	                    if (ms != null) {
	                    	ms.setStatusPOP(2);
	                    }
	                    realm.commitTransaction();
	                    realm.close();
			            
						// Clears the static POP fields so the next shipment opened in this process
						// does not inherit them.
						strReceiverName = "";
						strRemark = "";
						strTime = "";
						onBackPressed();
					}
				}
			} catch (Exception ex) {
				// A failure in one slot is only logged and flagged; the remaining slots are still
				// sent.
				Log.e("Debug", "error: " + ex.getMessage(), ex);
				uploadFailed = true;
			}
		}

		// Reached after the loop also when external storage was unavailable, because then no slots
		// run and no success block sets a toast.
		if (uploadFailed) {
			GlobalData.showToast("Upload Failed.", mContext);
		}
		// Runs at the end of every path through the method, so the progress dialog shown on submit
		// is always closed here.
		dialog.dismiss();
	}

	/**
	 * Sent as the "imei" part of each upload request.
	 */
	public String getIMEInum() {
		return telephonyManager.getDeviceId();
	}

	/**
	 * Sent as the "phone" part of each upload request.
	 */
	private String getMyPhoneNumber() {
		return telephonyManager.getLine1Number();
	}

}
