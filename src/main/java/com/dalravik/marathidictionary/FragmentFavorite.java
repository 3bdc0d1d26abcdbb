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
 * Lists the words flagged as favourites in table hdd. itemiList and the adapter's list must be the
 * same object: updateFav edits itemiList and then only notifies the adapter, so every reload
 * builds a new adapter over the new list.
 */
public class FragmentFavorite extends Fragment {
    private static final String TAG = FragmentFavorite.class.getSimpleName();
    public View windows;
    public Context mContext;
    public DBHelper db;
    public MeanType mt;
    public ArrayList<DBTableWord> itemiList;
    private ItemAdapter adapter;
    public RecyclerView mRecyclerView;
    public TextView txtNotAvailable;
    public TLHelper hlp;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The application context is what the layout manager and adapter get; DBHelper and
        // TLHelper are given the activity instead.
        mContext =  getActivity().getApplicationContext();
        windows =  inflater.inflate(R.layout.fragment_favorite, container, false);

        mt = new MeanType();

        txtNotAvailable = windows.findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);
        db = new DBHelper(getActivity());
        hlp = new TLHelper(getActivity());


        mRecyclerView = (RecyclerView) windows.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        itemiList = new ArrayList<>();
        // The first load runs before the view is returned, so the list is filled on first show.
        // fav is compared as the text '1', and words sort by en ignoring case.
        itemiList = db.selectActivity("SELECT * FROM hdd WHERE fav='1' ORDER BY en COLLATE NOCASE");
        // An empty result shows the "not available" text instead of a blank list.
        if (itemiList.size()==0){
            txtNotAvailable.setVisibility(View.VISIBLE);
        }
        else{
            txtNotAvailable.setVisibility(View.GONE);
        }
        adapter = new ItemAdapter(mContext, itemiList);
        mRecyclerView.setAdapter(adapter);

        return windows;
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Reload favourites each time this page becomes visible
        if (visible){
            // Each call starts a new task. The database read happens in the background, and the
            // list is swapped on the UI thread in onPostExecute.
            new LongOperation().execute("");
        }
    }

    /**
     * Reruns the favourites query and rebinds the list. The String parameters and the result carry
     * nothing.
     */
    private class LongOperation extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {

            itemiList = db.selectActivity("SELECT * FROM hdd WHERE fav='1' ORDER BY en COLLATE NOCASE");

            return "";
        }

        protected void onProgressUpdate(String... text) {
        }

        protected void onPostExecute(String result) {

            Log.e("Result Found",""+itemiList.size());
            if (itemiList.size()==0){
                txtNotAvailable.setVisibility(View.VISIBLE);
            }
            else{
                txtNotAvailable.setVisibility(View.GONE);
            }
            // A new adapter is needed because doInBackground replaced itemiList with a new list.
            // Notifying the old adapter would keep showing the old list.
            adapter = new ItemAdapter(mContext, itemiList);
            mRecyclerView.setAdapter(adapter);

        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 16 dp at 320 dpi gives 16 × 2 =
     * 32 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * pos indexes the shown adapter's list, which a reload may already have replaced in itemiList,
     * and id is the row id in hdd. A val of "0" drops the row from the list, since this screen
     * shows only favourites. Any other value updates the word's flag in place. The table is
     * updated in both cases, and then the whole list is redrawn.
     */
    public void updateFav(String val , int pos, int id){
        if (val.equalsIgnoreCase("0")){
            adapter.items.remove(pos);
        }
        else{
            adapter.items.get(pos).fav = val;
        }

        ContentValues cv = new ContentValues();
        cv.put("fav",val);
        db.update("hdd",cv,"id="+id);
        adapter.notifyDataSetChanged();
    }


    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        private ArrayList<DBTableWord> items;
        private Context mContext;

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
            View view = LayoutInflater.from(parent.getContext()).inflate(com.dalravik.marathidictionary.R.layout.list_words,parent, false);
            CustomViewHolder viewHolder = new CustomViewHolder(view);
            return viewHolder;
        }

        /**
         * Joins the elements of a JSON array string with delimeter, skipping elements that read as
         * "null". For example, ["a",null,"b"] with ", " gives "a, b". Text that is not a JSON
         * array gives an empty string.
         */
        public String arrayToString(String array, String delimeter){
            String ret = "";

            try {
                JSONArray arr = new JSONArray(array);

                for(int i=0;i<arr.length();i++){
                    String val = arr.getString(i);

                    if (val.equalsIgnoreCase("null")){

                    }
                    else {
                        // There is no delimiter before the first kept element, so skipped leading
                        // elements leave no stray separator.
                        if (ret.isEmpty()) {
                            ret += val;
                        } else {
                            ret += delimeter + val;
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
            final int position = i;
            // position is captured for the click handlers and is the index at bind time.
            final DBTableWord tic = items.get(i);

            View r = customViewHolder.v;
            if (tic != null) {
                ((TextView) r.findViewById(R.id.txtWord)).setText( capitalize(tic.en) );
                ((TextView) r.findViewById(R.id.txtMeanings)).setText( capitalize(tic.ar) );

                // The layoutSynonym block is hidden when tic.o is empty; otherwise it shows tic.o.
                if (tic.o.isEmpty()){
                    r.findViewById(R.id.layoutSynonym).setVisibility(View.GONE);
                }
                else{
                    r.findViewById(R.id.layoutSynonym).setVisibility(View.VISIBLE);
                    ((TextView) r.findViewById(R.id.txtSynonym)).setText(tic.o );
                }

                // A fav of "1", in any case, shows the red icon; any other value shows the grey
                // one.
                if (tic.fav.equalsIgnoreCase("1")) {
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_red));
                }
                else{
                    ((ImageView) r.findViewById(R.id.imgFav)).setImageDrawable(getResources().getDrawable(R.drawable.fav_grey));
                }

                r.findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles against this word's current flag. Choosing "0" also removes the
                        // row from this list.
                        if (tic.fav.equalsIgnoreCase("1")) {
                            updateFav("0",position,tic.id);
                        }
                        else{
                            updateFav("1",position,tic.id);
                        }
                    }
                });

                r.findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(tic.en);
                    }
                });

                r.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hlp.shareWord(tic);
                    }
                });



            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (null != items ? items.size() : 0);
        }

    }

    /**
     * Upper-cases only the first char and keeps the rest, so "word" becomes "Word". Null, empty
     * strings, and strings already starting upper-case come back unchanged.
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
     * The hosting activity must be a DashboardActivity; any other host throws ClassCastException.
     */
    public void speakWord(String wOrd){
        ((DashboardActivity)getActivity()).speakNow(wOrd);
    }

}
