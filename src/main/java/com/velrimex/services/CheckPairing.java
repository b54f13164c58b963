package com.velrimex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.imei_location.get.GetData;
import com.main.database.LocationDataDbAdapter;
import com.velrimex.signature.GlobalData;
import com.lansatro.communication.SocketOperator;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver run by the check-pairing alarm and the "com.velrimex.services.CheckPairing" broadcast. It
 * checks pairing only when every stored location row has already been uploaded.
 */
public class CheckPairing extends BroadcastReceiver {
	
 
    private SocketOperator socketOperator;
    private boolean RESPONSE_CODE = true;
    private boolean REPLY_PARSED = true;
    private String ERROR_MSG = "";
    private String HTTP_RESULT, HTTP_PARAMS;
    private JSONObject jObject;
    private String MESSAGE;
    private int PAIR_TIME,UNPAIR_TIME;
    
    
    Context cntx;
    
    int totalEntries,entryUploaded,totalUpdated = 0;
    
    String 	imeiNumberSTR,
    		phoneSTR,
    		ref_noSTR,
    		latSTR,
    		lonSTR,
    		date_timeSTR;
    

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	cntx = context;
    	// With no connected network nothing happens. The next alarm tries again.
    	if(isNetworkAvailable(cntx)){
    		
    		
    		SharedPreferences sharedPref = GlobalData.SharedPref(cntx);
    		entryUploaded = sharedPref.getInt("entry_uploaded", 0);
    		LocationDataDbAdapter adapter = new LocationDataDbAdapter( context );
    		
    		adapter.open();
    		
    		 totalEntries = adapter.getEntryCount();
    		adapter.close();
            
            
            // "entry_uploaded" counts stored rows already sent. While it is below the row count,
            // uploading comes first and the pairing check waits. For example, 3 rows with 1
            // uploaded sends UpdateLocation instead.
            if(entryUploaded < totalEntries){
            	
            	Intent myIntent = new Intent();
            	myIntent.setAction("com.velrimex.services.UpdateLocation");
            	cntx.sendBroadcast(myIntent);

            }else{//if every entry in localdb is uploaded perform check pairing
			
			new PerformCheck().execute(this);
            }
    	}
            
		
    }
    
    public class PerformCheck extends AsyncTask<Object, Object, Object> {
		

		@Override
		protected Object doInBackground(Object... params) {
			
			
			// True only when the reply parsed. The result is applied in onPostExecute on the main
			// thread, where prefs, Toasts and alarms are touched.
			REPLY_PARSED = checkPair();
			
			return null;
		}
		

		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			if(REPLY_PARSED){
				applyReply();
			}
		
		}

    }
    
 
	/**
	 * Returns true only if the reply parsed as JSON with "response" and "message", plus
	 * "pair_time" and "unpair_time" when response is true. Every failure returns false, so nothing
	 * is stored or changed.
	 */
	private boolean checkPair(){
		
		boolean parsed = false;
		SharedPreferences sp = GlobalData.SharedPref(cntx);
    	
		GetData getData = new GetData(cntx);
		socketOperator = new SocketOperator();
	    HTTP_PARAMS = 
    			"&imei="+URLEncoder.encode(getData.getIMEI())+ 
    			"&phone="+URLEncoder.encode(sp.getString("PhoneNo", "not available"))+
    			"&";
			
			
			 try {
					HTTP_RESULT = socketOperator.sendHttpRequest( GlobalData.SERVER_ADDRESS_STATUS, HTTP_PARAMS , "POST" );
			 } catch (Exception e) {
					
					return parsed;
					
			 }
			
			// A reply with no "}" cannot hold a JSON object, so it is rejected before parsing.
			if (HTTP_RESULT.length() == 0 || !HTTP_RESULT.contains( "}" ))
			{
				
				ERROR_MSG = "Recieved nothing from server, try again!";
				return parsed;
			}
	
			
			
			try {
			
				jObject = new JSONObject(HTTP_RESULT);
				
				// org.json getBoolean/getInt throw JSONException on a missing or mistyped key;
				// that is caught below.
				RESPONSE_CODE = jObject.getBoolean("response");
				
				MESSAGE = jObject.getString("message");
				
				if(RESPONSE_CODE){
					
					PAIR_TIME = jObject.getInt("pair_time");
					UNPAIR_TIME = jObject.getInt("unpair_time");
					
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
				ERROR_MSG = "NOERROR sdsad ";
				return parsed;
			}
			
			 parsed = true;
			 ERROR_MSG = "NOERROR";
			 return parsed;
		
	}
    
	private void applyReply(){
		
	
    	
    		SharedPreferences sharedPref = GlobalData.SharedPref(cntx);
    		SharedPreferences.Editor editor = sharedPref.edit();
    		// Read before the commit so they keep the previous intervals for the comparisons
    		// below. Defaults 10 and 5 match MangeAlarms.
    		int pairTime = sharedPref.getInt("pair_time", 10);
    		int unpairTime = sharedPref.getInt("unpair_time", 5);
    		if(RESPONSE_CODE){
    					
				
				editor.putBoolean("pairing_status", RESPONSE_CODE );
				editor.putString("message", MESSAGE);
				editor.putInt("pair_time", PAIR_TIME);
			    editor.putInt("unpair_time", UNPAIR_TIME);
			    editor.commit();
			    
			    // MangeAlarms reads the intervals from prefs in its constructor, so it must be
			    // built after the commit to see the new values.
			    MangeAlarms mangeAlarms = new MangeAlarms(cntx);
			    // An alarm is re-registered only when its interval changed. Re-registering the
			    // same PendingIntent replaces the existing repeating alarm.
			    if(pairTime != PAIR_TIME){
			    	
			    	
			    	Intent myIntent = new Intent();
	            	myIntent.setAction("com.velrimex.services.UpdateLocation");
	            	cntx.sendBroadcast(myIntent);
	            
			    	
			    	mangeAlarms.RegisterUpdateLactionAlarm();
			    	
			    }
			    
			    if(unpairTime != UNPAIR_TIME){
			    	
			    	mangeAlarms.RegisterCheckPairingAlarm();
			    	
			    }
			    Toast.makeText(cntx, "Send update checking", Toast.LENGTH_SHORT).show();
			    
		
						
		} else {

			// Server says unpaired: store the status, cancel both alarms and the notification,
			// then end the process. commit() writes synchronously, so the status survives the
			// kill.
			editor.putBoolean("pairing_status", RESPONSE_CODE );
			editor.putString("message", MESSAGE);
			editor.commit();
			

		    
		    MangeAlarms mangeAlarms = new MangeAlarms(cntx);
		    mangeAlarms.UnRegisterUpdateLactionAlarm();
		    mangeAlarms.UnRegisterCheckPairingAlarm();
		    mangeAlarms.removeNotification();
		    
		    
		    Toast.makeText(cntx, ERROR_MSG+"   "+RESPONSE_CODE, Toast.LENGTH_SHORT).show();
		    
    		android.os.Process.killProcess(android.os.Process.myPid());
    		System.exit(1);
    		
    	}
		
		
	}
    

	 public static boolean isNetworkAvailable(Context context) {
		    ConnectivityManager connectivity = (ConnectivityManager) context
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connectivity != null) {
		     // get all network info
		     NetworkInfo[] info = connectivity.getAllNetworkInfo();
		     if (info != null) {
		      for (int i = 0; i < info.length; i++) {
		       if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		        return true;
		       }
		      }
		     }
		    }
		    return false;
		  }

	
}
