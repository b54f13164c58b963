/*
 * Shows an order confirmed in an earlier step, prices it, and posts it as an invoice. On first
 * start it fills read-only fields from the activity's order list, then chains two background
 * tasks: GetServices loads the service catalogue for the name suggestions, and on success GetRate
 * fetches the rate. Extra services are kept in listItems as "name#:#value" strings.
 * craeteServicesList rebuilds the list's header (main price) and footer (VAT and total) from those
 * strings and the form fields. On submit the form is read into strTxt and strEdtTxt first, because
 * createHeaderJson indexes those arrays. Then SaveInvoice posts the info, header and service JSON,
 * passes the returned invoice to the activity, and on success replaces this fragment with
 * OrderCreateShipment7.
 */
package com.velrimex.team;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.order.ServicesAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sixth step of the shipment flow. It shows the confirmed order, lets the user add extra services
 * and a VAT percent, and posts the invoice before moving on to OrderCreateShipment7.
 */
public class OrderCreateShipment6 extends Fragment{
	
	/**
	 * Inflated once and returned on every later onCreateView call, so the views and listeners
	 * bound in onActivityCreated stay attached when the fragment comes back from the back stack.
	 */
	private View mView = null;
	/**
	 * Set on the first setup so views are bound and GetServices starts only once per fragment
	 * instance.
	 */
	boolean mAlreadyLoaded = false;
	TextView  txtOrderNum,txtOrigin,txtDestination,txtCollie,editService;
	EditText editChargeable,editRateType,editRate;
	Context mContext;
	ProgressDialog Dialog;
	View meraView;
	String[] strTxt,strEdtTxt ;
	SharedPreferences sharePref;
	
	/**
	 * Read by fixed index in onActivityCreated: 0 order number, 1 origin, 2 destination, 3 collie,
	 * 4 service, 5 rate, 6 chargeable, 7 rate type; reordering this array changes which field each
	 * view is cast to.
	 */
	int[] edtTextOrderDetailIds = { 
			R.id.editordernum, 
			R.id.editorigin, 
			R.id.editdestination , 
			R.id.editcollie, 
			R.id.editservice, 
			R.id.editrate, 
			R.id.editchargeable,
			R.id.editratetype, 
		}; 
	AutoCompleteTextView 
			editServiceName;
	EditText 
			edtServiceValue;
	/**
	 * Each entry is "name#:#value"; readers split on "#:#" and take element 1 as the value, so a
	 * name must not itself contain the separator.
	 */
	ArrayList<String> listItems=new ArrayList<String>(); 
	
	String str_message, str_rate;
	boolean isRateSuccess=false;
	String strOrigin ,strOrderNum,strDestination; 
	String strCollie, strServices = "",strRate="",strChargeable="",strRateType="";
	SharedPreferences.Editor edtr;
	public static final String 
		TAG_RESPONSE = "response",
		TAG_MESSAGE="message",
		TAG_INVOICE = "invoice",
		TAG_ADD_SERVICE = "add_service",
		TAG_TOTAL = "total",
		TAG_COLLIE = "collie",
		TAG_RATE = "rate",
		TAG_ORDER = "order",
		TAG_UOM = "uom",
		TAG_VAT = "vat",
		TAG_SERVICE = "service", 
		TAG_ORIGIN = "origin",
		TAG_CHARGEABLE = "chargeable",
		TAG_VAT_PERCENT = "vat_percent",
		TAG_DESTINATION = "destination",
		TAG_CHARGE = "charge",
		TAG_NAME = "name",
		TAG_PRICE = "price",
		TAG_DATA="data";
		/**
		 * Set by GetServices from the server's response flag; onPostExecute reads it to decide
		 * between starting GetRate and showing str_Servicemessage.
		 */
		boolean isServiceSuccess=false;
		 String str_Servicemessage;
		 ArrayList<String> services = new ArrayList<String>();
	 /**
	  * Parallel lists filled together by GetServices, so index i of servicesPrice is the catalogue
	  * price of servicesName at index i.
	  */
	 ArrayList<String> servicesName = new ArrayList<String>(),
	 servicesPrice = new ArrayList<String>();
	 /**
	  * currentVat is the VAT percent reseeded into each rebuilt footer, starting at 10; the other
	  * three hold the last shown VAT amount, percent and total for createHeaderJson and stay null
	  * until the list has been built once.
	  */
	 String currentVat = "10", strVatValue,strVatPerc,strTotaal;
	List<String> getAllOriginData,getAllDestData,orderSuccessData,getAllInfoData;
	ImageView imgAddItem;
	/**
	 * currentUom is sent to get_rate.php as the unit; it matches the "Kg" put in the rate type
	 * field.
	 */
	String str_invoicemessage,currentUom = "Kg";
	boolean isInvoiceSuccess =false;
	
