/*
 * Builds the file rows of the directory browser, one per file name, each with a checkbox, a
 * theme-tinted icon and a thumbnail. Every checkbox change goes straight to the hosting activity's
 * setFiles with that row's name. The host must therefore be Add_File_Activity, or the cast fails.
 */
package com.torreza.vault.files;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

import java.io.File;

public class Custom_File_List extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] web;
    int selectedPosition = -1;

    String parent_Folder;

    public Custom_File_List(Activity context, String[] web, String mainPath) {
        super(context, R.layout.row_files, web);
        this.context = context;
        this.web = web;
        parent_Folder = mainPath;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so each bind gets
        // a fresh checkbox and listener.
        View rowView = inflater.inflate(R.layout.row_files, null, true);

        TextView txtTitle = rowView.findViewById(R.id.txt);
        ImageView imageView = rowView.findViewById(R.id.img);

        imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);

        CheckBox chk = rowView.findViewById(R.id.checkbox);
        // The row shows whether its file is already selected, set before the listener is.
        chk.setChecked(((Add_File_Activity) context).selectedFiles.contains(new File(parent_Folder, web[position])));
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                ((Add_File_Activity) context).setFiles(isChecked, web[position]);
            }
        });

        txtTitle.setText(web[position]);

        // The thumbnail file is parent_Folder plus a slash plus the name; ic_file shows until
        // Glide has loaded it.
        Glide.with(context)
                .load(new File(parent_Folder + "/" + web[position]))
                .placeholder(R.drawable.ic_file)
                .into(imageView);


        return rowView;
    }

    private void makeOtherUnChecked(int selectedPosition, CheckBox chk) {
        for (int i = 0; i < web.length; i++) {
            if (i != selectedPosition)
                chk.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
