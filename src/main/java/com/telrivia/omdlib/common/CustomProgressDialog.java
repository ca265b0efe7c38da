/*
 * Shows a "Please Wait...." progress dialog over an activity and dismisses it later; the static
 * field keeps only the newest dialog, so hide dismisses just that one.
 */
package com.telrivia.omdlib.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class CustomProgressDialog {
    static ProgressDialog progressdialog;
    public static void show(Activity activity) {
        progressdialog = new ProgressDialog(activity);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();
    }
    public static void hide(){
        if(progressdialog != null)
        {
            progressdialog.dismiss();
        }
    }
}
