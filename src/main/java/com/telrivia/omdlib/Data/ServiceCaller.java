/*
 * Adapts Service's raw string responses into JSONArray callbacks. Each CallService builds a new
 * Service, passes on this instance's upload path, HTTP method and progress listener, and starts
 * the request. A response that is not a JSON array is wrapped as a one-element array whose object
 * holds the text under "data".
 */
package com.telrivia.omdlib.Data;

import android.content.Context;
import android.util.Log;

import com.telrivia.omdlib.Exceptions.ExceptionLogger;
import com.telrivia.omdlib.common.HttpMethods;
import com.telrivia.omdlib.common.IHttpCallback;
import com.telrivia.omdlib.common.IJSONCallback;
import com.telrivia.omdlib.common.IProgressUpdate;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCaller {

    public ServiceCaller() {
        // Only this constructor sets POST; the others leave the method null, which Service still
        // handles by posting.
        _executeRemote = true;
        _method = HttpMethods.POST;
    }

    public ServiceCaller(boolean _bool) {
        _executeRemote = _bool;
    }

    public ServiceCaller(boolean _bool, Context _ctx) {
        _executeRemote = _bool;
        context = _ctx;
    }

    boolean _executeRemote = true;
    Context context;

    public HttpMethods _method;
    String fileToUploadPath;
    IProgressUpdate progressUpdate;

    public void setFilePath(String value) {
        fileToUploadPath = value;
    }

    public void CallService(List<NameValuePair> params, final String query, final IJSONCallback callback) {
        executeRemote(params, query, callback);
    }

    private void executeRemote(List<NameValuePair> params, final String query, final IJSONCallback callback) {

        Service objService = new Service(new IHttpCallback() {
            @Override
            public void ResponseCallBack(String object) {
                try {
                    // A null response becomes "error", which is not a JSON array. It falls through
                    // to the wrapper and arrives as [{"data":"error"}].
                    if (object == null)
                        object = "error";
                    JSONArray jsonArray = new JSONArray(object);
                    callback.JSONCallback(jsonArray);
                } catch (JSONException exp) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Any text that is not an array, such as a single JSON object or the
                        // upload result "true", is delivered under "data".
                        jsonObject.put("data", object);

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        callback.JSONCallback(jsonArray);
                    }
                    catch (JSONException ex){
                        ExceptionLogger.LogException(ex);
                    }
                    Log.d("jsonError", exp.getMessage());
                    ExceptionLogger.LogException(exp);
                }
            }
        },progressUpdate);
        // The progress listener and upload path are read while the request is built, so they must
        // be set before CallService. An empty path means a plain post.
        if (fileToUploadPath != null && !fileToUploadPath.isEmpty()) {
            objService.setFilePath(fileToUploadPath);
        }
        objService.setHttpMethods(_method);
        objService.callService(query, params);
    }

    private void executeLocal(List<NameValuePair> params, final String query, final IJSONCallback callback) {

    }

    public void SetProgressUpdate(IProgressUpdate update) {
        this.progressUpdate = update;
    }

    public void CallService(List<NameValuePair> params, final String query, final IJSONCallback callback, IProgressUpdate progress) {
        // The listener stays on this instance and also applies to any later call.
        SetProgressUpdate(progress);
        CallService(params, query, callback);
    }

}
