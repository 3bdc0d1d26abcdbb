/*
 * Looks up rows of table hdd whose en starts with the typed text and shows at most 15 of them,
 * sorted by en ignoring case, in a RecyclerView. Each keystroke and the search button start a
 * SearchTask, which replaces itemList off the main thread and then attaches a new ItemAdapter over
 * it; nothing is shown until the first search finishes. Row buttons call back into the fragment:
 * updateFav flips and stores the favourite flag, speakWord and showAds go through the host
 * DashboardActivity, and sharing goes through TLHelper.
 */
package com.dalravik.marathidictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.MeanType;
import com.dalravik.marathidictionary.utility.TLHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Prefix search over table hdd. updateFav edits the shown adapter's own list and then notifies it,
 * because a newer search may already have replaced itemList.
 */
public class FragmentSearch extends Fragment {
    private static final String TAG = FragmentSearch.class.getSimpleName();
    public View rootView;
    public Context mContext;
    /**
     * Null until the first SearchTask finishes; updateFav is only reached from a bound row, so by
     * then it is set.
     */
    private ItemAdapter adapter;
    public DBHelper db;
    public MeanType mt;
    public ArrayList<DBTableWord> itemList;
    public RecyclerView mRecyclerView;
    public EditText txtSearch;
    /**
     * Kept as a plain View because only its visibility changes.
     */
    public View txtNotAvailable;
    public TLHelper hlp;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext =  getActivity().getApplicationContext();
        rootView =  inflater.inflate(R.layout.fragment_search, container, false);

        mt = new MeanType();

