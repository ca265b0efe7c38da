/*
 * Saves, reads, deletes and clears string values in the private SharedPreferences file named
 * "user", using the Context given at construction.
 */
package com.telrivia.omdlib.Data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedData {
    Context context;
    public SharedData(Context _ctx){
        this.context = _ctx;
    }
    public void saveData(String keyName,String valueToSave){
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(keyName, valueToSave);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public String getData(String keyName){
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Returns null when the key was never saved or has been deleted.
        String data = pref.getString(keyName, null);
        return data;
    }

    public void deleteData(String keyName){
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(keyName);
        editor.commit();
    }

    public void clearDB(){
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the "user" file, not only keys written through this class.
        editor.clear();
        editor.commit();
    }

}
