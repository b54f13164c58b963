/*
 * Hosts the create-shipment fragments and keeps the values they collect. Each step stores its
 * fields through a declare, submit or set method, and later steps read them back through the
 * matching get method. A setter must run before its getter, or the getter hands back nulls.
 * onCreate sets up the action bar and header, then places OrderCreateShipment1 in the content
 * frame. getJsonObject is a static helper that posts form fields and parses the reply as JSON, and
 * the two keyboard helpers hide the soft keyboard for the activity or for a fragment's view.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class Order_MainActivity extends Activity 
{
	Intent mIntent;
	Context mContext;
	static FrameLayout leftFrameLayout;
	FrameLayout frameLayout;
	/**
	 * Description, origin and destination values shared across steps; the strDOrigin names hold
	 * destination values.
	 */
	String strCustomer,strDate,strDescription,strOrigin,strOriginCompany,strOriginAddress,strOriginCity,
	strOriginProvince,strOriginCountry,strOriginZip,strOriginContactName,strOriginEmail,strOriginPhoneNum,
	strDestination,strDOriginCompany,strDOriginAddress,strDOriginCity,strDOriginProvince,
	strDOriginCountry,strDOriginZip,strDOriginContactName,strDOriginEmail,strDOriginPhoneNum;
	
	FragmentManager fragmentManager 		= getFragmentManager();  
	SharedPreferences sharePref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.order_main_screen);

		mContext=this;
		sharePref = GlobalData.SharedPref(mContext);
		
		// findViewById(R.id.mainview) must return the view that contains textactionbar, or
		// HeaderFooter fails on a null view.
		HeaderFooter(Order_MainActivity.this, findViewById(R.id.mainview), getFragmentManager(),"Create Shipment");
		
		String[] key ={"first","second"};
		String[] value = {"one","two"};
		
		// Builds a JSON object from the two arrays and only prints it; nothing is kept.
		createJsonObject(key, value);

		
		// The first step replaces whatever is in content_frame. No back-stack entry is added,
		// which matches onBackPressed closing the activity.
		Fragment fragment=new OrderCreateShipment1();
		FragmentTransaction fragmentTransaction;
		fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
		
	}
	
	//Footer link at the bottom of all screen
	public void HeaderFooter(Activity activity,View meraView,FragmentManager fragmentManager,String setHeaderTextName)
	{
		TextView textactionbar		= (TextView)meraView.findViewById(R.id.textactionbar);

		textactionbar.setText(setHeaderTextName);
		
		// The footer layout is inflated with no parent; if it has a textweb view, links in it
		// become tappable through LinkMovementMethod.
		LayoutInflater inflate = LayoutInflater.from(activity);
		View footerview = inflate.inflate(R.layout.activity_footer, null);
		TextView mLink = (TextView) footerview.findViewById(R.id.textweb);
		if (mLink != null)
		{
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Sends a blocking POST with key[i]=value[i] pairs as a form body to GlobalData.preUrl plus
	 * postUrl, then reads the reply and parses it as one JSON object. Any exception is printed and
	 * yields null. This includes a missing response body, a value array shorter than key, a
	 * network error, or text that is not a JSON object, so callers must check for null. The
	 * network I/O runs on the calling thread, so the call belongs on a background thread.
	 */
	public static JSONObject getJsonObject(String postUrl, String[] key, String[] value) {
		
		JSONObject json = null;
		try 
		{
			String finalUrl = GlobalData.preUrl+ postUrl;
					
				URL url = new URL(finalUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url.toString());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(key.length);
			for(int i=0;i<key.length;i++)
			{
				nameValuePairs.add(new BasicNameValuePair(key[i],value[i]));
				System.out.println(key[i]+".....key....value....."+value[i]);
			}
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream instream = null;
			if (entity != null)
					instream = entity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line is rejoined with "\n"; the JSON parser ignores the whitespace.
				sb.append(line + "\n");
			}

			String jsonText = sb.toString();
			System.out.println(jsonText+"......jsontext...("+finalUrl+")");

			json = new JSONObject(jsonText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Pairs key[i] with value[i]. A repeated key keeps its last value, and a value array shorter
	 * than key ends in an ArrayIndexOutOfBoundsException, which this catch does not handle.
	 */
	public void createJsonObject(String[] key, String[] value)
	{
		JSONObject jsonObj;
		try
		{
			 jsonObj= new JSONObject();
			for(int i=0; i<key.length;i++)
			{
				jsonObj.put(key[i], value[i]);
			}
			System.out.println(jsonObj+"....jsonObj.....");
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	String smsGetValue 					= "";
	
	public String smsGetValue(){
		return smsGetValue;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	public void show()
	{
	}
	public void declareDescVariable(String strCustomer,String strDate,String strDescription)
	{
		this.strCustomer	= strCustomer;
		this.strDate		= strDate;
		this.strDescription	= strDescription;
	}
	/**
	 * Returns the three description values in declareDescVariable's parameter order; unset ones
	 * are null.
	 */
	public String[] getDescVariable()
	{
		return	new String[]{strCustomer,strDate,strDescription};
	}
	
	public void declareOriginVariable(String strOrigin,String strOriginCompany,String strOriginAddress,
			String strOriginCity,String strOriginProvince,String strOriginCountry,
			String strOriginZip,String strOriginContactName,String strOriginEmail,
			String strOriginPhoneNum)
	{
		this.strOrigin				= strOrigin;
		this.strOriginCompany		= strOriginCompany;
		this.strOriginAddress		= strOriginAddress;
		this.strOriginCity			= strOriginCity;
		this.strOriginProvince		= strOriginProvince;
		this.strOriginCountry		= strOriginCountry;
		this.strOriginZip			= strOriginZip;
		this.strOriginContactName	= strOriginContactName;
		this.strOriginEmail			= strOriginEmail;
		this.strOriginPhoneNum		= strOriginPhoneNum;
	}

	public String[] getOriginVariable()
	{
		return	new String[]{strOrigin,strOriginCompany,strOriginAddress,strOriginCity,strOriginProvince,strOriginCountry,
				strOriginZip,strOriginContactName,strOriginEmail,strOriginPhoneNum};
	}


	/**
	 * Fills the destination fields, in the same order getDestinationVariable returns them.
	 */
	public void declareDestinationVariable(String strDestination,String strDestCompany,String strDestAddress,
			String strDestCity,String strDestProvince,String strDestCountry,
			String strDestZip,String strDestContactName,String strDestEmail,
			String strDestPhoneNum)
	{
		this.strDestination				= strDestination;
		this.strDOriginCompany		= strDestCompany;
		this.strDOriginAddress		= strDestAddress;
		this.strDOriginCity			= strDestCity;
		this.strDOriginProvince		= strDestProvince;
		this.strDOriginCountry		= strDestCountry;
		this.strDOriginZip			= strDestZip;
		this.strDOriginContactName	= strDestContactName;
		this.strDOriginEmail			= strDestEmail;
		this.strDOriginPhoneNum		= strDestPhoneNum;
	}
	public String[] getDestinationVariable()
	{
		return	new String[]{strDestination,strDOriginCompany,strDOriginAddress,
				strDOriginCity,strDOriginProvince,strDOriginCountry,
				strDOriginZip,strDOriginContactName,strDOriginEmail,
				strDOriginPhoneNum};
	}
	
	
	/**
	 * Same three values as getDescVariable, but in a new ArrayList, so a caller can change the
	 * list without touching these fields.
	 */
	public List<String> getAllInfoData()
	{
		List<String> getAlldata	= new ArrayList<String>();
		String[] strinfo	=new String[]{strCustomer,strDate,strDescription};
		for(int i= 0; i<strinfo.length;i++)
		{
			getAlldata.add(strinfo[i]);
		}
		
		return getAlldata;	
		
	}
	
	
	
	/**
	 * A new list of the ten origin values in declareOriginVariable's order, with the same contents
	 * as getOriginVariable.
	 */
	public List<String> getAllOriginData()
	{
		List<String> getAlldata	= new ArrayList<String>();
		String[] strOriginData	=new String[]{strOrigin,strOriginCompany,strOriginAddress,
				strOriginCity,strOriginProvince,strOriginCountry,
				strOriginZip,strOriginContactName,strOriginEmail,
				strOriginPhoneNum};
		for(int i= 0; i<strOriginData.length;i++)
		{
			getAlldata.add(strOriginData[i]);
		}
		
		return getAlldata;	
		
	}
	
	/**
	 * A new list of the ten destination values in declareDestinationVariable's order.
	 */
	public List<String> getAllDestinationData()
	{
		List<String> getAlldata	= new ArrayList<String>();
		String[] strDestData	=new String[]{strDestination,strDOriginCompany,strDOriginAddress,
				strDOriginCity,strDOriginProvince,strDOriginCountry,
				strDOriginZip,strDOriginContactName,strDOriginEmail,
				strDOriginPhoneNum};
		for(int i= 0; i<strDestData.length;i++)
		{
			getAlldata.add(strDestData[i]);
		}
		
		return getAlldata;	
		
	}
	
	
	String str_collie,str_order,str_service,str_origin,str_note,str_destination,str_chargeable;
	List<List<String>> items;
		/**
		 * Stores this step's values. items is kept by reference, so later changes to the caller's
		 * lists show up in getOrderItemsData. str_service is also written by setShipment4Items;
		 * whichever runs last decides what getServiceName and index 2 of getSuccessOrderData
		 * return.
		 */
		public void submitOrderItem(String str_collie,String str_order,String str_service,String str_origin,
		String str_note,String str_destination,String str_chargeable,List<List<String>> items)
		{
			System.out.println(str_service+"....service.....Mianactivity submitorderitemfunction");
			this.str_collie=str_collie;
			this.str_order=str_order;
			this.str_service=str_service;
			this.str_origin=str_origin;
			this.str_note=str_note;
			this.str_destination=str_destination;
			this.str_chargeable=str_chargeable;
			this.items=items;
		}
		/**
		 * Indices follow submitOrderItem's parameters: 0 collie, 1 order, 2 service, 3 origin, 4
		 * note, 5 destination, 6 chargeable.
		 */
		public List<String> getSuccessOrderData()
		{
			List<String> orderedData	= new ArrayList<String>();
			String[] str			=new String[]{str_collie,str_order,str_service,str_origin,
			str_note,str_destination,str_chargeable};
			for(int i= 0; i<str.length;i++)
			{
				orderedData.add(str[i]);
			}	
			return orderedData;	
		}
		/**
		 * Null until submitOrderItem runs.
		 */
		public List<List<String>> getOrderItemsData()
		{
			return items;	
		}
	
String str_Invoicetotal,str_Invoicevat,str_Invoiceorder,str_vat_Invoicepercent,str_Invoiceorigin,str_Invoiceuom,str_Invoicecollie,str_Invoicerate,
str_Invoiceservice,str_Invoicechargeable,str_Invoicedestination,invoiceId;
	/**
	 * The parameter order equals the index order of getSuccessInvoiceData, which
	 * OrderCreateShipment7 reads by fixed position. For example, str_rate becomes index 2 and
	 * str_chargeable index 8, and the two are multiplied there for the services header. services
	 * is stored by reference.
	 */
	public void submitInvoiceItem(String str_total,
		String str_collie,
		String str_rate,
		String str_order,
		String str_uom,
		String str_vat,
		String str_service,
		String str_origin,
		String str_chargeable,
		String str_vat_percent,
		String str_destination,
		String invoiceId,
		ArrayList<String> services
		)
	{
		str_Invoicetotal				=str_total;
		str_Invoicecollie				=str_collie;
		str_Invoicerate					=str_rate;
		str_Invoiceorder			=str_order;
		str_Invoiceuom					=str_uom;
		str_Invoicevat					=str_vat;
		str_Invoiceservice				=str_service;
		str_Invoiceorigin				=str_origin;
		str_Invoicechargeable			=str_chargeable;
		str_vat_Invoicepercent			=str_vat_percent;
		str_Invoicedestination			=str_destination;
		this.invoiceId=invoiceId;
		this.services=services;
	}
	/**
	 * Always twelve entries, rebuilt on each call; fields not yet submitted come back as null.
	 */
	public List<String> getSuccessInvoiceData()
	{
		List<String> invoiceData	= new ArrayList<String>();
		String[] str					=new String[]{str_Invoicetotal,str_Invoicecollie,str_Invoicerate,
				str_Invoiceorder,	str_Invoiceuom,	str_Invoicevat,str_Invoiceservice,str_Invoiceorigin,
				str_Invoicechargeable,	str_vat_Invoicepercent,	str_Invoicedestination,this.invoiceId};
		for(int i= 0; i<str.length;i++)
		{
			invoiceData.add(str[i]);
		}	

		return invoiceData;	
	}
	/**
	 * Starts empty and is replaced, not copied, by submitInvoiceItem; getInvoiceServiceData hands
	 * out this same list object.
	 */
	List<String> services=new ArrayList<String>();
	public List<String> getInvoiceServiceData()
	{
		return services;	
	}
	
	 /**
	  * Hides the keyboard only if some view has focus; HIDE_NOT_ALWAYS leaves a keyboard open if
	  * it was shown with SHOW_FORCED.
	  */
	 private void hideKeyboard() 
	 {    
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		View v = getCurrentFocus();
		if(v != null)
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	 }
	 /**
	  * Static so fragments can call it with their own view. meraView must be non-null, since its
	  * window token identifies the window whose keyboard is hidden.
	  */
	 public static void hideFragmentkeyboard(Context mContext,View meraView)
	 {
		 InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(meraView.getWindowToken(), 0);
	 }
	 
	 
	 
	 
	 /**
	  * Item rows from an earlier step, kept by reference; starts as an empty list.
	  */
	 List<List<String>> thisListItem = new ArrayList<List<String>>();					
	 /**
	  * Besides storing the rows, this overwrites the same str_service field that submitOrderItem
	  * writes.
	  */
	 public void setShipment4Items(List<List<String>> listItems,String str_service)
		{
		 	thisListItem 	= listItems;
		 	this.str_service=str_service;
		}
		
			public List<List<String>> getItemList()
		{
			return thisListItem;
		}
	 
		public String getServiceName()
		{
			return str_service;
		}

}
