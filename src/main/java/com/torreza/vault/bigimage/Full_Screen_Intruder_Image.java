/*
 * Shows intruder photos full screen in a ViewPager whose adapter is fed the list from the "object"
 * extra. The page counter, the delete button and the end-of-list exit all read that same list.
 * Deleting hands the current page's model to the adapter, then either closes the screen or
 * refreshes the counter.
 */
package com.torreza.vault.bigimage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.bigimage.adapter.Full_Screen_Intruder_Adapter;
import com.torreza.vault.model.All_Files_Model;

import java.util.ArrayList;

/**
 * Pages through the intruder photos handed over in the "object" extra, starting at "position". A
 * tap on a photo shows or hides the top bar, whose delete button removes the photo's file.
 */
public class Full_Screen_Intruder_Image extends Base_Activity {

    ViewPager viewPager;
    View top_bar;
    TextView txt_count;
    Full_Screen_Intruder_Adapter full_screen_intruder_adapter;
    ArrayList<All_Files_Model> all_files_models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        // The extra must hold an ArrayList of All_Files_Model; the cast does not check the element
        // type.
        all_files_models = (ArrayList<All_Files_Model>) getIntent().getSerializableExtra("object");

        viewPager = findViewById(R.id.pager);
        top_bar = findViewById(R.id.top_bar);
        txt_count = findViewById(R.id.txt_count);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                full_screen_intruder_adapter.remove_Item(all_files_models.get(viewPager.getCurrentItem()));
                // This check reads all_files_models itself, so it depends on remove_Item taking
                // the photo out of the same list that add_Items was given.
                if (all_files_models.isEmpty()) {
                    finish();
                } else {
                    showCount(viewPager.getCurrentItem());
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });

        full_screen_intruder_adapter = new Full_Screen_Intruder_Adapter(this);
        full_screen_intruder_adapter.add_Items(all_files_models);
        viewPager.setAdapter(full_screen_intruder_adapter);
        int position = getIntent().getIntExtra("position", 0);
        // Passing false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
        showCount(position);
    }

    private void showCount(int position) {
        // Counts from one; for example, page index 0 of three photos reads "1 / 3".
        txt_count.setText((position + 1) + " / " + full_screen_intruder_adapter.getCount());
    }

    public void showHideUI() {
        top_bar.setVisibility(top_bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
