/*
 * Provides fragments with a banner ad slot and a switch between two-column grid and list layouts
 * that also updates the host Base_Activity's menu.
 */
package com.torreza.vault.base;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.utils.AdManagerIronSource;

public class Base_Fragment extends Fragment {

    private final String TAG = Base_Fragment.class.getCanonicalName();
    public Toolbar toolbar;
    LinearLayout banner_container;

    public Base_Fragment() {
    }

    /**
     * The Activity this fragment is attached to.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * banner_container must be set before calling; the banner is added at full width and wrapped
     * height, then loaded.
     */
    public void addBaner(Activity fragmentActivity) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        banner_container.addView(AdManagerIronSource.getInstance(fragmentActivity).createBanner(), params);
        AdManagerIronSource.getInstance(fragmentActivity).loadBanner();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * lay 1 sets a two-column grid and shows the list menu item in place of the grid one, so the
     * menu offers the other mode; any other value does the reverse. A null recyclerView updates
     * only the menu, and the host must be a Base_Activity.
     */
    public void checkLayout(int lay, RecyclerView recyclerView) {
        if (lay == 1) {
            if (recyclerView != null)
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            ((Base_Activity) getLifecycleActivity()).showMeniItemGrid(false);
            ((Base_Activity) getLifecycleActivity()).showMenuItemList(true);
        } else {
            if (recyclerView != null)
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            ((Base_Activity) getLifecycleActivity()).showMeniItemGrid(true);
            ((Base_Activity) getLifecycleActivity()).showMenuItemList(false);
        }
    }


}
