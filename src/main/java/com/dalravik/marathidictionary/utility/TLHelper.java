/*
 * Bundles helpers that need a Context: alert, toast and loader dialogs, dp and pixel conversion,
 * number, date, duration and length formatting, Base64 encoding of images, and intents for the app
 * settings screen and for sharing a word. One ProgressDialog is made in the constructor and shared
 * by showLoader, viewLoader and hideLoader, so each new label replaces the last on the same
 * dialog. The SMS flag methods keep their state in TLStorage rather than in this object.
 */
package com.dalravik.marathidictionary.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalravik.marathidictionary.R;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;

public class TLHelper {

    private ProgressDialog pDialog;
    private Context mContext;
    public TLHelper(Context context){
        mContext = context;
        pDialog = new ProgressDialog(context);
    }

    /**
     * The single Ok button only closes the dialog; nothing is reported back to the caller.
     */
    public void showAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.confirmdialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();

    }
    public void showToast(String text){
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * On a density of 2.0, 48 px gives 24 dp; pxFromDp multiplies instead, so the two undo each
     * other.
     */
    public float dpFromPx(final float px) {
        Resources mResources = mContext.getResources();
        DisplayMetrics metrics = mResources.getDisplayMetrics();

        return px / metrics.density;
    }
    public float pxFromDp(final float dp) {
        Resources mResources = mContext.getResources();
        DisplayMetrics metrics = mResources.getDisplayMetrics();

        return dp * metrics.density;
    }
    public void showLoader(String label){
        viewLoader(label,false);
    }
    public void showLoader(String label, Boolean cancelable){ viewLoader(label,cancelable);}

    /**
     * Dismissing before show lets a visible loader be re-shown with the new message and cancelable
     * setting. Any exception is swallowed, so a failed show leaves no loader and no error.
     */
    private void viewLoader(String label, Boolean cancelable){
        try {
            pDialog.setCancelable(cancelable);
            pDialog.setMessage(label);
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog.show();
        }catch (Exception ex){
            //
        }
    }
    /**
     * Cuts off digits past places rather than rounding: 2.679 with places 2 becomes 267, then
     * 2.67; the int cast truncates toward zero, so -2.679 gives -2.67.
     */
    public double setRound(double value, int places) {
        int d = (int)(value * Math.pow(10,places));
        return (d/Math.pow(10,places));
    }
    private String removeZeros(String data){
        if (data.indexOf(".") >= 0) {
            data = data.replaceAll("0*$", "");
            data = data.replaceAll("\\.$", "");
        }
        return data;
    }
    /**
     * Rounds rather than cuts: "3.14159" with "2" gives "3.14". The default locale is used, so the
     * decimal separator can be a comma; non-numeric input throws NumberFormatException.
     */
    public String makeRound(String value, String digit){
        double x = Double.parseDouble(value);
        return String.format("%."+digit+"f", x);
    }

    /**
     * Does nothing when no loader is showing; exceptions are swallowed as in viewLoader.
     */
    public void hideLoader(){
        try {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }catch (Exception ex){
            //
        }
    }
    public String getDeviceID(){
        @SuppressLint("HardwareIds")
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }
    public void noConnection(){
        showToast("No Internet Connection");
    }
    /**
     * Only an absent SIM gives false; every other state, including unknown or locked, counts as
     * supported.
     */
    public boolean isSimSupport() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return !(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT);
    }
    /**
     * Both ends are included. The range is worked out in long so the full int span does not
     * overflow: for 1 and 6 the range is 6, nextDouble scales it to 0..5, and adding 1 gives 1..6.
     */
    public int getRandomInteger(int aStart, int aEnd){
        Random aRandom = new Random();
        if ( aStart > aEnd ) {
            throw new IllegalArgumentException("Start cannot exceed End.");
        }
        long range = (long)aEnd - (long)aStart + 1;
        long fraction = (long)(range * aRandom.nextDouble());
        return (int)(fraction + aStart);
    }
    /**
     * The SMS_RECEIVE flag lives in shared preferences, so it is seen by any TLStorage on the same
     * context; stopSMSReceive sets it false.
     */
    public void startSMSReceive(){
        TLStorage storage = new TLStorage(mContext);
        storage.setValueBoolean("SMS_RECEIVE",true);
    }
    public void stopSMSReceive(){
        TLStorage storage = new TLStorage(mContext);
        storage.setValueBoolean("SMS_RECEIVE",false);
    }
    /**
     * Each entry ends in a newline and follows the map's iteration order; an empty map gives an
     * empty string.
     */
    public String mapToString(Map<String, String> map){
        String str ="";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            str = str+entry.getKey() + ":" + entry.getValue()+"\n";
        }
        return str;
    }
    /**
     * pos is zero-based: 0 is Jan and 11 is Dec; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMonthName(int pos){
        String[] monthName = {"Jan", "Feb",
                "Mar", "Apr", "May", "Jun", "Jul",
                "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthName[pos];
    }
    /**
     * A month part of 03 becomes index 2, Mar, so the output reads day, Mar, comma, year. Input
     * that does not split into exactly three parts on "-" returns an empty string; a non-numeric
     * or out-of-range month throws.
     */
    public String ymdtodmy(String ymd){
        String[] stringData = ymd.split("-");
        String str = "";
        if(stringData.length==3){
            int month = Integer.parseInt(stringData[1])-1;
            str = stringData[2]+" "+getMonthName(month) + ", "+stringData[0];
        }
        return str;
    }
    public boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    public String getDuration(String secString){
        // input is a number of seconds, formatted as hh:mm:ss
        int totalSeconds = (int) Long.parseLong(secString);
        // 3725 gives hours 1, remainder 125, minutes 2, seconds 5, so "01:02:05"; only values
        // below 10 get a leading zero, so hours past 99 print in full.
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds - hours * 3600;
        int minutes = remainder / 60;
        int seconds = remainder - minutes * 60;
        String duration = "";
        duration += hours > 9 ? String.valueOf(hours) : "0"+String.valueOf(hours);
        duration+=":";
        duration += minutes > 9 ? String.valueOf(minutes) : "0"+String.valueOf(minutes);
        duration+=":";
        duration += seconds > 9 ? String.valueOf(seconds) : "0"+String.valueOf(seconds);
        return duration;
    }
    /**
     * Returns the MediaStore DATA value of the first row; the cursor is closed in finally even
     * when a lookup throws, and the exception then reaches the caller.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = mContext.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public String ImageToString(Bitmap thumbnail){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();

        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
    private void showProgress(final View progressView, final View formView, final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);

            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ?  View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ?  View.GONE : View.VISIBLE);
        }
    }
    public String ByteToString(byte[] thumbnail){
        return Base64.encodeToString(thumbnail, Base64.DEFAULT);
    }
    /**
     * Rounds half-up to whole inches: "180" is 70.87 in, giving "71". An empty string gives an
     * empty result; other non-numeric input throws NumberFormatException.
     */
    public String cmToInch(String strCm){
        String strInch = "";
        if(!strCm.isEmpty()) {
            double cm = Double.parseDouble(strCm);
            strInch = String.valueOf(Math.round(cm * 0.393701));
        }
        return strInch;
    }
    /**
     * "10" is 25.4 cm, giving "25"; empty input gives an empty result.
     */
    public String inchToCm(String strInch){
        String strCm = "";
        if(!strInch.isEmpty()) {
            double inch = Double.parseDouble(strInch);
            strCm = String.valueOf(Math.round(inch * 2.54));
        }
        return strCm;
    }
    /**
     * Feet go in [0] and inches in [1], both as whole-number strings, or two empty strings for
     * empty input.
     */
    public String[] cmToFeetInch(String strCm){

        String[] feetInch = new String[2];
        if(!strCm.isEmpty()) {
            double cm = Double.parseDouble(strCm);
            // Whole inches first, so that 11.5 in or more carries into the feet: 182 cm is 71.65
            // in, rounded to 72, which gives 6 ft and "0".
            double inch = Math.round(cm * 0.393701);
            // Rounding can overshoot by a foot, and the negative-inch check below corrects it. 180
            // cm is 70.87 in, rounded to 71: feet 6, inch -1, then 5 ft and "11".
            double feet = Math.round(inch / 12);
            inch -= feet * 12;
            if (inch < 0) {
                feet -= 1;
                inch += 12;
            }
            feetInch[0] = String.valueOf(Math.round(feet));
            feetInch[1] = String.valueOf(Math.round(inch));
        }
        else {
            feetInch[0]="";
            feetInch[1]="";
        }
        return feetInch;
    }
    /**
     * Empty fields count as zero. {"5", "11"} is 71.0 in, which inchToCm turns into 180.34 cm and
     * rounds to "180"; both fields empty give "0".
     */
    public String feetInchToCm(String[] feetInch){
        Double inchFeet = !feetInch[0].isEmpty() ? Double.parseDouble(feetInch[0])*12 : 0;
        Double inchOnly = !feetInch[1].isEmpty() ? Double.parseDouble(feetInch[1]) : 0;
        String inchVal = this.inchToCm(String.valueOf(inchFeet+inchOnly));
        return String.valueOf(Math.round(Double.parseDouble(inchVal)));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen, and NO_HISTORY with
     * EXCLUDE_FROM_RECENTS keep it out of the back stack and recent apps once left.
     */
    public void openAppSetting() {
        if (mContext == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + mContext.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(i);
    }
    /**
     * Only the first character changes: "apple" gives "Apple", "aPPLE" gives "APPLE". Null and
     * empty strings come back unchanged.
     */
    public static String capitalize(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        final int strLength = 1;
        char[] buffer = new char[strLength];
        original.getChars(0, strLength, buffer, 0);
        //If first letter is upper get out of this method
        if(Character.isUpperCase(buffer[0])){return original; }
        return new StringBuilder(original.length())
                .append(Character.toUpperCase(buffer[0]))
                .append(original.toCharArray(), strLength, original.length() - strLength)
                .toString();
    }
    /**
     * The text holds the capitalized en word, the target_lang string, ar, then o after a comma
     * when o is not empty, and a share line; word.o must not be null, since isEmpty is called on
     * it.
     */
    public void shareWord(DBTableWord word) {
        String data = "Meaning of " + TLHelper.capitalize(word.en)+" in "+mContext.getResources().getString(R.string.target_lang)+":\n";
        data += word.ar;
        if(!word.o.isEmpty()) data+=", "+word.o;
        data +="\nShared by https://wordapps.example/"+mContext.getResources().getString(R.string.target_lang).toLowerCase()+"dictionary";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,data);
        intent.setType("text/plain");
        mContext.startActivity(Intent.createChooser(intent, "Share word meaning with"));


    }

}
