/*
 * Keeps int, long, double and boolean values in the private preferences file "scrPref" as encoded
 * strings, converting them through the encode and decode helpers on each put and get. All writes
 * go through one Editor obtained at construction. A call commits at once only when its boolean
 * flag is true; otherwise the change waits for commit() or a later committing call. Getters that
 * find no value store the encoded default and return it unchanged. Booleans are stored as the
 * encoded ints 1 and 0.
 */
package com.talrolin.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores values in SharedPreferences as base-29 digit strings, least significant digit first.
 */
public class EncodedPrefs {
    /**
     * Created once in initPrefs and reused, so uncommitted puts from any method pile up here and
     * are all written by the next commit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Digit value d is the character at index d; a final digit can be 29 ('t'), so indices 0 to 29
     * are used.
     */
    String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * Set to 10 when the file had no "Exist" entry at construction, 0 otherwise.
     */
    private int initState = 0;
    /**
     * Static, so one listener is shared by every instance and is notified only from commit(), not
     * from the per-call commits.
     */
    private static OnCommitListener commitListener;

    public EncodedPrefs(Context context) {
        initState = 0;
        initPrefs(context);
    }
    private void initPrefs(Context context) {
        prefs = context.getSharedPreferences("scrPref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A result of -1 means "Exist" is absent; the marker is then committed at once so later
        // instances take the else branch.
        if (prefs.getInt("Exist", -1) == -1)
        {
            initState = 10;
            editor.putInt("Exist", 110);
            editor.commit();
        }
        else
        {
            initState = 0;
        }
    }
    /**
     * Emits v % 29 as a digit and divides by 29 until the quotient is 29 or less, then appends
     * that quotient as the top digit if non-zero. Example: 100 gives 13 ('d') with quotient 3, so
     * the result is "d3".
     */
    private String encodeInt(int v) {
        int vc;
        String byteSt;
        String result = "";
        if (v < 0)
        {
            result = "-";
            v = Math.abs(v);
        }
        if (v >= 0)
        {
            do
            {
                vc = v % 29;
                v = (int)(v / 29);
                byteSt = alphabet.charAt(vc) + "";
                result = result + byteSt;
            } while (v > 29);
            // For 0 the loop already emitted "0", and this check keeps it from becoming "00".
            if (v > 0)
            {
                result = result + alphabet.charAt(v);
            }
        }
        return result;
    }
    private String encodeDouble(double v) {
        int vc;
        double d;
        String result = "";
        if (v < 0)
        {
            result = "-";
            v = Math.abs(v);
        }
        String byteSt;
        // The double's string form is split at the '.'; only the whole-number part goes through
        // encodeInt, and the fraction is copied as decimal text. Example: 100.5 becomes "d3" + "."
        // + "5" = "d3.5".
        if ((v + "").contains("."))
        {
            // only the integer part is encoded, the fraction digits are kept as they are
            String bgPart;
            String smPart;
            String vSt = v + "";
            bgPart = vSt.substring(0, vSt.indexOf("."));
            smPart = vSt.substring(vSt.indexOf(".") + 1, vSt.length());
            bgPart = encodeInt(Integer.parseInt(bgPart));
            String s = result + bgPart;
            result = s + "." + smPart;
        }
        else if (v >= 0)
        {
            do
            {
                vc = (int) (v % 29);
                d = v / ((double)29);
                byteSt =  alphabet.charAt(vc) + "";
                v = d;
                result = result + byteSt;
            } while (d > 29);
            if (v > 0)
            {
                result = result + alphabet.charAt((int)v);
            }
        }
        return result;
    }
    /**
     * Reverses encodeDouble: strips a leading '-', decodes the part before '.' with decodeInt and
     * reparses it with the fraction as a decimal. Example: "d3.5" gives 100 and then 100.5.
     */
    private double decodeDouble(String v) {
        double result = 0;
        int len;
        int i;
        boolean negative = v.startsWith("-");
        if(negative){
            v = v.substring(1);
        }
        len = v.length();
        String bgPart;
        String smPart;
        if(v.contains(".")) {
            bgPart = v + "";
            bgPart = bgPart.substring(0, bgPart.indexOf("."));
            smPart = v.substring(v.indexOf(".") + 1, v.length());
            result = Double.parseDouble(decodeInt(bgPart) + "." + smPart);
        } else {
            for(i=0; i<len; i++) {
                if(!Character.isDigit(v.charAt(i))) {
                    // Letters map as c - 'a' + 10, so 'a' is 10 and 't' is 29.
                    result = (int)(result + (v.charAt(i) - 97 + 10) * Math.pow(29, i));
                } else {
                    result = (int)(result + Integer.parseInt(v.charAt(i)+"") * Math.pow(29, i));
                }
            }
        }
        if( negative ) {
            result = -result;
        }
        return result;
    }
    private String encodeLong(long v) {
        long vc;
        String byteSt;
        String result = "";
        if (v < 0)
        {
            result = "-";
            v = Math.abs(v);
        }
        if (v >= 0)
        {
            do
            {
                vc = v % 29;
                v = v / 29;
                byteSt = alphabet.charAt((int)vc) + "";
                result = result + byteSt;
            } while (v > 29);
            if (v > 0)
            {
                result = result + alphabet.charAt((int)v);
            }
        }
        return result;
    }
    /**
     * Same digit scheme as decodeInt but summed in a long, each term computed as a double before
     * the cast.
     */
    private long decodeLong(String v) {
        int len;
        int i;
        long result = 0;
        boolean negative = v.startsWith("-");
        if(negative) {
            v = v.substring(1);
        }
        len = v.length();
        for(i=0; i<len; i++) {
            if(!Character.isDigit(v.charAt(i))) {
                result += (long)((v.charAt(i) - 97 + 10) * Math.pow(29, i));
            } else {
                result += (long)(Integer.parseInt(v.charAt(i)+"") * Math.pow(29, i));
            }
        }
        if(negative) {
            result = -result;
        }
        return result;
    }
    /**
     * Sums digit × 29^i from index 0, so "d3" gives 13·1 + 3·29 = 100. A leading '-' is stripped
     * first and reapplied to the sum.
     */
    private int decodeInt(String v){
        int len;
        int i;
        boolean negative = v.startsWith("-");
        if (negative)
        {
            v = v.substring(1);
        }
        len = v.length();
        int result = 0;
        for (i=0; i<len; i++)
        {
            if (!Character.isDigit(v.charAt(i)))
            {
                result += ((v.charAt(i) - 97 + 10) * Math.pow(29, i));
            }
            else
            {
                result += (Integer.parseInt(v.charAt(i) + "") * Math.pow(29, i));
            }
        }
        if(negative) {
            result = -result;
        }
        return result;
    }
    public void putIndexedDouble(int ind, double v, boolean immediateCommit)
    {
        String encodedV = encodeDouble(v);
        editor.putString("scr" + ind, encodedV);
        if (immediateCommit){editor.commit();}
    }
    public void putIndexedBoolean(int ind, boolean v, boolean immediateCommit)
    {
        String encodedV = encodeInt(v?1:0);
        editor.putString("scrB" + ind, encodedV);
        if (immediateCommit){editor.commit();}
    }
    /**
     * Commits every pending editor change, then passes prefs to the shared listener if one is set.
     */
    public void commit() {
        editor.commit();
        if (commitListener != null) { commitListener.onCommit(prefs); }
    }

    /**
     * Reads key "scr" + ind; doubles and booleans under the same index do not clash because
     * booleans use "scrB".
     */
    public double getIndexedDouble(int ind, double defValue, boolean commitOnDefInit)
    {
        String decodedV = prefs.getString("scr" + ind, "Null");
        // A missing key comes back as the "Null" default; the encoded default is then staged and,
        // if requested, committed, and defValue is returned as given.
        if (decodedV.equalsIgnoreCase("Null"))
        {
            decodedV = encodeDouble(defValue);
            editor.putString("scr" + ind, decodedV);
            if (commitOnDefInit){editor.commit();}
        }
        else
        {
            defValue = decodeDouble(decodedV);
        }
        return defValue;
    }
    public boolean getIndexedBoolean(int ind, boolean defValue, boolean commitOnDefInit)
    {
        String decodedV = prefs.getString("scrB" + ind, "Null");
        if (decodedV.equalsIgnoreCase("Null"))
        {
            decodedV = encodeInt(defValue?1:0);
            editor.putString("scrB" + ind, decodedV);
            if (commitOnDefInit){editor.commit();}
            return defValue;
        }
        else
        {
            return decodeInt(decodedV)==1;
        }
    }
    public int getInt(String key, int defValue, boolean commitOnDefInit)
    {
        String decodedV = prefs.getString(key, "Null");
        if (decodedV.equalsIgnoreCase("Null"))
        {
            decodedV = encodeInt(defValue);
            editor.putString(key, decodedV);
            if (commitOnDefInit){editor.commit();}
        }
        else
        {
            defValue = decodeInt(decodedV);
        }
        return defValue;
    }
    public long getLong(String key, long defValue, boolean commitOnDefInit)
    {
        String decodedV = prefs.getString(key, "Null");
        if (decodedV.equalsIgnoreCase("Null"))
        {
            decodedV = encodeLong(defValue);
            editor.putString(key, decodedV);
            if (commitOnDefInit){editor.commit();}
        }
        else
        {
            defValue = decodeLong(decodedV);
        }
        return defValue;
    }
    public boolean getBoolean(String key, boolean defValue, boolean commitOnDefInit)
    {
        String decodedV = prefs.getString(key, "Null");
        if (decodedV.equalsIgnoreCase("Null"))
        {
            decodedV = encodeInt(defValue?1:0);
            editor.putString(key, decodedV);
            if (commitOnDefInit){editor.commit();}
            return defValue;
        }
        else
        {
            return decodeInt(decodedV)==1;
        }
    }
    /**
     * Without immediateCommit the new value stays pending in the shared editor.
     */
    public void putInt(String key, int v, boolean immediateCommit)
    {
        String encodedV = encodeInt(v);
        editor.putString(key, encodedV);
        if (immediateCommit){editor.commit();}
    }
    public void putLong(String key, long v, boolean immediateCommit)
    {
        String encodedV = encodeLong(v);
        editor.putString(key, encodedV);
        if (immediateCommit){editor.commit();}
    }
    public void putBoolean(String key, boolean v, boolean immediateCommit)
    {
        String encodedV = encodeInt(v?1:0);
        editor.putString(key, encodedV);
        if (immediateCommit){editor.commit();}
    }

    public interface OnCommitListener { public void onCommit(SharedPreferences prefs); }
}
