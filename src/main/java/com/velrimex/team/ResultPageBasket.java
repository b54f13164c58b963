/*
 * Shows five strings from the launching intent's extras and closes on OK. A subclass picks the
 * layout and the extra that fills the fix field by reassigning layout and fixKey in an instance
 * initializer. Initializers run before onCreate reads these fields.
 */
package com.velrimex.team;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the container NewBasketPage has just saved, as the server answered it.
 */
public class ResultPageBasket extends Activity {

	TextView txtBasketValue, txtLwh, txtVolume, txtCreator, txtFix;
	Button btnOk;
	/* Layout and the extra holding the fix flag (ResultPageTransport sets its own) */
	int layout = R.layout.activity_submitresult;
	String fixKey = "isfix";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the field, so a subclass's value is used; that layout must contain every id looked
		// up below, or findViewById gives null and setText throws.
		setContentView(layout);

		txtBasketValue = (TextView) findViewById(R.id.txtbasketvalue);
		txtLwh = (TextView) findViewById(R.id.txtlwh);
		txtVolume = (TextView) findViewById(R.id.txtvolume);
		txtCreator = (TextView) findViewById(R.id.txtcreator);
		txtFix = (TextView) findViewById(R.id.txtfix);

		Bundle bun = getIntent().getExtras();
		// With no extras the views keep the layout's text; a single missing key gives null, which
		// a TextView shows as empty.
		if (bun != null) {
			txtBasketValue.setText(bun.getString("basketvalue"));
			txtLwh.setText(bun.getString("lwh"));
			txtVolume.setText(bun.getString("volume"));
			txtCreator.setText(bun.getString("creator"));
			txtFix.setText(bun.getString(fixKey));
		}

		btnOk = (Button) findViewById(R.id.btnok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
