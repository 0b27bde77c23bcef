package com.torreza.vault.image.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torreza.vault.image.fragment.AllImagesListFragment;
import com.torreza.vault.image.fragment.ImagesFoldersListFragment;

/**
 * The two pages of the images screen: all images (tab 0) and the albums (tab 1). The tab titles are set by
 * the activity.
 */
public class Images_Page_Adapter extends FragmentPagerAdapter {

    public Images_Page_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllImagesListFragment();
        }
        return new ImagesFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
