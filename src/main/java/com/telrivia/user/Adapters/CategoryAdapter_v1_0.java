/*
 * Lists categories in cat_row rows, where each row holds its own horizontal list of subcategories,
 * loaded separately per row. Binding a row builds a fresh list and SubCategoryAdapter for the
 * holder, attaches them to the row's nested RecyclerView, sets the name and then requests that
 * category's subcategories from Shop. When the callback delivers them, they are copied into the
 * holder's list, the nested adapter is notified and the row's progress bar is hidden. This adapter
 * takes no click listener, and SubCategoryAdapter handles taps on subcategories itself.
 */
package com.telrivia.user.Adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.user.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter_v1_0 extends RecyclerView.Adapter<CategoryAdapter_v1_0.ShopViewHolder> {

    private List<CategoryDTO> shopList;
    private View.OnClickListener phoneClickLister;
    public Activity activity;

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCatName;
        public ImageView shopImage;
        public RecyclerView subCatView;
        public List<CategoryDTO> subCatList;
        public ProgressBar progressBar;
        public SubCategoryAdapter subCatAdapter;

        public ShopViewHolder(View view) {
            super(view);
            txtCatName = view.findViewById(R.id.txtCatName);
            subCatView = view.findViewById(R.id.rcySubCats);
            // The nested list and progress bar are looked up here because onBindViewHolder and
            // getSubCategories use them without null checks.
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    public CategoryAdapter_v1_0(List<CategoryDTO> list, Activity _activity) {
        this.shopList = list;
        this.activity = _activity;
    }


    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_row, parent, false);

        return new ShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ShopViewHolder holder, int position) {
        final CategoryDTO shop = shopList.get(position);
        // A new list and adapter are made on every bind, so a row starts empty rather than showing
        // entries from an earlier bind while its own request is pending.
        holder.subCatList = new ArrayList<>();
        holder.subCatAdapter = new SubCategoryAdapter(holder.subCatList, activity);

        // HORIZONTAL with reverseLayout false lays the subcategories out left to right within the
        // row.
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        holder.subCatView.setLayoutManager(mLayoutManager);
        holder.subCatView.setAdapter(holder.subCatAdapter);
        holder.txtCatName.setText(shop.getCategory());
        // Each bind issues a new request, so a row that is bound again fetches its subcategories
        // again.
        getSubCategories(holder, shop.getCategory());
    }

    void getSubCategories(final ShopViewHolder holder, String category) {
        Shop shop = new Shop();
        holder.progressBar.setVisibility(View.VISIBLE);

        shop.getSubCategories(category, new IListCallBack<CategoryDTO>() {
            @Override
            public void ListCallBack(ArrayList<CategoryDTO> list) {
                // clear and addAll keep the same list object that subCatAdapter was built with,
                // which the adapter needs in order to see the new entries.
                holder.subCatList.clear();
                holder.subCatList.addAll(list);
                holder.subCatAdapter.notifyDataSetChanged();
                holder.progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // As in CategoryAdapter, there is one view type per position, so a holder is never reused
        // for a different position.
        return position;
    }
}
