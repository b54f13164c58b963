package com.velrimex.services;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.imei_location.get.GetData;
import com.main.database.LocationDataDbAdapter;
import com.velrimex.signature.GlobalData;
import com.lansatro.communication.SocketOperator;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver for the repeating location alarm. Online, it uploads either the next stored row or the
 * current fix. Offline, it stores the current fix in the local database.
 */
public class UpdateLocation extends BroadcastReceiver {
	
	

    private SocketOperator socketOperator;
    private boolean RESPONSE_CODE = false;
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
    
    private static final String IMEI = "imei";
    private static final String PHONE = "phone";
    private static final String REF_NO = "ref_no";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String DATE_TIME = "date_time";
    public static final String KEY_ROWID = "_id";
   

	@Override
	public void onReceive(final Context context, final Intent intent) {
				
				cntx = context;
				
				GetData getData = new GetData(cntx);
				imeiNumberSTR = getData.getIMEI();
				latSTR = getData.getLatiLongi()[0];
				lonSTR = getData.getLatiLongi()[1];
				
				TimeZone tz = TimeZone.getDefault();
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss");
			    SimpleDateFormat sdf1 = new SimpleDateFormat("Z");
			    
			    String currentDateandTime = sdf.format(new Date());
			    String currentDateandTime1 = "GMT"+sdf1.format(new Date());
			    
			    // Shape: day name, month, day, year, time, then "GMT" plus the numeric offset from
			    // pattern Z (such as +0530), and the zone display name in parentheses.
			    date_timeSTR = currentDateandTime+" "+currentDateandTime1+" ("+tz.getDisplayName()+")";
			    
				SharedPreferences sharePref = GlobalData.SharedPref(context);
				phoneSTR = sharePref.getString("PhoneNo", "not available");
				ref_noSTR = sharePref.getString("ref_no", "not available");
				// "entry_uploaded" is the index of the next stored row to send.
				// "entry_uploaded_counter" counts successful server replies.
				entryUploaded = sharePref.getInt("entry_uploaded", 0);
				totalUpdated = sharePref.getInt("entry_uploaded_counter", 0);
				
				
				
				
				if(isNetworkAvailable(context)){
					
					
		    		
		    		LocationDataDbAdapter adapter = new LocationDataDbAdapter( context );
		    		
		    		adapter.open();
		    		
		    		 totalEntries = adapter.getEntryCount();
		    		adapter.close();
		    		
		    		// Stored rows go first, one per broadcast. In that case the fields are
		    		// overwritten with the stored row, so the current fix is neither sent nor
		    		// stored.
		    		if(entryUploaded < totalEntries){
		    			
		    			updtaeALlFromLocal();
		    			
		    		} else {

		    				new PerformUpdate().execute(this);
		
		    		}
		    		
				} else {
					
					// offline: keep the location for a later upload
					insertIntoLoaclDB();
					
				}
				
				


	}

	public class PerformUpdate extends AsyncTask<Object, Object, Object> {
		

