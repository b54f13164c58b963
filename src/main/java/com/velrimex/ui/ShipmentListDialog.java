/*
 * A dialog offering two actions for one shipment. Each button opens a detail screen, POP or POD,
 * with the same shipment fields as extras, then hides the dialog. Results return to the activity
 * behind the context, told apart by the request codes Constant.INTENT_CODE_DO_POP and
 * Constant.INTENT_CODE_DO_POD.
 */
package com.velrimex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrimex.model.Constant;
import com.velrimex.model.ModelShipment;
import com.velrimex.team.PODShipmentDetail;
import com.velrimex.team.PODShipmentInput;
import com.velrimex.team.POPShipmentDetail;
import com.velrimex.team.POPShipmentInput;
import com.velrimex.team.R;

public class ShipmentListDialog extends Dialog{
	/**
	 * Must be an Activity, because both click handlers cast it to Activity to call
	 * startActivityForResult; any other Context throws ClassCastException on click.
	 */
	Context context = null;
	ModelShipment modelShipment = null;
	
	public ShipmentListDialog(Context context, ModelShipment modelShipment ) {
		super(context);
		this.context = context;
		this.modelShipment = modelShipment;
		setTitle("Choose Your Action");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since findViewById below returns null for views that are
		// not yet inflated.
		setContentView(R.layout.dialog_shipment_list);
		
		findViewById(R.id.actionPOP).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets a static field shared with POPShipmentInput before the detail screen
				// starts.
				POPShipmentInput.currentIntent = "input";
				Intent mIntent = new Intent(context , POPShipmentDetail.class);
				mIntent.putExtra("shipmentIdget", modelShipment.getJobCode());
				mIntent.putExtra("shipmentFrom", modelShipment.getAlamatFrom());
				mIntent.putExtra("shipmentTo", modelShipment.getAlamatTo());
				mIntent.putExtra("shipmentPic", modelShipment.getShipmentPIC());
				mIntent.putExtra("shipmentPackage", modelShipment.getPackageCount());
				mIntent.putExtra("openedFromShipmentList", true);
				((Activity) context).startActivityForResult(mIntent , Constant.INTENT_CODE_DO_POP);
				// hide keeps the dialog instance alive, unlike dismiss, so the same dialog can be
				// shown again.
				ShipmentListDialog.this.hide();
			}
		});
		
		findViewById(R.id.actionPOD).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PODShipmentInput.currentIntent = "input";
				Intent mIntent = new Intent(context , PODShipmentDetail.class);
				mIntent.putExtra("shipmentIdget", modelShipment.getJobCode());
				mIntent.putExtra("shipmentFrom", modelShipment.getAlamatFrom());
				mIntent.putExtra("shipmentTo", modelShipment.getAlamatTo());
				mIntent.putExtra("shipmentPic", modelShipment.getShipmentPIC());
				mIntent.putExtra("shipmentPackage", modelShipment.getPackageCount());
				mIntent.putExtra("openedFromShipmentList", true);
				
				((Activity) context).startActivityForResult(mIntent , Constant.INTENT_CODE_DO_POD);
				ShipmentListDialog.this.hide();
			}
		});

	}

}
