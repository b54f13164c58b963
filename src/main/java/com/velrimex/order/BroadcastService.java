/*
 * Runs a five-minute countdown for as long as the service exists. Every second it broadcasts the
 * remaining milliseconds under COUNTDOWN_BR. When the time runs out it stores 3 under "val" in
 * GlobalData's shared preferences, opens Order_MainActivity in a cleared new task, and stops
 * itself. The timer is created and started only in onCreate, so starting an already running
 * service does not restart the count.
 */
package com.velrimex.order;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.velrimex.signature.GlobalData;
import com.velrimex.team.Order_MainActivity;

public class BroadcastService extends Service {
    private static final String TAG = "BroadcastService";
    public static final String COUNTDOWN_BR = "com.order.needcode.countdown_br";

    /**
     * One intent is reused for every tick, and each tick overwrites its countdown extra.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    CountDownTimer cdt = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 5 * 60 * 1000 = 300000 ms in total, with a tick every 1000 ms.
        cdt = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bi.putExtra("countdown", millisUntilFinished);
                sendBroadcast(bi);
            }

            @Override
            public void onFinish() {

                System.out.println("onFinish::::::::::");
                Context meraContext = getBaseContext();
                SharedPreferences sharePref = GlobalData.SharedPref(meraContext);
                SharedPreferences.Editor edtr = sharePref.edit();
                edtr.putInt("val", 3);
                // commit writes synchronously, so the value is stored before the activity is
                // launched.
                edtr.commit();
                Intent intentHome = new Intent(meraContext, Order_MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, which is also required to
                // start an activity from a service context.
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                meraContext.startActivity(intentHome);
                stopSelf();
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {

        // Cancelling stops any pending ticks and the finish step once the service is destroyed.
        cdt.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
