/*
 * Robolectric tests for SearchResult, the list of shops. showResults starts it with an intent and
 * waits until the loading bar is gone. rows waits until the list has one row view per loaded shop,
 * then reads one text view from each row. Intents carry a filter JSON extra, a search-action query
 * or a plain query extra. The tests check row contents, images, a recycled row, the call button,
 * refresh and the filter menu item.
 */
package com.telrivia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivia.Await;
import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.ShopDTO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SearchResult: its rows, the call button and its menu, against the shop service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    static SearchResult showResults(Intent intent) {
        SearchResult results = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        // The loading bar turning GONE marks the end of the load, which every test waits for.
        Await.until(() -> results.prgLoading.getVisibility() == View.GONE);
        return results;
    }

    static Intent filter(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchResult.class).putExtra("filter", json);
    }

    /** The text that the given view shows in each row. */
    static List<String> rows(SearchResult results, int viewId) {
        RecyclerView list = results.findViewById(R.id.recySearchResult);
        // Rows are laid out after the data arrives, so this waits for one child per shop.
        // getChildCount counts only attached views, so every row must fit on screen.
        Await.until(() -> list.getChildCount() == results.listSearch.size());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void rowsShowEachShop() throws Exception {
        File picture = File.createTempFile("front", ".png");
        // The picture is 10 wide and 20 tall, so once loaded it can be told apart from the square
        // placeholder by its shape.
        ImageIO.write(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        AtomicReference<JSONArray> uploaded = new AtomicReference<>();
        // The upload finishes before the list loads, so the row's image URL already points at the
        // new picture.
        new Shop().changeShopPic("7", picture.getPath(), uploaded::set, null);
        Await.result(uploaded);
        SearchResult results = showResults(filter("{\"keyword\":\"\",\"address\":\"amritsar\",\"category\":\"\"}"));
        assertEquals(List.of("Byte Computers", "Spice Garden", "City Helpline"), rows(results, R.id.txtShopName));
        // Like the full address in ShopTest, the text joins the address lines with a space, so an
        // empty second line leaves a trailing space.
        assertEquals("45 GT Road ", rows(results, R.id.txtAddress).get(0));
        assertEquals("Anita Sharma", rows(results, R.id.txtShopOwner).get(0));
        // The opening text pairs the twelve-hour timing with the day range, here Mon - Fri.
        assertEquals("Opens: 10 : 0 am - 8 : 0 pm ( Mon - Fri )", rows(results, R.id.txtOpeningTime).get(0));
        // The open label depends on the current time, so the expected text comes from Shop.isOpen
        // itself.
        assertEquals(Shop.isOpen(results.listSearch.get(0)) ? "now open" : "now closed",
                rows(results, R.id.txtNowOpen).get(0));
        RecyclerView list = results.findViewById(R.id.recySearchResult);
        assertEquals(4f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rating)).getRating(), 0);
        Drawable placeholder = ((ImageView) list.getChildAt(2).findViewById(R.id.imgShopPic)).getDrawable();
        // Row 2 shows a square placeholder, equal in width and height.
        assertEquals(placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
        ImageView loaded = list.getChildAt(1).findViewById(R.id.imgShopPic);
        // Images load asynchronously, so the wait is for the drawable to become twice as tall as
        // it is wide.
        Await.until(() -> loaded.getDrawable().getIntrinsicHeight() == 2 * loaded.getDrawable().getIntrinsicWidth());
        View contacts = list.getChildAt(2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lnrTimings).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.lnrTimings).getVisibility());
        // City Helpline's row hides both the timing and the rating sections.
        assertEquals(View.GONE, contacts.findViewById(R.id.lnrRating).getVisibility());
        // the first row recycled for City Helpline, which has no timings
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(list.getChildAt(0));
        // Binding position 2 into a view that showed a shop with timings proves the adapter clears
        // the timing texts instead of leaving the old ones.
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.txtOpeningTime)).getText().toString());
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.txtNowOpen)).getText().toString());
    }

    @Test
    public void aSearchThatFindsNothingShowsNoRows() {
        // A search action with a query runs the keyword search. No match leaves the list empty and
        // the loading bar hidden.
        SearchResult results = showResults(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "no such shop"));
        assertEquals(List.of(), rows(results, R.id.txtShopName));
        assertEquals(View.GONE, results.prgLoading.getVisibility());
    }

    @Test
    public void callButtonOpensTheDialer() {
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        // Registers an activity for ACTION_DIAL with tel data, so the call button's intent has an
        // activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        SearchResult results = showResults(filter("{\"keyword\":\"Star\",\"address\":\"\",\"category\":\"\"}"));
        rows(results, R.id.txtShopName);
        RecyclerView list = results.findViewById(R.id.recySearchResult);
        list.getChildAt(0).findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI is tel: followed by a space and the shop's number.
        assertEquals("tel: 9876500001", call.getDataString());
    }

    @Test
    public void menuRefreshesAndOpensTheFilter() throws Exception {
        // A plain query extra, as the tiles send, searches by category.
        SearchResult results = showResults(new Intent().putExtra("query", "repair"));
        assertEquals(List.of("Quick Repairs"), rows(results, R.id.txtShopName));
        ShopDTO item = new ShopDTO();
        item.setShop_name("Fix It");
        item.setOwnerName("Om Prakash");
        item.setAddress2("");
        item.setCategory("repair");
        AtomicReference<ArrayList<String>> added = new AtomicReference<>();
        // A new shop in the same category gives refresh something new to show. It is deactivated
        // afterwards, so later searches do not list it.
        new Shop().addShop(item, added::set);
        String id = Await.result(added).get(0);
        // Refresh runs the search again, so the test waits again for the loading bar to hide.
        shadowOf(results).clickMenuItem(R.id.mnu_refresh);
        Await.until(() -> results.prgLoading.getVisibility() == View.GONE);
        assertEquals(List.of("Quick Repairs", "Fix It"), rows(results, R.id.txtShopName));
        new Shop().deleteShop(id, answer -> { });

        // The filter item passes the current query on as the category in a filter JSON, then
        // finishes this screen.
        shadowOf(results).clickMenuItem(R.id.mnu_filter);
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("repair", new JSONObject(next.getStringExtra("filter")).getString("category"));
        assertTrue(results.isFinishing());
    }
}
