/*
 * Lists shops matching a search and lets the user dial a shop by tapping its phone icon.
 * executeSearch builds a ShopDTO from the launching intent, which can carry a search-action
 * keyword, a "query" category from MainActivity, or a full "filter" JSON from FilterActivity that
 * overrides the other two. Shop.findShops then refills listSearch through its callback. objFilter
 * keeps the current filter, so the filter menu can hand it to FilterActivity, and refresh reruns
 * the search from the same intent.
 */
package com.telrivia.user;

import static android.content.ContentValues.TAG;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.ShopDTO;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.user.Adapters.ShopAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends AppCompatActivity {

    RecyclerView recyclerView;
    public ProgressBar prgLoading;
    List<ShopDTO> listSearch = new ArrayList<ShopDTO>();
    ShopAdapter adapter;

    /**
     * Set from the "filter" extra, or else seeded by initFilter with a single key; after onCreate
     * it is never null, which loadFilterActivity relies on.
     */
    JSONObject objFilter ;

    String advFilter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setupToolBar();
        recyclerView = findViewById(R.id.recySearchResult);
        prgLoading = findViewById(R.id.progress_bar);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // The listener is for the phone icon, whose view tag holds the number to dial.
        adapter = new ShopAdapter(listSearch,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                OnPhoneIconClickListner(v);
            }
        },this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        executeSearch();
    }

    protected void OnPhoneIconClickListner(View view)
    {
        // Builds "tel: " followed by the tag text, with a space after the colon; the dialer opens
        // only when some app resolves the intent, and otherwise an error is logged.
        String phoneNumber = String.format("tel: %s", view.getTag());
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse(phoneNumber));
        if(dialIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(dialIntent);
        }
        else
        {
            Log.e(TAG,"Can't resolve app for ACTION_DIAL Intent.");
        }
    }

    private void executeSearch(){
        prgLoading.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        ShopDTO shopDTO = new ShopDTO();

        advFilter = intent.getStringExtra("filter");
        String query = "";

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // The typed search text is used for both the shop name and the owner name.
            query = intent.getStringExtra(SearchManager.QUERY);
            initFilter("keyword",query);
            shopDTO.setShop_name(query);
            shopDTO.setOwnerName(query);

        }
        else
        {
            // Without a search action the "query" extra is taken as a category; a launch from
            // FilterActivity has no "query", so this stays null until the filter below replaces
            // it.
            query = intent.getStringExtra("query");
            initFilter("category",query);
            shopDTO.setCategory(query);
        }
        // A non-empty "filter" extra replaces objFilter, and its keyword, address and category
        // override the values set above. Locality, state and city stay in objFilter but are not
        // sent to findShops. A missing key throws, so the setters after it are skipped.
        if( (advFilter != null) && !advFilter.isEmpty() ) {
            try {
                objFilter = new JSONObject(advFilter);
                shopDTO.setShop_name(objFilter.getString("keyword"));
                shopDTO.setOwnerName(objFilter.getString("keyword"));
                shopDTO.setAddress1(objFilter.getString("address"));
                shopDTO.setCategory(objFilter.getString("category"));

            } catch (JSONException e) {
            }
        }

        findShops(shopDTO);
    }


    void initFilter(String key,String value)
    {
        // Acts only while objFilter is null, so a refresh keeps the existing filter. A first
        // launch with category "food" gives {"category":"food"}.
        if(objFilter == null)
        {
            objFilter = new JSONObject();
            try {
                objFilter.put(key,value);
            } catch (JSONException e) {
            }
        }
    }


    private void setupToolBar()
    {
        Toolbar tb = findViewById(R.id.omd_toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.mnu_refresh:
                // Refresh reads the same launching intent again, so it repeats the original
                // search.
                executeSearch();
                break;
            case R.id.mnu_filter:
                loadFilterActivity();
                break;
        }

        return false;
    }

    void loadFilterActivity(){
        Intent intFilter = new Intent(this,FilterActivity.class);
        // The current filter goes out as JSON text, and this screen finishes at once, so no result
        // comes back; FilterActivity starts a new SearchResult when it is done.
        intFilter.putExtra("filter",this.objFilter.toString());
        startActivityForResult(intFilter,0);
        finish();
    }

    void addShop(String shopName)
    {
        ShopDTO shop = new ShopDTO();
        shop.setShop_name(shopName);
        listSearch.add(shop);
    }

    /**
     * Passes name, owner, address and category to Shop.findShops. The callback clears and refills
     * listSearch, the same list object passed to ShopAdapter, instead of reassigning it, then
     * notifies the adapter and hides the loader.
     */
    private void findShops(final ShopDTO shopDTO){
        Shop objShop = new Shop();
        objShop.setContext(getApplicationContext());
        objShop.findShops(shopDTO.getShop_name(),
                shopDTO.getOwnerName(),
                shopDTO.getAddress1(),
                shopDTO.getCategory(),
                new IListCallBack<ShopDTO>() {
            @Override
            public void ListCallBack(ArrayList<ShopDTO> list) {
                listSearch.clear();
                listSearch.addAll(list);
                adapter.notifyDataSetChanged();
                hideLoader();

            }
        });

    }


    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void hideLoader(){
        prgLoading.setVisibility(View.GONE);
    }

}
