/*
 * Launches the main activity under Robolectric with a shadowed platform search and waits until the
 * shared cache holds both "state" and "city". It then prints the visible view tree under the
 * content area, followed by both cached values. print walks the views depth-first, writing one
 * line for each view.
 */
package com.telrivia.user;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivia.Await;
import com.telrivia.omdlib.Data.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp): launches MainActivity under Robolectric
 * against the shop service stand-in and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.PlatformSearch.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedData cache = new SharedData(activity);
        // Printing only after both keys are non-null makes the dump show loaded data rather than
        // an empty screen.
        Await.until(() -> cache.getData("state") != null && cache.getData("city") != null);
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        System.out.println("cached states: " + cache.getData("state"));
        System.out.println("cached cities: " + cache.getData("city"));
    }

    static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof SearchView) {
            line += " hint \"" + ((SearchView) view).getQueryHint() + "\"";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // For example, an empty field with hint "City" prints as EditText "" hint "City".
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces, so a grandchild of the content root gets four.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
