/*
 * Shows the final invoice summary of the shipment flow. It reads a twelve-entry invoice list and a
 * list of service strings from the hosting Order_MainActivity and copies nine of the entries into
 * text views. It then builds a services list whose header holds chargeable times rate and whose
 * footer holds VAT, VAT percent and total. onActivityCreated does all the setup once, then calls
 * craeteServicesList, which calls loadItemList to attach the adapter. The host must be an
 * Order_MainActivity whose submitInvoiceItem has already run, because the values are read by fixed
 * index.
 */
package com.velrimex.team;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.order.ServicesAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateShipment7 extends Fragment {

	/**
	 * Cached inflated layout; onCreateView returns this same view on later calls instead of
	 * inflating again.
	 */
	private View mView   = null;
	 List<String> listItems   = new ArrayList<String>();
	 
	 View meraView,headerServices,footerServices;
	 /**
	  * Set on the first setup so that a second onActivityCreated on the same instance does not
	  * rebind views or re-read the host's data.
	  */
	 boolean mAlreadyLoaded = false;
	 Button btnMenuPage;
	 TextView txtOrigin,txtDestination,txtInvoiceNum,txtCollie,txtRate,txtOrderNum,txtService,txtUom,txtChargeable;
		Context mContext;
		/**
		 * Invoice values in the order getSuccessInvoiceData builds them: 0 total, 1 collie, 2
		 * rate, 3 order, 4 uom, 5 vat, 6 service, 7 origin, 8 chargeable, 9 vat percent, 10
		 * destination, 11 invoice id.
		 */
		List<String> invoiceSuccessData=new ArrayList<String>();

@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(mView == null) {
            mView = inflater.inflate(R.layout.order_create_shipment_7, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order_MainActivity.hideFragmentkeyboard(getActivity(),getView());
        
        // Setup runs only on a fresh start and only once per instance; when there is saved state,
        // none of the fields below are assigned.
        if (savedInstanceState == null && !mAlreadyLoaded) {
        	mAlreadyLoaded = true;
        	mContext = getActivity();
        	meraView = getView();
        	invoiceSuccessData = ((Order_MainActivity) getActivity()).getSuccessInvoiceData();
        	listItems = ((Order_MainActivity) getActivity()).getInvoiceServiceData();
        	
			// The entries of this array are used by position below, so reordering it changes which
			// view each field binds to.
			int[] edtTextInvoiceIds= new int[] {R.id.editcollie, R.id.editrate
					, R.id.editordernum,R.id.uom,R.id.editservice
					,R.id.editorigin,R.id.editchargeable,R.id.editdest
					,R.id.editinvoicenum
			};
        	
        	lstServices=(ListView)meraView.findViewById(R.id.listitem);
        	txtCollie=(TextView) meraView.findViewById(edtTextInvoiceIds[0]);
        	txtRate=(TextView) meraView.findViewById(edtTextInvoiceIds[1]);
        	txtOrderNum=(TextView) meraView.findViewById(edtTextInvoiceIds[2]);
        	txtUom=(TextView) meraView.findViewById(edtTextInvoiceIds[3]);
        	txtService=(TextView) meraView.findViewById(edtTextInvoiceIds[4]);
        	txtOrigin=(TextView) meraView.findViewById(edtTextInvoiceIds[5]);
        	txtChargeable=(TextView) meraView.findViewById(edtTextInvoiceIds[6]);
        	txtDestination=(TextView) meraView.findViewById(edtTextInvoiceIds[7]);
        	txtInvoiceNum=(TextView) meraView.findViewById(edtTextInvoiceIds[8]);
        	btnMenuPage=(Button) meraView.findViewById(R.id.btnsubmit);
        	
        	// Indices 0, 5 and 9 are not shown here; craeteServicesList puts them in the footer
        	// instead.
        	txtCollie.setText(invoiceSuccessData.get(1));
        	txtRate.setText(invoiceSuccessData.get(2));
        	txtOrderNum.setText(invoiceSuccessData.get(3));
        	txtUom.setText(invoiceSuccessData.get(4));
        	txtService.setText(invoiceSuccessData.get(6));
        	txtOrigin.setText(invoiceSuccessData.get(7));
        	txtChargeable.setText(invoiceSuccessData.get(8));
        	txtDestination.setText(invoiceSuccessData.get(10));
        	txtInvoiceNum.setText(invoiceSuccessData.get(11));
        	
        	craeteServicesList();
        	
        	// The submit button closes the whole host activity rather than moving to another
        	// fragment.
        	btnMenuPage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

        	// Lets the list scroll inside a scrolling parent. On press the parent is told not to
        	// take the gesture, and on release it may take it again. The event is always passed to
        	// the list itself and then reported as consumed.
        	lstServices.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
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
                    return true;
                }
            });
        }
        
    }
    
    ListView lstServices;
    ServicesAdapter servicesAdapter;
    /**
     * Shows the list and gives it a new adapter over listItems, replacing any earlier one. Because
     * servicesAdapter is non-null afterwards, craeteServicesList can tell that an earlier build
     * happened.
     */
    public void loadItemList() 
    {
    	lstServices.setVisibility(View.VISIBLE);
        servicesAdapter = new ServicesAdapter(mContext, listItems);
		lstServices.setAdapter(servicesAdapter);
    }
    
    TextView txtInvoicePerc,txtVat,txtInvoiceTotal;
    String strTotaal,strVatValue,strVatPerc;
    
    /**
     * Rebuilds the header and footer on each call. On a repeat call the old adapter is swapped for
     * an empty one and the old header and footer are removed first, so they are never added twice.
     */
    public void craeteServicesList() 
	{
		if(servicesAdapter!=null){
			lstServices.setAdapter(new ServicesAdapter(mContext, new ArrayList<String>()));
			lstServices.removeHeaderView(headerServices);
			lstServices.removeFooterView(footerServices);
		
		}
	headerServices = LayoutInflater.from(mContext).inflate(R.layout.order_listitem_servicesheader, null);
	footerServices = LayoutInflater.from(mContext).inflate(R.layout.order_listitem_servicesfooter, null);
	
	TextView hederService=(TextView) headerServices.findViewById(R.id.headerservices);
	TextView footerService=(TextView) footerServices.findViewById(R.id.footerservices);
	EditText vatValue=(EditText) footerServices.findViewById(R.id.vatperc);
	vatValue.setEnabled(false);
	vatValue.setFocusable(false);
	vatValue.setFocusableInTouchMode(false);
	TextView Total=(TextView) footerServices.findViewById(R.id.total);
	// The header and footer are added before loadItemList sets the adapter, since older ListView
	// versions reject addHeaderView after setAdapter.
	lstServices.addHeaderView(headerServices);
	lstServices.addFooterView(footerServices);

	loadItemList();
	// Empty fields, and a chargeable or rate typed as a lone ".", become "0" so parseDouble below
	// gets a number. A null entry or other non-numeric text still throws.
	if(!invoiceSuccessData.get(8).matches(".*\\d.*"))
	{
		chargeable	="0";
	}else{
		chargeable	=invoiceSuccessData.get(8);
	}
	if(!invoiceSuccessData.get(2).matches(".*\\d.*"))
	{
		rate	="0";
	}else{
		rate	=invoiceSuccessData.get(2);
	}

    // For vat, VAT percent and total, only an exactly empty string is replaced with "0"; any other
    // text goes straight to parseDouble.
    if(invoiceSuccessData.get(5).equals(""))
	{
    	vat	="0";
	}else{
		vat	=invoiceSuccessData.get(5);
	}
    
    if(invoiceSuccessData.get(9).equals(""))
	{
    	vatPerc	="0";
	}else{
		vatPerc	=invoiceSuccessData.get(9);
	}
    if(invoiceSuccessData.get(0).equals(""))
	{
    	total	="0";
	}else{
		total	=invoiceSuccessData.get(0);
	}
    
    // The header shows chargeable times rate: chargeable "12.5" and rate "3" give 37.5 before
    // GlobalData.roundUp is applied with 2.
    hederService.setText(""+GlobalData.roundUp((Double.parseDouble(chargeable)*Double.parseDouble(rate)),2));
  System.out.println(vat+"...vat...vatperc..."+vatPerc);
    footerService.setText(""+GlobalData.roundUp(Double.parseDouble(vat),2));
    vatValue.setText(""+GlobalData.roundUp(Double.parseDouble(vatPerc),2));
    Total.setText(""+GlobalData.roundUp(Double.parseDouble(total),2));

	
		
	}
    
   
	/**
	 * Numeric strings chosen in craeteServicesList after the empty-value checks; they are read
	 * only by parseDouble within the same call.
	 */
	String total,rate,vat,vatPerc,chargeable;

}
