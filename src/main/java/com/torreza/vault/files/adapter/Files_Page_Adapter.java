package com.torreza.vault.files.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torreza.vault.files.fragment.AllFilesListFragment;
import com.torreza.vault.files.fragment.FilesFoldersListFragment;

/**
 * The two pages of the files screen: all files (tab 0) and the albums (tab 1). The tab titles are set by
 * the activity.
 */
public class Files_Page_Adapter extends FragmentPagerAdapter {

    public Files_Page_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new AllFilesListFragment();
        }
        return new FilesFoldersListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
