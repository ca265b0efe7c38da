/*
 * Shows subcategories as sub_cat_row items, each with its name and icon text, and opens a
 * SearchResult screen for the subcategory when an item is tapped. The list is the caller's own
 * object, which CategoryAdapter_v1_0 refills in place and then notifies. The click handler is set
 * on the whole row at each bind and captures that row's entry, so no tag is needed to tell rows
 * apart.
 */
package com.telrivia.user.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.user.IconTextView;
import com.telrivia.user.R;
import com.telrivia.user.SearchResult;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ShopViewHolder> {

    private List<CategoryDTO> shopList;
    private View.OnClickListener phoneClickLister;
    public Activity activity;

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView txtsubCategory, address, state, ownerMobile, nowOpen, openTime;
        IconTextView subCatIcon;
        public ImageView shopImage;
        public ShopViewHolder(View view) {
            super(view);
            txtsubCategory = view.findViewById(R.id.txtsubCategory);
            subCatIcon = view.findViewById(R.id.subCatIcon);
        }
    }

    public SubCategoryAdapter(List<CategoryDTO> list, Activity _activity) {
        this.shopList = list;
        this.activity = _activity;
    }


    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_cat_row, parent, false);

        return new ShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        final CategoryDTO shop = shopList.get(position);
        holder.txtsubCategory.setText(shop.getSubcategory());
        // The value from getIcon is set as plain text on the IconTextView.
        holder.subCatIcon.setText(shop.getIcon());
        // A new listener is set on each bind and replaces the one left from the row's previous
        // use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult(v, shop.getSubcategory());
            }
        });

    }

    /**
     * Starts SearchResult from the tapped view's context and passes the subcategory under the
     * "query" extra, the same key catListActivity uses for whole categories.
     */
    private void showSearchResult(View view, String category) {

        Intent intSearchResult = new Intent(view.getContext(),SearchResult.class);
        intSearchResult.putExtra("query",category);
        view.getContext().startActivity(intSearchResult);

    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }
}
