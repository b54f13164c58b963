package com.velrimex.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.velrimex.signature.GlobalData;
import com.velrimex.team.R;
import com.velrimex.track.PairingCountDown;

import java.util.Calendar;

/**
 * Schedules the repeating UpdateLocation and CheckPairing broadcasts and the ongoing notification.
 * Intervals are in seconds, read once at construction (defaults 10 and 5), so build a new instance
 * after changing them.
 */
public class MangeAlarms{
	
	
	Context context;
	int pairTime=0,unpairTime=0;
	/**
	 * One fixed id shared by add and remove. notify with the same id replaces the notification
	 * rather than stacking another.
	 */
	private static final int FM_NOTIFICATION_ID = 1337;
	
	
	public MangeAlarms(Context cntx){
		
		context = cntx;
		SharedPreferences sharePref = GlobalData.SharedPref(cntx);
		pairTime = sharePref.getInt("pair_time", 10);
		unpairTime = sharePref.getInt("unpair_time", 5);
	
	}

	public void RegisterUpdateLactionAlarm(){
		
		
		Intent intent = new Intent(context, UpdateLocation.class);
		
		// Same target class, request code 0 and flags as in the matching UnRegister method, so
		// both PendingIntents match and cancel finds this alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		java.util.Calendar cal = Calendar.getInstance();
				
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		
		// The first run comes one interval from now, then it repeats. For example, pairTime 10
		// fires at now+10 s and then every 10 000 ms.
		cal.add(Calendar.SECOND, pairTime);
		
		 // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
		 am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pairTime*1000, pIntent);
		
		
		Toast.makeText(context, "Alarm Registered successfully on "+pairTime, Toast.LENGTH_LONG).show();

	}
	
	
	public void UnRegisterUpdateLactionAlarm(){
		

		Intent intent = new Intent(context, UpdateLocation.class);
		
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		am.cancel(pIntent);

	}
	
	
	
	public void RegisterCheckPairingAlarm(){
		
		
		Intent intent = new Intent(context, CheckPairing.class);
		
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		java.util.Calendar cal = Calendar.getInstance();
				
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Same scheduling as the location alarm, using unpairTime. For example, 5 gives now+5 s,
		// then every 5 000 ms.
		cal.add(Calendar.SECOND, unpairTime);
		
		 am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), unpairTime*1000, pIntent);
		
		
		Toast.makeText(context, "Alarm unpair Registered successfully on "+unpairTime, Toast.LENGTH_LONG).show();

	}
	
	
	public void UnRegisterCheckPairingAlarm(){
		

		Intent intent = new Intent(context, CheckPairing.class);
		
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		am.cancel(pIntent);

	}
	
	public void addNotification() {
		
		
		 
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Parsel Track")
            .setTicker("Parsel Track")
            .setContentText("Tap to launch app");
        
        

        Intent notificationIntent = new Intent(context, PairingCountDown.class);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this activity and refreshes its extras.
        PendingIntent contentIntent =
            PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);

        // Add as notification
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(FM_NOTIFICATION_ID, builder.build());
    }
	
	
	public void removeNotification() {
		
        // Remove the notification from the notification bar
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(FM_NOTIFICATION_ID);
    }

}
