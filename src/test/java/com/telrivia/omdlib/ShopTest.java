/*
 * Robolectric tests that call Shop and State the way the app does. Each call gets a callback that
 * stores the answer in an AtomicReference, and Await waits for it. They cover search by fields and
 * by keyword, adding, updating and deactivating a shop, the picture upload, category lists, states
 * and cities, opening-hours logic, and the empty answer when the service cannot be reached. All
 * tests share the service's data, so the expected shop names depend on what the service starts
 * with.
 */
package com.telrivia.omdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telrivia.Await;
import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Classes.State;
import com.telrivia.omdlib.Models.AutoCompleteDTO;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.Models.ShopDTO;
import com.telrivia.omdlib.common.DateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's shop and state calls, made as a caller makes them, against the shop service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    Shop shop = new Shop();

    /**
     * Runs the four-field search and keeps only the shop names, in the order the service returns
     * them.
     */
    List<String> find(String title, String owner, String address, String category) {
        AtomicReference<ArrayList<ShopDTO>> found = new AtomicReference<>();
        shop.findShops(title, owner, address, category, found::set);
        return names(Await.result(found));
    }

    static List<String> names(List<ShopDTO> shops) {
        return shops.stream().map(ShopDTO::getShop_name).collect(Collectors.toList());
    }

    /**
     * Looks a shop up by id. An unknown or deactivated id gives an empty list, never null, which
     * Await.result needs to return at all.
     */
    ArrayList<ShopDTO> shopInfo(String id) {
        AtomicReference<ArrayList<ShopDTO>> found = new AtomicReference<>();
        shop.getShopInfo(id, found::set);
        return Await.result(found);
    }

    @Test
    public void findsByTitleOwnerAddressAndCategory() {
        AtomicReference<ArrayList<ShopDTO>> found = new AtomicReference<>();
        shop.findShops("star", null, null, "", found::set);
        ShopDTO star = Await.result(found).get(0);
        assertEquals("Star Mobiles", star.getShop_name());
        assertEquals("Ravi Kumar", star.getOwnerName());
        assertEquals("12 Mall Road Near Clock Tower", star.getFullAddress());
        // The timing text is built from the open and close minutes in twelve-hour form, with the
        // minutes unpadded, as in 9 : 0 am.
        assertEquals("9 : 0 am - 9 : 0 pm", star.getTiming());
        // Owner search matches part of a name, here two shops with the same owner.
        assertEquals(List.of("Star Mobiles", "Spice Garden"), find(null, "Ravi", null, ""));
        assertEquals(List.of("Mobile World"), find(null, null, "karnal", "mobile"));
        // Empty strings set no condition, so only the electronic category filters here.
        assertEquals(List.of("Star Mobiles", "Byte Computers", "Mobile World"), find("", "", "", "electronic"));
        // No match gives an empty list rather than null.
        assertEquals(List.of(), find("no such shop", null, null, ""));
    }

    @Test
    public void findsByKeyword() {
        AtomicReference<ArrayList<ShopDTO>> found = new AtomicReference<>();
        // The one-argument form takes a single keyword and gives the same three shops that an
        // amritsar address filter gives in ResultsTest.
        shop.findShops("amritsar", found::set);
        assertEquals(List.of("Byte Computers", "Spice Garden", "City Helpline"), names(Await.result(found)));
    }

    @Test
    public void addsUpdatesAndDeactivatesAShop() {
        ShopDTO item = new ShopDTO();
        item.setShop_name("Corner Books");
        item.setOwnerName("Asha Rao");
        item.setAddress1("4 Lake Road");
        item.setAddress2("");
        // Days are numbers with 0 for Sunday, and times are minutes since midnight: 600 is 10 : 0
        // am and 750 is 12 : 30 pm, as the timing check below shows.
        item.setOpenDay("1");
        item.setCloseDay("6");
        item.setOpenTime("600");
        item.setCloseTime("750");
        item.setCategory("bakery");
        AtomicReference<ArrayList<String>> added = new AtomicReference<>();
        // Without an id, addShop creates the shop and answers with a one-item list holding the new
        // id.
        shop.addShop(item, added::set);
        String id = Await.result(added).get(0);
        ShopDTO stored = shopInfo(id).get(0);
        assertEquals("Corner Books", stored.getShop_name());
        assertEquals("10 : 0 am - 12 : 30 pm", stored.getTiming());

        // With the id set, the same call updates that shop and answers with the same id.
        item.setShopId(id);
        item.setShop_name("Corner Books and Toys");
        // This is cleared so that Await.result waits for the second answer instead of returning
        // the first.
        added.set(null);
        shop.addShop(item, added::set);
        assertEquals(List.of(id), Await.result(added));
        assertEquals("Corner Books and Toys", shopInfo(id).get(0).getShop_name());

        AtomicReference<JSONArray> answer = new AtomicReference<>();
        shop.deleteShop(id, answer::set);
        // deleteShop answers with an array whose first object has data true. The shop then drops
        // out of searches and of getShopInfo.
        assertEquals("true", Await.result(answer).optJSONObject(0).optString("data"));
        assertEquals(List.of(), find("Corner Books", null, null, ""));
        assertTrue(shopInfo(id).isEmpty());
        // An unknown id also gives an empty list. Shop 10 exists but has no mobile number, which
        // reads back as an empty string rather than null.
        assertTrue(shopInfo("9999").isEmpty());
        assertEquals("", shopInfo("10").get(0).getOwnerMobile());
    }

    @Test
    public void changesAShopPictureWithProgress() throws Exception {
        File picture = File.createTempFile("front", ".png");
        byte[] bytes = new byte[5000];
        // The bytes cycle through every byte value, so the served copy can be compared byte for
        // byte.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        // Vector synchronizes each add, so values that the progress callback adds on whatever
        // thread it runs are seen by the test.
        List<String> progress = new Vector<>();
        AtomicReference<JSONArray> answer = new AtomicReference<>();
        // The progress callback receives string values, and the last one reported must be 100.
        shop.changeShopPic("2", picture.getPath(), answer::set, values -> progress.add(values[0]));
        assertEquals("true", Await.result(answer).optJSONObject(0).optString("data"));
        assertEquals("100", progress.get(progress.size() - 1));

        AtomicReference<ArrayList<ShopDTO>> found = new AtomicReference<>();
        shop.findShops("Byte Computers", found::set);
        ShopDTO byte_ = Await.result(found).get(0);
        // The stored image name is the shop id, a dash and the uploaded file's name. getShopImage
        // gives a URL that serves the same bytes.
        assertEquals("2-" + picture.getName(), byte_.getShopImageName());
        try (InputStream served = new URL(byte_.getShopImage()).openStream()) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            served.transferTo(read);
            assertArrayEquals(bytes, read.toByteArray());
        }
        answer.set(null);
        // A missing file still gets an answer, but with data other than true. The progress
        // callback may be null.
        shop.changeShopPic("2", new File(picture.getParent(), "no such picture.png").getPath(), answer::set, null);
        assertNotEquals("true", Await.result(answer).optJSONObject(0).optString("data"));
    }

    @Test
    public void listsCategoriesAndSubcategories() {
        AtomicReference<ArrayList<CategoryDTO>> found = new AtomicReference<>();
        shop.getCategories(found::set);
        // The seven top-level categories come back in the service's order.
        assertEquals(List.of("electronic", "hospital", "cloths", "food", "services", "government", "contacts"),
                Await.result(found).stream().map(CategoryDTO::getCategory).collect(Collectors.toList()));
        found.set(null);
        shop.getSubCategories("food", found::set);
        assertEquals(List.of("restaurant", "bakery"),
                Await.result(found).stream().map(CategoryDTO::getSubcategory).collect(Collectors.toList()));
        assertEquals("\u2615", found.get().get(0).getIcon());
        found.set(null);
        shop.getAllSubCategories(found::set);
        // getAllSubCategories returns the subcategories of every category, 11 in all, the same
        // count the filter screen offers.
        assertEquals(11, Await.result(found).size());
    }

    @Test
    public void listsStatesAndCities() {
        State state = new State();
        AtomicReference<JSONArray> states = new AtomicReference<>();
        state.getAllStates(states::set);
        // The state and city calls answer with raw JSON arrays, and the convert methods parse that
        // text into AutoCompleteDTO lists.
        List<AutoCompleteDTO> stateList = state.convertStateToList(Await.result(states).toString());
        assertEquals(List.of("Punjab", "Haryana", "Goa"),
                stateList.stream().map(AutoCompleteDTO::getName).collect(Collectors.toList()));
        assertEquals("3", stateList.get(2).getId());
        AtomicReference<JSONArray> cities = new AtomicReference<>();
        state.getAllCities(cities::set);
        // The fourth city, Karnal, carries its state's name and id as its parent.
        AutoCompleteDTO karnal = state.convertCityToList(Await.result(cities).toString()).get(3);
        assertEquals("Karnal", karnal.getName());
        assertEquals("Haryana", karnal.getParentName());
        assertEquals("2", karnal.getParentId());
    }

    @Test
    public void tellsWhetherAShopIsOpen() {
        Date now = new Date();
        // isOpen compares against the current local time, so the cases are built around the
        // present minute instead of fixed values.
        int minutes = now.getHours() * 60 + now.getMinutes();
        ShopDTO item = new ShopDTO();
        item.setOpenDay("0");
        item.setCloseDay("6");
        // Minutes 0 to 1439 cover the whole day, and days 0 to 6 cover the whole week, so the shop
        // is open at any moment.
        item.setOpenTime("0");
        item.setCloseTime("1439");
        assertTrue(Shop.isOpen(item));
        // Opening and closing at the same minute, two minutes ahead and wrapped past midnight by %
        // 1440, leaves no open window now.
        item.setOpenTime(String.valueOf((minutes + 2) % 1440));
        item.setCloseTime(item.getOpenTime());
        assertFalse(Shop.isOpen(item));
        item.setOpenTime("0");
        item.setCloseTime("1439");
        // A single open day set to tomorrow, wrapped by % 7, makes today a closed day even with
        // full hours.
        item.setOpenDay(String.valueOf((now.getDay() + 1) % 7));
        item.setCloseDay(item.getOpenDay());
        assertFalse(Shop.isOpen(item));
        // 725 minutes is 12:05, shown as 12 : 5 pm. 30 minutes shows hour 0 as 12 : 30 am.
        assertEquals("12 : 5 pm", DateTimeUtils.convertToTwlveHoursFormat(725));
        assertEquals("1 : 30 pm", DateTimeUtils.convertToTwlveHoursFormat(810));
        assertEquals("12 : 30 am", DateTimeUtils.convertToTwlveHoursFormat(30));
    }

    @Test
    public void givesAnEmptyListWhenTheServiceDoesNotAnswer() {
        // The service address is a system property read after the Shop field was built, so setting
        // it here reaches the next call. The finally block restores it for the other tests.
        String address = System.getProperty("shop.service.url");
        System.setProperty("shop.service.url", "http://127.0.0.1:9/api/");
        try {
            // When the service cannot be reached, the search answers with an empty list instead of
            // throwing or never answering.
            assertEquals(List.of(), find("Star", null, null, ""));
        } finally {
            System.setProperty("shop.service.url", address);
        }
    }
}
