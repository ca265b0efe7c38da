package com.telrivia.omdlib.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog contents come from the public fields, read when the dialog is built; assign them before
 * show().
 */
public class CustomAlertDialog extends DialogFragment {

    public String PostiveButtonText= "Ok";
    public String NegativeButtonText= "Cancel";
    public String Message = "";
    public DialogInterface.OnClickListener onPositiveClickListner;
    public DialogInterface.OnClickListener onNegativeClickListner;

    @Override
    public Dialog onCreateDialog(Bundle bundle){
        // kept when the activity is recreated, so the fields above are still set
        setRetainInstance(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Message);

        // A null listener still shows the button, which then only dismisses the dialog.
        builder.setPositiveButton(PostiveButtonText,onPositiveClickListner);
        builder.setNegativeButton(NegativeButtonText,onNegativeClickListner);
        AlertDialog ad = builder.create();

        return ad;
    }

    @Override
    public void onDestroyView() {
        // a retained dialog is only hidden while the activity is recreated, not dismissed
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
