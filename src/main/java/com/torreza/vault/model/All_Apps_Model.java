/*
 * Describes an installed app (name, description, package and icon) and can be passed in a Parcel.
 */
package com.torreza.vault.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class All_Apps_Model implements Parcelable {
    public String app_name, app_description, package_name;
    public Bitmap icon;


    public All_Apps_Model(String app_name, String app_description, String package_name, Bitmap icon) {
        this.app_name = app_name;
        this.app_description = app_description;
        this.package_name = package_name;
        this.icon = icon;
    }

    public All_Apps_Model() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: package, name, description,
     * then icon. Reordering either side mixes up the strings.
     */
    protected All_Apps_Model(Parcel in) {
        package_name = in.readString();
        app_name = in.readString();
        app_description = in.readString();
        // The Bitmap travels as a nested Parcelable, so a large icon enlarges the parcel.
        Bitmap bm = in.readParcelable(Bitmap.class.getClassLoader());
        icon = bm;
    }

    public static final Creator<All_Apps_Model> CREATOR = new Creator<All_Apps_Model>() {
        @Override
        public All_Apps_Model createFromParcel(Parcel in) {
            return new All_Apps_Model(in);
        }

        @Override
        public All_Apps_Model[] newArray(int size) {
            return new All_Apps_Model[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(app_name);
        dest.writeString(app_description);
        dest.writeParcelable(icon, flags);
    }
}
