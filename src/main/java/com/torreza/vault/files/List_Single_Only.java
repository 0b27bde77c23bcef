/*
 * The directory rows of the directory browser, shown like the file rows of Custom_File_List but
 * with a folder icon and no checkbox: a tap opens the directory (Add_File_Activity.directoryOnClick).
 */
package com.torreza.vault.files;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

public class List_Single_Only extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] web;
    public List_Single_Only(Activity context, String[] web, String mainPath) {
        super(context, R.layout.row_files, web);
        this.context = context;
        this.web = web;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view != null ? view : context.getLayoutInflater().inflate(R.layout.row_files, parent, false);

        ImageView imageView = rowView.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.ic_create_folder);
        imageView.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
        rowView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        ((TextView) rowView.findViewById(R.id.txt)).setText(web[position]);

        return rowView;
    }
}
