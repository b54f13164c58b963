/*
 * A broadcast receiver whose onReceive does nothing; the class only carries a static flag and an
 * SmsManager taken from the default.
 */
package com.prirotix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class SMSConfirmation extends BroadcastReceiver{
    

    public static boolean recieveSMS=false;
    final SmsManager sms = SmsManager.getDefault();
    
    @Override
    public void onReceive(Context context, Intent intent) {
         
    }
   
}
