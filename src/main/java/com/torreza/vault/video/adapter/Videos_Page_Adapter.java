package com.torreza.vault.video.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torreza.vault.video.fragment.AllVideosListFragment;
import com.torreza.vault.video.fragment.VideosFoldersListFragment;

/**
 * The two pages of the videos screen: all videos (tab 0) and the albums (tab 1). The tab titles are set by
 * the activity.
 */
public class Videos_Page_Adapter extends FragmentPagerAdapter {

    public Videos_Page_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllVideosListFragment();
        }
        return new VideosFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
