/*
 * Sends a launch to the menu or to registration, depending on the stored isRegister flag, shows a
 * short toast naming the target, and then closes itself.
 */
package com.velrimex.team;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

public class Index extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
        // Defaults to false when the key is absent, as it is after sign-out clears the settings.
        Boolean isRegister = settings.getBoolean("isRegister", false);
        Intent k;
        if(isRegister){
            k = new Intent(this, First.class);
            Toast.makeText(this, "Menu", Toast.LENGTH_SHORT).show();
        }
        else{
            k = new Intent(this, Registration.class);
            Toast.makeText(this, "Registration", Toast.LENGTH_SHORT).show();
        }
        startActivity(k);
        // Finishing keeps this routing screen off the back stack, so Back from the target does not
        // return here.
        finish();
    }
}
