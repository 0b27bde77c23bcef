package com.torreza.vault.trash.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torreza.vault.trash.fragment.DeletedFilesListFragment;

/**
 * The four pages of the recycle bin, one per file type: images, videos, audios and files. Page
 * position plus one is the file type, as Trash_Fragments_Activity reads it.
 */
public class Trash_Page_Adapter extends FragmentPagerAdapter {

    public Trash_Page_Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new DeletedFilesListFragment(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
