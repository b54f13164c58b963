/*
 * Collects the destination address for a shipment order as one step of a fragment sequence,
 * between OrderCreateShipment2 and OrderCreateShipment4. On first setup it fetches the user's
 * saved contacts in a background task, fills an autocomplete list with their names, and copies a
 * chosen contact's fields into the nine text boxes. Submit validates the boxes and the email,
 * hands all ten values to Order_MainActivity through declareDestinationVariable, and moves
 * forward. Each time the fragment's activity is created it reads those values back through
 * getDestinationVariable, so returning from the next step shows what was entered.
 */
package com.velrimex.team;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.velrimex.order.ContactModel;
import com.velrimex.signature.GlobalData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateShipment3 extends Fragment
{
	private View mView = null;
	/**
	 * mAlreadyLoaded makes the view binding and listener setup run once per fragment instance;
	 * isSucess is written by GetContactList on its worker thread and read in onPostExecute to
	 * decide whether to fill the suggestions.
	 */
	boolean mAlreadyLoaded = false,isSucess=false;
	Button btnSubmit,btnPrevious;
	Context mContext;
	View meraView;
	SharedPreferences sharePref;
	SharedPreferences.Editor edtr;
	EditText edtCompany, edtAddress,edtPhone,edtEmail,edtContactName,edtZip,edtCountry,edtProvince,edtCity;
	AutoCompleteTextView spinContactList;
	/**
	 * JSON keys read from the list_contact.php reply in GetPostText.
	 */
	public static final String TAG_MESSAGE = "message",TAG_RESPONSE = "response";
	public static final String TAG_DATA = "data", TAG_COMPANY = "company",
			TAG_NAME = "name", TAG_ADDRESS = "address", 
			TAG_CITY = "city", TAG_PROVINCE = "province", 
			TAG_COUNTRY = "country", 
			TAG_ZIP = "zip", TAG_CONTACT = "contact", TAG_PHONE = "phone",
			TAG_EMAIL = "email";
	/**
	 * Both are set by GetPostText from the reply; str_message stays null if the request or parsing
	 * fails before it is read.
	 */
	String str_response, str_message; 
	/**
	 * Replaced with a fresh list at each fetch; its order is the order of names in the suggestion
	 * adapter.
	 */
	public List<ContactModel> contactNameList = new ArrayList<ContactModel>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The inflated view is kept and returned again when the fragment comes back from the back
		// stack, so the text boxes keep their content.
		if (mView == null) 
		{
			mView = inflater.inflate(R.layout.order_create_shipment_3,
					container, false);
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		/**hide keyboard**/
		Order_MainActivity.hideFragmentkeyboard(getActivity(),getView());
		if (savedInstanceState == null)
		{
			// Setup happens only on a first creation without saved state, and only once per
			// instance, because a reused instance already holds its bound views and listeners.
			if (!mAlreadyLoaded) 
			{
				mAlreadyLoaded = true;
				mContext = getActivity();
				meraView = getView();
				sharePref = GlobalData.SharedPref(mContext);	
				
				spinContactList=(AutoCompleteTextView)meraView.findViewById(R.id.editdestination);
				
				edtCompany = (EditText) meraView.findViewById(R.id.editcompany);
				edtAddress = (EditText) meraView.findViewById(R.id.editaddress);
				edtCity=(EditText) meraView.findViewById(R.id.editcity);
				edtProvince = (EditText) meraView.findViewById(R.id.editprovince);
				edtCountry = (EditText) meraView.findViewById(R.id.editcountry);
				edtZip=(EditText) meraView.findViewById(R.id.editzip);
				edtContactName = (EditText) meraView.findViewById(R.id.editcontactname);
				edtEmail = (EditText) meraView.findViewById(R.id.editemail);
				edtPhone = (EditText) meraView.findViewById(R.id.editphone);
				
				btnSubmit = (Button) meraView.findViewById(R.id.btnsubmit);
				btnPrevious = (Button) meraView.findViewById(R.id.btnprevious);
			
				// An empty list means no fetch has filled it yet, so the task is started;
				// otherwise the existing contacts are put back into the adapter without a network
				// call.
				if(contactNameList.size() == 0)
				{
					GetContactList asyncTask = new GetContactList();
					asyncTask.execute();
				}
				else
				{
					populateSpinner();
				}
				
				btnSubmit.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						
						/***** Check that EntryText field is Empty or not **************/
						EditText[] edtTexts = { edtCompany, edtAddress, edtCity,edtProvince,
								edtCountry, edtZip,edtContactName,edtEmail, edtPhone };

						// Messages pair with edtTexts by position, so both arrays must keep the
						// same order; the step continues only when emptyEditTextError returns 0.
						String[] errorMsg = { "Please enter company",	"Please enter address",
								"Please enter city","Please enter province", "Please enter country", "Please enter zip",
								"Please enter contactname","Please enter email",
								"Please enter phonenumber" };
						if (GlobalData.emptyEditTextError(edtTexts, errorMsg) == 0)
						{
							if(GlobalData.isEmailValid(edtEmail.getText().toString().trim()))
							{
								/**** Find all values **********/
								String strDestination=spinContactList.getText().toString().trim();
								String strDestCompany = edtCompany.getText().toString().trim();
								String strDestAddress = edtAddress.getText().toString().trim();
								String strDestCity = edtCity.getText().toString().trim();
								
								String strDestProvince = edtProvince.getText().toString().trim();
								String strDestCountry = edtCountry.getText().toString().trim();
								String strDestZip = edtZip.getText().toString().trim();
								String strDestContactName = edtContactName.getText().toString().trim();
								String strDestEmail = edtEmail.getText().toString().trim();
								String strDestPhoneNum = edtPhone.getText().toString().trim();
								
								
								//******** Put values to Order_MainActivity page **********\\
								((Order_MainActivity)getActivity()).declareDestinationVariable(strDestination,strDestCompany,
										strDestAddress,strDestCity,strDestProvince,strDestCountry,strDestZip,
										strDestContactName,strDestEmail,strDestPhoneNum);
									
								//************** Go Next step ************************
								Fragment fragment = new OrderCreateShipment4();
								FragmentManager fm = getFragmentManager();
								FragmentTransaction fragmentTransaction = fm.beginTransaction();
								fragmentTransaction.replace(R.id.content_frame,
										fragment);
								// Kept on the back stack so Back from step 4 returns to this same
								// fragment instance, whose view and fields are reused.
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
							else
							{

								edtEmail.setError("Plaese enter correct email address");
							}
							
						}
						
					}
				});
				
				btnPrevious.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						
						//************** GO Previous Fragment ********************
						Fragment fragment = new OrderCreateShipment2();
						FragmentManager fm = getFragmentManager();
						FragmentTransaction fragmentTransaction = fm.beginTransaction();
						// Unlike the forward step, this replacement is not added to the back
						// stack.
						fragmentTransaction.replace(R.id.content_frame, fragment);
						fragmentTransaction.commit();
						
					}
				});
				
				/*****OnItemClickListener of Spinner*****/
				spinContactList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
					{
						
						// The position refers to the filtered suggestions, so look the contact up by its name
						Object selectedName = adapterView.getItemAtPosition(i);
						// Starts from the entry at the clicked position and is replaced by the
						// first contact whose name equals the selected suggestion text; with no
						// match the positional entry is used.
						ContactModel tempModel=contactNameList.get(i);
						for(ContactModel model : contactNameList)
						{
							if(selectedName != null && selectedName.equals(model.getName()))
							{
								tempModel=model;
								break;
							}
						}
						//********* Find All Values **************
						EditText[] edtTexts = { edtCompany, edtAddress, edtCity,edtProvince,edtCountry, 
								edtZip,edtContactName,edtEmail, edtPhone };
						
						// Values follow the same order as edtTexts, so the loop below fills each
						// box from its matching field.
						String[] contactValues={tempModel.getCompany(),tempModel.getAddress(),
								tempModel.getCity(),tempModel.getProvince(),
								tempModel.getCountry(),tempModel.getZip(),
								tempModel.getContact(),tempModel.getEmail(),
								tempModel.getPhone()};
						
						for(int j=0;j<edtTexts.length;j++)
						{
							edtTexts[j].setText(contactValues[j]);
						}
					}
				});
			}
		}
		
		//**************** GO Back from Next page to current page **************
		String[] dataDesc=((Order_MainActivity)getActivity()).getDestinationVariable();
		
		// Runs on every activity creation, including returns from the next step; a null entry
		// means nothing was stored for that field, and the box is left as it is.
		if(dataDesc[0]!=null)
		{
			spinContactList.setText(dataDesc[0]);
		}
		if(dataDesc[1]!=null)
		{
			edtCompany.setText(dataDesc[1]);
		}
		if(dataDesc[2]!=null)
		{
			edtAddress.setText(dataDesc[2]);
		}
		if(dataDesc[3]!=null)
		{
			edtCity.setText(dataDesc[3]);
		}
		if(dataDesc[4]!=null)
		{
			edtProvince.setText(dataDesc[4]);
		}
		if(dataDesc[5]!=null)
		{
			edtCountry.setText(dataDesc[5]);
		}
		
		if(dataDesc[6]!=null)
		{
			edtZip.setText(dataDesc[6]);
		}
		if(dataDesc[7]!=null)
		{
			edtContactName.setText(dataDesc[7]);
		}
		if(dataDesc[8]!=null)
		{
			edtEmail.setText(dataDesc[8]);
		}
		
		if(dataDesc[9]!=null)
		{
			edtPhone.setText(dataDesc[9]);
		}

	}
	
	/**
	 * Builds the suggestion array from contact names in list order and sets a fresh adapter; with
	 * an empty list the adapter has no suggestions.
	 */
	private void populateSpinner()
	{
		String[] contactNames=new String[contactNameList.size()];
		for(int i=0;i<contactNameList.size();i++)
		{
			contactNames[i]=contactNameList.get(i).getName();
		}
		
		/******* Set spinner ***********/
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.order_item_autotextview, contactNames);
		spinContactList.setAdapter(adapter);
	}
	
	/**
	 * Shows a progress dialog on the UI thread, fetches and parses contacts in doInBackground,
	 * then dismisses the dialog, shows a message toast and fills the suggestions in onPostExecute.
	 */
	class GetContactList extends AsyncTask<Void, Void, Void>
	{

		ProgressDialog Dialog;

		@Override
		protected void onPreExecute()
		{
			Dialog = ProgressDialog.show(mContext, "Fetching data",	"Please wait...");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				GetPostText();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		public void GetPostText() throws UnsupportedEncodingException
		{
			try
			{
				// The field is swapped for a new list before parsing, so contacts are added to
				// this new list from the worker thread.
				contactNameList = new ArrayList<ContactModel>();
				// Keys and values pair by position: IMEI, the phone number saved under "PhoneNo"
				// (empty if absent) and GlobalData.term.
				String[] key = { "imei", "phone", "term" };
				String mobNum=sharePref.getString("PhoneNo", "");
				
				/*** Value Variables **/
				String[] value = { GlobalData.getIMEINumber(mContext),  // IMEI number
						mobNum, GlobalData.term };
				JSONObject json = Order_MainActivity.getJsonObject("list_contact.php", key,value);
				try
				{
					str_message = json.getString(TAG_MESSAGE); // Get message
					str_response = json.getString(TAG_RESPONSE); // Get response

					// Any letter case of "true" counts as success; any other value leaves the
					// suggestions unfilled.
					if (str_response.equalsIgnoreCase("true"))
					{
						isSucess=true;
					}
					else
					{
						isSucess=false;
					}
					
					// The data array is read regardless of the response flag; a missing key throws
					// JSONException, caught below, leaving only the contacts parsed before it.
					JSONArray data = json.getJSONArray(TAG_DATA);
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject data_obj = data.getJSONObject(i);
						String zip=data_obj.getString(TAG_ZIP);
						String phone=data_obj.getString(TAG_PHONE);
						String email=data_obj.getString(TAG_EMAIL);
						String address=data_obj.getString(TAG_ADDRESS);
						String name=data_obj.getString(TAG_NAME);
						String company=data_obj.getString(TAG_COMPANY);
						String province=data_obj.getString(TAG_PROVINCE);
						String contact=data_obj.getString(TAG_CONTACT);
						String country=data_obj.getString(TAG_COUNTRY);
						String city=data_obj.getString(TAG_CITY);
						
						// Constructor order is company, name, address, city, province, country,
						// zip, contact, phone, email.
						ContactModel tempModel = new ContactModel(company, name, address, city, province, country, zip, contact, phone, email);
						contactNameList.add(tempModel);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			try
			{

				// Toasts and suggestions are handled only while the dialog is still showing; if
				// str_message is null the call throws and the catch below only logs.
				if (Dialog.isShowing())
				{
					Dialog.dismiss();
					if (str_message.equalsIgnoreCase("done"))
					{
						GlobalData.showToast("Done", mContext);
					}
					else if (str_message.equalsIgnoreCase("register"))
					{
						GlobalData.showToast("Please register at first",mContext);
					}
					
					if(isSucess)
					{
						// Populating here runs on the UI thread, after the worker has finished
						// filling contactNameList.
						populateSpinner();
					}
					
				}
			}
			catch (Exception e)
			{
				Log.d("Onsitev4", "error");
			}

		}
	}

	
}
