/*
 * Robolectric tests for FilterActivity. filter first opens the home screen and waits until the
 * states and cities are cached in SharedData, which the filter screen's state and city fields
 * list. It then starts FilterActivity, with or without a filter JSON extra. offered and pick drive
 * the AutoCompleteTextView dropdowns. The tests check restoring a saved filter, the link from
 * state to cities, and that apply, back and home each open SearchResult with the filter.
 */
package com.telrivia.user;

import static com.telrivia.user.HomeTest.next;
import static com.telrivia.user.ResultsTest.rows;
import static com.telrivia.user.ResultsTest.showResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ArrayAdapter;

import com.telrivia.Await;
import com.telrivia.omdlib.Data.SharedData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** FilterActivity, with the states and cities that the home screen caches. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    static FilterActivity filter(String json) {
        HomeTest.home();
        SharedData cache = new SharedData(RuntimeEnvironment.getApplication());
        // The home screen writes both keys asynchronously, so the test waits for them before the
        // filter screen reads them.
        Await.until(() -> cache.getData("state") != null && cache.getData("city") != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        // When json is null no extra is passed, so the screen starts with empty fields.
        return Robolectric.buildActivity(FilterActivity.class, json == null ? intent : intent.putExtra("filter", json))
                .setup().get();
    }

    /** Every item that the field's list offers, whatever the field's text has filtered it to. */
    static List<String> offered(AutoCompleteTextView field) {
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) field.getAdapter();
        AtomicReference<Integer> count = new AtomicReference<>();
        // Filtering with a null constraint brings back the adapter's full list, so the count
        // covers every item. The filter runs asynchronously and reports the count through the
        // listener, hence the wait.
        adapter.getFilter().filter(null, count::set);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < Await.result(count); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    /** Taps the item at position in the field's dropdown. */
    static void pick(AutoCompleteTextView field, int position) {
        // Resets the adapter to its full list first, so position indexes every item and not only
        // the ones left by the field's text.
        offered(field);
        field.showDropDown();
        // The popup is a private field of AutoCompleteTextView, read by reflection so that a row
        // can be clicked as a user would.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // Passing the row's own view to performItemClick fires the field's item listener, which
        // sets the text and, for the state field, the cities.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void restoresTheFilterAndOffersStatesCitiesAndCategories() {
        FilterActivity filter = filter("{\"keyword\":\"star\",\"address\":\"Mall Road\",\"locality\":\"Civil Lines\","
                + "\"state\":\"Punjab\",\"city\":\"Ludhiana\",\"category\":\"mobile\"}");
        assertEquals("star", filter.txtKeyWord.getText().toString());
        assertEquals("Mall Road", filter.txtAddress.getText().toString());
        assertEquals("Civil Lines", filter.txtLocality.getText().toString());
        assertEquals("Punjab", filter.autoState.getText().toString());
        assertEquals("Ludhiana", filter.autoCity.getText().toString());
        assertEquals(List.of("Punjab", "Haryana", "Goa"), offered(filter.autoState));
        pick(filter.autoState, 1);
        assertEquals("Haryana", filter.autoState.getText().toString());
        // Picking Haryana narrows the cities to that state's. Goa, picked next, has none, which
        // gives an empty list.
        assertEquals(List.of("Panipat", "Karnal"), offered(filter.autoCity));
        pick(filter.autoState, 2);
        assertEquals(List.of(), offered(filter.autoCity));
        // The category adapter is only set once the subcategories arrive, so the test waits for
        // it.
        Await.until(() -> filter.categoryAdaper != null);
        // The category field offers the 11 subcategories, not the 7 top categories.
        assertEquals(11, offered(filter.txtCategory).size());
        assertTrue(offered(filter.txtCategory).contains("pharmacy"));
    }

    @Test
    public void applyBackAndHomeOpenResultsWithTheFilter() throws Exception {
        FilterActivity filter = filter(null);
        filter.txtAddress.setText("karnal");
        filter.txtCategory.setText("mobile");
        filter.findViewById(R.id.btnApplyFilter).performClick();
        Intent search = next(filter, SearchResult.class);
        JSONObject sent = new JSONObject(search.getStringExtra("filter"));
        assertEquals("karnal", sent.getString("address"));
        // Fields left blank are sent as empty strings, not left out.
        assertEquals("", sent.getString("keyword"));
        assertEquals(List.of("Mobile World"), rows(showResults(search), R.id.txtShopName));
        // Applying the filter also finishes the filter screen.
        assertTrue(filter.isFinishing());

        filter = filter(null);
        filter.txtKeyWord.setText("fresh");
        // Back and the action bar's home button also pass the typed filter on to SearchResult.
        filter.onBackPressed();
        assertEquals("fresh", new JSONObject(next(filter, SearchResult.class).getStringExtra("filter")).getString("keyword"));
        filter = filter(null);
        filter.txtCategory.setText("bakery");
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertEquals("bakery", new JSONObject(next(filter, SearchResult.class).getStringExtra("filter")).getString("category"));
    }

    @Test
    public void anEmptyFilterFindsEveryShop() {
        FilterActivity filter = filter(null);
        filter.findViewById(R.id.btnApplyFilter).performClick();
        SearchResult results = showResults(next(filter, SearchResult.class));
        // A filter with no conditions lists every shop, with Star Mobiles first.
        assertTrue(results.listSearch.size() >= 12);
        assertEquals("Star Mobiles", results.listSearch.get(0).getShop_name());
    }
}
