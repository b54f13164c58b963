/*
 * Holds app-wide static settings and helpers: server URLs built from a base address, location
 * fields, external-storage folders for signatures and captured images, and small utilities for
 * connectivity, recursive deletion, image counting, date and time strings, toasts, preferences,
 * form checks, rounding and image downscaling. Only isConnectingToInternet needs an instance,
 * because it uses the Context given to the constructor; every other method is static. The image
 * helpers share dirTempImages as the folder where downscaled copies are written.
 */
package com.velrimex.signature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class GlobalData {
	
	/**
	 * The base comes from the "parsel.server" system property, or the default when unset. The two
	 * addresses below are concatenated once, when the class loads, so reassigning preUrl later
	 * does not change them, while code that reads preUrl at call time does see the new value.
	 */
	public static String preUrl =System.getProperty("parsel.server", "http://apps.courier.example/");
	public static String SERVER_ADDRESS_STATUS = preUrl + "pairing_status.php";
	public static String SERVER_ADDRESS_UPDATE = preUrl + "update_location.php";
	public static String term = "";
	public static boolean isTesting = false;
	public static double latitude, longitude, accuracy;
	
	public static File dirSignature = new File(Environment.getExternalStorageDirectory()+"/Parsel/signature");
	public static File dirImagesCapture = new File(Environment.getExternalStorageDirectory()+"/Parsel/imagescapture");
	public static File dirTempImages = new File(Environment.getExternalStorageDirectory()+"/Parsel/tempImages");
	public static File dirPOPSignature = new File(Environment.getExternalStorageDirectory()+"/Parsel/POPsignature");
	public static File dirPOPImagesCapture = new File(Environment.getExternalStorageDirectory()+"/Parsel/POPimagescapture");
	
	private Context _context;
	public GlobalData(Context context) {
		_context=context;
	}

	/**
	 * Returns true as soon as any network known to the connectivity service is CONNECTED, and
	 * false when the service or its list is missing or none is connected.
	 */
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null){
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null){
				for (int i = 0; i < info.length; i++){
					if (info[i].getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Deletes children depth-first, so each directory is empty before its own delete. When
	 * listFiles gives null, it returns true without deleting path. The result reflects only the
	 * delete of path itself, and failed child deletes are ignored.
	 */
	public static boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      if (files == null) {
	        return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	}
	
	/**
	 * Adds to number, which acts as a running total, each file under rootDir/docketnumber ending
	 * in ".jpg" in any case. A subfolder is searched as a new root, so the method looks in
	 * sub/docketnumber, not in sub itself: rootDir/D1/sub/D1/a.jpg is counted, while
	 * rootDir/D1/sub/a.jpg is not.
	 */
	@SuppressLint("DefaultLocale")
	public static int countImgs(File rootDir,String docketnumber,int number) {
        File localDirectory = new File(rootDir.getAbsolutePath() + "/" + docketnumber);
        File[] directories = localDirectory.listFiles();
        if (directories != null) {
            for (File f : directories) {
                if (f.isFile()) {
                    if (f.getName().toLowerCase().endsWith(".jpg")) {
                        number++;
                    }
                } else {
                    number = countImgs(f,docketnumber,number);
                }
            }
        }
        return number;
    }
	
	/**
	 * Calendar months start at zero, hence month+1. Parts are not zero-padded, so month index 2
	 * and day 5 give "year-3-5".
	 */
	public static String getcurrentDate(){
		StringBuffer strbufferDate = new StringBuffer();
		Calendar  mCal = Calendar.getInstance();
		int date = mCal.get(Calendar.DATE);
		int month = mCal.get(Calendar.MONTH);
		int year = mCal.get(Calendar.YEAR);
		strbufferDate.append(year).append("-").append((month+1)).append("-").append(date);
		return strbufferDate.toString();
}
	
	/**
	 * Uses a 24-hour clock without padding, so 9:05 in the evening gives "21:5".
	 */
	public static String getcurrentTime(){
			StringBuffer strbufferTime = new StringBuffer();
		Calendar mCal = Calendar.getInstance();
		int hour = mCal.get(Calendar.HOUR_OF_DAY);
		int min = mCal.get(Calendar.MINUTE);
		strbufferTime.append(hour).append(":").append(min);
			return strbufferTime.toString();
}
	
	/**
	 * The toast is always shown on the main thread, through runOnUiThread for an Activity or a
	 * main-looper Handler otherwise, so background code such as doInBackground can call this.
	 */
	public static void showToast(final String string,final Context con) {
		Runnable show = new Runnable() { public void run() {
			
		Toast.makeText(con, string, Toast.LENGTH_LONG).show();}
		};
		if (con instanceof Activity) ((Activity) con).runOnUiThread(show);
		else new Handler(Looper.getMainLooper()).post(show);
		}

	/**
	 * Every caller gets the same private preferences file, so keys written in one place are
	 * visible everywhere.
	 */
	public static SharedPreferences SharedPref(Context context) {
		return context.getSharedPreferences("ParselTeam", Context.MODE_PRIVATE);
	}

	public static String getIMEINumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Sets the message at the same index on each field that is blank after trimming and returns
	 * how many were blank, so 0 means all are filled. errorMsg needs at least as many entries as
	 * edtTexts.
	 */
	public static int emptyEditTextError(EditText[] edtTexts, String[] errorMsg) {
		int empty = 0;
		for (int i = 0; i < edtTexts.length; i++) {
			if (edtTexts[i].getText().toString().trim().length() == 0) {
				edtTexts[i].setError(errorMsg[i]);
				empty++;
			}
		}
		return empty;
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 rounded to 2
	 * places gives 2.68 rather than the 2.67 that the exact binary value would give.
	 */
	public static double roundUp(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Returns the path of a downscaled copy, or filePath itself when no scaling is needed or
	 * anything fails. Copies are named tmp<imageCount> in dirTempImages, so a repeated imageCount
	 * overwrites the earlier copy.
	 */
	public static String decodeFile(String filePath, int DESIREDWIDTH, int DESIREDHEIGHT,int imageCount) {
		 
	    String strMyImagePath = null;
	    Bitmap scaledBitmap = null;
	    try {
	     

	        // Part 1: Decode image
	        Bitmap unscaledBitmap = ScalingUtilities.decodeFile(filePath, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

	           // Scaling happens only when a side exceeds its target: 1600x1200 against 800x600 is
	           // scaled, while 800x500 is returned unchanged after its bitmap is recycled.
	           if (!(unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT)) {
	                // Part 2: Scale image
	                scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
	            } else {
	                unscaledBitmap.recycle();
	            	return filePath;
	            }

	        // Store to tmp file 
	  

	        File mFolder = new File(GlobalData.dirTempImages.getAbsolutePath());
	        // mkdirs creates the whole folder chain on first use.
	        if (!mFolder.exists()) {
	            mFolder.mkdirs();
	        }

	        String s = "tmp"+imageCount+".png";
	        
	        File f = new File(mFolder.getAbsolutePath(), s);

	        strMyImagePath = f.getAbsolutePath();
	        FileOutputStream fos = null;
	        try {
	            fos = new FileOutputStream(f);
	            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	            fos.close();
	        } catch (FileNotFoundException e) {
	            // Clearing the path here makes the method fall back to the original file.
	            strMyImagePath = null;
	            e.printStackTrace();
	        } catch (Exception e) {
	            strMyImagePath = null;
	            e.printStackTrace();
	        }

	        scaledBitmap.recycle();
	    } catch (Throwable e) {
	    }

	    // Covers both a failed write and any Throwable caught above before the path was set.
	    if (strMyImagePath == null) {
	        return filePath;
	    }
	    return strMyImagePath;

	}
}
