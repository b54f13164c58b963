/*
 * Shows the summary of a finished shipment order, the fifth step of the sequence, from data held
 * by Order_MainActivity. On first setup it binds the views, fills seven order fields from
 * getSuccessOrderData, lists items from getOrderItemsData through OrderInvoiceAdapter, and
 * computes totals over those items. Tapping the order number copies it to the clipboard, and the
 * submit button opens OrderCreateShipment6 on the back stack.
 */
package com.velrimex.team;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.order.OrderInvoiceAdapter;

import java.util.List;

public class OrderCreateShipment5 extends Fragment
{
	private View mView = null;
	boolean mAlreadyLoaded = false;
	Button btnInvoice;
	Context mContext;
	View meraView;
	ListView lstOrderedItem;
	
	TextView txtOrderNum,txtOrigin,txtDestination,txtCollie,txtService,txtNote,txtChargeable;
	
	//******** Total fields ****************
	TextView edtLength,edtWidth,edtHeight,edtAWItem,edtVWItem,edtCWItem,edtVcubeItem;
	
	/**
	 * Ids pair by position with the txt fields bound in onActivityCreated.
	 */
	int[] edtTextOrderDetailIds={R.id.editordernum,R.id.editorigin,
			R.id.editdestination,R.id.editcollie,R.id.editservice,
			R.id.editnote,R.id.editchargeable};
	
	/**
	 * Ids pair by position with the total fields: length, width, height, AW, VW, CW, VCUBE.
	 */
	int[] edtTextIds={R.id.length,R.id.width,R.id.height,R.id.awitem,
			R.id.vwitem,R.id.cwitem,R.id.vcubeitem};
	
	//*******Load Items list************
	List<List<String>> listItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Reusing the inflated view keeps its content when the fragment returns from the back
		// stack.
		if (mView == null) 
		{
			mView = inflater.inflate(R.layout.order_create_shipment_5,
					container, false);
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		/**hide Keyboard**/
		Order_MainActivity.hideFragmentkeyboard(getActivity(),getView());
		
		if (savedInstanceState == null)
		{
			// Runs once per instance and only without saved state.
			if (!mAlreadyLoaded) 
			{
				mAlreadyLoaded = true;
				mContext = getActivity();
				meraView = getView();
				
				edtLength = (TextView) meraView.findViewById(edtTextIds[0]);
				edtWidth = (TextView) meraView.findViewById(edtTextIds[1]);
				edtHeight = (TextView) meraView.findViewById(edtTextIds[2]);
				edtAWItem = (TextView) meraView.findViewById(edtTextIds[3]);
				edtVWItem = (TextView) meraView.findViewById(edtTextIds[4]);
				edtCWItem = (TextView) meraView.findViewById(edtTextIds[5]);
				edtVcubeItem = (TextView) meraView.findViewById(edtTextIds[6]);
				btnInvoice=(Button)meraView.findViewById(R.id.btnsubmit);
				
				txtOrderNum=(TextView)meraView.findViewById(edtTextOrderDetailIds[0]);
				txtOrigin=(TextView)meraView.findViewById(edtTextOrderDetailIds[1]);
				txtDestination=(TextView)meraView.findViewById(edtTextOrderDetailIds[2]);
				txtCollie=(TextView)meraView.findViewById(edtTextOrderDetailIds[3]);
				txtService=(TextView)meraView.findViewById(edtTextOrderDetailIds[4]);
				txtNote=(TextView)meraView.findViewById(edtTextOrderDetailIds[5]);
				txtChargeable=(TextView)meraView.findViewById(edtTextOrderDetailIds[6]);
				lstOrderedItem=(ListView)meraView.findViewById(R.id.listitem);
				
				//************* Fill Field with all values ****************
				List<String> orderSuccessData=((Order_MainActivity)getActivity()).getSuccessOrderData();
				listItems=((Order_MainActivity)getActivity()).getOrderItemsData();
				
				// The success list must hold at least seven entries; positions are shown out of
				// order: 1 order number, 3 origin, 5 destination, 0 collie, 2 service, 4 note, 6
				// chargeable.
				System.out.println(orderSuccessData.size()+".....size.....orderdata...."+orderSuccessData.get(3));
				txtOrderNum.setText(orderSuccessData.get(1));
				txtOrigin.setText(orderSuccessData.get(3));
				txtDestination.setText(orderSuccessData.get(5));
				txtCollie.setText(orderSuccessData.get(0));
				txtService.setText(orderSuccessData.get(2));
				txtNote.setText(orderSuccessData.get(4));
				txtChargeable.setText(orderSuccessData.get(6));
				
				/*********Call ListofItem************/
				loadItemList();
				
				//************** For get jobId in clipboard *******************
				txtOrderNum.setOnClickListener(new View.OnClickListener()
				{
					@SuppressLint("NewApi")
					public void onClick(View v) 
					{
						// Before Honeycomb the older text clipboard is used and no toast is shown;
						// later versions store a plain-text ClipData labelled "ParselJobID".
						if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
						{
							android.text.ClipboardManager clipboardMgr=(android.text.ClipboardManager)getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							clipboardMgr.setText(((TextView)v).getText());
						}
						else
						{
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							android.content.ClipData clip = android.content.ClipData.newPlainText("ParselJobID", ((TextView)v).getText());
							clipboard.setPrimaryClip(clip);
						
							GlobalData.showToast("Job ID saved to clipboard.", getActivity());
						}
					} 
				});
				
				
				btnInvoice.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						
						//******************GEt Invoice data *******************
						Fragment fragment=new OrderCreateShipment6();
						FragmentManager fm = getFragmentManager();
						FragmentTransaction fragmentTransaction = fm.beginTransaction();
						// Adding to the back stack lets Back return to this summary.
						fragmentTransaction.addToBackStack(null);
						fragmentTransaction.replace(R.id.content_frame, fragment);
						fragmentTransaction.commit();
						
					}
				});
				
