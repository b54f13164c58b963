package com.velrimex.team;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows only its layout; this class attaches no behaviour to it.
 */
public class CreateSamsungShipmentScanScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_samsung_shipment_scan_screen);
		
	}

}
