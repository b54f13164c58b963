/*
 * Builds the main menu at runtime from a stored access level, where a lower number sees more
 * entries. Each entry is a TextView whose size and indent come from its depth. Clickable entries
 * flash briefly, then menuClick maps their code to an activity and its extras. Sign-out clears all
 * settings and returns to Index.
 */
package com.velrimex.team;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrimex.track.PairingRegistration;

public class First extends Activity {
    LinearLayout v_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_first);
        v_menu = (LinearLayout) findViewById(R.id.v_menu);
        LinearLayout m = new LinearLayout(this);
        m.setOrientation(LinearLayout.VERTICAL);
        SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
        // The level defaults to 3 when none is stored. Levels 2 and below get the New, Loading and
        // View sections, level 1 and below also get the two shipment entries, and levels above 3
        // get an empty menu.
        int level = settings.getInt("Level", 3);
        if(level <= 2){
            // Depth-1 entries with action false are section headers and have no click handler.
            m.addView(menu("New", 1, false, 0));
            m.addView(line());
            if(level <= 1){
                m.addView(menu("Shipment", 2, true, 1));
                m.addView(line());
                m.addView(menu("Shipment S", 2, true, 111));
                m.addView(line());
            }
            m.addView(menu("Container", 2, true, 2));
            m.addView(line());
            m.addView(menu("Transport", 2, true, 3));
            m.addView(line());
            m.addView(menu("Loading", 1, false, 0));
            m.addView(line());
            m.addView(menu("Parcel to Container", 2, true, 4));
            m.addView(line());
            m.addView(menu("Parcel to Transport", 2, true, 5));
            m.addView(line());
            m.addView(menu("Shipment to Container", 2, true, 6));
            m.addView(line());
            m.addView(menu("Shipment to Transport", 2, true, 7));
            m.addView(line());
            m.addView(menu("Container to Transport", 2, true, 8));
            m.addView(line());
            m.addView(menu("Transport to Transport", 2, true, 9));
            m.addView(line());
            m.addView(menu("View", 1, false, 0));
            m.addView(line());
            m.addView(menu("Parcel", 2, true, 10));
            m.addView(line());
            m.addView(menu("Container", 2, true, 11));
            m.addView(line());
            m.addView(menu("Transport", 2, true, 12));
            m.addView(line());
        }
        // Levels 2 and below also pass this check, so every level up to 3 ends with these two
        // entries.
        if(level <= 3){
            m.addView(menu("Shipment List", 1, true, 16));
            m.addView(line());
            m.addView(menu("Track Transport", 1, true, 17));
        }
        v_menu.addView(m);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.first_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.sign_out:
                SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // clear removes every key, including isRegister, so Index's default of false sends
                // the next launch to Registration.
                editor.clear();
                editor.commit();
                finish();
                Intent k = new Intent(this, Index.class);
                startActivity(k);
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private TextView menu(String s, int deep, boolean action, int value){
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView t = new TextView (this);
        t.setLayoutParams(llparams);
        // Depth 1 gives text size 25 and left padding 5; depth 2 gives size 20 and left padding
        // 25.
        t.setTextSize(25-(deep-1)*5);
        t.setPadding((deep-1)*20+5,5,5,5);
        t.setText(s);
        if(action)
            t.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Highlight briefly before opening the menu target
                    v.setBackgroundColor(getResources().getColor(R.color.Silver));
                    // The 300 ms delay lets the highlight show. Navigation and the colour reset
                    // then run together on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuClick(value);
                            v.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 300L);
                }
            });
        return t;
    }

    private View line(){
        // A one-pixel-high full-width divider placed between entries.
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        View garis = new View(this);
        garis.setLayoutParams(llparams);
        garis.setBackgroundColor(getResources().getColor(R.color.Silver));
        return garis;
    }

    /**
     * A code with no matching case leaves k null, and then nothing is started.
     */
    private void menuClick(int code){
        Intent k = null;
        switch(code){
            case 1: k = new Intent(this, Order_MainActivity.class);break;
            case 2: k = new Intent(this, NewBasketPage.class);break;
            case 3: k = new Intent(this, NewTransporter.class);break;
            // Codes 4 to 9 all open PickUpPage and differ only in the activity code, the from and
            // to kinds, and the header title.
            case 4: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "L2B");k.putExtra("fromvalue","Parcel");k.putExtra("tovalue", "Container");k.putExtra("headername", "Parcel to Container");break;
            case 5: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "L2T");k.putExtra("fromvalue","Parcel");k.putExtra("tovalue", "Transport");k.putExtra("headername", "Parcel to Transport");break;
            case 6: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "O2B");k.putExtra("fromvalue","Shipment");k.putExtra("tovalue", "Container");k.putExtra("headername", "Shipment to Container");break;
            case 7: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "O2T");k.putExtra("fromvalue","Shipment");k.putExtra("tovalue", "Transport");k.putExtra("headername", "Shipment to Transport");break;
            case 8: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "B2T");k.putExtra("fromvalue","Container");k.putExtra("tovalue", "Transport");k.putExtra("headername", "Container to Transport");break;
            case 9: k = new Intent(this, PickUpPage.class);k.putExtra("activity", "T2T");k.putExtra("fromvalue","Transport");k.putExtra("tovalue", "Transport");k.putExtra("headername", "Transport to Transport");break;
            // Codes 10 to 12 open ViewPage with the kind in basketvalue; AfterLoadTransportResult
            // sends these same extras to return to View Transport.
            case 10: k = new Intent(this, ViewPage.class);k.putExtra("basketvalue", "Parcel");k.putExtra("headername", "View Parcel"); break;
            case 11: k = new Intent(this, ViewPage.class);k.putExtra("basketvalue", "Container");k.putExtra("headername", "View Container"); break;
            case 12: k = new Intent(this, ViewPage.class);k.putExtra("basketvalue", "Transport");k.putExtra("headername", "View Transport"); break;
            case 13: k = new Intent(this, POPShipmentInput.class); break;
            case 14: k = new Intent(this, PODShipmentInput.class); break;
            case 16: k = new Intent(this, ShipmentListActivity.class); break;
            case 17: k = new Intent(this, PairingRegistration.class); break;
            case 111: k = new Intent(this, CreateSamsungShipmentScanScreenActivity.class); break;
        }
        if(k != null)
            startActivity(k);
    }
}