				lstOrderedItem.setOnTouchListener(new View.OnTouchListener()
				{
					
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// While a finger is down the parent is told not to intercept, so the list
						// scrolls inside the scrolling layout; on release interception is allowed
						// again. The event is always passed to the list itself and reported as
						// consumed.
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
						return true; 	    
					}
				});
				
			}
		}
	}
	
	//**************** List of items ***********
	public void loadItemList()
	{	
		System.out.println(listItems.size()+".....listItemssize...........");
		// An empty list hides the ListView, but totals are still computed and come out as roundUp
		// of 0.
		if(listItems.size()==0)
		{
			lstOrderedItem.setVisibility(View.GONE);
		}
		else
		{
			lstOrderedItem.setVisibility(View.VISIBLE);
			OrderInvoiceAdapter orderedAdapter=new OrderInvoiceAdapter(mContext,listItems);
			lstOrderedItem.setAdapter(orderedAdapter);
		}
		
		getTotal();
	}
	
	//****************** For get total point **************
	public void getTotal()
	{
		// Running sums for the seven totals; valueVw, valueVCube and valueCw hold one item's
		// rounded figures.
		double length=0.0,width=0.0,height=0.0,aw=0.0,vw=0.0,cw=0.0,vcube=0.0,valueVw=0.0,valueVCube=0.0,valueCw=0.0;
		for(int i=0;i<listItems.size();i++)
		{
			List<String> data=listItems.get(i);
			// Positions follow the field comments: 4 length, 6 width, 5 height, 2 AW; a
			// non-numeric entry makes parseDouble throw NumberFormatException, which is not caught
			// here.
			length=length+Double.parseDouble(data.get(4));  // For length
			width=width+Double.parseDouble(data.get(6));  // For Width
			height=height+Double.parseDouble(data.get(5));  // For Height
			aw=aw+Double.parseDouble(data.get(2)); // AW
			// VW adds the unrounded product of length, width and height.
			vw=vw+(Double.parseDouble(data.get(4)) * Double.parseDouble(data.get(6)) // VW
					* Double.parseDouble(data.get(5)));
			
			// VCUBE adds AW divided by 6000; for example, AW 12 adds 0.002.
			vcube=vcube+(Double.parseDouble(data.get(2))/6000);                     // VCUBE
			
			
			// CW adds, per item, the larger of the two rounded figures: with length 10, width 20,
			// height 30 and AW 12, the product is 6000 against 0.002 before rounding, so the
			// rounded 6000 is added.
			valueVw=GlobalData.roundUp(Double.parseDouble(data.get(4))*Double.parseDouble(data.get(6))*Double.parseDouble(data.get(5)),1);
			valueVCube=GlobalData.roundUp((Double.parseDouble(data.get(2))/6000),1);
			if(valueVw>=valueVCube)
			{
				valueCw=valueVw;
			}
			else
			{
				valueCw=valueVCube;
			}
			cw=cw+valueCw;                  //CW
		}
		
		// Each sum goes through GlobalData.roundUp with 1 as its second argument and is turned
		// into text by string concatenation.
		edtLength.setText(""+GlobalData.roundUp(length,1));
		edtWidth.setText(""+GlobalData.roundUp(width,1));
		edtHeight.setText(""+GlobalData.roundUp(height,1));
		edtAWItem.setText(""+GlobalData.roundUp(aw,1));
		edtVWItem.setText(""+GlobalData.roundUp(vw,1));
		edtCWItem.setText(""+GlobalData.roundUp(cw,1));
		edtVcubeItem.setText(""+GlobalData.roundUp(vcube,1));
	}
	
	
}
