package com.velrimex.track;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.velrimex.signature.GlobalData;
import com.velrimex.team.R;

/**
 * The tracking notification's screen: the pairing as UpdateLocation and CheckPairing last stored
 * it, and the seconds left until the next location update (one "pair_time" period, restarted when
 * it runs out).
 */
public class PairingCountDown extends Activity {

	TextView mobileNumberTV, refNumberTV, messageTV, lastEntryTV, countDownTV;
	CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pairing_count_down);

		mobileNumberTV = (TextView) findViewById(R.id.mobileNumberTV);
		refNumberTV = (TextView) findViewById(R.id.textView);
		messageTV = (TextView) findViewById(R.id.textLine2);
		lastEntryTV = (TextView) findViewById(R.id.textLine3);
		countDownTV = (TextView) findViewById(R.id.tv_days);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCountDown();
	}

	@Override
	protected void onPause() {
		countDownTimer.cancel();
		super.onPause();
	}

	private void startCountDown() {
		showPairing();
		int pairTime = GlobalData.SharedPref(this).getInt("pair_time", 10);
		countDownTimer = new CountDownTimer(pairTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The prefs change while the screen is shown, so they are read again every second.
				showPairing();
				countDownTV.setText("Next update in " + (millisUntilFinished + 999) / 1000 + " s");
			}

			@Override
			public void onFinish() {
				startCountDown();
			}
		};
		countDownTimer.start();
	}

	private void showPairing() {
		SharedPreferences sharePref = GlobalData.SharedPref(this);
		mobileNumberTV.setText("Phone : " + sharePref.getString("PhoneNo", ""));
		refNumberTV.setText("Reference : " + sharePref.getString("ref_no", ""));
		messageTV.setText(sharePref.getString("message", ""));
		lastEntryTV.setText(sharePref.getString("last_entry_uploaded_server", ""));
	}
}
