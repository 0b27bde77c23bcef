/*
 * Shows the items of one shop category in a vertical list and lets the player buy them with coins.
 * The category name arrives as the "shop_item" intent extra. onCreate compares it with six string
 * resources and, on a match, loads that category's parallel title, price and image arrays and sets
 * the toolbar title. setupAdapter then passes the arrays, the toolbar text and buyHandler to
 * Shop_Items_List_Adapter. The cached coins field is set by getCoins and read by buyHandler, so a
 * purchase is priced against the last total that was read.
 */
package com.torreza.vault.weel.shop;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;

public class ShopItemActivity extends Base_Activity {
    ImageView backBtn,shop_item_image;
    RecyclerView recyclerView;
    Shop_Items_List_Adapter shop_items_list_adapter;
    TextView shop_toolbar_title,coinsCount;
    /**
     * Last coin total read by getCoins; buyHandler subtracts from this cached value rather than
     * re-reading the store.
     */
    int coins;
    String[] shopTitles;
    Drawable[] shopImages;
    int[] shopPrices;
    String shop_item ;
    // Deducts the price of a bought item (passed in arg1) from the coins
    Handler buyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only what == 1 is handled; any other message is ignored.
            if (msg.what == 1) {
                int price = msg.arg1;
                // Worked example: with coins 500 and arg1 120, 380 is stored and animateTextView
                // is given 500 and 380; getCoins then re-reads the store and sets coins to 380.
                GameWheelSelection.getInstance().updateCoins(coins - price);
                AnimationUtils.getInstance().animateTextView(coins,coins-price,coinsCount,1500,"");
                AnimationUtils.getInstance().scaleSomeTimesAnim(coinsCount,1.2f);
                getCoins();

            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item);
        // Views are bound first, because the category branches below write to shop_toolbar_title
        // and shop_item_image.
        initViews();
        if(getIntent().getExtras()!=null){
            // The extra is read only when the intent carries extras; otherwise shop_item stays
            // null and no category branch runs.
            shop_item = getIntent().getStringExtra("shop_item");
        }

        if(shop_item!=null){
            // The extra is compared against string resources, so it must carry the exact text of
            // one of them, such as getString(R.string.no_ads).
            if(shop_item.equals(getString(R.string.go_premium))){
                // The premium branch sets the title but leaves shop_item_image unchanged.
                shopTitles = load_Shop_Titles(R.array.shop_vip_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_vip_Prices);
                shopImages = load_Shop_Images(R.array.shop_vip_Images);
                shop_toolbar_title.setText(getString(R.string.go_premium));
            }
            else if(shop_item.equals(getString(R.string.fake_acc))){
                shopTitles = load_Shop_Titles(R.array.shop_fakeAcc_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_fakeAcc_Prices);
                shopImages = load_Shop_Images(R.array.shop_fakeAcc_Images);
                // Index 2 of the image array becomes the header image, so each of these categories
                // needs at least three image entries or this throws
                // ArrayIndexOutOfBoundsException.
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.fake_acc));

            }
            else if(shop_item.equals(getString(R.string.no_ads))){
                shopTitles = load_Shop_Titles(R.array.shop_noAds_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_noAds_Prices);
                shopImages = load_Shop_Images(R.array.shop_noAds_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.no_ads));

            }
            else if(shop_item.equals(getString(R.string.block_puzzle_2048))){
                shopTitles = load_Shop_Titles(R.array.shop_2048_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_2048_Prices);
                shopImages = load_Shop_Images(R.array.shop_2048_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.block_puzzle_2048));

            }
            else if(shop_item.equals(getString(R.string.prohibit_screenshots))){
                shopTitles = load_Shop_Titles(R.array.shop_prohib_Sreenshots_Title);
                shopPrices = load_Shop_Prices(R.array.shop_prohib_Sreenshots_Prices);
                shopImages = load_Shop_Images(R.array.shop_prohib_Sreenshots_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.prohibit_screenshots));

            }
            else if(shop_item.equals(getString(R.string.unlock_type))){
                shopTitles = load_Shop_Titles(R.array.shop_Lock_Type_Title);
                shopPrices = load_Shop_Prices(R.array.shop_Lock_Type_Prices);
                shopImages = load_Shop_Images(R.array.shop_Lock_Type_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.unlock_type));

            }
        }
        // Must follow the branches, because the adapter receives the arrays and the toolbar text
        // they just set.
        setupAdapter();

    }
    private void initViews(){
        recyclerView = findViewById(R.id.recyclerview);
        shop_item_image = findViewById(R.id.shop_item_image);
        shop_toolbar_title = findViewById(R.id.toolbar_name);
        backBtn = findViewById(R.id.backBtn);
        coinsCount = findViewById(R.id.coinsCount);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopItemActivity.this.onBackPressed();
            }
        });
    }

    private String[] load_Shop_Titles(int id){
        return getResources().getStringArray(id);
    }
    private int[] load_Shop_Prices(int id){
        return getResources().getIntArray(id);
    }
    /**
     * Same loading as the top-level shop screen but for any array id; a resource id of 0 leaves a
     * null Drawable at that index.
     */
    private Drawable[] load_Shop_Images(int id){
        TypedArray typedArray = getResources().obtainTypedArray(id);
        Drawable[] drawables = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            @SuppressLint("ResourceType") int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                drawables[i] = ContextCompat.getDrawable(this, resourceId);
            }
        }
        typedArray.recycle();
        return drawables;
    }
    public void setupAdapter(){
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(ShopItemActivity.this));
        // The toolbar text, which holds the chosen category name, goes to the adapter along with
        // buyHandler, which handles what == 1 messages carrying a price in arg1.
        shop_items_list_adapter = new Shop_Items_List_Adapter(ShopItemActivity.this,shopImages,shopTitles,shopPrices,shop_toolbar_title.getText().toString(),buyHandler) ;
        recyclerView.setAdapter(shop_items_list_adapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes both the displayed total and the cached coins field each time the screen
        // starts.
        getCoins();
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView,this);    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad resources are released on every pause and set up again through checkBanner in
        // onStart.
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getCoins() {
        Cursor data = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        // Stores the total in the field as well as the view, which keeps buyHandler's arithmetic
        // current after each purchase.
        coins = GameWheelSelection.getInstance().getGameValue(data);
        coinsCount.setText(String.valueOf(coins));

    }
}
