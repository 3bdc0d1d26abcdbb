/*
 * Wraps the app's private SharedPreferences file for string and boolean values. The constructor
 * opens the file and keeps one editor, which both setters reuse and commit at once, so each value
 * is written before the call returns. Missing keys read as "" or false, and clearStorageData
 * removes every key.
 */
package com.dalravik.marathidictionary.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TLStorage {
    private Context context;
    private static String TAG = TLStorage.class.getSimpleName();
    private static final String PREF_NAME = "smartdictmarathi";

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public TLStorage(Context context){
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public void setValueString(String key, String value){
        editor.putString(key, value);
        editor.commit();
        Log.d(TAG, key+":"+value);
    }
    public String getValueString(String key){
        return pref.getString(key, "");
    }
    public void setValueBoolean(String key, Boolean value){
        editor.putBoolean(key, value);
        editor.commit();
        Log.d(TAG, key+":"+value);
    }
    public void clearStorageData(){
        pref.edit().clear().commit();
    }
    public Boolean getValueBoolean(String key){
        Boolean value = pref.getBoolean(key, false);
        Log.d(TAG, key+":"+value);
        return value;
    }
}