		@Override
		protected Object doInBackground(Object... params) {
			
			
			// Runs off the main thread. Its result is applied in onPostExecute on the main thread.
			REPLY_PARSED = sendLocation();
			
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
		 * Posts whatever the fields hold when the task runs, so callers must set them before
		 * execute. Returns true only when the reply parsed, as in CheckPairing.
		 */
		private boolean sendLocation(){
			
			boolean parsed = false;
	  
			socketOperator = new SocketOperator();
		 
			// Each value is URL-encoded, so spaces and "+" in date_time survive the form body.
			HTTP_PARAMS = 
	    					"&imei="+URLEncoder.encode(imeiNumberSTR)+
	        				"&phone="+URLEncoder.encode(phoneSTR)+
	        				"&ref_no="+URLEncoder.encode(ref_noSTR)+
	        				"&lat="+URLEncoder.encode(latSTR)+
	        				"&lon="+URLEncoder.encode(lonSTR)+
	        				"&date_time="+URLEncoder.encode(""+date_timeSTR)+
	        				"&";
			
	        
	        
	        Log.i("Update Time Format : ", date_timeSTR);
	        
	        Log.i("LOG", "PARAM: "+HTTP_PARAMS);
	 
			 try {
					HTTP_RESULT = socketOperator.sendHttpRequest(GlobalData.SERVER_ADDRESS_UPDATE, HTTP_PARAMS , "POST");
			 } catch (Exception e) {
					
					return parsed;
					
			 }
				
			
			if (HTTP_RESULT.length() == 0 || !HTTP_RESULT.contains( "}" ))
			{
				
				ERROR_MSG = "Recieved nothing from server, try again!";
				return parsed;
			}
		
				
				
			try {
				
					jObject = new JSONObject(HTTP_RESULT);
					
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


		/**
		 * On success it bumps the counter, stores the server's intervals and, for a stored row,
		 * advances the row index. Alarms are not
		 * re-registered here; new intervals take effect the next time MangeAlarms registers them.
		 */
		private void applyReply() {
			
			
			
			
			
			SharedPreferences sharePref = GlobalData.SharedPref(cntx);
			SharedPreferences.Editor editor = sharePref.edit();
			
			
			
			if(RESPONSE_CODE)
			{
				
				totalUpdated++;
				
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
			    String currentDateandTime1 = sdf1.format(new Date());
				
				
				editor.putBoolean("pairing_status", RESPONSE_CODE);
				editor.putString("message", MESSAGE);
				editor.putInt("pair_time", PAIR_TIME);
				editor.putInt("unpair_time", UNPAIR_TIME);
				editor.putInt("entry_uploaded_counter", totalUpdated);
				// A stored row advances the index only once the server has taken it; then the next
				// round starts.
				if(entryUploaded < totalEntries){
					editor.putInt("entry_uploaded", ++entryUploaded);
					Intent myIntent = new Intent();
					myIntent.setAction("com.velrimex.services.CheckPairing");
					cntx.sendBroadcast(myIntent);
				}
				// Summary ends in "lat : lon; N Times". For example, "-12.5 : 77.1; 4 Times" after
				// the fourth success.
				editor.putString("last_entry_uploaded_server", currentDateandTime1+"-"+latSTR+" : "+lonSTR+"; "+totalUpdated+" Times");
				editor.commit();
			    
				Toast.makeText(cntx, "Send update data"+latSTR+lonSTR, Toast.LENGTH_LONG ).show();
					
				Log.i("On response true", MESSAGE+"      "+totalUpdated);  
					
		} else {
				
			// Rejected: stop both alarms and remove the notification. Unlike CheckPairing, the
			// process keeps running.
			editor.putBoolean("pairing_status", RESPONSE_CODE);
			editor.putString("message", MESSAGE);
			editor.commit();
					
			MangeAlarms mangeAlarms = new MangeAlarms(cntx);
			mangeAlarms.UnRegisterUpdateLactionAlarm();
		    mangeAlarms.UnRegisterCheckPairingAlarm();
		    mangeAlarms.removeNotification();
					 
			Toast.makeText(cntx, ERROR_MSG+"   "+MESSAGE, Toast.LENGTH_LONG).show();
			
			Log.i("On response false", MESSAGE);
					    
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
	 
	 //LOCAL DATABASE
	 
	 
	 public void insertIntoLoaclDB(){
	    
		 // Any exception is swallowed; the fix is then not stored.
		 try{
	    		
	    		LocationDataDbAdapter dbHelper = new LocationDataDbAdapter( cntx );
	    		dbHelper.open();
	    		
	    		ContentValues initialValues = new ContentValues();
	    		initialValues.put(IMEI, imeiNumberSTR);
	    		initialValues.put(PHONE, phoneSTR);
	    		initialValues.put(REF_NO, ref_noSTR);
	    		initialValues.put(LAT, latSTR);
	    		initialValues.put(LON, lonSTR);
	    		initialValues.put(DATE_TIME, date_timeSTR);
	    		
	    
	    		dbHelper.insertLocation( initialValues );
	    		dbHelper.close();
	    		Toast.makeText(cntx, "Insert into local db", Toast.LENGTH_SHORT).show();
	    		Log.i("Insert into local db", date_timeSTR);
	    	}catch(Exception e){}
	    
	    }
	 
	 
	 /**
	  * Sends the row at index entryUploaded. Once the server has taken it, the index advances and
	  * CheckPairing is broadcast, which sends UpdateLocation again while rows remain, so rows drain
	  * one per round. A failed upload leaves the index, and the next alarm sends the row again.
	  */
	 public void updtaeALlFromLocal(){
	    	
	  		  	
		 try{
	    		
				LocationDataDbAdapter db = new LocationDataDbAdapter( cntx );		 
				db.open();
				
				// next stored entry not yet uploaded
				Cursor cursor = db.fetchItem(""+entryUploaded);
				
				cursor.moveToNext();
				
				// Positions 0 to 5 feed imei, phone, ref_no, lat, lon and date_time, in that
				// order.
				imeiNumberSTR =cursor.getString( 0 ).toString();
				phoneSTR =  	cursor.getString( 1 ).toString();
				ref_noSTR =		cursor.getString( 2 ).toString();
				latSTR =		cursor.getString( 3 ).toString();
				lonSTR =		cursor.getString( 4 ).toString();
				date_timeSTR =	cursor.getString( 5 ).toString();
				cursor.close();
				
				
				// The fields were set just above, before execute, because sendLocation reads
				// them.
				new PerformUpdate().execute(this);
				
				db.close();
				Toast.makeText(cntx, "Update all locations From local db - loc", Toast.LENGTH_SHORT).show();
				Log.i("Update loc : ", date_timeSTR+"     "+entryUploaded);
		
			}catch(Exception e){}
	    
	  }
	 
	
}
