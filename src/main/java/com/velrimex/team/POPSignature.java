package com.velrimex.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrimex.model.Constant;
import com.velrimex.signature.GlobalData;

import java.io.File;

/**
 * Signature step for a pick-up. It shows the shipment, time and package count, opens
 * POPSignatureCapture, and returns receiver name, remark and time to the caller.
 */
public class POPSignature extends Activity {
	
	/*Context*/
	Context mContext;
	
	/*Main Views*/
	TextView textHead,textShipmentId,textTime,textCollie,textCanvasSign;
	EditText editReceiverName,editRemarks;
	public ImageView imgSign;
	public Button mGetSign,mCancel;
	
	/*Date Time and count*/
	String strTime = "";
	public int count = 1;
	
	/*Intent*/
	Intent mIntent;
	
	/*Variable*/
	static String strReceiverName = "";
	static String strRemark = "";
	int SignCount;
	
	/*Shipment, signature folder and layout of this step (PODSignature sets the delivery ones)*/
	String shipmentId = POPShipmentDetail.shipmentIdget, shipmentPic = POPShipmentDetail.shipmentPic, shipmentPackage = POPShipmentDetail.shipmentPackage;
	File dirSign = GlobalData.dirPOPSignature;
	int layout = R.layout.sign_signature_pop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		mContext = this;
		
		// Shipment data comes from the detail screen's static fields, so they must be set before
		// this screen opens.
		SignCount = GlobalData.countImgs(dirSign,shipmentId,0);
		
		textHead = (TextView)findViewById(R.id.textactionbar);
		textShipmentId = (TextView)findViewById(R.id.textshipment_id);
		textTime = (TextView)findViewById(R.id.texttime);
		textCanvasSign = (TextView)findViewById(R.id.textsigncanvas);
		textCollie = (TextView)findViewById(R.id.text_collie);
		
		imgSign = (ImageView)findViewById(R.id.imagesign);
		
		editReceiverName = (EditText)findViewById(R.id.text_receivername);
		editRemarks = (EditText)findViewById(R.id.text_remark);
		
		// An empty saved name falls back to the shipment's PIC value.
		if(strReceiverName.equals(""))
			editReceiverName.setText(shipmentPic);
		else
			editReceiverName.setText(strReceiverName);
		
		if(strRemark.equals(""))
			editRemarks.setText("In good condition");
		else
			editRemarks.setText(strRemark);
		
		/*Make link clickable*/
		TextView mLink = (TextView)findViewById(R.id.textweb);
		if(mLink!= null){
			mLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		/*get and set time and date*/
		strTime = GlobalData.getcurrentDate()+" : "+GlobalData.getcurrentTime();
		
		/*Set Value*/
		textHead.setText("Signature");
		textShipmentId.setText(shipmentId);
		textTime.setText(strTime);
		textCollie.setText("Has Received "+ shipmentPackage + " Collie(s)");
		// Hides the canvas hint once a signature image exists.
		if(SignCount>0)textCanvasSign.setVisibility(View.GONE);
		
		/*Read Image*/
		File directory = new File(dirSign, shipmentId);
		// Shows a saved signature.jpg from the signature folder's <shipment id> folder, if there
		// is one.
		File mypath = new File(directory,"signature.jpg");
		if(mypath.exists())
			imgSign.setImageBitmap(BitmapFactory.decodeFile(mypath.getAbsolutePath()));
		
		imgSign = (ImageView)findViewById(R.id.imagesign);
		imgSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Counted again on tap, since a capture may have saved an image after onCreate.
				SignCount = GlobalData.countImgs(dirSign,shipmentId,0);
				if(SignCount>0){
					AlertMessageOverWriteSign("Will overwrite old signature. Do you want to continue?");
				}else{
					// Kept in the static fields before leaving, so they are refilled on return.
					strReceiverName = editReceiverName.getText().toString().trim();
					strRemark = editRemarks.getText().toString().trim();
					openSignatureIntent();
				}
			}
		});
		mGetSign = (Button)findViewById(R.id.getsign);
		mCancel = (Button)findViewById(R.id.cancel);
		
		mGetSign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				strReceiverName = editReceiverName.getText().toString().trim();
				strRemark = editRemarks.getText().toString().trim();
				strTime = textTime.getText().toString();
				
				onBackPressed();
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Counts images in this step's signature folder. If any are found, the values are
				// returned as with Get Sign; otherwise the screen closes without setting a result.
				int signCount = GlobalData.countImgs(dirSign,shipmentId,0);
				if(signCount>0){
					strReceiverName = editReceiverName.getText().toString().trim();
					strRemark = editRemarks.getText().toString().trim();
					strTime = textTime.getText().toString();
					
					onBackPressed();
				}else{
					finish();
				}
			}
		});
	}

	/*Alert message and if alert is yes then over write signature and if alert is no then not overwrite signature*/
	private void AlertMessageOverWriteSign(String heading) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(heading).setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				openSignatureIntent();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/*Open Signature*/
	private void openSignatureIntent(){
		mIntent = new Intent(mContext, POPSignatureCapture.class);
		mIntent.putExtra("folder", new File(dirSign, shipmentId).getPath());
		// Request code 4 is the one onActivityResult checks.
		startActivityForResult(mIntent, Constant.INTENT_CODE_WRITE_SIGNATURE);
	}
	
	/*Get Result Value From Other Pages*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.INTENT_CODE_WRITE_SIGNATURE) {
			// Only an OK result refreshes the hint and the signature preview.
			if (resultCode == RESULT_OK) {
				SignCount = GlobalData.countImgs(dirSign,shipmentId,0);
				if(SignCount>0)textCanvasSign.setVisibility(View.GONE);
				
				/*Read Image*/
				File directory = new File(dirSign, shipmentId);
				File mypath = new File(directory,"signature.jpg");
				if(mypath.exists())
					imgSign.setImageBitmap(BitmapFactory.decodeFile(mypath.getAbsolutePath()));
			}
		}
	}
	
	/*@method: onBackPressed
				It is calling when on device back button pressesd*/
	@Override
	public void onBackPressed() {
		// Marks the signature screen as the last one to return, with the receiver and remark as
		// edited, also when the device back key is pressed.
		POPShipmentInput.currentIntent = "sign";
		strReceiverName = editReceiverName.getText().toString().trim();
		strRemark = editRemarks.getText().toString().trim();
		// The starting intent is reused to carry the result extras.
		Intent mIntent = getIntent();
		mIntent.putExtra("receivername", strReceiverName);
		mIntent.putExtra("remark", strRemark);
		mIntent.putExtra("time", strTime);
		setResult(RESULT_OK, mIntent);
		finish();
	}
}
