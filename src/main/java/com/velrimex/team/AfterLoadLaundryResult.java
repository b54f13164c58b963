/*
 * Shows one laundry item's details (parcel id, service, weight, volume, transporter, status,
 * origin, aging and destination), copied from intent extras into text views; it loads nothing
 * itself. Leaving through back or OK either finishes, when opened with "backactivity" set to
 * "afterbasket", or opens ViewPage for parcels and finishes.
 */
package com.velrimex.team;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class AfterLoadLaundryResult extends Activity{
	
Context mContext;
TextView textHead;
TextView txtParselId,txtResult,txtTransporter,txtstatus,txtAging,txtOrigin,txtDestination;
TextView txtVolume,txtWeight,txtService;
CheckBox chkFix;
String strBackActivity;
Button btnOk;
Intent mIntent;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterloadlaundryresult);
		mContext = this;
		// From API 10 on, the thread policy permits everything, so StrictMode does not flag disk
		// or network work on this thread.
		if (Build.VERSION.SDK_INT > 9)
	    {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		textHead = (TextView) findViewById(R.id.textactionbar);
		textHead.setText("Laundry Delivery");
		
		txtParselId = (TextView) findViewById(R.id.txtparcelid);
		txtResult = (TextView) findViewById(R.id.txtresult);
		txtService = (TextView) findViewById(R.id.txtservice);
		txtWeight = (TextView) findViewById(R.id.txtweight);
		txtVolume = (TextView) findViewById(R.id.txtvolume);
		txtTransporter = (TextView) findViewById(R.id.txttransporter);
		txtstatus = (TextView) findViewById(R.id.txtstatus);
		txtOrigin = (TextView) findViewById(R.id.txtorigin);
		txtAging = (TextView) findViewById(R.id.txtaging);
		txtDestination = (TextView) findViewById(R.id.txtdestination);
		
		btnOk = (Button) findViewById(R.id.btnok);
		// OK goes through onBackPressed, so both ways out follow the same routing.
		btnOk.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	});
		Bundle bun = getIntent().getExtras();
		if(bun!=null){
		
			txtParselId.setText(bun.getString("parselid"));
			txtService.setText(bun.getString("service"));
			txtWeight.setText(bun.getString("weight"));
			txtVolume.setText(bun.getString("volume"));
			txtTransporter.setText(bun.getString("transporter"));
			txtstatus.setText(bun.getString("status"));
			txtOrigin.setText(bun.getString("origin"));
			txtAging.setText(bun.getString("aging"));
			txtDestination.setText(bun.getString("destination"));
			// This extra is required, since onBackPressed calls equalsIgnoreCase on it.
			strBackActivity = bun.getString("backactivity");
		}
		
	
	}
	
	@Override
	public void onBackPressed() {
		// Any value other than "afterbasket" starts a fresh ViewPage with "Parcel" and "View
		// Parcel" extras and then finishes this screen.
		if(strBackActivity.equalsIgnoreCase("afterbasket"))
			finish();
		else{
			mIntent=new Intent(mContext,ViewPage.class);
			mIntent.putExtra("basketvalue", "Parcel");
			mIntent.putExtra("headername", "View Parcel");
			startActivity(mIntent);
			finish();
		}
		
	}
}
