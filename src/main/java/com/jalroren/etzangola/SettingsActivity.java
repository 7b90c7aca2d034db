/*
 * Builds the settings screen, with a toolbar whose up arrow acts as back, rows that open the pin
 * change, pin reset and password change screens, and a switch for fingerprint sign-in. The switch
 * shows and writes the string flag "fingerPrintSecurity" through API storage. SignInActivity reads
 * the same key to decide whether to offer the biometric prompt. The only state kept between the
 * two screens is that stored string.
 */
package com.jalroren.etzangola;

import Adapters.ListAdapters;

import Models.PojoClass;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.jalroren.etzangola.utils.API;

import java.util.ArrayList;
import java.util.Date;

public class SettingsActivity extends AppCompatActivity {

    private TextView Edittext_dep, Edittext_return, textView_oneway, textView_round;

    private int mYear, mMonth, mDay;

    public LinearLayout continue_booking;

    private LinearLayout linear1, linear2, trip_select;
    private ListAdapters listAdapter;
    Date date;

    private RecyclerView rv;
    private ArrayList<PojoClass> pojoClassArrayList;
    /**
     * Three parallel arrays of nine entries each: titles, subtitles and drawables, matched by
     * index, so index 0 pairs "Change Pin" with "Change your access pincode". Adding or removing a
     * row means editing all three arrays at the same position.
     */
    private String text_airline[] = {"Change Pin", "Reset Pin","Change Password", "Update Profile",
            "Check For Update", "Terms & Conditions", "Privacy Policy", "Version", "Rate Us"};

    private String text_timeschedule [] = {"Change your access pincode", "Reset your access pincode", "Change your access password",
            "Edit your profile", "Get update",
            "Terms and Conditions of Arada", "Policy of Privacy", "Check App Version", "Rate us on our services"};

    private Integer logo [] = {R.drawable.phlogo, R.drawable.phlogo,R.drawable.phlogo, R.drawable.phlogo,
            R.drawable.phlogo, R.drawable.phlogo, R.drawable.phlogo, R.drawable.phlogo, R.drawable.phlogo};
    private Spinner spinner, spinner1;
    private API api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings & Privacy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // API is built with this activity as its context; both reading and writing the fingerprint
        // flag below go through this one instance.
        api = new API(this);

        // Each of the first three rows starts its own activity on top of this one without
        // finishing it, so back returns here.
        LinearLayout l1 = findViewById(R.id.linear_layout1);
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PinChangeActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout l2 = findViewById(R.id.linear_layout2);
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PinResetActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout l3 = findViewById(R.id.linear_layout3);
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PwChangeActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout l4 = findViewById(R.id.linear_layout4);
        l4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Switch mySwitch = findViewById(R.id.switch1);
        // FingerprintManager only exists from API 23 (M), so the lookup is guarded; below M the
        // switch is left enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            FingerprintManager mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            // getSystemService returns null when the device offers no fingerprint service, and
            // then the switch is greyed out so the flag cannot be turned on.
            if (mFingerprintManager == null) {
                mySwitch.setEnabled(false);
            }
        }

        // Only the exact string "true" turns the switch on; any other stored value shows it off.
        if(api.getData("fingerPrintSecurity").equals("true")){
            mySwitch.setChecked(true);

        }else{
            mySwitch.setChecked(false);
        }

        // The listener is attached only after the initial setChecked calls, so restoring the
        // stored state above does not fire it and write the same value back.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    Log.e("bool", "true");
                    // The flag is stored as the text "true" or "false", not a boolean, because
                    // SignInActivity compares it with equals("true").
                    api.setData("fingerPrintSecurity", "true");
                } else {
                    Log.e("bool", "false");
                    api.setData("fingerPrintSecurity", "false");
                }
            }

        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
