package com.imei_location.get;

import android.content.Context;

import com.velrimex.loading.GPSTracker;
import com.velrimex.signature.GlobalData;

/**
 * Device id and last known position for the tracking receivers.
 */
public class GetData {

	Context context;

	public GetData(Context cntx) {
		context = cntx;
	}

	public String getIMEI() {
		return GlobalData.getIMEINumber(context);
	}

	/**
	 * [0] latitude, [1] longitude of the last known fix (GPS first, then network), "0.0" each
	 * when there is none.
	 */
	public String[] getLatiLongi() {
		GPSTracker gps = new GPSTracker(context);
		return new String[] { String.valueOf(gps.getLatitude()), String.valueOf(gps.getLongitude()) };
	}
}
