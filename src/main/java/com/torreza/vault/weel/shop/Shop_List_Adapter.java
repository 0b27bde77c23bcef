/*
 * Lists shop categories from parallel image, title and price arrays, showing each price as the
 * "from" price. Tapping either a row or its buy button opens ShopItemActivity, with the row title
 * passed under the extra key "shop_item".
 */
package com.torreza.vault.weel.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;

public class Shop_List_Adapter extends RecyclerView.Adapter<Shop_List_Adapter.ViewHolder> {

    private final Activity activity;

    /**
     * Read at the same position; the row count comes only from shopImages, so the other two arrays
     * must be at least as long.
     */
    Drawable[] shopImages;
    String[] shopTitles;
    int[] shopPrices;

    int folderType;

    public Shop_List_Adapter(Activity activity, Drawable[] shopImages, String[] shopTitles, int[] shopPrices) {
        this.shopImages = shopImages;
        this.shopTitles = shopTitles;
        this.shopPrices = shopPrices;

        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.shop_item_from_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // The row and its button do the same thing, so a tap anywhere on the row opens the item
        // screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string itself is the extra, so the receiving screen sees exactly the
                // displayed text.
                activity.startActivity(new Intent(activity, ShopItemActivity.class).putExtra("shop_item", shopTitles[position]));
            }
        });

        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ShopItemActivity.class).putExtra("shop_item", shopTitles[position]));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null image array gives zero rows.
        return shopImages == null ? 0 : shopImages.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView shop_item_title;
        TextView shop_item_from_price;
        Button buy_btn;
        ImageView shop_item_image;

        public ViewHolder(View itemView) {
            super(itemView);

            shop_item_title = itemView.findViewById(R.id.shop_item_title);
            shop_item_from_price = itemView.findViewById(R.id.shop_item_from_price);
            buy_btn = itemView.findViewById(R.id.buy_btn);
            shop_item_image = itemView.findViewById(R.id.shop_item_image);

            mView = itemView;
        }
    }

}
