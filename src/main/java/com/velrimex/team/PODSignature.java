package com.velrimex.team;

import com.velrimex.signature.GlobalData;

/**
 * Signature step for a delivery: POPSignature's screen on PODShipmentDetail's shipment, its
 * signature kept in GlobalData.dirSignature.
 */
public class PODSignature extends POPSignature {
	{
		shipmentId = PODShipmentDetail.shipmentIdget;
		shipmentPic = PODShipmentDetail.shipmentPic;
		shipmentPackage = PODShipmentDetail.shipmentPackage;
		dirSign = GlobalData.dirSignature;
		layout = R.layout.sign_signature_pod;
	}

	/* As POPSignature's, marking the delivery's input screen instead */
	@Override
	public void onBackPressed() {
		PODShipmentInput.currentIntent = "sign";
		strReceiverName = editReceiverName.getText().toString().trim();
		strRemark = editRemarks.getText().toString().trim();
		setResult(RESULT_OK, getIntent().putExtra("receivername", strReceiverName)
				.putExtra("remark", strRemark).putExtra("time", strTime));
		finish();
	}
}
