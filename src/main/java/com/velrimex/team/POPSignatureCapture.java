/*
 * Signature screen with Clear, Save and Cancel buttons around a SignatureView. Clear wipes the
 * pad. Save shows a toast on an empty pad and otherwise writes the file and returns. Cancel
 * returns RESULT_CANCELED. A save failure leaves the screen open.
 */
package com.velrimex.team;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.velrimex.signature.GlobalData;
import com.velrimex.signature.SignatureView;

import java.io.File;
import java.io.IOException;

/**
 * Signature pad of POPSignature and PODSignature: the receiver signs with a finger; Save writes
 * signature.jpg into the shipment's signature folder (extra "folder") and returns RESULT_OK.
 */
public class POPSignatureCapture extends Activity implements View.OnClickListener {

	SignatureView mSignature;
	File folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_capturesignature);
		// The "folder" extra must be set: new File(null) throws NullPointerException.
		folder = new File(getIntent().getStringExtra("folder"));
		mSignature = (SignatureView) findViewById(R.id.signature_pad);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.getsign).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			mSignature.clear();
			break;
		case R.id.getsign:
			if (mSignature.isEmpty()) {
				GlobalData.showToast("Please sign first", this);
				break;
			}
			try {
				// Creates any missing folders; its result is ignored, and if the folder still
				// can't be used the save throws and is reported below.
				folder.mkdirs();
				// Overwrites any signature.jpg already in that folder, so signing again replaces
				// it.
				mSignature.save(new File(folder, "signature.jpg"));
				setResult(RESULT_OK);
				finish();
			} catch (IOException e) {
				Log.e("LOG", "Signature not saved: " + e.getMessage());
				GlobalData.showToast("Signature not saved", this);
			}
			break;
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
