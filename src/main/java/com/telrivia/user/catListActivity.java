/*
 * Screen that lists shop categories: it sets up the toolbar, attaches a CategoryAdapter over
 * lstCategories, shows a progress bar and asks Shop for the categories. When the asynchronous
 * callback delivers them, they are appended to that same list, the adapter is notified and the
 * progress bar is hidden. Tapping a category opens SearchResult with the category name under the
 * "query" extra, read from the tag that CategoryAdapter puts on the tapped view.
 */
package com.telrivia.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.user.Adapters.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class catListActivity extends AppCompatActivity {

    RecyclerView rcyCats;
    /**
     * Shared with categoryAdapter by reference, so it is changed in place and never replaced.
     */
    List<CategoryDTO> lstCategories;
    CategoryAdapter categoryAdapter;
    SearchView searchView;
    ProgressBar prgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupToolBar and the findViewById calls, which look up views in this
        // layout.
        setContentView(R.layout.activity_cat_list);
        setupToolBar();
        lstCategories = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // preparing list data
        lstCategories.add(new CategoryDTO());
        lstCategories.add(new CategoryDTO());
        rcyCats = findViewById(R.id.rcyCats);
        rcyCats.setLayoutManager(mLayoutManager);
        // Created after the list exists and before getCategories, because the callback calls
        // notifyDataSetChanged on it.
        categoryAdapter = new CategoryAdapter(lstCategories, onCategoryClickListner,this);
        rcyCats.setAdapter(categoryAdapter);
        // Also assigned before getCategories, because the callback hides it.
        prgLoading = findViewById(R.id.progress_bar);
        prgLoading.setVisibility(View.VISIBLE);
        getCategories();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rcyCats.getContext(),
                LinearLayoutManager.VERTICAL);
        rcyCats.addItemDecoration(dividerItemDecoration);
    }

    View.OnClickListener onCategoryClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String.valueOf turns a null tag into the text "null" instead of throwing.
            String category = String.valueOf(v.getTag());
            showSearchResult(category);

        }

    };

    private void showSearchResult(String category) {

        Intent intSearchResult = new Intent(this, SearchResult.class);
        intSearchResult.putExtra("query", category);
        startActivity(intSearchResult);

    }

    private void setupToolBar() {
        Toolbar tb = findViewById(R.id.omd_toolbar);
        // getSupportActionBar returns this toolbar only after this call, and the three settings
        // below depend on that.
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void getCategories() {
        Shop shop = new Shop();
        // The list is cleared right away, but the fetched entries arrive only later in the
        // callback.
        lstCategories.clear();

        shop.getCategories(new IListCallBack<CategoryDTO>() {
            @Override
            public void ListCallBack(ArrayList<CategoryDTO> list) {
                // Appends to the list object the adapter holds, then notifies it so every row is
                // redrawn.
                lstCategories.addAll(list);
                categoryAdapter.notifyDataSetChanged();
                prgLoading.setVisibility(View.INVISIBLE);

            }
        });
    }

}
