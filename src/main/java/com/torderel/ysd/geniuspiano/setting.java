package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Settings screen. It stores in the preferences "setting" the look that GeniusPlay, OnePlay and
 * TwoPlay read in checkSetting: black keys instead of rainbow ones, and whether note labels show.
 */
public class setting extends Activity {
    private String data = "setting", brKey = "blackOrRinbow", noteKey = "setNote";
    private Switch blackKeys, showNotes;
    private Button btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences getSetting = getSharedPreferences(data, MODE_PRIVATE);
        blackKeys = (Switch) findViewById(R.id.blackKeys);
        showNotes = (Switch) findViewById(R.id.showNotes);
        btn_home = (Button) findViewById(R.id.btn_home);
        // Same defaults as checkSetting: rainbow keys with note labels shown.
        blackKeys.setChecked(getSetting.getBoolean(brKey, false));
        showNotes.setChecked(getSetting.getBoolean(noteKey, true));
        blackKeys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSetting.edit().putBoolean(brKey, isChecked).apply();
            }
        });
        showNotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSetting.edit().putBoolean(noteKey, isChecked).apply();
            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
