/*
 * Shows the stored total points and the correct and incorrect answer counts, and opens one of
 * three game activities. The counts are reread from TLStorage on view creation, on every resume
 * and when a game started with request code 111 returns.
 */
package com.dalravik.marathidictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalravik.marathidictionary.utility.TLHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

public class FragmentGames extends Fragment {
    private static final String TAG = FragmentGames.class.getSimpleName();
    public View rootView;
    public Context mContext;
    private TLStorage sto;
    private TLHelper hlp;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext =  getActivity().getApplicationContext();
        rootView =  inflater.inflate(R.layout.fragment_games, container, false);

        sto = new TLStorage(mContext);
        hlp = new TLHelper(mContext);

        initPoints();

        rootView.findViewById(R.id.gmHiToEn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(getActivity(),GameObjectiveActivity.class);
               // GameObjectiveActivity gets "hi" from this card and "eng" from the next; the
               // fill-in game also gets "eng".
               intent.putExtra("type","hi");
               // All three games share request code 111, so onActivityResult refreshes the counts
               // whichever game closes.
               startActivityForResult(intent,111);
            }
        });

        rootView.findViewById(R.id.gmEnToHi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),GameObjectiveActivity.class);
                intent.putExtra("type","eng");
                startActivityForResult(intent,111);
            }
        });

        rootView.findViewById(R.id.gmFillblank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),GameFillActivity.class);
                intent.putExtra("type","eng");
                startActivityForResult(intent,111);
            }
        });

        return rootView;
    }

    /**
     * Reads each value as a string under the keys points, correct and incorrect and prints it as
     * returned, with no formatting.
     */
    public void initPoints(){
        String point = sto.getValueString("points");

        ((TextView) rootView.findViewById(R.id.txtPoints)).setText("Total Points: "+point);

        point = sto.getValueString("correct");

        ((TextView) rootView.findViewById(R.id.txtCorrect)).setText("Correct Answer: "+point);

        point = sto.getValueString("incorrect");

        ((TextView) rootView.findViewById(R.id.txtInCorrect)).setText("Incorrect Answer: "+point);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the counts refresh even when the game is cancelled.
        if (requestCode==111){
            initPoints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a game returns, both this and onActivityResult may refresh; each only rereads
        // storage.
        initPoints();
    }
}
