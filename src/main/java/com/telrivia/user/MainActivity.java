/*
 * Home screen: starts Crashlytics, sets up the toolbar and search view, and wires six category
 * tiles that open SearchResult with a fixed category, plus a "more" tile that opens
 * catListActivity. On first run it fetches the state and city lists and caches them as JSON text
 * in SharedData, where FilterActivity reads them for its autocomplete fields. setupLayouts and
 * setupSearchView both need the layout and toolbar that onCreate sets first.
 */
package com.telrivia.user;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Classes.State;
import com.telrivia.omdlib.Data.SharedData;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.common.IJSONCallback;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.user.Adapters.CategoryAdapter;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {
    RecyclerView rcyCats;
    List<CategoryDTO> lstCategories;
    CategoryAdapter categoryAdapter;

    ProgressBar prgLoading;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics crash reporting before the layout is built.
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_mainv1_0);
        Toolbar tb = findViewById(R.id.omd_toolbar);
        // Must come before setupSearchView, which calls getSupportActionBar and would get null
        // without a support toolbar set.
        setSupportActionBar(tb);
        FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        setupLayouts();

        setupSearchView();
        getStateCities();
    }


    private void getCategories()
    {

        Shop shop = new Shop();
        lstCategories.clear();
        shop.getCategories(new IListCallBack<CategoryDTO>() {
            @Override
            public void ListCallBack(ArrayList<CategoryDTO> list) {
                lstCategories.addAll(list);
                categoryAdapter.notifyDataSetChanged();
                prgLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Expanding the search view makes a tap anywhere on the widget open its text field, not only a
     * tap on the icon.
     */
    private void searchViewIconified( ) {
        searchView.setIconified(false);
    }


    /**
     * Hides the soft keyboard on every touch while any view has focus, including a touch on the
     * focused field itself, then dispatches the event as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }



        return super.dispatchTouchEvent(event);
    }

    /**
     * The category goes in the "query" extra with no search action, so SearchResult takes its
     * non-search branch and treats the value as a category.
     */
    private void showSearchResult(String category){

        Intent intSearchResult = new Intent(MainActivity.this,SearchResult.class);
        intSearchResult.putExtra("query",category);
        startActivity(intSearchResult);

    }

    void setupLayouts(){
        LinearLayout catMobile = findViewById(R.id.catMobile);
        catMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile passes its fixed string unchanged as the category value for the
                // search.
                showSearchResult("electronic");
            }
        });

        LinearLayout catMedical = findViewById(R.id.catMedical);
        catMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult("hospital");
            }
        });

        LinearLayout catCloths = findViewById(R.id.catCloths);
        catCloths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult("cloths");
            }
        });

        LinearLayout catFood = findViewById(R.id.catFood);
        catFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult("food");
            }
        });

        LinearLayout catServices = findViewById(R.id.catServices);
        catServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult("services");
            }
        });

        LinearLayout catGovt = findViewById(R.id.catGovt);
        catGovt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult("government");
            }
        });

        LinearLayout lnrMore = findViewById(R.id.lnrMore);
        lnrMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryActivity();
            }
        });


    }

    void setupSearchView()
    {

        // getSearchableInfo for this component reads the searchable configuration declared for
        // MainActivity and attaches it to the search view.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchViewIconified();
            }
        });
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        // Hides the title so that only the toolbar content and the search view show.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * The fetch runs only when no "state" text is cached, so a cached "state" with a missing
     * "city" never triggers a new fetch. Both requests are started together, and each callback
     * stores its array as JSON text under "state" or "city". The local data must stay effectively
     * final because both anonymous callbacks capture it.
     */
    void getStateCities(){
        SharedData data = new SharedData(getApplicationContext());
        String states = data.getData("state");
        if(states == null){
            State state = new State();
                state.getAllStates(new IJSONCallback() {
                    @Override
                    public void JSONCallback(JSONArray obj) {

                        String states = obj.toString();
                        data.saveData("state",states);
                    }
                });

            state.getAllCities(new IJSONCallback() {
                @Override
                public void JSONCallback(JSONArray obj) {

                    String cities = obj.toString();
                    data.saveData("city",cities);

                }
            });
        }

    }

    /**
     * Opens catListActivity for categories beyond the six fixed tiles.
     */
    void startCategoryActivity(){
        Intent intent = new Intent(MainActivity.this,catListActivity.class);
        startActivity(intent);

    }
}
