/*
 * Shows one shipment's proof-of-delivery screen, filling it from the launching intent, from static
 * state, from the stored Realm record, and from counts of signature and photo files on disk.
 * Tapping the signature or picture rows starts PODSignature or the camera for a result, and
 * onActivityResult refreshes the counts and receiver fields. Submit checks GPS and connectivity,
 * then a background thread runs doFileUpload, which posts the signature and each captured JPEG as
 * its own multipart request. After a fully successful run the local folders are deleted, any
 * stored shipment's POD status is set to 2, and the receiver data is returned through
 * onBackPressed.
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

public class PODShipmentDetail extends Activity implements View.OnClickListener {

	Context mContext;
	TextView textHead, shipmentID, shipmentFromTo, shipmentNum, signatureNum,
			imagesNum, textSignatureSigned;
	RelativeLayout rlayShipmentDetail, rlaySignature, rlayImage;
	Button btnBack, btnSubmit;
	TelephonyManager telephonyManager;
	/**
	 * Static, so these values outlive one instance of the activity; a launch through the "sign"
	 * path keeps the shipment id and details from the previous "input" launch.
	 */
	static String shipmentIdget, shipmentFrom, shipmentTo, shipmentPic,
			shipmentPackage;
	/**
	 * Receiver data shown by the signed label and sent with every uploaded file; it is reset to
	 * empty only after a complete upload.
	 */
	static String strReceiverName = "", strRemark = "", strTime = "";
	GlobalData cd;
	Intent mIntent;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

	private ProgressDialog dialog = null;
	private String upLoadServerUri;
	private String imagepath = null;
	String[] extensions = { "jpg" };
	/**
	 * Counts of files found on disk for this shipment; signCount also decides whether upload index
	 * 1 is the signature.
	 */
	int imageCount, signCount;
	/**
	 * Rebuilt by loadAllImages before each upload and read by index in the upload loop.
	 */
	private ArrayList<String> captureImagesUrl = new ArrayList<String>();
	HttpEntity resEntity;
	Boolean isInternetPresent = false;
	/**
	 * Stay at 0.0 when there is no stored position and GPSTracker cannot give a location.
	 */
	double latitude, longitude;

	boolean isOpenedFromShipmentList = false;

	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Set by captureImage and kept across recreation by onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private Uri fileUri; // file url to store image

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_shipment_detail);

		mContext = this;
		cd = new GlobalData(getApplicationContext());
		PODSignature.strReceiverName = "";
		PODSignature.strRemark = "";

		// Lifts the StrictMode thread policy on API levels above 9, so disk and network work on
		// this thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		// Creating the capture folder here lets getOutputMediaFile make the per-shipment subfolder
		// with a plain mkdir later.
		if (!GlobalData.dirImagesCapture.exists()) {
			GlobalData.dirImagesCapture.mkdirs();
		}

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Every file is posted to this one endpoint built from the GlobalData base URL.
		upLoadServerUri = GlobalData.preUrl + "upload-mobile.json";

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
		isOpenedFromShipmentList = getIntent().getBooleanExtra("openedFromShipmentList",
				false);

		// currentIntent selects which extras apply: "input" supplies the shipment fields, "sign"
		// supplies the receiver fields it carries and leaves shipmentIdget at its previous static
		// value.
		if (PODShipmentInput.currentIntent.equals("input")) {
			if (bun != null) {
				shipmentIdget = bun.getString("shipmentIdget");
				shipmentFrom = bun.getString("shipmentFrom");
				shipmentTo = bun.getString("shipmentTo");
				shipmentPic = bun.getString("shipmentPic");
				shipmentPackage = String.valueOf(bun.getInt("shipmentPackage"));
			}
		} else {
			if (PODShipmentInput.currentIntent
					.equals("sign")) {
				if (bun != null) {
					strReceiverName = bun.getString("receivername", strReceiverName);
					strRemark = bun.getString("remark", strRemark);
					strTime = bun.getString("time", strTime);
				}
			}
		}

		TextView mLink = (TextView) findViewById(R.id.textweb);
		if (mLink != null) {
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// A stored record for the shipment id wins over any receiver fields just read from the
		// "sign" extras.
		Realm realm = Realm.getDefaultInstance(); // Automatically creates a new
													// instance.

		RealmQuery<ModelShipment> querySingle = realm
				.where(ModelShipment.class);
		querySingle.equalTo("jobCode", shipmentIdget);

		ModelShipment ms = querySingle.findFirst();

		// Set POD receiver name and remarks
		if (ms != null) {
			strReceiverName = ms.getPenerimaPOD();
			strRemark = ms.getKeteranganPOD();
			strTime = ms.getTimePOD();

			// An empty stored latitude means no position was saved, so the current GPS position is
			// used instead; the longitude is parsed only when the latitude is present.
			if (!ms.getLatPOD().equalsIgnoreCase("")) {
				latitude = Double.parseDouble(ms.getLatPOD());
				longitude = Double.parseDouble(ms.getLonPOD());
			} else {
				GPSTracker gps = new GPSTracker(mContext);
				if (gps.canGetLocation()) {
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
				}
			}
		} else {
			GPSTracker gps = new GPSTracker(mContext);
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
			}
		}

		// Closed before the views are filled, because only plain strings and doubles copied out of
		// the record are used afterwards.
		realm.close();

		shipmentID.setText(shipmentIdget);
		shipmentFromTo.setText(shipmentFrom + " - " + shipmentTo + "\n"
				+ shipmentPackage + " Colly" + "\n" + "Pic : " + shipmentPic);
		shipmentNum.setText(shipmentPackage);

		// Passing 0 and the shipment id, counting both folders gives the numbers shown on screen
		// and, for signCount, the layout of the upload.
		signCount = GlobalData.countImgs(GlobalData.dirSignature,
				shipmentIdget, 0);
		imageCount = GlobalData.countImgs(GlobalData.dirImagesCapture,
				shipmentIdget, 0);
		signatureNum.setText("" + signCount);
		imagesNum.setText("" + imageCount);

		updateSignatureSigned();
	}

	/**
	 * Shows "Signed: " plus the time when a signature time is known, and hides the label when
	 * strTime is empty.
	 */
	private void updateSignatureSigned() {
		if (!strTime.equalsIgnoreCase("")) {
			textSignatureSigned.setText("Signed: " + strTime);
			textSignatureSigned.setVisibility(View.VISIBLE);
		} else {
			textSignatureSigned.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call starts a new list; a subfolder's images are added to the list of the folder that
	 * holds it. The match is a case-sensitive path suffix, so ".JPG" files are skipped.
	 */
	private void loadAllImages(String rootFolder) {
		captureImagesUrl = new ArrayList<String>();
		File file = new File(rootFolder);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {

					if (f.isDirectory()) {
						// The recursive call replaces the field with a new list, so the caller's
						// list is kept here and the subfolder's paths are appended to it before it
						// is restored.
						ArrayList<String> found = captureImagesUrl;
						loadAllImages(f.getAbsolutePath());
						found.addAll(captureImagesUrl);
						captureImagesUrl = found;
					} else {
						for (int i = 0; i < extensions.length; i++) {
							if (f.getAbsolutePath().endsWith(extensions[i])) {
								captureImagesUrl.add(f.getAbsolutePath());
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A result is returned only once a receiver name exists; otherwise the activity finishes
		// with the default cancelled result. The launching intent is reused as the result intent.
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

		case R.id.btnback:
			onBackPressed();
			break;
		case R.id.btnsubmit:

			// GPS is checked before connectivity, so with both off only the GPS prompt appears;
			// after either prompt the user has to tap submit again.
			final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!manager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				AlertMessageNoGpsOrIntenet(
						"Your GPS seems to be disabled, do you want to enable it?",
						intent);
			} else {
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {
					// The progress dialog stays up until doFileUpload dismisses it at the end of
					// its run.
					dialog = ProgressDialog.show(this, "", "Uploading POD file...",
							true);

					new Thread(new Runnable() {
						public void run() {
							doFileUpload(imagepath);
						}
					}).start();

				} else {

					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					AlertMessageNoGpsOrIntenet(
							"Your Intenet seems to be disabled, do you want to enable it?",
							intent);
				}
			}

			break;
		case R.id.laysignature:
			// The signature result comes back in onActivityResult under INTENT_CODE_GET_SIGNATURE.
			mIntent = new Intent(PODShipmentDetail.this, PODSignature.class);
			startActivityForResult(mIntent, Constant.INTENT_CODE_GET_SIGNATURE);
			break;
		case R.id.laypicture:
			if (isDeviceSupportCamera()) {
				captureImage();
			} else {
				GlobalData.showToast(
						"Sorry! Your device doesn't support camera", mContext);
			}
			break;
		}
	}

	/**
	 * Checking device has camera hardware or not
	 */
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
	 * Here we store the file url as it will be null after returning from camera
	 * app
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera target URI so that onActivityResult still has it if the activity is
		// recreated while the camera app is open.
		super.onSaveInstanceState(outState);
		// save file url in bundle as it will be null on screen orientation
		// changes
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// get the file url
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image count is refreshed after every returned result, including signature results,
		// because any of them may follow new files on disk.
		imageCount = GlobalData.countImgs(GlobalData.dirImagesCapture,
				shipmentIdget, 0);
		imagesNum.setText("" + imageCount);

		// if the result is capturing Image
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// successfully captured the image

			} else if (resultCode == RESULT_CANCELED) {
				GlobalData.showToast("User cancelled image capture", mContext);

			} else {
				GlobalData.showToast("Sorry! Failed to capture image", mContext);
			}
		} else {
			if (requestCode == Constant.INTENT_CODE_GET_SIGNATURE) {
				// Re-counts the signature folder whatever the result code, since PODSignature may
				// have written or left the file either way.
				signCount = GlobalData.countImgs(GlobalData.dirSignature,
						shipmentIdget, 0);
				signatureNum.setText("" + signCount);
				Log.d("LOG", "Signature count: " + signCount);

				if (resultCode == RESULT_OK) {
					// Only a confirmed signature replaces the receiver fields; a cancelled one
					// keeps the earlier values.
					strReceiverName = data.getStringExtra("receivername");
					strRemark = data.getStringExtra("remark");
					strTime = data.getStringExtra("time");
				}

				updateSignatureSigned();
			}
		}
	}

	/**
	 * ------------ Helper Methods ----------------------
	 * */

	/**
	 * Creating file uri to store image/video
	 */
	public Uri getOutputMediaFileUri(int type) {
		// Wraps the file from getOutputMediaFile in a file URI for the camera's EXTRA_OUTPUT.
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image
	 */

	private static File getOutputMediaFile(int type) {

		// Only MEDIA_TYPE_IMAGE yields a file; any other type leaves mediaFile null.
		File mediaFile = null;

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());

		if (type == MEDIA_TYPE_IMAGE) {

			// Reads the static shipmentIdget, so photos go to a subfolder named after the shipment
			// that is on screen, and countImgs and the upload later find them there.
			File imagePath = new File(GlobalData.dirImagesCapture.getPath()
					+ "/" + shipmentIdget);
			if (!imagePath.exists()) {
				imagePath.mkdir();
			}

			// The name is IMG_ plus a yyyyMMdd_HHmmss timestamp, so two captures within the same
			// second get the same path.
			mediaFile = new File(GlobalData.dirImagesCapture.getPath() + "/"
					+ shipmentIdget + "/IMG_" + timeStamp + ".jpg");

		}

		return mediaFile;
	}

	/**
	 * Capturing Camera Image will lauch camera app requrest image capture
	 */
	private void captureImage() {
		// The camera app writes the photo straight to fileUri; nothing is read back from the
		// result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// start the image capture Intent
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	// In case GPS or network (Data) are not enabled
	private void AlertMessageNoGpsOrIntenet(String heading,
			final Intent gpsOrnetwork) {
		// The dialog cannot be dismissed by tapping outside it; Yes opens the given settings
		// screen and No only closes the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(heading)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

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

	@SuppressWarnings("resource")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle; the first row's DATA column
		// gives the file path.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void doFileUpload(String sourceFileUri) {

		String fileName = "";
		boolean uploadFailed = false;

		String state = Environment.getExternalStorageState();
		// Images are collected only when external storage is mounted, read-only included;
		// otherwise the upload counts as failed.
		if (!state.contentEquals(Environment.MEDIA_MOUNTED) && !state.contentEquals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Log.v("Error", "External Storage Unaccessible: " + state);
			uploadFailed = true;
		} else {
			// Collects every .jpg under this shipment's capture folder, subfolders included, into
			// captureImagesUrl before the loop reads it by index.
			loadAllImages(Environment.getExternalStorageDirectory()
					+ "/Parsel/imagescapture/" + shipmentIdget);
		}

		// With a signature, upload #1 is the signature and the captured images follow
		for (int i = 1; i <= captureImagesUrl.size() + signCount; i++) {
            // Example with a signature and three photos: the loop runs i = 1 to 4, i = 1 sends
            // signature.jpg, and i = 2, 3, 4 send list entries 0, 1, 2 via i-1-signCount. With no
            // signature, i = 1 to 3 sends entries 0 to 2 via i-1.
            if(signCount == 1) {
			    if(i == 1) {
				    fileName = GlobalData.decodeFile(Environment
				    		.getExternalStorageDirectory()
				    		+ "/Parsel/signature/" + shipmentIdget + "/signature.jpg", 640, 480, i);
			    } else {
			    	fileName = GlobalData.decodeFile(captureImagesUrl.get(i-1-signCount), 640, 480, i);
			    }
            } else {
            	fileName = GlobalData.decodeFile(captureImagesUrl
        				.get(i - 1), 640, 480, i);
            }

			// GlobalData.decodeFile is given the source path, 640, 480 and the index, and the name
			// it returns is the file actually sent.
			File file1 = new File(fileName);

			try {
				// A new client and a new request are built for each file, so every picture is a
				// separate POST.
				HttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(upLoadServerUri);

				FileBody bin1 = new FileBody(file1);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				System.out.println(longitude + "/...." + latitude + "...."
						+ strReceiverName + "...." + strRemark
						+ "......" + i + "....");

				// Shipment id, IMEI and phone are sent unnumbered; the other parts carry the index
				// as a suffix, for example categori1 and picture1 in the first request.
				reqEntity.addPart("shipment", new StringBody(shipmentIdget));

				reqEntity.addPart("imei", new StringBody(getIMEInum()));
				reqEntity.addPart("phone", new StringBody(getMyPhoneNumber()));

				if(signCount == 1) {
		        	if(i == 1) {
		        		// Labels the part "signature" only for index 1 when a signature exists;
		        		// every photo is labelled "cam".
		        		reqEntity.addPart("categori" + (i), new StringBody("signature"));
		        	} else {
		        		reqEntity.addPart("categori" + (i), new StringBody("cam"));
		        	}

		        } else {
		        	reqEntity.addPart("categori" + (i), new StringBody("cam"));
		        }

				reqEntity.addPart("picture" + (i), bin1);
				reqEntity.addPart("longitude" + (i), new StringBody(""+longitude));
				reqEntity.addPart("latitude" + (i), new StringBody(""+latitude));
				reqEntity.addPart("receiver" + (i), new StringBody(strReceiverName));
				reqEntity.addPart("remarks" + (i), new StringBody(strRemark));
				reqEntity.addPart("datetime" + (i), new StringBody(strTime));

				post.setEntity(reqEntity);

				// Runs on the worker thread started by onClick and blocks until the server
				// responds.
				final HttpResponse response = client.execute(post);
				resEntity = response.getEntity();

				// Reading the body fully into a string also consumes the response entity.
				String response_str = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", response_str);

				// Cleanup runs only after the last request returns and no earlier one failed.
				// Otherwise the files and the status stay as they are.
				if (i == captureImagesUrl.size() + signCount) {
					if (resEntity != null && !uploadFailed) {

						Log.i("RESPONSE", response_str);

						GlobalData.showToast("Upload Complete.", mContext);

						// The local files are removed only after every upload succeeded, so an
						// interrupted or failed run can send them again.
						GlobalData.deleteDirectory(new File(Environment
								.getExternalStorageDirectory()
								+ "/Parsel/signature/" + shipmentIdget));
						GlobalData
								.deleteDirectory(new File(Environment
										.getExternalStorageDirectory()
										+ "/Parsel/imagescapture/"
										+ shipmentIdget));

						Realm realm = Realm.getDefaultInstance(); // Automatically creates a new
						// instance.

						realm.beginTransaction();
						RealmQuery<ModelShipment> querySingle = realm
								.where(ModelShipment.class);
						querySingle.equalTo("jobCode", shipmentIdget);

						ModelShipment ms = querySingle.findFirst();
						// Marks the shipment's POD status as 2 in Realm after the last file is
						// sent, if the shipment has a stored record.
						if (ms != null) {
							ms.setStatusPOD(2);
						}
						realm.commitTransaction();
						realm.close();

						// Clearing the static receiver fields first means the onBackPressed below
						// finishes without a result instead of returning the data just uploaded.
						strReceiverName = "";
						strRemark = "";
						strTime = "";
						onBackPressed();
					}
				}

			} catch (Exception ex) {
				// A failed file is logged and remembered, and the loop moves on to the next index.
				Log.e("Debug", "error: " + ex.getMessage(), ex);
				uploadFailed = true;
			}
		}

		// The failure toast comes after the loop, so one failed file is reported once while the
		// rest are still attempted.
		if (uploadFailed) {
			GlobalData.showToast("Upload Failed.", mContext);
		}
		// Dismissed at the end whatever happened, closing the dialog opened by the submit click.
		dialog.dismiss();
	}

	public String getIMEInum() {
		// The device id sent as the imei part of every upload request.
		return telephonyManager.getDeviceId();
	}

	private String getMyPhoneNumber() {
		// The line number sent as the phone part of every upload request.
		return telephonyManager.getLine1Number();
	}

}
