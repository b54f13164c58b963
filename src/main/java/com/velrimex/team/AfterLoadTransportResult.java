/*
 * Shows the transports that were loaded successfully, using the static list that PickUpPage or
 * ViewPage filled in, as chosen by the "backactivity" extra. The header shows the parcel id,
 * whether it is fixed, the number of rows and the total colly. onItemClick stores a basket value
 * and starts DisplayAfterSuccess. That task posts the value to list_basket.php, parses the reply
 * into the static lstBasketSuccess, and on success opens AfterLoadBasketResult. isSuccess,
 * str_basketcollie and str_basketfix are written on the background thread and read later in
 * onPostExecute.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.loading.BasketListModel;
import com.velrimex.signature.GlobalData;
import com.velrimex.loading.TransportAdapter;
import com.velrimex.loading.TransportListModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterLoadTransportResult extends Activity {

	ListView listTransport;
	TransportAdapter transportAdapter;
	/**
	 * Replaced with a new list on each parseJsonData call, so it holds only the baskets from the
	 * latest reply; being static, it can be read without this instance.
	 */
	static ArrayList<BasketListModel> lstBasketSuccess = new ArrayList<BasketListModel>();
	/**
	 * Not built here: it points at the static list of PickUpPage or ViewPage, so the adapter shows
	 * that same list object.
	 */
	ArrayList<TransportListModel> lstTransportSuccess;
	TextView txtTransporter, txtResult,txtFixed,txtColly,txtBasket;
	Button btnOk;
	CheckBox chkFix;
	Intent mIntent;
	Context mContext;
	/**
	 * backActivity decides both the source list and what Back does; strValue is the basket value
	 * from onItemClick, which is sent to the server and forwarded in the next intent.
	 */
	String backActivity,strValue;
	boolean isSuccess;
	
	TextView textHead;
	
	public static final String TAG_RESULT = "request";
	public static final String TAG_ITEM = "item";
	public static final String TAG_DESCRIPTION ="description";
	public static final String TAG_LABEL = "label";
    public static final String TAG_WEIGHT = "weight";
    public static final String TAG_VOLUME ="volume";
    public static final String TAG_SAMALLCOLLIE ="collie";
	public static final String TAG_FIX="fix";


	/**
	 * Of these, parseJsonData sets only str_response, str_basketcollie and str_basketfix; item
	 * values go into locals inside its loop.
	 */
	String str_result,str_status,str_origin,str_destination,str_transporter,str_service,str_weight,
	str_aging,str_response,str_basketcollie,str_basketfix,str_fix,str_volume;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterloadtransportresult);
        mContext =this;
        
        // Allow network calls on the main thread
        if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
		    permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
        textHead =(TextView)findViewById(R.id.textactionbar);
	    textHead.setText("Laundry Delivery");
		txtTransporter = (TextView) findViewById(R.id.txtparcelid);
		txtResult = (TextView) findViewById(R.id.txtresult);
		txtFixed = (TextView) findViewById(R.id.txtservice);
		txtColly = (TextView) findViewById(R.id.txtweight);
		txtBasket = (TextView) findViewById(R.id.txtbasket);
		listTransport =(ListView)findViewById(R.id.list);
		btnOk = (Button) findViewById(R.id.btnok);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			txtTransporter.setText(bun.getString("parselid"));
			
			String fix;
			// The comparison is exact and case-sensitive, so only "true" shows Yes; any other
			// string shows No.
			if(bun.getString("fix").equals("true"))
			{
				fix="Yes";
			}
			else
				fix ="No";
			
			txtFixed.setText(fix);
			backActivity = bun.getString("backactivity");

		}

		// "pickup" in any letter case takes PickUpPage's list; every other value takes ViewPage's.
		if (backActivity.equalsIgnoreCase("pickup"))
			lstTransportSuccess = PickUpPage.lstTransportSuccess;
		else
			lstTransportSuccess = ViewPage.lstTransportSuccess;
		transportAdapter =new TransportAdapter(mContext,lstTransportSuccess);
		listTransport.setAdapter(transportAdapter);

		// The basket count shown is simply the number of transport rows.
		txtBasket.setText(""+lstTransportSuccess.size());

		// Sums the colly of every row, and each getColly string must parse as an int; for example
		// rows "2" and "3" show 5.
		int Coll = 0;
		for (int i = 0; i < lstTransportSuccess.size(); i++) {
			Coll += Integer.parseInt(lstTransportSuccess.get(i).getColly());
		}

		txtColly.setText(""+Coll);
		
	}

	@Override
	public void onBackPressed()
	{		
		// From pickup, finishing is enough. Otherwise a new ViewPage is opened with the same
		// extras First uses for View Transport, and this screen closes.
		if (backActivity.equalsIgnoreCase("pickup")) {
			finish();
		} else {
			mIntent = new Intent(mContext, ViewPage.class);
			mIntent.putExtra("basketvalue", "Transport");
			mIntent.putExtra("headername", "View Transport");
			startActivity(mIntent);
			finish();
		}
	}	

	/**
	 * onPreExecute shows a blocking dialog, doInBackground does the request, and onPostExecute
	 * acts on the outcome on the UI thread.
	 */
	class DisplayAfterSuccess extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() {
			Dialog = ProgressDialog
					.show(mContext, "Fetching data","Please wait...");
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
		 * Posts five form fields, reads the whole body line by line, then parses it as JSON. Any
		 * non-JSON exception is caught here and printed, so isSuccess keeps whatever value it had
		 * reached.
		 */
		public void GetText() throws UnsupportedEncodingException {

			// Reset as the request starts, so a failed request or parse leaves it false and
			// onPostExecute shows the error toast.
			isSuccess=false;
			try {
				String finalUrl = GlobalData.preUrl + "list_basket.php";
				URL url = new URL(finalUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				nameValuePairs.add(new BasicNameValuePair("imei", GlobalData
						.getIMEINumber(mContext)));
				nameValuePairs.add(new BasicNameValuePair("phone", "08111"));
				nameValuePairs.add(new BasicNameValuePair("basket",strValue));
				nameValuePairs.add(new BasicNameValuePair("page", "1"));
				nameValuePairs.add(new BasicNameValuePair("row", "10"));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpEntity entity = httpClient.execute(httppost).getEntity();
				InputStream instream = null;
				// With no entity, instream stays null and the reader setup throws; the outer catch
				// handles it and isSuccess stays false.
				if (entity != null) {
					instream = entity.getContent();
				}
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					// The added newlines do not matter to the JSON parser, which skips whitespace.
					sb.append(line + "\n");
				}
				String jsonText = sb.toString();
				System.out.println(jsonText + "......jsonText..............");
				try {
					JSONObject json = new JSONObject(jsonText);
					parseJsonData(json);

				} catch (JSONException e) {
					// This reset is needed because parseJsonData may already have set isSuccess to
					// true before a later key failed.
					isSuccess=false;
					e.printStackTrace();
				}

			} catch (Exception e) {
			e.printStackTrace();
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// The result is only acted on while the dialog is still showing; if it was
				// dismissed some other way, nothing opens and no toast appears.
				if (Dialog.isShowing()) {
				Dialog.dismiss();
				// On success it forwards the chosen basket value together with the collie and fix
				// strings taken from the reply.
				if(isSuccess)
				{
					mIntent =new Intent(mContext,AfterLoadBasketResult.class);
					mIntent.putExtra("parselid",strValue);
					mIntent.putExtra("colly",str_basketcollie);
					mIntent.putExtra("fix",str_basketfix);
					mIntent.putExtra("backactivity","afterbasket");
					startActivity(mIntent);
				}
				else
				{
					GlobalData.showToast("Some error occur", mContext);
				}
			}}
			catch(Exception ee){
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Sets strValue before the task starts, because GetText reads it on the background thread for
	 * the "basket" field.
	 */
	public void onItemClick(String value)
	{
		strValue =value;
		DisplayAfterSuccess asyncTask =new DisplayAfterSuccess();
		asyncTask.execute();
	}

	
	/**
	 * "response", "collie", "fix" and the "item" array are all required. A missing key throws
	 * JSONException, after which GetText sets isSuccess false. Each item needs weight, description,
	 * volume and label.
	 */
	public void parseJsonData(JSONObject json) throws JSONException {
		// A fresh list, so baskets from an earlier reply are dropped even if parsing fails
		// partway.
		lstBasketSuccess=new ArrayList<BasketListModel>();
		str_response =json.getString("response");
		str_basketcollie = json.getString(TAG_SAMALLCOLLIE);
		str_basketfix = json.getString(TAG_FIX);
		
		// "response" is compared to "true" ignoring case; any other value leaves isSuccess false
		// but parsing continues.
		if (str_response.equalsIgnoreCase("true"))
			isSuccess = true;
		else
			isSuccess = false;
		
		JSONArray item = json.getJSONArray(TAG_ITEM);
		

		// Two items in the array add two models, each built in the order label, description,
		// weight, volume.
		for (int item_i = 0; item_i < item.length(); item_i++) {
			JSONObject item_obj = item.getJSONObject(item_i);			
			String  str_weight = item_obj.getString(TAG_WEIGHT);
			String  str_description = item_obj.getString(TAG_DESCRIPTION);
			String  str_volume = item_obj.getString(TAG_VOLUME);
			String	str_label =item_obj.getString(TAG_LABEL);			
			lstBasketSuccess.add(new BasketListModel(str_label,str_description,str_weight,str_volume));
		}
	}
}
