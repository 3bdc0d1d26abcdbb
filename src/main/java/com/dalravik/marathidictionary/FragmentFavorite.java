/*
 * Shows the rows of table hdd whose fav column is '1', sorted by en ignoring case, in a
 * RecyclerView where each row can be unfavourited, spoken or shared. The list is queried on the
 * main thread in onCreateView and again by LoadFavoritesTask each time the page becomes visible;
 * both paths build a new ItemAdapter over the result. Row buttons call back into the fragment:
 * updateFav writes the flag to hdd and edits the adapter's list, speakWord hands the text to the
 * host DashboardActivity, and sharing goes through TLHelper.
 */
package com.dalravik.marathidictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Lists the words flagged as favourites in table hdd. itemList and the adapter's list must be the
 * same object: updateFav edits itemList and then only notifies the adapter, so every reload
 * builds a new adapter over the new list.
 */
public class FragmentFavorite extends Fragment {
    private static final String TAG = FragmentFavorite.class.getSimpleName();
    public View rootView;
    public Context mContext;
    public DBHelper db;
    public MeanType mt;
    /**
     * Latest query result. Each reload assigns a new list rather than editing this one, so an
     * adapter built earlier keeps its older list.
     */
    public ArrayList<DBTableWord> itemList;
    /**
     * The adapter currently attached to mRecyclerView; updateFav edits this adapter's items, which
     * need not be the object itemList now holds.
     */
    private ItemAdapter adapter;
    public RecyclerView mRecyclerView;
    public TextView txtNotAvailable;
    public TLHelper hlp;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext =  getActivity().getApplicationContext();
        rootView =  inflater.inflate(R.layout.fragment_favorite, container, false);

        mt = new MeanType();

        txtNotAvailable = rootView.findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);
        db = new DBHelper(getActivity());
        hlp = new TLHelper(getActivity());


        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        itemList = new ArrayList<>();
        // Runs on the main thread, once per view creation. fav is compared as the text '1', and
        // COLLATE NOCASE sorts ignoring ASCII case, so "apple" comes before "Banana".
        itemList = db.selectWords("SELECT * FROM hdd WHERE fav='1' ORDER BY en COLLATE NOCASE");
        // An empty result shows the placeholder text instead of a blank list.
        if (itemList.size()==0){
            txtNotAvailable.setVisibility(View.VISIBLE);
        }
        else{
            txtNotAvailable.setVisibility(View.GONE);
        }
        adapter = new ItemAdapter(mContext, itemList);
        mRecyclerView.setAdapter(adapter);

        return rootView;
    }


    /**
     * The fragment host calls this when the page's menu visibility changes. Only a change to
     * visible starts a reload; hiding does nothing. The task relies on db, txtNotAvailable and
     * mRecyclerView having been set by onCreateView.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Reload favourites each time this page becomes visible
        if (visible){
            // The argument is not read by doInBackground.
            new LoadFavoritesTask().execute("");
        }
    }

    /**
     * Runs the favourites query off the main thread, then swaps the displayed list on the main
     * thread once it finishes.
     */
    private class LoadFavoritesTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {

            // Written on the background thread; AsyncTask runs onPostExecute only after this
            // returns, so the read there sees the new list.
            itemList = db.selectWords("SELECT * FROM hdd WHERE fav='1' ORDER BY en COLLATE NOCASE");

            return "";
        }

        protected void onProgressUpdate(String... text) {
        }

        protected void onPostExecute(String result) {

            Log.e("Result Found",""+itemList.size());
            if (itemList.size()==0){
                txtNotAvailable.setVisibility(View.VISIBLE);
            }
            else{
                txtNotAvailable.setVisibility(View.GONE);
            }
            // A new adapter is needed because doInBackground replaced itemList with a new list.
            // Notifying the old adapter would keep showing the old list.
            adapter = new ItemAdapter(mContext, itemList);
            mRecyclerView.setAdapter(adapter);

        }
    }

    /**
     * Scales dp by densityDpi / 160, the value of DENSITY_DEFAULT, so 8 dp on a 480 dpi screen
     * gives 8 × 3 = 24 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }


    /**
     * pos indexes the shown adapter's list, which a reload may already have replaced in itemList,
     * and id is the row id in hdd. A val of "0" drops the row from the list, since this screen
     * shows only favourites. Any other value updates the word's flag in place. The table is
     * updated in both cases, and then the whole list is redrawn.
     */
    public void updateFav(String val , int pos, int id){
        // Removing shifts every later row up by one, so positions captured by earlier binds are
        // stale until the rebind below. Example: removing pos 2 from five rows makes the old row 3
        // the new row 2.
        if (val.equalsIgnoreCase("0")){
            adapter.items.remove(pos);
        }
        else{
            adapter.items.get(pos).fav = val;
        }

        ContentValues cv = new ContentValues();
        cv.put("fav",val);
        // The where clause is built from the int id, so id 42 gives "id=42".
        db.update("hdd",cv,"id="+id);
        // Rebinds every row, which refreshes each row's captured position and heart icon.
        adapter.notifyDataSetChanged();
    }


    /**
     * Inner, not static, so row buttons can reach the fragment's updateFav, speakWord and hlp.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        /**
         * Keeps the caller's list object itself; updateFav removes from and edits it through this
         * field.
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
            // Captured for the click listeners; it is the position at bind time and changes only
            // when the row is bound again.
            final int position = i;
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

                // Only the text "1" (case aside) shows the red heart; any other value, including
                // "0", shows grey.
                if (word.fav.equalsIgnoreCase("1")) {
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_red));
                }
                else{
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_grey));
                }

                r.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads word.fav at click time, so the toggle acts on the current value:
                        // "1" becomes "0" and the row leaves the list; anything else becomes "1".
                        if (word.fav.equalsIgnoreCase("1")) {
                            updateFav("0",position,word.id);
                        }
                        else{
                            updateFav("1",position,word.id);
                        }
                    }
                });

                // Speech goes through the host activity via speakWord.
                r.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(word.en);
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
     * Uppercases only the first char unless it is already uppercase and copies the rest unchanged.
     * "apple" gives "Apple", "Apple" comes back as is, and null or "" is returned untouched. A
     * first char with no uppercase form, such as '1', is rebuilt unchanged.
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
     * Casts the host activity, so this fragment must be hosted by DashboardActivity or the cast
     * throws ClassCastException.
     */
    public void speakWord(String word){
        ((DashboardActivity)getActivity()).speakNow(word);
    }

}
