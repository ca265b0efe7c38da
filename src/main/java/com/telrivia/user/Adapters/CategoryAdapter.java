/*
 * Shows a list of categories as cat_row rows, each with the category name, and turns taps on a
 * row's name area into calls to one shared click listener. Before delegating, the tapped view's
 * tag is set to that row's category name, so a single listener instance can tell rows apart. The
 * adapter keeps the caller's list, not a copy, so the caller fills or changes it and then calls
 * notifyDataSetChanged. getSubCategories asks Shop for a category's subcategories and writes them
 * into a holder's own list and adapter when the callback arrives.
 */
package com.telrivia.user.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.CategoryDTO;
import com.telrivia.omdlib.common.IListCallBack;
import com.telrivia.user.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ShopViewHolder> {

    /**
     * Held by reference: getItemCount and onBindViewHolder read it live, so the caller's changes
     * show once it notifies the adapter.
     */
    private List<CategoryDTO> shopList;
    private View.OnClickListener onClickListener;
    public Activity activity;

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCatName;
        public ImageView shopImage;
        public RecyclerView subCatView;
        public List<CategoryDTO> subCatList;
        public ProgressBar progressBar;
        public RelativeLayout lrnCatName;
        public SubCategoryAdapter subCatAdapter;

        public ShopViewHolder(View view) {
            super(view);
            txtCatName = view.findViewById(R.id.txtCatName);
            // This constructor looks up only the name text and its tappable container; it does not
            // set the other holder fields.
            lrnCatName = view.findViewById(R.id.lrnCatName);
        }
    }

    public CategoryAdapter(List<CategoryDTO> list, View.OnClickListener itemClickListner, Activity _activity) {
        this.shopList = list;
        this.activity = _activity;
        this.onClickListener = itemClickListner;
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
        holder.txtCatName.setText(shop.getCategory());
        // With a null listener, or a layout without lrnCatName, the row still shows its name but
        // taps on it do nothing.
        if (holder.lrnCatName != null && onClickListener != null) {
            holder.lrnCatName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category name travels in the view's tag, and catListActivity reads it
                    // back with String.valueOf(v.getTag()).
                    v.setTag(shop.getCategory());
                    onClickListener.onClick(v);
                }
            });
        }
    }

    void getSubCategories(final ShopViewHolder holder, String category) {
        Shop shop = new Shop();
        // Made visible before the request and set INVISIBLE in the callback, so it stays visible
        // until results arrive.
        holder.progressBar.setVisibility(View.VISIBLE);

        shop.getSubCategories(category, new IListCallBack<CategoryDTO>() {
            @Override
            public void ListCallBack(ArrayList<CategoryDTO> list) {
                // Clears and refills the holder's existing list in place, because subCatAdapter
                // keeps that same list object, and then tells it to redraw.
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
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the position it was created for.
        return position;
    }
}
