/*
 * Collects a name and mobile number and posts them with the device IMEI to register.php on a
 * background task. The register button first needs GlobalData.emptyEditTextError to return 0.
 * RegisterTask shows a progress dialog and posts in the background. Back on the main thread it
 * dismisses the dialog and branches on a null reply, a "response" of true, or anything else.
 */
package com.velrimex.team;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrimex.signature.GlobalData;

import org.json.JSONObject;

/**
 * Registers this phone with register.php. On success it records isRegister and Level in
 * "Settings" and PhoneNo in GlobalData.SharedPref, then opens the menu; otherwise it shows the
 * server's message.
 */
public class Registration extends Activity {
	Context mContext;
	EditText edtName, edtMobileNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		mContext = this;
		edtName = (EditText) findViewById(R.id.nameET);
		edtMobileNumber = (EditText) findViewById(R.id.mobileNumberET);
		findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText[] edtTexts = { edtName, edtMobileNumber };
				String[] errorMsg = { "Please enter name", "Please enter mobile number" };
				// Zero is the only result that starts the task; name is passed first and phone
				// second, matching args[0] and args[1] in doInBackground.
				if (GlobalData.emptyEditTextError(edtTexts, errorMsg) == 0) {
					new RegisterTask().execute(edtName.getText().toString().trim(),
							edtMobileNumber.getText().toString().trim());
				}
			}
		});
	}

	class RegisterTask extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog Dialog;
		String phone;

		@Override
		protected void onPreExecute() {
			Dialog = ProgressDialog.show(mContext, "Registering", "Please wait...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Kept on the task so onPostExecute stores the exact number that was sent, whatever
			// the field holds by then.
			phone = args[1];
			// keys and value are parallel: entry i of keys names entry i of value.
			String keys[] = { "imei", "phone", "name" };
			String value[] = { GlobalData.getIMEINumber(mContext), phone, args[0] };
			return Order_MainActivity.getJsonObject("register.php", keys, value);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			Dialog.dismiss();
			// A null from getJsonObject gets the connection message and leaves the screen open.
			if (json == null) {
				GlobalData.showToast("Please check your connection", mContext);
			} else if (json.optString("response").equalsIgnoreCase("true")) {
				getSharedPreferences("Settings", MODE_PRIVATE).edit()
						.putBoolean("isRegister", true)
						.putInt("Level", json.optInt("level", 3)).commit();
				GlobalData.SharedPref(mContext).edit().putString("PhoneNo", phone).commit();
				startActivity(new Intent(mContext, First.class));
				// Finishing removes this screen, so Back from the menu doesn't return to
				// registration.
				finish();
			} else {
				GlobalData.showToast(json.optString("message"), mContext);
			}
		}
	}
}
