/*
 * Stores dictionary entries in a local SQLite database with two tables of the same shape: hdd
 * holds the full word list, filled in batches from JSON by insertBulk, and wod holds the current
 * word-of-the-day set. createWOD clears wod, draws random ids for hdd through getMaxId and
 * selectWords, and copies the matching rows into wod with insertBulkWOD. Each method that touches
 * the data opens the database through the helper and closes it before returning. Rows come back as
 * DBTableWord objects.
 */
package com.dalravik.marathidictionary.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "marathidictionary";
    private static final int DATABASE_VERSION = 2;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // selectWords reads ar, en, o and fav back by these exact names, so renaming a column here
        // means changing that method too.
        String CREATE_HDD_TABLE = "CREATE TABLE IF NOT EXISTS hdd (id INTEGER PRIMARY KEY AUTOINCREMENT, ar TEXT, en TEXT,  o TEXT ,fav INTEGER)";
        sqLiteDatabase.execSQL(CREATE_HDD_TABLE);
        // wod copies hdd's layout so insertBulkWOD can move rows across column by column; its ids
        // are its own and don't match hdd's.
        String CREATE_WOD_TABLE = "CREATE TABLE IF NOT EXISTS wod (id INTEGER PRIMARY KEY AUTOINCREMENT, ar TEXT, en TEXT,  o TEXT , fav INTEGER)";
        sqLiteDatabase.execSQL(CREATE_WOD_TABLE);
        Log.d(TAG, "Database tables created");
    }

    /**
     * Integer division drops the milliseconds, so the result is whole seconds since the Unix epoch
     * as a decimal string.
     */
    public String getDateTime(){
        Date date = new Date();
        long time = date.getTime();
        return Long.toString(time/1000L);
    }

    public String getDate(){
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the new row id, or -1 when insertOrThrow fails; the error is only logged, so callers
     * must check for -1.
     */
    public long insert(String table, ContentValues value) {
        long resultCode = -1;
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            resultCode = database.insertOrThrow(table, null, value);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(TAG, "Error while trying to add record- " + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        database.close();
        return resultCode;
    }

    /**
     * All rows go in one transaction, so one object missing "a", "e" or "o" rolls back the whole
     * batch. The error is logged and rethrown, so the caller stops at this part. fav is never set
     * here.
     */
    public void insertBulk(JSONArray params)throws Exception{
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            for(int i=0;i<params.length();i++){
                JSONObject obj = params.getJSONObject(i);
                ContentValues value = new ContentValues();
                value.put("ar", obj.getString("a"));
                value.put("en", obj.getString("e"));
                value.put("o", obj.getString("o"));
                database.insertOrThrow("hdd", null, value);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(TAG, "Error while trying to add record- " + ex.getMessage());
            throw ex;
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * The where clause is used as given with no bound arguments, so any value in it must already
     * be quoted; returns the number of rows changed.
     */
    public long update(String table, ContentValues value, String where) {
        SQLiteDatabase database = getWritableDatabase();
        long resultCode = database.update(table, value, where, null);
        database.close();
        return resultCode;
    }

    /**
     * A failure is logged and rolled back without telling the caller. Passing "1=1", as createWOD
     * does, empties the table.
     */
    public void delete(String table, String where) {

        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete(table, where, null);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(TAG, "Error while delete" + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Runs query exactly as given, so it must return id, ar, en, o and fav columns. A null fav
     * keeps the default "0". If reading fails midway the error is logged and the rows read so far
     * are returned; an empty result gives an empty list.
     */
    public ArrayList<DBTableWord> selectWords(String query) {
        ArrayList<DBTableWord> returnValue = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        Log.e("SQL",query);
        cursor = database.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DBTableWord obj = new DBTableWord();
                    obj.id = cursor.getInt(cursor.getColumnIndex("id"));
                    obj.ar = cursor.getString(cursor.getColumnIndex("ar"));
                    obj.en = cursor.getString(cursor.getColumnIndex("en"));
                    obj.o = cursor.getString(cursor.getColumnIndex("o"));
                    String favval = cursor.getString(cursor.getColumnIndex("fav"));
                    if(favval!=null)obj.fav = favval;
                    returnValue.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        database.close();
        return returnValue;
    }
    /**
     * 20000 is kept only when the cursor has no row or reading it fails.
     */
    public int getMaxId(){
        int max = 20000;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT MAX(id) AS mx from hdd";
        Log.e("SQL",query);
        cursor = database.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    max = cursor.getInt(cursor.getColumnIndex("mx"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        database.close();
        return max;
    }
    /**
     * wod is emptied first, then wod_count ids are drawn from 100 up to getMaxId(), each shifted
     * up by one, and joined into one OR clause. With max 5000, nextInt(4901) + 100 lies in
     * 100..5000, so the ids asked for lie in 101..5001. Repeated draws, ids with no row and rows
     * with an empty ar all shrink the result, so the list can hold fewer than wod_count words.
     */
    public ArrayList<DBTableWord> createWOD(int wod_count){
        this.delete("wod", "1=1");
        Random r = new Random();
        int min = 100;
        int max = this.getMaxId();
        int id;
        String str_where="";
        for(int i=0;i<wod_count;i++) {
            id = r.nextInt((max - min) + 1) + min;
            if(i==0){ str_where="id='"+(id+1)+"' ";}
            else{ str_where=str_where+ "OR id='"+(id+1)+"' ";}
        }
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<DBTableWord> wordList = this.selectWords("SELECT * FROM hdd WHERE ("+str_where+") AND ar != '' ");
        try{
            insertBulkWOD(wordList);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return wordList;

    }
    /**
     * wod assigns its own ids and fav stays unset. Unlike insertBulk, a failure is logged and
     * rolled back without being rethrown, so createWOD's catch does not see it.
     */
    public void insertBulkWOD(ArrayList<DBTableWord> wordList)throws Exception{
        SQLiteDatabase database = getWritableDatabase();
        String today = this.getDate();
        database.beginTransaction();
        try {
            for(int i=0; i<wordList.size(); i++){
                DBTableWord obj = wordList.get(i);
                ContentValues value = new ContentValues();
                value.put("ar", obj.ar);
                value.put("en", obj.en);
                value.put("o", obj.o);
                database.insertOrThrow("wod", null, value);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d(TAG, "Error while trying to add record- " + ex.getMessage());
        } finally {
            database.endTransaction();
        }
        database.close();
    }

}
