/*
 * Shows a CustomAlertDialog with the given message and the positive and negative listeners, using
 * the activity's fragment manager and the tag "validation"; the fields are set before show because
 * onCreateDialog reads them.
 */
package com.telrivia.omdlib.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;

public class DialogUtil {

    public static void showDialogMessage(String message,Activity context,DialogInterface.OnClickListener PositiveClick,DialogInterface.OnClickListener NegativeClick){
        CustomAlertDialog alert = new CustomAlertDialog();
        alert.Message = message;
        FragmentManager manager = context.getFragmentManager();
        alert.onPositiveClickListner = PositiveClick;
        alert.onNegativeClickListner = NegativeClick;

        alert.show(manager,"validation");

    }


}
