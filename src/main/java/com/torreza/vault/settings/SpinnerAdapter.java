package com.torreza.vault.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torreza.vault.R;

/**
 * Spinner of images: each entry is a drawable or mipmap id, shown in the spinner_image view of the
 * given row layout, both in the closed spinner and in its dropdown.
 */
public class SpinnerAdapter extends ArrayAdapter<Integer> {

    private final Integer[] images;
    private final int layout;

    public SpinnerAdapter(Context context, Integer[] images, int layout) {
        super(context, layout, images);
        this.images = images;
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getImageRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getImageRow(position, convertView, parent);
    }

    private View getImageRow(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ImageView image = row.findViewById(R.id.spinner_image);
        image.setImageResource(images[position]);
        return row;
    }
}
