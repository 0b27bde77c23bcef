package com.torreza.vault.audios.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torreza.vault.audios.fragment.AllAudiosListFragment;
import com.torreza.vault.audios.fragment.AudioFoldersListFragment;

/**
 * The two pages of the audios screen: all audios (tab 0) and the albums (tab 1). The tab titles are set by
 * the activity.
 */
public class Audios_Page_Adapter extends FragmentPagerAdapter {

    public Audios_Page_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllAudiosListFragment();
        }
        return new AudioFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