        txtNotAvailable = rootView.findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);
        db = new DBHelper(getActivity());
        hlp = new TLHelper(getActivity());

        View btnSearch = rootView.findViewById(R.id.btnSearch);
        txtSearch = rootView.findViewById(R.id.txtSearch);
        // The button reruns the search on the current text, which typing has usually searched
        // already.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText(txtSearch.getText().toString());
            }
        });
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, so each keystroke starts its own task. Under AsyncTask's
                // default serial executor the tasks run one at a time in start order, so the last
                // edit's result is the one left on screen.
                searchText(txtSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts empty; mRecyclerView gets no adapter here, so the list stays blank until a search
        // completes.
        itemList = new ArrayList<>();

        return rootView;
    }

    /**
     * Passes the raw text, empty string included; SearchTask decides what empty means.
     */
    public void searchText(String srch){
            new SearchTask().execute(srch);
    }

    private class SearchTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            // Empty input gives an empty list instead of matching every word. A new list is made
            // because the shown adapter still holds the old one.
            if (params[0].isEmpty()){
                itemList = new ArrayList<>();
            }
            else {
                // Double single quotes so the typed text stays inside the SQL string literal
                itemList = db.selectWords("SELECT * FROM hdd WHERE en  LIKE '" + params[0].replace("'", "''") + "%' ORDER BY en COLLATE NOCASE LIMIT 15");
            }
            // The result travels through itemList, not this return value. Example: typing ap runs
            // LIKE 'ap%', which under SQLite's default ASCII case-insensitive LIKE also matches
            // Apple, and LIMIT 15 keeps the first 15 rows in NOCASE order.
            return "";
        }

        protected void onProgressUpdate(String... text) {
        }

        protected void onPostExecute(String result) {

            Log.e("Result Found",""+itemList.size());
            if (itemList.size()==0){
                // With no results, the message shows only when the box has text, so clearing the
                // box hides "not available".
                if (!txtSearch.getText().toString().isEmpty()) {
                    txtNotAvailable.setVisibility(View.VISIBLE);
                }
                else {
                    txtNotAvailable.setVisibility(View.GONE);
                }
            }
            else{
                txtNotAvailable.setVisibility(View.GONE);
            }
            // A fresh adapter is built because doInBackground may have replaced itemList with a
            // new list.
            adapter = new ItemAdapter(mContext, itemList);
            mRecyclerView.setAdapter(adapter);

        }
    }

    /**
     * Scales dp by densityDpi / 160 (DENSITY_DEFAULT); on a 320 dpi screen 10 dp gives 10 × 2 = 20
     * px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }


    /**
     * Unlike the favourites screen, the row stays in the results whichever value is set; only its
     * flag changes. pos indexes the shown adapter's list and id is the row id in hdd, so pos 0
     * with id 42 stores fav under the where clause "id=42".
     */
    public void updateFav(String val , int pos, int id){
        adapter.items.get(pos).fav = val;

        ContentValues cv = new ContentValues();
        cv.put("fav",val);
        db.update("hdd",cv,"id="+id);
        // Rebinds every row so the heart icon and the click listeners pick up the new flag.
        adapter.notifyDataSetChanged();
    }


    /**
     * Inner, not static, so row buttons can reach updateFav, speakWord, showAds and hlp on the
     * fragment.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        /**
         * The very list passed in; updateFav edits entries through this field.
         */
        private ArrayList<DBTableWord> items;
        private Context mContext;

        /**
         * Holds the row's mainView; every lookup in onBindViewHolder searches under it.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public View v;

            public CustomViewHolder(View view) {
                super(view);
                this.v = view.findViewById(R.id.mainView);

            }
        }


        public ItemAdapter(Context context, ArrayList<DBTableWord> list) {
            this.items = list;
            this.mContext = context;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_words,parent, false);
            return new CustomViewHolder(view);
        }

        /**
         * Joins the elements of a JSON array string with delimiter, skipping elements that read as
         * "null". For example, ["a",null,"b"] with ", " gives "a, b". Text that is not a JSON
         * array gives an empty string.
         */
        public String arrayToString(String array, String delimiter){
            String ret = "";

            try {
                JSONArray arr = new JSONArray(array);

                for(int i=0;i<arr.length();i++){
                    String val = arr.getString(i);

                    if (val.equalsIgnoreCase("null")){

                    }
                    else {
                        if (ret.isEmpty()) {
                            ret += val;
                        } else {
                            ret += delimiter + val;
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
            // Captured for the click listeners; it stays the bind-time position until the row is
            // bound again.
            final int position = i;

            // A position at or past the end of items hides the row's mainView and binds nothing.
            if (items.size()<=position){
                customViewHolder.v.setVisibility(View.GONE);
                return;
            }
            final DBTableWord word = items.get(i);

            View r = customViewHolder.v;
            if (word != null) {
                ((TextView) r.findViewById(R.id.txtWord)).setText( capitalize(word.en) );
                ((TextView) r.findViewById(R.id.txtMeanings)).setText( capitalize(word.ar) );

                // The layoutSynonym block is hidden when word.o is empty; otherwise it shows
                // word.o.
                if (word.o.isEmpty()){
                    r.findViewById(R.id.layoutSynonym).setVisibility(View.GONE);
                }
                else{
                    r.findViewById(R.id.layoutSynonym).setVisibility(View.VISIBLE);
                    ((TextView) r.findViewById(R.id.txtSynonym)).setText(word.o );
                }

                // Only "1" (case aside) shows the red heart; every other value shows grey.
                if (word.fav.equalsIgnoreCase("1")) {
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_red));
                }
                else{
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_grey));
                }

                r.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads word.fav at click time, so each tap flips the current value
                        // between "1" and "0".
                        if (word.fav.equalsIgnoreCase("1")) {
                            updateFav("0",position,word.id);
                        }
                        else{
                            updateFav("1",position,word.id);
                        }
                        // The ad request follows the database write and the redraw.
                        showAds();
                    }
                });

                // Speaking also requests an ad through showAds; the share button below does not.
                r.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(word.en);
                        showAds();
                    }
                });

                r.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hlp.shareWord(word);
                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (null != items ? items.size() : 0);
        }

    }

    /**
     * Uppercases the first char unless it is already uppercase and copies the rest: "ear" gives
     * "Ear", "Ear" is returned as is, and null or "" comes back untouched.
     */
    public static String capitalize(String str) {
        if(str == null || str.length() <= 0) {
            return str;
        }
        char[] arr = new char[1];
        str.getChars(0, 1, arr, 0);
        boolean capitalized = Character.isUpperCase(arr[0]);
        if(capitalized) {
            return str;
        }

        StringBuilder strBuilder = new StringBuilder(str.length());
        strBuilder.append(Character.toUpperCase(arr[0]));
        strBuilder.append(str.toCharArray(), 1, str.length() - 1);
        return strBuilder.toString();
    }

    /**
     * Casts the host activity, so the fragment must sit in DashboardActivity or a
     * ClassCastException is thrown.
     */
    public void speakWord(String word){
        ((DashboardActivity)getActivity()).speakNow(word);
    }

    /**
     * Same cast as speakWord; called after favourite and speak taps.
     */
    public void showAds(){
        ((DashboardActivity)getActivity()).showAd();
    }
}
