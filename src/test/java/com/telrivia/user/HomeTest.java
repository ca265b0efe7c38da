/*
 * Robolectric tests for MainActivity and the screens it opens. home builds the activity, and next
 * asserts which activity was started and returns its intent, which ResultsTest's showResults then
 * opens to check the listed shops. Starting the home screen caches states and cities in
 * SharedData, but fetches nothing when a state list is already cached. The PlatformSearch shadow
 * supplies searchable info so that the SearchView can submit searches under Robolectric.
 */
package com.telrivia.user;

import static com.telrivia.user.ResultsTest.rows;
import static com.telrivia.user.ResultsTest.showResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivia.Await;
import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Data.SharedData;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.user.Adapters.CategoryAdapter_v1_0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The home screen and where it leads, against the shop service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.PlatformSearch.class)
public class HomeTest {

    /** Does what the platform's search service does for an activity that names a default searchable. */
    @Implements(SearchManager.class)
    public static class PlatformSearch {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager manager = context.getPackageManager();
            String name = manager.getActivityInfo(activity, PackageManager.GET_META_DATA)
                    .metaData.getString("android.app.default_searchable");
            // The meta-data value is appended straight to the package name, so it is read as a
            // class name relative to the package, beginning with its dot.
            ComponentName searchable = new ComponentName(activity.getPackageName(), activity.getPackageName() + name);
            return SearchableInfo.getActivityMetaData(context,
                    manager.getActivityInfo(searchable, PackageManager.GET_META_DATA), 0);
        }
    }

    /**
     * SharedData reads the same storage the app writes, so the tests can watch the home screen's
     * cache.
     */
    SharedData cache = new SharedData(RuntimeEnvironment.getApplication());

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        // The shadow hands out each started intent once, so successive calls see successive
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void opensWithTilesAndSearchBoxAndCachesStatesAndCities() {
        MainActivity home = home();
        assertNotNull(home.getSupportActionBar());
        List<String> tiles = new ArrayList<>();
        for (int id : new int[] {R.id.catMobile, R.id.catMedical, R.id.catCloths, R.id.catFood, R.id.catServices,
                R.id.catGovt, R.id.lnrMore}) {
            // Each tile is a LinearLayout whose first child holds its label. The More tile comes
            // last.
            tiles.add(((TextView) ((LinearLayout) home.findViewById(id)).getChildAt(0)).getText().toString());
        }
        assertEquals(List.of("Electronics", "Hospitals", "Clothes", "Food", "Services", "Government", "More"), tiles);
        assertEquals("Search shops or owners", ((SearchView) home.findViewById(R.id.searchView)).getQueryHint());
        // States and cities arrive after the screen shows, so the test waits for both keys. The
        // cached state text is the service's JSON, parsed back with State.
        Await.until(() -> cache.getData("state") != null && cache.getData("city") != null);
        assertEquals("Goa", new com.telrivia.omdlib.Classes.State().convertStateToList(cache.getData("state")).get(2).getName());
    }

    @Test
    public void laterStartFetchesNothing() throws Exception {
        // A cached state list, even an empty one, stops the fetch: after the wait, city is still
        // unset and state is unchanged.
        cache.saveData("state", "[]");
        home();
        // Sleeping and then idling gives any background fetch time to finish and post its result
        // before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cache.getData("city"));
        assertEquals("[]", cache.getData("state"));
    }

    @Test
    public void tileOpensTheShopsOfItsCategory() {
        MainActivity home = home();
        home.findViewById(R.id.catFood).performClick();
        Intent search = next(home, SearchResult.class);
        // Tiles pass the lower-case category as a plain query extra, not as a search action.
        assertEquals("food", search.getStringExtra("query"));
        assertEquals(List.of("Spice Garden", "Fresh Bakes"), rows(showResults(search), R.id.txtShopName));
    }

    @Test
    public void searchBoxFindsShopsAndOwnersByItsWords() {
        MainActivity home = home();
        SearchView box = home.findViewById(R.id.searchView);
        box.setIconified(false);
        // Submitting the query makes the SearchView send an ACTION_SEARCH intent, through the
        // searchable info that the shadow above supplies.
        box.setQuery("ravi", true);
        Intent search = next(home, SearchResult.class);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("ravi", search.getStringExtra(SearchManager.QUERY));
        // The words match owners too: both shops belong to Ravi Kumar.
        assertEquals(List.of("Star Mobiles", "Spice Garden"), rows(showResults(search), R.id.txtShopName));
    }

    @Test
    public void moreListsTheCategoriesAndOneOpensItsShops() {
        MainActivity home = home();
        home.findViewById(R.id.lnrMore).performClick();
        catListActivity categories = Robolectric.buildActivity(catListActivity.class, next(home, catListActivity.class))
                .setup().get();
        RecyclerView list = categories.findViewById(R.id.rcyCats);
        // Categories load asynchronously into seven rows, one per category.
        Await.until(() -> list.getChildCount() == 7);
        assertEquals("food", ((TextView) list.getChildAt(3).findViewById(R.id.txtCatName)).getText().toString());
        // The click target is the row's lrnCatName layout, which starts SearchResult with the
        // category as the query.
        list.getChildAt(3).findViewById(R.id.lrnCatName).performClick();
        assertEquals("food", next(categories, SearchResult.class).getStringExtra("query"));
    }

    @Test
    public void categoryRowsListTheirSubcategories() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ArrayList<CategoryDTO>> categories = new AtomicReference<>();
        new Shop().getCategories(categories::set);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The category adapter runs on a bare activity, outside catListActivity, so that each
        // row's nested subcategory list can be checked.
        list.setAdapter(new CategoryAdapter_v1_0(Await.result(categories), activity));
        activity.setContentView(list);
        // Each row loads its own subcategories later, so the wait covers the second row's nested
        // list filling with its two items.
        Await.until(() -> list.getChildCount() > 1
                && ((RecyclerView) list.getChildAt(1).findViewById(R.id.rcySubCats)).getChildCount() == 2);
        assertEquals("hospital", ((TextView) list.getChildAt(1).findViewById(R.id.txtCatName)).getText().toString());
        RecyclerView subcategories = list.getChildAt(1).findViewById(R.id.rcySubCats);
        assertEquals("pharmacy", ((TextView) subcategories.getChildAt(1).findViewById(R.id.txtsubCategory)).getText().toString());
        IconTextView icon = subcategories.getChildAt(1).findViewById(R.id.subCatIcon);
        assertEquals("\u271a", icon.getText().toString());
        // FontManager caches by path, so the icon's typeface is the same object the test gets
        // back.
        assertEquals(FontManager.getTypeface(activity, "fonts/fontawesome-webfont.ttf"), icon.getTypeface());
        subcategories.getChildAt(1).performClick();
        // Clicking a subcategory row starts SearchResult with the subcategory name as the query.
        assertEquals("pharmacy", next(activity, SearchResult.class).getStringExtra("query"));
    }
}