	ServicesAdapter servicesAdapter;
	
	/**
	 * Built on the main thread in createOrderJson just before SaveInvoice starts, so its
	 * background work only turns them into strings.
	 */
	JSONObject infoJson, headerJson;
	JSONArray servicesJson;
	
	ListView lstServices;
	View headerServices,footerServices;
	Button btnSubmit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mView == null) {
			mView = inflater.inflate(R.layout.order_create_shipment_6, container, false);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hides the keyboard on every call, but binds views and starts loading only when there is
		// no saved state and setup has not run yet; after a restore from saved state nothing here
		// is bound.
		super.onCreate(savedInstanceState);
		Order_MainActivity.hideFragmentkeyboard(getActivity(), getView());
		
		if (savedInstanceState == null && !mAlreadyLoaded) {
			mAlreadyLoaded = true;
			mContext = getActivity();
			meraView = getView();
			
			sharePref = GlobalData.SharedPref(mContext);
			
			txtOrderNum	 =(TextView) meraView.findViewById(edtTextOrderDetailIds[0]);
			txtOrigin = (TextView) meraView.findViewById(edtTextOrderDetailIds[1]);
			txtDestination = (TextView) meraView.findViewById(edtTextOrderDetailIds[2]);
			txtCollie = (TextView) meraView.findViewById(edtTextOrderDetailIds[3]);
			editService = (TextView) meraView.findViewById(edtTextOrderDetailIds[4]);
			editRate = (EditText) meraView.findViewById(edtTextOrderDetailIds[5]);
			editChargeable = (EditText) meraView.findViewById(edtTextOrderDetailIds[6]);
			editRateType =(EditText)  meraView.findViewById(edtTextOrderDetailIds[7]);
			btnSubmit = (Button) meraView.findViewById(R.id.btnsubmit);
			lstServices = (ListView) meraView.findViewById(R.id.listitem);
			imgAddItem = (ImageView) meraView.findViewById(R.id.imgaddlistitem);
			
			editServiceName = (AutoCompleteTextView) meraView.findViewById(R.id.servicename);
			edtServiceValue = (EditText) meraView.findViewById(R.id.servicecharge);
			
			// Positions used here: 0 collie, 1 order number, 2 service, 3 origin, 5 destination, 6
			// chargeable. The list must hold at least seven entries, or get(6) throws.
			orderSuccessData = ((Order_MainActivity)getActivity()).getSuccessOrderData();
			System.out.println(orderSuccessData.size()+".....size.....orderdata...."+orderSuccessData.get(3));
			
			txtOrderNum.setText(orderSuccessData.get(1));
			txtOrigin.setText(orderSuccessData.get(3));
			txtDestination.setText( orderSuccessData.get(5));
			txtCollie.setText(orderSuccessData.get(0));
			editService.setText( orderSuccessData.get(2));
			System.out.println(orderSuccessData.get(6)+"............orderSuccessData.get(6).............");
			// A missing or empty chargeable shows as "0", so the main price computes as 0 instead
			// of staying blank.
			if(orderSuccessData.get(6)!=null && !orderSuccessData.get(6).equals("")){
				editChargeable.setText(orderSuccessData.get(6));
			}else{
				editChargeable.setText("0");
			}
				
			 editRateType.setText("Kg");
			 
			// Starts the chain of GetServices, then GetRate. The progress dialog opened here stays
			// up until one of them dismisses it.
			GetServices asyncTask = new GetServices();
			asyncTask.execute();
			
			btnSubmit.setOnClickListener( new View.OnClickListener() 
			{	@Override
				public void onClick(View view) 
				{	getAllValuesFromForm();

					// getAllValuesFromForm has just filled strTxt and strEdtTxt, which
					// createHeaderJson reads; calling this alone would index null arrays.
					createOrderJson();

				}	});
			
			imgAddItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					String strSername = editServiceName.getText().toString().trim();
					String strSerVal = edtServiceValue.getText().toString().trim();
					
					// A service line is added only when its name is non-empty and its value holds a
					// number. Each missing field gets its own error.
					if(strSername.length() == 0 && strSerVal.length() ==0 ){
						editServiceName.setError("Please enter service name");
						edtServiceValue.setError("Please enter service value");
					}else if(strSername.length() == 0) {
						editServiceName.setError("Please enter service name");
					}else if(!strSerVal.matches(".*\\d.*")) {
						edtServiceValue.setError("Please enter service value");
					}else{
						// For example, name "Packing" and value "5" are stored as "Packing#:#5".
						// The whole list is then rebuilt so the footer VAT and total include the
						// new line.
						listItems.add(strSername+"#:#"+strSerVal);
						craeteServicesList();
						
					}
					
				}
			});
			
			// Runs on every edit, including the setText from GetRate, so the main price follows
			// the rate as it is typed.
			editRate.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// The list is rebuilt only when the rate is non-empty, so emptying the field
					// keeps the last main price on screen.
					if(editRate.getText().length() >0){
						craeteServicesList();
					} 
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			
			editServiceName.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{ 
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			    {
			    	String selection = ((TextView)view).getText().toString();
			    	
			    	
			    	// This matches the first service name equal to the picked text.
			    	// servicesPrice shares its index with servicesName.
			    	for (int i=0; i<servicesName.size(); i++)
			    	{
			    	   if (!servicesName.get(i).equals(selection)) continue;
			    	   
			    	   String priceValue = servicesPrice.get(i);
			    	   
			    	   // A catalogue price that arrives as the text "null" is shown as 0 instead.
			    	   if(priceValue.equals("null")){
			    		   priceValue="0";
			    	   }
			    	   edtServiceValue.setText(priceValue); break;
			    	}		             
			    }
			});
			
			lstServices.setOnTouchListener(new View.OnTouchListener() {
		        // Setting on Touch Listener for handling the touch inside ScrollView
		           @Override
		                      public boolean onTouch(View v, MotionEvent event) {
		                            // Disallow the touch request for parent scroll on touch of child view
		        	   int action = event.getAction();
		               switch (action) 
		               {
		               case MotionEvent.ACTION_DOWN:
		                  // Disallow ScrollView to intercept touch events.
		                  v.getParent().requestDisallowInterceptTouchEvent(true);
		                  break;
		    
		               case MotionEvent.ACTION_UP:
		                  // Allow ScrollView to intercept touch events.
		              	v.getParent().requestDisallowInterceptTouchEvent(false);
		                  break;
		         }
		    
		              // Handle ListView touch events.
		                v.onTouchEvent(event); 
		         // The list has already handled the event, so returning true keeps it from being
		         // passed on again.
		         return true;
		                            
		                      }
		         });
		}
		
	}
	
	/**
	 * A new adapter is created over the same listItems object on every rebuild, so the rows always
	 * show the list's current contents.
	 */
	public void loadItemList() {
		lstServices.setVisibility(ListView.VISIBLE);
		servicesAdapter = new ServicesAdapter(mContext, listItems);
		lstServices.setAdapter(servicesAdapter);
	}
	
	/**
	 * Sums element 1 of each entry. For example, "A#:#5" and "B#:#2.5" give 7.5, and an empty list
	 * gives 0.
	 */
	public double getListTotalServiceValue(){
		double serviceValue = 0;
		for(int i = 0; i < listItems.size(); i++){
			serviceValue += Double.parseDouble(listItems.get(i).split("#:#")[1]);
		}
		
		return serviceValue;
	}
	
	/** The number a field holds, or 0 while it holds none. */
	private static double number(TextView field) {
		String text = field.getText().toString().trim();
		return text.matches(".*\\d.*") ? Double.parseDouble(text) : 0;
	}

	/**
	 * Rebuilds the header and footer around the service rows and recomputes main price, VAT and
	 * total. It is called after a service is added, when the rate text changes, and after the rate
	 * is fetched.
	 */
	public void craeteServicesList(){
		// servicesAdapter is non-null only after an earlier build, so only then are the old header
		// and footer detached, keeping one of each on the list.
		if(servicesAdapter != null){
			lstServices.setAdapter(new ServicesAdapter(mContext, new ArrayList<String>()));
			lstServices.removeHeaderView(headerServices);
			lstServices.removeFooterView(footerServices);
		}
		// New header and footer views are inflated on each rebuild, so the VAT watcher below is
		// attached once per footer and is dropped with the old footer.
		headerServices = LayoutInflater.from(mContext).inflate(R.layout.order_listitem_servicesheader, null);
		footerServices = LayoutInflater.from(mContext).inflate(R.layout.order_listitem_servicesfooter, null);
		
		final TextView hederService = (TextView) headerServices.findViewById(R.id.headerservices);
		final	TextView footerService = (TextView) footerServices.findViewById(R.id.footerservices);
		final EditText vatValue = (EditText) footerServices.findViewById(R.id.vatperc);
		final TextView Total = (TextView) footerServices.findViewById(R.id.total);
		
		// The seed is set before the watcher is added, so it does not trigger a recompute, and a
		// percent typed earlier survives the rebuild.
		vatValue.setText(currentVat);
		
		lstServices.addHeaderView(headerServices);
		lstServices.addFooterView(footerServices);
		
		loadItemList();
		// Main price is chargeable × rate rounded to 2 places. For example, 3 × 12.5 gives 37.5.
		// A field that holds no number yet (emptied, or a lone ".") counts as 0.
		hederService.setText(GlobalData.roundUp(( number(editChargeable) *
				number(editRate) ), 2) + "");
		// Read back from the header text, so the VAT is worked on the rounded main price.
		double MainServicePrice =  Double.parseDouble(hederService.getText().toString().trim());
		double listServicesValue = getListTotalServiceValue();
		
		double vatTotal;
		if(vatValue.getText().toString().trim().equals("")){
			vatTotal = 0/100 * (MainServicePrice + listServicesValue);
		}else{
			// VAT is percent/100 × (main price + services). For example, 10% of 37.5 + 7.5 is 4.5,
			// and the total is 49.5; an empty percent gives a VAT of 0.
			vatTotal = ( Double.parseDouble(vatValue.getText().toString().trim())/100 * (MainServicePrice + listServicesValue) );} 
		
		footerService.setText(GlobalData.roundUp(vatTotal, 2) + "");

		Total.setText(GlobalData.roundUp(vatTotal + MainServicePrice + listServicesValue, 2) + "");
		
		// Snapshots of the shown texts, which createHeaderJson sends if no later VAT edit updates
		// them.
		strVatValue =footerService.getText().toString().trim();
		strVatPerc =vatValue.getText().toString().trim();
		strTotaal =Total.getText().toString().trim();  
		
		System.out.println(strVatValue+"..vatvalue..."+"vatperc...."+strVatPerc+"....."+strTotaal  );  
		// Recomputes VAT and total as the percent is edited, using the main price and service sum
		// of the current build.
		vatValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Partial input such as an emptied field or a lone "." is skipped, so the last
				// computed VAT and total stay on screen.
				if(vatValue.getText().toString().matches(".*\\d.*")){
					currentVat = vatValue.getText().toString().trim();
					double MainServicePrice =  Double.parseDouble(hederService.getText().toString().trim());
					double listServicesValue = getListTotalServiceValue();
					double vatTotal = Double.parseDouble(vatValue.getText().toString().trim())/100 * (MainServicePrice + listServicesValue);
					footerService.setText(GlobalData.roundUp(vatTotal, 2) + "");

					Total.setText(GlobalData.roundUp(vatTotal + MainServicePrice + listServicesValue, 2) + "");
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				// The percent sent is the one the VAT on screen was worked out with, so skipped
				// partial input is not sent on.
				strVatValue =footerService.getText().toString().trim();
				strVatPerc =currentVat;
				strTotaal =Total.getText().toString().trim();  
				
			} 
		});
	
	} 
	
	 
	 
	/**
	 * The activity's origin, destination and info lists are fetched here. The JSON sent is built
	 * from this fragment's form values and the device details.
	 */
	private void createOrderJson() {

		getAllInfoData = new ArrayList<String>();
		getAllOriginData = new ArrayList<String>();
		getAllDestData = new ArrayList<String>();

		getAllInfoData  = ((Order_MainActivity)getActivity()).getAllInfoData();
		getAllOriginData  = ((Order_MainActivity)getActivity()).getAllOriginData();
		getAllDestData  = ((Order_MainActivity)getActivity()).getAllDestinationData();


		infoJson = createInfoJson();
		headerJson = createHeaderJson();
		servicesJson = createServiceJson();


		SaveInvoice asyncTask = new SaveInvoice();
		asyncTask.execute(); 

	}
		/**
		 * Turns each stored line into an object with a name and a charge, both kept as strings.
		 * For example, "Packing#:#5" becomes {"name":"Packing","charge":"5"}, and an empty list
		 * gives [].
		 */
		private JSONArray createServiceJson() {

			JSONArray jsonArray = new JSONArray();

			for(int i = 0; i < listItems.size(); i++){
				String[] strArray = listItems.get(i).split("#:#");

				String[]  
						key = new String[] {TAG_NAME,TAG_CHARGE}, 
						name = new String[] {strArray[0],strArray[1]}; 
				try 
				{	JSONObject jsonObj = new JSONObject(); 
				for(int j=0; j < key.length; j++)
				{	jsonObj.put(key[j], name[j]);
				} 
				jsonArray.put(jsonObj);
				}
				catch (JSONException e){e.printStackTrace();}
			}

			System.out.println(jsonArray+"....jsonObjservice.....");
			return jsonArray;
		}
		/**
		 * Fills strTxt with order number, origin, destination, collie and service, and strEdtTxt
		 * with chargeable, rate type and rate, in the index order createHeaderJson relies on.
		 */
		protected void getAllValuesFromForm()
		{
			strTxt = new String[5]; 
			strEdtTxt =  new String[3];
			
			TextView[] txtIds = new TextView[] { txtOrderNum, txtOrigin, txtDestination, txtCollie,editService};
			EditText[] edtIds = new EditText[]{ editChargeable, editRateType,editRate};
			
			String[] strTxts   =	new String[] {  strOrderNum,  strOrigin,  strDestination,    strCollie,    strServices};
			String[] strEdtTxts   =	new String[] {   strChargeable, strRateType,strRate}; 
					
			for(int i=0; i<txtIds.length; i++)
			{	strTxt[i] = strTxts[i]; 
			}
			
			for(int i=0; i<edtIds.length; i++)
			{	strEdtTxt[i] = strEdtTxts[i]; 
			}
			
			// These later loops overwrite every slot with the views' trimmed text, so only the
			// on-screen values reach the header JSON.
			for(int i=0; i<txtIds.length; i++) 
			{	strTxt[i] = txtIds[i].getText().toString().trim();}
			
			for(int i=0; i<edtIds.length; i++)
			{	strEdtTxt[i] = edtIds[i].getText().toString().trim();} 
			
		}

		/**
		 * Device identity for the request: IMEI and last known latitude, longitude and accuracy
		 * from GlobalData, plus the phone number saved under "PhoneNo", which is "" if absent.
		 */
		public JSONObject createInfoJson() {
			JSONObject jsonObj = null;  
			String   
			key[] = {
					"imei", "phone", "lat", "lon", "acc",
			};

			String mobNum = sharePref.getString("PhoneNo", "");

			String
			value[] =	{
					GlobalData.getIMEINumber(mContext), mobNum,
					GlobalData.latitude+"", GlobalData.longitude+"", GlobalData.accuracy+""
			}; 

			try {
				jsonObj = new JSONObject(); 
				for(int i=0; i<key.length; i++) 
				{	jsonObj.put(key[i], value[i]);
				}

				System.out.println(jsonObj+"....jsonObjinfo.....");
			} 
			catch (JSONException e) 
			{	e.printStackTrace(); 
			}
			return jsonObj;
		}
		
		/**
		 * Keys pair with values by position. uom takes the rate type field (strEdtTxt[1]), rate
		 * takes strEdtTxt[2], and vat, vat_percent and total take the last values
		 * craeteServicesList or the VAT watcher stored.
		 */
		public JSONObject createHeaderJson() {
			JSONObject jsonObj = null; 

			String   
			key[] = { 
					"order", "origin",
					  "destination", "collie", 
					  "chargeable", "service", "uom",
					  "rate",  "vat", "vat_percent", "total" 
			};

			String	value[] =	{
					strTxt[0], strTxt[1], 	strTxt[2], strTxt[3],
					strEdtTxt[0], strTxt[4], 
					strEdtTxt[1], strEdtTxt[2],
					strVatValue, strVatPerc, strTotaal
			}; 

			try {
				jsonObj = new JSONObject();
				System.out.println(key.length+"....keys.length......");
				for(int i=0; i<key.length; i++)
				{	jsonObj.put(key[i], value[i]); 
				System.out.println(key[i]+"....keys.value......"+value[i]);
				}

				System.out.println(jsonObj+"....jsonObjheader.....");
			}  
			catch (JSONException e)
			{	e.printStackTrace();
			}
			return jsonObj;
		}

	/**
	 * Uses the fragment-level Dialog so GetRate, which opens none of its own, can close it.
	 */
	class GetServices extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() { 

			Dialog = ProgressDialog.show(mContext, "Fetching data", "Please wait...");  
			super.onPreExecute();  
		}

		@Override
		protected Void doInBackground(Void...url) { 
			try {

				GetPostText();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null; 
		}
		public void GetPostText() throws UnsupportedEncodingException {
			try{

				// Fresh lists are assigned before parsing, so a later run does not add to
				// suggestions from an earlier one.
				servicesName = new ArrayList<String>();
				servicesPrice = new ArrayList<String>();

				String mobNum = sharePref.getString("PhoneNo", "");

				String 	key[] = {"imei", "phone"}, 

						value[] = {
						GlobalData.getIMEINumber(mContext),mobNum};

				JSONObject json = Order_MainActivity.getJsonObject("list_add_service.php", key,
						value);  

				try {

					str_Servicemessage = json.getString(TAG_MESSAGE);

					// The success flag comes from the "response" text, matched case-insensitively
					// against "true". The data array is still parsed when it is false.
					if (json.getString(TAG_RESPONSE).equalsIgnoreCase("true")) {
						isServiceSuccess = true;
					} else {
						isServiceSuccess = false;
					} 
					// A JSONException part-way through the array stops parsing, leaving the two
					// lists filled only up to that entry but still the same length.
					JSONArray data = json.getJSONArray(TAG_DATA); 
					// looping through Result from json

					for (int data_i = 0; data_i < data.length(); data_i++) {
						JSONObject data_obj = data.getJSONObject(data_i);

						String str_price = data_obj.getString(TAG_PRICE); 
						String str_name = data_obj.getString(TAG_NAME); 
						servicesName.add(str_name);
						servicesPrice.add(str_price);
					} 
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (isServiceSuccess) {   
					// Names are copied into an array for the suggestion adapter; on a match, the
					// listener looks up the price through the parallel servicesPrice list.
					String[] strServicNames = new String[servicesName.size()];
					for(int i = 0; i<servicesName.size(); i++){
						strServicNames[i] = servicesName.get(i);
					}
					ArrayAdapter adapter = new ArrayAdapter(mContext,
					         R.layout.order_item_autotextview, strServicNames);
					

					editServiceName.setAdapter(adapter);
					
					// GetRate runs only after services load, and it closes the dialog opened
					// above; a failed load closes it here.
					GetRate asyncTask = new GetRate();
					asyncTask.execute();
				} 
				else
				{	Dialog.dismiss();
					GlobalData.showToast(str_Servicemessage,mContext); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Declares its own Dialog, which hides the fragment-level one, so posting the invoice never
	 * closes the dialog GetServices opened.
	 */
	class SaveInvoice extends AsyncTask<Void, Void, Void> {
		ProgressDialog Dialog;

		@Override
		protected void onPreExecute() { 

			Dialog = ProgressDialog.show(mContext, "Fetching data", "Please wait...");  
			super.onPreExecute();  
		}

		@Override
		protected Void doInBackground(Void...url) { 
			try {

				GetPostText();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null; 
		}
		public void GetPostText() throws UnsupportedEncodingException {
			try{


				// The three JSON parts are sent as strings under the keys info, header and
				// service.
				String[] 
						key = { "info", "header", "service" },

						value = {

				infoJson.toString(), headerJson.toString(), servicesJson.toString()

				}; 

				JSONObject  json;

				json = Order_MainActivity.getJsonObject("save_invoice.php", key, value);  

				try { 
					// Reset on each run, so the list handed to the activity holds only this
					// response's added services.
					services = new ArrayList<String>();

					str_invoicemessage = json.getString(TAG_MESSAGE);

					String str_response = json.getString(TAG_RESPONSE);
					if (str_response.equalsIgnoreCase("true")) {
						isInvoiceSuccess = true;
					} else {
						isInvoiceSuccess = false;
					} 
					
					// Every invoice field is read with getString, so a missing one throws
					// JSONException and skips submitInvoiceItem. isInvoiceSuccess may still be
					// true at that point.
					JSONObject invoice_obj = json.getJSONObject(TAG_INVOICE);


					String str_total = invoice_obj.getString(TAG_TOTAL); 
					String str_collie = invoice_obj.getString(TAG_COLLIE);
					String str_rate = invoice_obj.getString(TAG_RATE);
					String str_order = invoice_obj.getString(TAG_ORDER);
					String str_uom = invoice_obj.getString(TAG_UOM);
					String str_vat = invoice_obj.getString(TAG_VAT);  
					String str_service = invoice_obj.getString(TAG_SERVICE);
					String str_origin = invoice_obj.getString(TAG_ORIGIN);
					String str_chargeable = invoice_obj.getString(TAG_CHARGEABLE);
					String str_vat_percent = invoice_obj.getString(TAG_VAT_PERCENT);
					String str_destination = invoice_obj.getString(TAG_DESTINATION);
					String str_InvoiceId = invoice_obj.getString("invoiceID");
					
					if(!invoice_obj.isNull(TAG_ADD_SERVICE)){
					JSONArray add_service = invoice_obj.getJSONArray(TAG_ADD_SERVICE);

					for (int add_service_i = 0; add_service_i < add_service.length(); add_service_i++) {
						// Null entries in add_service are skipped. The rest are stored in the same
						// "name#:#charge" form as listItems.
						if(!add_service.isNull(add_service_i)){
							JSONObject add_service_obj = add_service.getJSONObject(add_service_i); 

							String str_charge = add_service_obj.getString(TAG_CHARGE);
							String str_name = add_service_obj.getString(TAG_NAME);
							services.add(str_name+"#:#"+str_charge);
						}  
					} 
					}
					((Order_MainActivity)getActivity()).submitInvoiceItem(str_total,  str_collie,  str_rate,
							str_order, str_uom, str_vat,str_service,str_origin,str_chargeable,					
							str_vat_percent, str_destination, str_InvoiceId, services);
				}
				catch (JSONException e) { 
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Acts only while its dialog is still showing. On success the next step replaces
				// this one on the back stack, so Back returns to this cached view.
				if (Dialog.isShowing()) 
				{
					Dialog.dismiss();
					if (isInvoiceSuccess) { 
							final Fragment fragment = new OrderCreateShipment7();
							FragmentTransaction transaction = getFragmentManager().beginTransaction();
							transaction.addToBackStack(null);
							transaction.replace(R.id.content_frame, fragment);
							transaction.commit();  
						
						}
						else 
						{	GlobalData.showToast(str_invoicemessage , mContext); 
						}
				}
					
			} catch (Exception e)
			{	e.printStackTrace(); 
			} 
		}
	}
	
	/**
	 * Runs only after GetServices succeeds, and closes the progress dialog that GetServices
	 * opened.
	 */
	class GetRate extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() { 

			super.onPreExecute();  
		}

		@Override
		protected Void doInBackground(Void...url) { 
			try {

				GetPostText();

			} catch (UnsupportedEncodingException e)
			{	e.printStackTrace();
			}

			return null; 
		}
		public void GetPostText() throws UnsupportedEncodingException {
			try{
				
				String mobNum = sharePref.getString("PhoneNo", "");

				// Origin, destination and service come from order data positions 3, 5 and 2, and
				// the unit is currentUom.
				String 	key[] = {"imei", "phone", "origin", "destination", "service", "uom"}, 

						value[] = {
						GlobalData.getIMEINumber(mContext),
						mobNum, orderSuccessData.get(3),  orderSuccessData.get(5), orderSuccessData.get(2), currentUom }; 

				JSONObject json = Order_MainActivity.getJsonObject("get_rate.php", key,
						value);  

				try 
				{	str_message = json.getString(TAG_MESSAGE);
				String str_response = json.getString(TAG_RESPONSE); 
				// The rate is read before the success flag is checked, and is used only when the
				// response is "true".
				str_rate = json.getString(TAG_RATE); 

				if (str_response.equalsIgnoreCase("true")) {
					isRateSuccess = true;
				} else {
					isRateSuccess = false;
				} 
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			} catch (Exception e)
			{	e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (Dialog.isShowing()) {
					Dialog.dismiss(); 
					if (isRateSuccess) {
						System.out.println(str_rate+"....sstrrate...........");
						// The rate watcher already rebuilds the list when the new rate is
						// non-empty. The explicit rebuild that follows also covers an empty rate,
						// which the watcher skips.
						editRate.setText(str_rate);
						craeteServicesList();
					}
					else {
						GlobalData.showToast(str_message , mContext); 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
}
