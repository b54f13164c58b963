/*
 * Shows the result of a basket load: parcel id, fixed flag and colly count from the launching
 * intent, plus a basket list taken from a static list in the screen named by the "backactivity"
 * extra. When onItemClick is called with a label, DisplayAfterSuccess posts the device id and that
 * label to list_laundry.php off the UI thread. It parses the JSON reply into fields of this
 * activity, then opens AfterLoadLaundryResult with them or shows an error toast. Back either
 * finishes or restarts ViewPage, again chosen by "backactivity".
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.loading.BasketAdapter;
import com.velrimex.loading.BasketListModel;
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

public class AfterLoadBasketResult extends Activity{
	
	Context mContext;
	TextView textHead;
	TextView txtParselId,txtResult,txtFixed,txtColly;
	CheckBox chkFix;
	/**
	 * strValue is the label of the last tapped item; the str_ reply fields and isSuccess are
	 * written by the background task and read in onPostExecute.
	 */
	String strValue,str_response,str_basketfix,str_basketcollie,str_result;
	boolean isSuccess;
	Button btnOk;
	Intent mIntent;
	String backActivity;
	BasketAdapter basketAdapter;
	ListView listBasket;
	/**
	 * Points at the source screen's static list (the reference is assigned, not copied), so that
	 * list must be filled before this activity starts.
	 */
	ArrayList<BasketListModel> lstBasketSuccess;
	/**
	 * JSON keys read by parseJsonData; the reply needs all of them.
	 */
	public static final String TAG_RESPONSE = "response";
	public static final String TAG_TRANSPORTER = "transporter";
	public static final String TAG_WEIGHT ="weight";
	public static final String TAG_STATUS ="status";
	public static final String TAG_ORIGIN ="origin";
	public static final String TAG_VOLUME ="volume";
	public static final String TAG_SERVICE ="service";
	public static final String TAG_AGING = "aging";
	public static final String TAG_DESTINATION = "destination";
	
	String str_transporter,str_weight,str_status,str_origin,str_volume,str_service,str_aging,str_destination ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterloadbasketresult);
		mContext = this;
		// From API 10 on, the thread policy permits everything, so disk and network access on this
		// thread is not flagged by StrictMode.
		if (Build.VERSION.SDK_INT > 9)
	    {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		textHead = (TextView) findViewById(R.id.textactionbar);
		textHead.setText("Laundry Delivery");
		
		txtParselId = (TextView) findViewById(R.id.txtparcelid);
		txtResult = (TextView) findViewById(R.id.txtresult);
		txtFixed = (TextView) findViewById(R.id.txtservice);
		txtColly = (TextView) findViewById(R.id.txtweight);
		listBasket = (ListView) findViewById(R.id.list);
		btnOk = (Button) findViewById(R.id.btnok);
		btnOk.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	});
		// When extras exist, "fix" must be present because equals is called on it; any value other
		// than "true" shows "No".
		Bundle bun = getIntent().getExtras();
		if(bun!=null){
		
			txtParselId.setText(bun.getString("parselid"));
			String fix;
			if(bun.getString("fix").equals("true")){
				fix="Yes";
			}
			else{
				fix="No";
			}
			txtFixed.setText(fix);
			txtColly.setText(bun.getString("colly"));
			backActivity = bun.getString("backactivity");
		}
		
		// The "backactivity" extra is required here. "afterbasket" uses AfterLoadTransportResult's
		// list, "pickup" uses PickUpPage's, and any other value uses ViewPage's.
		if(backActivity.equalsIgnoreCase("afterbasket"))
			lstBasketSuccess = AfterLoadTransportResult.lstBasketSuccess;
		else if(backActivity.equalsIgnoreCase("pickup"))
			lstBasketSuccess = PickUpPage.lstBasketSuccess;
		else
			lstBasketSuccess = ViewPage.lstBasketSuccess;
		// The header row is added only when there are rows, and before setAdapter, which older
		// Android versions require.
		if(lstBasketSuccess.size()>0){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.headerview, null, false);
			listBasket.addHeaderView(view);
		}
	
		 basketAdapter = new BasketAdapter(mContext,lstBasketSuccess);
	
		listBasket.setAdapter(basketAdapter);
		
	}
	
	/**
	 * "afterbasket" and "pickup" simply finish and return to the caller on the stack. Any other
	 * value opens a new ViewPage set to containers and closes this one.
	 */
	@Override
	public void onBackPressed() {
		if(backActivity.equalsIgnoreCase("afterbasket"))
			finish();
		else if(backActivity.equalsIgnoreCase("pickup"))
			finish();
		else{
			mIntent=new Intent(mContext,ViewPage.class);
			mIntent.putExtra("basketvalue", "Container");
			mIntent.putExtra("headername", "View Container");
			startActivity(mIntent);
			finish();
		}
		
	}
	
	public void onItemClick(String value)
	  {
	    this.strValue = value;
	    // A new task is made for each tap, since an AsyncTask instance can run only once.
	    DisplayAfterSuccess af = new DisplayAfterSuccess();
	    af.execute();
	  }
	
	class DisplayAfterSuccess extends AsyncTask<Void, Void, Void>
	  {
	    ProgressDialog Dialog;
	    
	    
		protected void onPreExecute()
		  {
		
		// The dialog doubles as a flag: onPostExecute acts only while it is still showing.
		Dialog = ProgressDialog.show(mContext, "Fetching data", "Please wait...");
		super.onPreExecute();
		  }
	    
	    protected Void doInBackground(Void... params)
	    {
	     
	      try {
			GetText();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	      
	      
	      return null;
	    }
	    
	    public void GetText() throws UnsupportedEncodingException {
	    	// Reset as the request starts, so a failed request or reply shows the error toast.
	    	isSuccess = false;
	    	try {
	    	      // The address is read from preUrl at call time. The form body carries imei,
	    	      // phone and the tapped label, URL-encoded.
	    	      String finalUrl = GlobalData.preUrl + "list_laundry.php";
	    	      URL url = new URL(finalUrl);
	    	      DefaultHttpClient httpClient = new DefaultHttpClient();
	    	      HttpPost httppost = new HttpPost(url.toString());
	    	      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	    	      nameValuePairs.add(new BasicNameValuePair("imei", GlobalData.getIMEINumber(mContext)));
	    	      nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
	    	      nameValuePairs.add(new BasicNameValuePair("label", strValue));
	    	      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	      HttpResponse response = httpClient.execute(httppost);
	    	      HttpEntity entity = response.getEntity();
	    	      InputStream instream = null;
	    	      if (entity != null) {
	    	        instream = entity.getContent();
	    	      }
	    	        // Reads the whole body, appending a newline after each line, before parsing it
	    	        // as one JSON object.
	    	        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
	    	        StringBuilder sb = new StringBuilder();
	    	        String line = null;
	    	        while ((line = reader.readLine()) != null) {
	    	          sb.append(line + "\n");
	    	        }
	    	        String jsonText = sb.toString();
	    	        System.out.println(jsonText + "......jsonText..............");
	    	        // A parse error returns with isSuccess false. Network or other errors fall to
	    	        // the outer catch and keep the false set at the start.
	    	        try {
	    	            JSONObject json = new JSONObject(jsonText);
	    	            parseJsonData(json);
	    	        } catch (JSONException e) {
	    	            isSuccess = false;
	    	            e.printStackTrace();
	    	            return;
	    	        }
	    	    } catch (Exception e) {
	    	      e.printStackTrace();
	    	     
	  }
	    	    }
	    
	    /**
	     * isSuccess becomes true only when "response" equals "true" in any case. Each getString
	     * throws when its key is missing, and GetText then sets isSuccess back to false, so
	     * {"response":"true"} without "transporter" still ends as a failure.
	     */
	    public void parseJsonData(JSONObject json) throws JSONException {
			str_response = json.getString(TAG_RESPONSE);
			if(str_response.equalsIgnoreCase("true"))
				isSuccess = true;
			else
				isSuccess = false;
			System.out.println(str_response+".........."+isSuccess);
			str_transporter = json.getString(TAG_TRANSPORTER);
			str_weight = json.getString(TAG_WEIGHT);
			str_status = json.getString(TAG_STATUS);
			str_origin = json.getString(TAG_ORIGIN);
			str_volume = json.getString(TAG_VOLUME);
			str_service = json.getString(TAG_SERVICE);
			str_aging = json.getString(TAG_AGING);
			str_destination = json.getString(TAG_DESTINATION);
			
		}
	    
	    @Override
		protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		try{
		// If the dialog is no longer showing, neither navigation nor the toast happens. Exceptions
		// raised while dismissing or starting the next screen are caught and printed.
		if(Dialog.isShowing()){
     	   Dialog.dismiss();
     	   if(isSuccess){
     		   // Passes the tapped label as "parselid" and sets "backactivity" to "afterbasket",
     		   // so the next screen's back just finishes and returns here.
     		   mIntent=new Intent(mContext,AfterLoadLaundryResult.class);
     		   mIntent.putExtra("transporter",str_transporter);
     		   mIntent.putExtra("parselid",strValue);
     		   mIntent.putExtra("weight",str_weight);
     		   mIntent.putExtra("status",str_status);
     		   mIntent.putExtra("origin",str_origin);
     		   mIntent.putExtra("volume",str_volume);
     		   mIntent.putExtra("service",str_service);
     		   mIntent.putExtra("aging",str_aging);
     		   mIntent.putExtra("destination",str_destination);
     		   mIntent.putExtra("backactivity","afterbasket");
     		   startActivity(mIntent);
     	   }
     	   else{
     		   GlobalData.showToast("Some error occur", mContext);
     	   }
     	   
		}
	    }
		catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	  }
}
