/*
 * Robolectric tests for the library's key-value store, its JSON file reader and its dialog
 * helpers. The store test writes, reads through a second SharedData, deletes and clears. The file
 * test writes a 300-name JSON file into app storage and reads it back by name. The dialog test
 * clicks each button, keeps a dialog across an activity recreate, and shows then hides the
 * progress dialog.
 */
package com.telrivia.omdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.telrivia.omdlib.Base.BaseDL;
import com.telrivia.omdlib.Data.SharedData;
import com.telrivia.omdlib.common.CustomProgressDialog;
import com.telrivia.omdlib.common.DialogUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The library's stored data, files and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesGetsDeletesAndClearsSharedData() {
        SharedData data = new SharedData(context);
        data.saveData("state", "[]");
        data.saveData("city", "[1]");
        // A fresh instance reads the value, so saved data lives in the app's storage and not in
        // the SharedData object.
        assertEquals("[1]", new SharedData(context).getData("city"));
        data.deleteData("city");
        assertNull(data.getData("city"));
        assertEquals("[]", data.getData("state"));
        // clearDB removes every key, checked here on the one key left after the delete.
        data.clearDB();
        assertNull(data.getData("state"));
    }

    @Test
    public void readsJSONFromTheAppsFiles() throws Exception {
        StringBuilder text = new StringBuilder("{\"names\": [");
        // The names run from shop0 to shop299, and the assertion reads the last one, so the whole
        // file must come through.
        for (int i = 0; i < 300; i++) {
            text.append(i == 0 ? "" : ",").append("\"shop").append(i).append('"');
        }
        try (FileOutputStream out = context.openFileOutput("shops.json", Context.MODE_PRIVATE)) {
            out.write(text.append("]}").toString().getBytes("UTF-8"));
        }
        // getJSON takes the name without the .json suffix written above, and a name with no file
        // gives null.
        assertEquals("shop299", new BaseDL(context).getJSON("shops").getJSONArray("names").getString(299));
        assertNull(new BaseDL(context).getJSON("missing"));
    }

    @Test
    public void showsDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        DialogInterface.OnClickListener ok = (dialog, which) -> clicked.add("ok");
        DialogInterface.OnClickListener cancel = (dialog, which) -> clicked.add("cancel");
        // The same dialog is shown once per button, so ok and then cancel are recorded in that
        // order.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            DialogUtil.showDialogMessage("Shop saved", activity, ok, cancel);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Shop saved", shadowOf(alert).getMessage().toString());
            alert.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("ok", "cancel"), clicked);

        ActivityController<Activity> rotated = Robolectric.buildActivity(Activity.class).setup();
        DialogUtil.showDialogMessage("Shop saved", rotated.get(), ok, cancel);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, and the latest dialog must still be showing
        // with its message, with its positive button still calling the same listener.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Shop saved", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "cancel", "ok"), clicked);

        // show and hide are static and hide takes no argument, so the class holds the progress
        // dialog between the two calls.
        CustomProgressDialog.show(activity);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please Wait....", shadowOf(progress).getMessage().toString());
        CustomProgressDialog.hide();
        assertFalse(progress.isShowing());
    }
}
