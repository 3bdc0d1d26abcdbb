/*
 * Shows and edits three word-of-day settings stored in TLStorage as strings: notification on or
 * off, words per day, and hour of day. initPreferences reads the stored values and fills in
 * defaults for the display (checked unless "0", 3 words, 8 am). It then wires a switch, a
 * number-picker dialog and an hour list, each of which writes its value back when changed.
 * Choosing an hour also calls WordOfDayAlarm.createAlarm.
 */
package com.dalravik.marathidictionary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

public class SettingsActivity extends AppCompatActivity {

    public DBHelper db;
    public TLStorage sto;
    /**
     * The count is stored as a decimal string from 1 to 30.
     */
    public static final String KEY_WOD_COUNT = "wod_count";
    /**
     * The hour is stored as a string from 1 to 24, where 24 stands for midnight.
     */
    public static final String KEY_WOD_TIME = "wod_time";
    /**
     * "1" means on and "0" means off; an empty value is shown as on.
     */
    public static final String KEY_WOD_STATUS = "wod_notification";
    MaterialNumberPicker numberPicker;
    /**
     * Built once in initPreferences and shown again on each tap of the change-count button.
     */
    AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new DBHelper(this);
        sto = new TLStorage(this);
        initPreferences();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow just closes this screen.
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initPreferences(){
        String noti_status = sto.getValueString(KEY_WOD_STATUS);
        String wod_count = sto.getValueString(KEY_WOD_COUNT);
        String wod_time = sto.getValueString(KEY_WOD_TIME);

        final Switch switchWOD = findViewById(R.id.switchWOD);
        // Any value except "0", including an unset empty string, leaves the switch checked.
        if(noti_status.equalsIgnoreCase("0")){
            switchWOD.setChecked(false);
        } else {
            switchWOD.setChecked(true);
        }

        switchWOD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
                if(isChecked) {
                    sto.setValueString(KEY_WOD_STATUS,"1");
                } else{
                    sto.setValueString(KEY_WOD_STATUS,"0");
                }

            }
        });

        // The default of 3 is only displayed; nothing is stored until OK is pressed in the dialog.
        if(wod_count.isEmpty()) {
            wod_count = "3";
        }
        // Stored counts come from the picker, so they parse as whole numbers.
        int count = Integer.parseInt(wod_count);


        // The picker allows 1 to 30, wraps around at both ends, and starts at the stored or
        // default count.
        numberPicker = new MaterialNumberPicker.Builder(this)
                .minValue(1)
                .maxValue(30)
                .defaultValue(count)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.TRANSPARENT)
                .textColor(Color.BLACK)
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .build();

        TextView WODNumber = findViewById(R.id.txtWODNumber);
        WODNumber.setText(wod_count);

        ad = new AlertDialog.Builder(this)
                .setTitle("Words per day")
                .setView(numberPicker)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The chosen value goes to both the label and storage, so the two stay in
                        // sync.
                        WODNumber.setText(numberPicker.getValue()+"" );
                        sto.setValueString(KEY_WOD_COUNT,numberPicker.getValue()+"");
                    }
                }).create();


        findViewById(R.id.btnChangeCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.show();
            }
        });

        // When no hour is stored, 8 (8 am) is shown but not saved.
        int time = 8;
        if(!wod_time.isEmpty()) {
            time = Integer.parseInt(wod_time);
        }

        // For example, 8 shows "8:00 am", 12 gives 12%12 = 0 and shows "12:00 pm", 15 shows "3:00
        // pm", and 24 shows "12:00 am".
        final TextView txtTime = findViewById(R.id.txtTime);
        // Hours 1..24, where 24 is midnight
        txtTime.setText((time%12 == 0 ? 12 : time%12) +":00 "+((time<12 || time==24)? "am":"pm"));

        findViewById(R.id.btnChangeTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Has 24 entries in order from 01:00 AM to 12:00 AM, one for each stored hour from
                // 1 to 24.
                String[] timesList = new String[] {"01:00 AM","02:00 AM","03:00 AM","04:00 AM","05:00 AM","06:00 AM","07:00 AM","08:00 AM","09:00 AM","10:00 AM","11:00 AM","12:00 PM","01:00 PM","02:00 PM","03:00 PM","04:00 PM","05:00 PM","06:00 PM","07:00 PM","08:00 PM","09:00 PM","10:00 PM","11:00 PM","12:00 AM"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle("Time");
                builder.setItems(timesList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List index 0 is 01:00, so the hour is index + 1
                        int h = which+1;
                        // For example, index 11 gives h = 12 and shows "12:00 pm", and index 23
                        // gives h = 24 and shows "12:00 am".
                        txtTime.setText((h%12 == 0 ? 12 : h%12) +":00 "+((h<12 || h==24)? "am":"pm"));
                        sto.setValueString(KEY_WOD_TIME,h+"");

                         // Called with the chosen hour and 0 each time an hour is picked, whatever
                         // the switch is set to.
                         WordOfDayAlarm.createAlarm(SettingsActivity.this,h,0);
                    }
                });
                builder.create().show();

            }
        });

    }
}
