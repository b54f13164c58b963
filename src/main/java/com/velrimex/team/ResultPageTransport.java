package com.velrimex.team;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the transport NewTransporter has just saved, as the server answered it: the container's
 * result page with the transport's type.
 */
public class ResultPageTransport extends ResultPageBasket {
	{
		layout = R.layout.activity_submitresulttransport;
		fixKey = "fixed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.txttype)).setText(getIntent().getStringExtra("type"));
	}
}
