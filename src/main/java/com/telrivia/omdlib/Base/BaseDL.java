/*
 * Base for data-layer classes. It holds an Android Context, set through the constructor or
 * setContext. getJSON(String) uses that context to load a JSON object from an app-private file.
 */
package com.telrivia.omdlib.Base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseDL {

    public Context context;

    public BaseDL(){

    }

    public BaseDL(Context _ctx) {
        this.context = _ctx;
    }

    public void setContext(Context _ctx) {
        this.context = _ctx;
    }
    public Context getContext() {
        return this.context;
    }

    public JSONObject getJSON(List<NameValuePair> params){
        JSONObject  jsonObject = null;
        return jsonObject;
    }

    public JSONObject getJSON(String name) {
        JSONObject jsonObject = null;
        // Opens name plus ".json" in app-private storage, so the context must be set first; for
        // example, name "shops" opens shops.json. The file is read into memory in 1 KB chunks and
        // decoded as UTF-8 before parsing.
        try (FileInputStream fis = getContext().openFileInput(name+".json")) {
            if (fis != null) {

                byte buffer[] = new byte[1024];
                long dataWrite = 0;
                long total = 0;
                ByteArrayOutputStream finalData = new ByteArrayOutputStream();
                while ((dataWrite = fis.read(buffer)) > 0) {
                    total += dataWrite;
                    finalData.write(buffer, 0, (int) dataWrite);
                }
                jsonObject = new JSONObject(finalData.toString("UTF-8"));
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } catch (JSONException e) {

        }
        // A missing file, a read error or text that is not a JSON object each end here with null.
        return jsonObject;
    }
}
