/*
 * Binds shop search results into shop_search_row rows, filling in name, address, owner, a call
 * button, opening times with an open or closed state, a rating and a photo. The call button gets
 * the shop's owner mobile as its tag and the caller's listener, so one listener can dial whichever
 * shop was tapped by reading the tag. Entries whose category contains "contacts" hide the timing
 * and rating sections. Because rows are recycled, each branch sets every view it could have
 * changed, so a row does not keep another shop's visibility, text or colour.
 */
package com.telrivia.user.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telrivia.omdlib.Classes.Shop;
import com.telrivia.omdlib.Models.ShopDTO;
import com.telrivia.omdlib.common.Globals;
import com.telrivia.user.R;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {

    private List<ShopDTO> shopList;
    /**
     * Supplied by the caller and shared by all rows; it receives the btnCall view, whose tag holds
     * that row's owner mobile.
     */
    private View.OnClickListener phoneClickLister;
    public Activity activity;

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView shop_name, address, city, state, ownerMobile, nowOpen, openTime, txtShopOwner;
        public Button btnCall;
        public ImageView shopImage;
        RatingBar ratingBar;
        LinearLayout lnrRating, lnrTimings;
        public ShopViewHolder(View view) {
            super(view);
            shop_name = view.findViewById(R.id.txtShopName);
            address = view.findViewById(R.id.txtAddress);
            btnCall = view.findViewById(R.id.btnCall);
            nowOpen = view.findViewById(R.id.txtNowOpen);
            openTime = view.findViewById(R.id.txtOpeningTime);
            shopImage = view.findViewById(R.id.imgShopPic);
            ratingBar = view.findViewById(R.id.rating);
            txtShopOwner = view.findViewById(R.id.txtShopOwner);
            lnrRating = view.findViewById(R.id.lnrRating);
            lnrTimings = view.findViewById(R.id.lnrTimings);
        }
    }

    public ShopAdapter(List<ShopDTO> list, View.OnClickListener phonListner, Activity _activity) {
        this.phoneClickLister = phonListner;
        this.shopList = list;
        this.activity = _activity;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_search_row, parent, false);

        return new ShopViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ShopDTO shop = shopList.get(position);
        holder.shop_name.setText(shop.getShop_name());
        holder.address.setText(shop.getFullAddress());
        // The tag is set on every bind, so the listener always reads the mobile of the shop now
        // shown in the tapped row.
        holder.btnCall.setTag(shop.getOwnerMobile());
        holder.txtShopOwner.setText(shop.getOwnerName());
        holder.btnCall.setOnClickListener(phoneClickLister);
        // Turned into day numbers for Globals.getDayName, which builds the days suffix below.
        Integer openDay = Integer.valueOf(shop.getOpenDay());
        Integer closeDay = Integer.valueOf(shop.getCloseDay());
        // contains matches a substring and is case-sensitive, so a category such as "local
        // contacts" also takes this branch, but "Contacts" does not.
        if (shop.getCategory().contains("contacts"))
        {
            holder.lnrTimings.setVisibility(View.GONE);
            holder.lnrRating.setVisibility(View.GONE);
        }
        else
        {
            // recycled rows may have been hidden by a previous "contacts" entry
            holder.lnrTimings.setVisibility(View.VISIBLE);
            holder.lnrRating.setVisibility(View.VISIBLE);
        }
        // Builds a suffix of the form " ( first day - last day )" from the two day names, which is
        // appended after the timing text.
        String days = " ( " + Globals.getDayName(openDay) + " - " + Globals.getDayName(closeDay) + " )";
        // An opening time of "0" means no timings, so openTime and nowOpen are cleared.
        if (!shop.getOpenTime().equals("0")) {
            holder.openTime.setText("Opens: " + shop.getTiming() + days);
            // Shop.isOpen decides the state from the shop's data; the closed branch sets red, so
            // the open branch has to reset the colour itself.
            if (Shop.isOpen(shop)) {
                holder.nowOpen.setText("now open");
                // the default colour, as openTime has it, in case a closed shop's row is recycled
                holder.nowOpen.setTextColor(holder.openTime.getTextColors());
            } else {
                holder.nowOpen.setText("now closed");
                holder.nowOpen.setTextColor(Color.RED);
            }

        } else {
            // Both texts are cleared rather than left alone, so a recycled row shows no times from
            // a previous shop.
            holder.openTime.setText("");
            holder.nowOpen.setText("");
        }

        Float rating = Float.valueOf(shop.getRating());
        // Set on every bind, including "contacts" rows where the bar is hidden, so the value is
        // current if the row is later shown for a shop with a rating.
        holder.ratingBar.setRating(rating);
        // Glide ties the load to the activity's lifecycle; with disk and memory caching off, every
        // bind fetches the image again and shows no_image until it arrives.
        Glide.with(activity)
                .load(shop.getShopImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true).placeholder(R.drawable.no_image))
                .into(holder.shopImage);
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }
}
