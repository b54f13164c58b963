/*
 * Pairs this phone with a transport's reference number. The tap handler goes on only when
 * GlobalData.emptyEditTextError returns 0 for the two fields. It then saves both trimmed values to
 * GlobalData's shared preferences, starts the location and pairing alarms and their notification
 * through MangeAlarms, and broadcasts the location-update action. Last, it replaces itself with
 * the count-down screen. A tap that gets any other result from the check saves and starts nothing.
 */
package com.velrimex.track;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrimex.services.MangeAlarms;
import com.velrimex.signature.GlobalData;
import com.velrimex.team.R;

/**
 * Pairs this phone with a transport (its reference number): stores both, starts the location and
 * pairing alarms with their notification, sends the first location and opens the count-down.
 */
public class PairingRegistration extends Activity {

	EditText mobileNumberET, refernceNumberET;
	Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pairing_registration);

		mobileNumberET = (EditText) findViewById(R.id.mobileNumberET);
		refernceNumberET = (EditText) findViewById(R.id.refernceNumberET);
		registerButton = (Button) findViewById(R.id.registerButton);

		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText[] edtTexts = { mobileNumberET, refernceNumberET };
				// The messages are listed in the same order as the fields in edtTexts, one message
				// for each field.
				String[] errorMsg = { "Please enter mobile number", "Please enter reference number" };
				if (GlobalData.emptyEditTextError(edtTexts, errorMsg) == 0) {
					SharedPreferences.Editor editor = GlobalData.SharedPref(PairingRegistration.this).edit();
					editor.putString("PhoneNo", mobileNumberET.getText().toString().trim());
					editor.putString("ref_no", refernceNumberET.getText().toString().trim());
					// commit writes synchronously, so both numbers are stored before the alarms
					// are registered and the broadcast is sent.
					editor.commit();

					MangeAlarms mangeAlarms = new MangeAlarms(PairingRegistration.this);
					mangeAlarms.RegisterUpdateLactionAlarm();
					mangeAlarms.RegisterCheckPairingAlarm();
					mangeAlarms.addNotification();

					Intent myIntent = new Intent();
					myIntent.setAction("com.velrimex.services.UpdateLocation");
					// Sending the update action right away means the first location goes out
					// without waiting for the alarm's first run.
					sendBroadcast(myIntent);

					startActivity(new Intent(PairingRegistration.this, PairingCountDown.class));
					// finish removes this form, so Back from the count-down does not return to it.
					finish();
				}
			}
		});
	}
}
