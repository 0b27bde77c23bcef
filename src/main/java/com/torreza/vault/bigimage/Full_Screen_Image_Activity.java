package com.torreza.vault.bigimage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.bigimage.adapter.Full_Screen_Image_Adapter;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.model.AllFiles_Cursor_Model;

/**
 * Pages through hidden images at full size, starting at the tapped one. The "activity" extra says
 * which list the "position" extra counts in: "all" for every image, "deleted" for the images in
 * the recycle bin, and null for the images of the album "folder_id". A tap on an image shows or
 * hides the top bar.
 */
public class Full_Screen_Image_Activity extends Base_Activity {

    ViewPager viewPager;
    View top_bar;
    TextView txt_count;
    Full_Screen_Image_Adapter full_screen_image_adapter;
    Cursor cursor;
    String activity, folder_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        activity = getIntent().getStringExtra("activity");
        folder_id = getIntent().getStringExtra("folder_id");

        viewPager = findViewById(R.id.pager);
        top_bar = findViewById(R.id.top_bar);
        txt_count = findViewById(R.id.txt_count);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View btn_delete = findViewById(R.id.btn_delete);
        // Images in the recycle bin are restored or deleted from the bin's own screen.
        if ("deleted".equals(activity)) {
            btn_delete.setVisibility(View.GONE);
        }
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentImage();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });

        full_screen_image_adapter = new Full_Screen_Image_Adapter(this);
        loadImages(getIntent().getIntExtra("position", 0));
    }

    /**
     * The same queries that give the lists the position was counted in.
     */
    public void loadImages(int position) {
        Cursor old_cursor = cursor;
        if ("deleted".equals(activity)) {
            cursor = FilesSelection.getInstance().getDeletedFilesByType(1);
        } else if ("all".equals(activity)) {
            cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
        } else {
            cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_id, 1);
        }
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            cursor = old_cursor;
            finish();
            return;
        }
        full_screen_image_adapter.add_Items(cursor);
        // Setting the adapter again rebuilds the pages after a delete.
        viewPager.setAdapter(full_screen_image_adapter);
        if (old_cursor != null && old_cursor != cursor) old_cursor.close();
        position = Math.min(position, cursor.getCount() - 1);
        viewPager.setCurrentItem(position, false);
        showCount(position);
    }

    public void deleteCurrentImage() {
        int position = viewPager.getCurrentItem();
        cursor.moveToPosition(position);
        // Moves the image to the recycle bin, or deletes it when the bin is off.
        full_screen_image_adapter.remove_Item(new AllFiles_Cursor_Model(cursor).encrypted_name);
        loadImages(position);
    }

    private void showCount(int position) {
        txt_count.setText((position + 1) + " / " + full_screen_image_adapter.getCount());
    }

    public void showHideUI() {
        top_bar.setVisibility(top_bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursor != null) cursor.close();
    }
}
