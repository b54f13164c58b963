package com.imei_location.get;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

/**
 * Device id and last known position for the tracking receivers.
 */
public class GetData {

	Context context;

	public GetData(Context cntx) {
		context = cntx;
	}

	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * [0] latitude, [1] longitude of the last known fix (GPS first, then network), "0.0" each
	 * when there is none.
	 */
	public String[] getLatiLongi() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
			return new String[] { "0.0", "0.0" };
		return new String[] { String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()) };
	}
}
