/*
 * Shows a splash screen that, on first run, imports ten bundled JSON word lists into the local
 * database on a background task and then opens DashboardActivity. Each part has its own "initN"
 * flag in TLStorage, set right after that part is inserted, so a later launch skips the parts
 * already marked. If the launching intent carries a "package" extra, that app's store page is
 * opened first, with the web page as a fallback. onStart and onStop begin and end a Firebase
 * app-indexing view action.
 */
package com.dalravik.marathidictionary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.TLStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    public ArrayList<DBTableWord> resultList = new ArrayList<>();
    /**
     * Shared with ImportTask, which inserts each parsed part through it on the worker thread.
     */
    public DBHelper db;
    /**
     * Holds the "init1".."init10" progress flags as strings, read here and by ImportTask.
     */
    public TLStorage sto;
    /**
     * Progress label, written by updateProgress on the UI thread.
     */
    TextView txtInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.e("MAIN Bundal", bundle.toString());

            // startActivity below does not block, so onCreate continues to the import or dashboard
            // step after opening the store page.
            String packageStr = bundle.getString("package");

            if (packageStr != null) {
                Intent intent;
                try {
                    // The market scheme needs a store app; without one startActivity throws
                    // ActivityNotFoundException and the https store URL is opened instead.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageStr));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // No store app installed: fall back to the web page
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageStr));
                    startActivity(intent);
                }
            }

        }
        // Both helpers must exist before the flag check below and before ImportTask runs, since
        // both use them.
        db = new DBHelper(this);
        sto = new TLStorage(this);

        // Must be bound before ImportTask starts, or its first progress update would have no view
        // to write to.
        txtInit = findViewById(R.id.init);

        // The last data part is only marked once every part has been imported
        if(sto.getValueString("init10").equalsIgnoreCase("1")){
            nextIntent();
        }else {
            // The string argument is not read by doInBackground.
            new ImportTask().execute("");
        }


    }


    /**
     * doInBackground runs on a worker thread, while onProgressUpdate and onPostExecute run on the
     * UI thread, so UI changes go only through those two.
     */
    private class ImportTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("Import Start",new Date().toString());
                // Shows 0% before the first part is read, even when some parts will be skipped.
                publishProgress("0");

                // Example: if an earlier run set init1 to init4 before stopping, parts 1 to 4 are
                // skipped and the next progress shown after 0 is 50.
                if(!sto.getValueString("init1").equalsIgnoreCase("1")){
                    // loadJSONFromAsset returns null on an IOException; parsing null then fails
                    // and lands in one of the catch blocks below.
                    String jsonString = loadJSONFromAsset("part_1.json");
                    JSONArray data1 = new JSONArray(jsonString);
                    db.insertBulk(data1);
                    Log.e("Complete","Data 1");
                    // The flag is set only after insertBulk returns, so a run stopped inside a
                    // part tries that whole part again on the next launch.
                    sto.setValueString("init1","1");
                    // Progress is the part number times ten, so part 1 reports 10 and part 10
                    // reports 100.
                    publishProgress("10");
                }
                if(!sto.getValueString("init2").equalsIgnoreCase("1")){
                    String jsonString2 = loadJSONFromAsset("part_2.json");
                    JSONArray data2 = new JSONArray(jsonString2);
                    db.insertBulk(data2);
                    Log.e("Complete","Data 2");
                    sto.setValueString("init2","1");
                    publishProgress("20");
                }

                if(!sto.getValueString("init3").equalsIgnoreCase("1")){
                    String jsonString3 = loadJSONFromAsset("part_3.json");
                    JSONArray data3 = new JSONArray(jsonString3);
                    db.insertBulk(data3);
                    Log.e("Complete","Data 3");
                    sto.setValueString("init3","1");
                    publishProgress("30");
                }

                if(!sto.getValueString("init4").equalsIgnoreCase("1")){
                    String jsonString4 = loadJSONFromAsset("part_4.json");
                    JSONArray data4 = new JSONArray(jsonString4);
                    db.insertBulk(data4);
                    Log.e("Complete","Data 4");
                    sto.setValueString("init4","1");
                    publishProgress("40");
                }

                if(!sto.getValueString("init5").equalsIgnoreCase("1")){
                    String jsonString5 = loadJSONFromAsset("part_5.json");
                    JSONArray data5 = new JSONArray(jsonString5);
                    db.insertBulk(data5);
                    Log.e("Complete","Data 5");
                    sto.setValueString("init5","1");
                    publishProgress("50");
                }

                if(!sto.getValueString("init6").equalsIgnoreCase("1")){
                    String jsonString6 = loadJSONFromAsset("part_6.json");
                    JSONArray data6 = new JSONArray(jsonString6);
                    db.insertBulk(data6);
                    Log.e("Complete","Data 6");
                    sto.setValueString("init6","1");
                    publishProgress("60");
                }

                if(!sto.getValueString("init7").equalsIgnoreCase("1")){
                    String jsonString7 = loadJSONFromAsset("part_7.json");
                    JSONArray data7 = new JSONArray(jsonString7);
                    db.insertBulk(data7);
                    Log.e("Complete","Data 7");
                    sto.setValueString("init7","1");
                    publishProgress("70");
                }

                if(!sto.getValueString("init8").equalsIgnoreCase("1")){
                    String jsonString8 = loadJSONFromAsset("part_8.json");
                    JSONArray data8 = new JSONArray(jsonString8);
                    db.insertBulk(data8);
                    Log.e("Complete","Data 8");
                    sto.setValueString("init8","1");
                    publishProgress("80");
                }

                if(!sto.getValueString("init9").equalsIgnoreCase("1")){
                    String jsonString9 = loadJSONFromAsset("part_9.json");
                    JSONArray data9 = new JSONArray(jsonString9);
                    db.insertBulk(data9);
                    Log.e("Complete","Data 9");
                    sto.setValueString("init9","1");
                    publishProgress("90");
                }

                if(!sto.getValueString("init10").equalsIgnoreCase("1")){
                    String jsonString10 = loadJSONFromAsset("part_10.json");
                    JSONArray data10 = new JSONArray(jsonString10);
                    db.insertBulk(data10);
                    Log.e("Complete","Data 10");
                    sto.setValueString("init10","1");
                    publishProgress("100");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            Log.e("Import End",new Date().toString());
            // onPostExecute ignores this value.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whether or not every part was imported.
            nextIntent();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the percent string passed to publishProgress, for example "30".
            updateProgress(values[0]);
        }
    }

    /**
     * Sizes one buffer from available(), fills it with a single read and decodes it as UTF-8;
     * returns null on an IOException.
     */
    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * A new Action is built on each call, so onStart and onStop pass equal but separate objects
     * with the same title and URL.
     */
    public Action getAction() {
        return Actions.newView("English Marathi Dictionary", "http://dictionary-app.example");
    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {

        // Ends the view action before calling super, pairing with the start in onStart.
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    /**
     * finish() takes the splash screen off the back stack, so Back from the dashboard does not
     * return here.
     */
    public void nextIntent(){
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    public void updateProgress(String progress) {
        // For example, "50" becomes "Initializing...(50%)".
        txtInit.setText("Initializing...(" + progress + "%)");
    }
}
