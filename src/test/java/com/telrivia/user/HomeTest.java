package com.telrivia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeShowsTilesAndSearchBox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tile = activity.findViewById(R.id.catFood);
        assertEquals("Food", ((TextView) tile.getChildAt(0)).getText().toString());
        assertNotNull(activity.findViewById(R.id.searchView));
    }
}
