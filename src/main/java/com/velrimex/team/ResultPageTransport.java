package com.velrimex.team;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the transport NewTransporter has just saved, as the server answered it.
 */
public class ResultPageTransport extends Activity {

	TextView txtBasketValue, txtLwh, txtVolume, txtCreator, txtType, txtFix;
	Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitresulttransport);

		txtBasketValue = (TextView) findViewById(R.id.txtbasketvalue);
		txtLwh = (TextView) findViewById(R.id.txtlwh);
		txtVolume = (TextView) findViewById(R.id.txtvolume);
		txtCreator = (TextView) findViewById(R.id.txtcreator);
		txtType = (TextView) findViewById(R.id.txttype);
		txtFix = (TextView) findViewById(R.id.txtfix);

		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			txtBasketValue.setText(bun.getString("basketvalue"));
			txtLwh.setText(bun.getString("lwh"));
			txtVolume.setText(bun.getString("volume"));
			txtCreator.setText(bun.getString("creator"));
			txtType.setText(bun.getString("type"));
			txtFix.setText(bun.getString("fixed"));
		}

		btnOk = (Button) findViewById(R.id.btnok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
