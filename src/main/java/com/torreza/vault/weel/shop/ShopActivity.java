/*
 * Shows the shop's top-level entries as a two-column grid together with the player's coin total.
 * onCreate loads three parallel resource arrays of titles, images and prices and hands them to
 * Shop_List_Adapter, where position i in each array describes the same entry. Each onStart
 * re-reads the coin total from GameWheelSelection and attaches the banner, and onPause calls the
 * ad manager's onDestroy.
 */
package com.torreza.vault.weel.shop;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.utils.AdManagerIronSource;

public class ShopActivity extends Base_Activity {
    ImageView backBtn;
    TextView coinsCount;
    RecyclerView recyclerView;
    Shop_List_Adapter shop_list_adapter;
    String[] shopTitles;
    Drawable[] shopImages;
    int[] shopPrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initViews();
        setupAdapter();
    }
    private void initViews(){
        // setupAdapter reads these three fields, so initViews must run before it in onCreate.
        shopTitles = load_Shop_Titles();
        shopImages = load_Shop_Images();
        shopPrices = load_Shop_Prices();

        recyclerView = findViewById(R.id.recyclerview);
        coinsCount = findViewById(R.id.coinsCount);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopActivity.this.onBackPressed();
            }
        });
    }

    private String[] load_Shop_Titles(){
        return getResources().getStringArray(R.array.shop_Titles);
    }
    private int[] load_Shop_Prices(){
        return getResources().getIntArray(R.array.shop_Prices);
    }
    /**
     * Resolves each entry of the typed array to a Drawable; an entry with no resource id reads as
     * 0 and leaves a null slot, keeping indexes aligned with titles and prices.
     */
    private Drawable[] load_Shop_Images(){
        TypedArray typedArray = getResources().obtainTypedArray(R.array.shop_Images);
        Drawable[] drawables = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            @SuppressLint("ResourceType") int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                drawables[i] = ContextCompat.getDrawable(this, resourceId);
            }
        }
        // The TypedArray is recycled only after every entry has been read.
        typedArray.recycle();
        return drawables;
    }
    public void setupAdapter(){
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, so for example five entries fill rows of 2, 2 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(ShopActivity.this,2));
        shop_list_adapter = new Shop_List_Adapter(ShopActivity.this,shopImages,shopTitles,shopPrices) ;
        recyclerView.setAdapter(shop_list_adapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the displayed total is refreshed after returning from another
        // screen.
        this.getCoins();
        // These view fields are not declared here and come from Base_Activity; they are looked up
        // before checkBanner uses them.
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager is torn down whenever the screen pauses, and onStart sets the banner up
        // again when the screen returns.
        AdManagerIronSource.getInstance(this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getCoins() {
        // The total is read by name from the game-value store as a cursor, then converted to an
        // int by getGameValue.
        Cursor data = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        int coins = GameWheelSelection.getInstance().getGameValue(data);
        coinsCount.setText(String.valueOf(coins));

    }
}
