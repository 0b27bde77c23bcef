/*
 * Pages full-screen images from a list of file models, where each model's file_Path points
 * straight at the image on disk. Each page loads that file with Glide, and a tap toggles the UI of
 * Full_Screen_Intruder_Image. add_Items replaces the list and refreshes. remove_Item deletes the
 * file from storage, drops it from the list and refreshes.
 */
package com.torreza.vault.bigimage.adapter;

import android.content.Context;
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
import com.torreza.vault.bigimage.Full_Screen_Intruder_Image;
import com.torreza.vault.image_view.Image_View;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Full_Screen_Intruder_Adapter extends PagerAdapter {
    /**
     * Starts empty. add_Items stores the caller's list itself rather than a copy, so remove_Item's
     * removals also change the caller's list.
     */
    private List<All_Files_Model> models;
    private final Context mContext;

    public Full_Screen_Intruder_Adapter(Context context) {
        models = new ArrayList<>();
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

            // The path is used as the full file location. An empty path still adds a page but
            // loads no image.
            File file = new File(models.get(position).file_Path);

            if (!models.get(position).file_Path.isEmpty()) {
               Glide.with(mContext).load(Uri.fromFile(file)).into(imageView);
            }

            collection.addView(layout);
        return layout;
    }


    @Override
    public int getItemPosition(Object object) {
        if (models.contains(object)) {
            return models.indexOf(object);
        }
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object o) {
        collection.removeView((View) o);
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    public void add_Items(List<All_Files_Model> models) {
        // Replaces the reference, then refreshes so the pager asks for a new count and new pages.
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * The file is deleted from disk only if it exists, and the result of delete is ignored. The
     * model is then removed from the list by equality either way.
     */
    public void remove_Item(All_Files_Model file) {
        File file1 = new File(file.file_Path);
        if (file1.exists()){
            file1.delete();
        }

        models.remove(file);
        notifyDataSetChanged();
    }



    class OnImageClick implements View.OnClickListener
    {
        public void onClick(View view) {
            // Only a Full_Screen_Intruder_Image host gets its UI toggled; other hosts ignore the
            // tap.
            if ((mContext instanceof Full_Screen_Intruder_Image)) {
                ((Full_Screen_Intruder_Image) mContext).showHideUI();
                return;
            }
        }
    }


}
