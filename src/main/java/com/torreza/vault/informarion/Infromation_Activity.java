/*
 * Lists information screens from two parallel resource arrays, titles and icons, matched by index
 * and shown through InfromationRecyclerViewAdapter in a vertical LinearLayoutManager. The back
 * icon calls onBackPressed and then runs the BaseUtils back transition. Each onStart binds the
 * banner views and hands the banner to the ad manager.
 */
package com.torreza.vault.informarion;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.informarion.adapter.InfromationRecyclerViewAdapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;

public class Infromation_Activity extends Base_Activity {

    ImageView ic_back;
    InfromationRecyclerViewAdapter infromationRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infromation);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        ic_back = findViewById(R.id.ic_back);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // This activity does not override onBackPressed, so the transition is run here
                // after it.
                BaseUtils.getInstance().swipeBackBetweenActivities(Infromation_Activity.this);
            }
        });
        String[] screenTitles = load_Screen_Titles();
        Drawable[] screenIcons = load_Screen_Icons();

        // set layoutManger
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // create an adapter
        infromationRecyclerViewAdapter = new InfromationRecyclerViewAdapter(this, screenTitles, screenIcons);
        // set adapter
        recyclerView.setAdapter(infromationRecyclerViewAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        // Runs on every start, so coming back to this screen checks the banner again.
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
    }

    private String[] load_Screen_Titles() {

        // Entry i of this array pairs with icon i from load_Screen_Icons.
        return getResources().getStringArray(R.array.info_Titles);
    }

    private Drawable[] load_Screen_Icons() {
        // A TypedArray is needed because the array holds drawable resource references, not values.
        TypedArray ta = getResources().obtainTypedArray(R.array.info_Icons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // Entries that are not resource references give 0 and leave that slot null; for a
            // three-item array whose second item is a plain value, icons[1] stays null.
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // Returns the TypedArray for reuse; it must not be read after this call.
        ta.recycle();
        return icons;

    }


}
