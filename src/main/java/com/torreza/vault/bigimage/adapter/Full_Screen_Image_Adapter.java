/*
 * Pages full-screen images from a cursor of vault files in a ViewPager. Each page reads its cursor
 * row, loads the stored file (folder path plus encrypted name) with Glide, and a tap toggles the
 * host activity's UI. add_Items swaps in a cursor and refreshes. remove_Item deletes a file in the
 * database, or marks it deleted, then posts an event and refreshes. Because getItemPosition
 * returns POSITION_NONE, every refresh rebuilds all live pages from whatever cursor is current.
 */
package com.torreza.vault.bigimage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torreza.vault.R;
import com.torreza.vault.bigimage.Full_Screen_Image_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.image_view.Image_View;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Full_Screen_Image_Adapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Null until add_Items runs; getCount reports 0 until then.
     */
    Cursor cursor;

    public Full_Screen_Image_Adapter(Context context) {
        GestureDetector gestureFull = new GestureDetector(context, new GestureTap());
        mContext = context;
    }

    class GestureTap extends GestureDetector.SimpleOnGestureListener {
        public boolean onDoubleTap(MotionEvent ev) {
            Log.i("onDoubleTap :", "" + ev.getAction());
            return true;
        }

        public boolean onSingleTapConfirmed(MotionEvent ev) {
            ((Full_Screen_Image_Activity) mContext).showHideUI();
            return true;
        }

        public boolean onDown(MotionEvent ev) {
            return true;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.row_fullscreen, collection, false);
        Image_View imageView = layout.findViewById(R.id.image);
        imageView.setOnClickListener(new OnImageClick());

        // The cursor is moved to the page's row before the model reads from it, so each page shows
        // its own row rather than the last one positioned.
        cursor.moveToPosition(position);

        AllFiles_Cursor_Model files_cursor_model = new AllFiles_Cursor_Model(cursor);

        // A row with an empty path still adds a page, just without an image.
        if (!files_cursor_model.path.isEmpty()) {

            // Example: path "/data/v" and encrypted name "abc" give the file "/data/v/abc".
            File file = new File(files_cursor_model.path + File.separator + files_cursor_model.encrypted_name);

            Glide.with(mContext).load(Uri.fromFile(file)).into(imageView);
        }

        collection.addView(layout);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed. After notifyDataSetChanged,
        // existing pages are rebuilt from the current cursor.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object returned by instantiateItem is the inflated layout itself, so identity
        // comparison suffices.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object o) {
        collection.removeView((View) o);
    }

    public void add_Items(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    /**
     * A Recently Deleted setting of 0 removes the row for good; any other value only marks it
     * deleted. Both pass 1 as the type. The cursor is not re-queried here, so the pages reflect
     * the change only once a new cursor arrives through add_Items.
     */
    public void remove_Item(String file_name) {

        if (SharedPref.get_Recently_Deleted() == 0){
            FilesSelection.getInstance().deleFileByName(file_name,1);

        }else {
            FilesSelection.getInstance().markFileDeletedByName(file_name,1);

        }

        EventBus.getDefault().post(new Events.DeleteSelectedFiles());
        notifyDataSetChanged();
    }


    class OnImageClick implements View.OnClickListener
    {
        public void onClick(View view) {
            // The tap only toggles the UI when the adapter is hosted by
            // Full_Screen_Image_Activity; in any other host it does nothing.
            if ((mContext instanceof Full_Screen_Image_Activity)) {
                ((Full_Screen_Image_Activity) mContext).showHideUI();
                return;
            }
        }
    }


}
