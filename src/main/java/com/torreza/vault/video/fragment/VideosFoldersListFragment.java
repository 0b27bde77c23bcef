/*
 * Shows the folder list read from FoldersSelection in a RecyclerView hosted by
 * Videos_Fragments_Activity, and keeps it current through EventBus events. setupAdapter builds the
 * adapter: first when the options menu is created, then after a layout change or an interstitial
 * callback. Most event handlers only swap a freshly queried cursor into the existing adapter.
 * EventBus registration follows onStart, onResume, onPause and the visibility hint, and every path that
 * hides the list or leaves edit mode clears folder selection with the same (2, 0) arguments.
 * Nearly every method casts the host activity to Videos_Fragments_Activity or Base_Activity, so
 * the fragment only works inside such an activity.
 */
package com.torreza.vault.video.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.folders.Hiden_Cursor_Folders_Adapter;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFoldersListFragment extends Base_Fragment {
	/**
	 * Stays null until setupAdapter finds at least one folder row; an empty first query never
	 * creates it.
	 */
	Hiden_Cursor_Folders_Adapter foldersAdapter;
	String TAG = VideosFoldersListFragment.class.getCanonicalName();
	RecyclerView recyclerview;

	public VideosFoldersListFragment() {
	}

	public static Fragment newInstance() {

		VideosFoldersListFragment fragment = new VideosFoldersListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		View view = inflater.inflate(R.layout.fragment_all_hidden_folders,
				container, false);
		findViews(view);
		setHasOptionsMenu(true);

		return view;

	}

	private void findViews(View view) {
		recyclerview = view.findViewById(R.id.recyclerview);

	}

	/**
	 * Queries folders with argument 2 and either shows the activity's empty state or builds a new
	 * adapter over the cursor. Any exception is only logged, which leaves the previous adapter
	 * attached, for example when the host is not a Videos_Fragments_Activity.
	 */
	private void setupAdapter() {
		try {
			BaseUtils.getInstance().showProgressDialog(getLifecycleActivity());
			Cursor c = FoldersSelection.getInstance().getFoldersSortedBy(2);
			if (c.getCount() == 0) {
				c.close();
				((Videos_Fragments_Activity) getLifecycleActivity())
						.showNoFiles(recyclerview, getLifecycleActivity());
			} else {
				((Videos_Fragments_Activity) getLifecycleActivity())
						.showCreateFolderButton(true);
				// The saved layout choice (1 for grid, 2 for list, as written in
				// onOptionsItemSelected) is applied before the adapter is attached.
				checkLayout(SharedPref.get_Folder_Layout(), recyclerview);

				foldersAdapter = new Hiden_Cursor_Folders_Adapter(
						getLifecycleActivity(), c, null, this, null, null);
				recyclerview.setAdapter(foldersAdapter);
				((Videos_Fragments_Activity) getLifecycleActivity())
						.showRecycleView(recyclerview);
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}

	/**
	 * Registers with EventBus while visible. On hide it unregisters, stops the adapter's own bus
	 * and clears folder selection, so a partial selection does not survive switching away. The
	 * isRegistered checks matter because EventBus throws when an object registers twice.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		try {
			if (isVisibleToUser) {
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
			} else {
				if (EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().unregister(this);
				}
				if (foldersAdapter != null) {
					foldersAdapter.stopRecyclerEventBus();
				}
				FoldersSelection.getInstance().selecteUnselectAllFoldersByType(
						2, 0);
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

	}

	/**
	 * The rebuild runs inside the Runnable handed to showInterstitial, so the list reloads only
	 * when the ad manager calls it back; failures there are dropped silently.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setupAdapterEvent(final Events.SetupUdapter event) {
		AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
			@Override
			public void run() {
				try {
					((Videos_Fragments_Activity) getLifecycleActivity())
							.setup_Toolbar_Btn(R.drawable.ic_back);
					setupAdapter();
				} catch (Exception e) {

				}
			}
		},"unhide_video","unhide_video");

	}

	/**
	 * Keeps the existing adapter, and with it the layout and edit state, and only replaces its
	 * cursor.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reloadAdapterEvent(final Events.ReloadAdapter event) {
		if (foldersAdapter != null) {
			Cursor folders_cursor = FoldersSelection.getInstance()
					.getFoldersSortedBy(2);
			foldersAdapter.addFoldersCursor(folders_cursor);
		}

	}

	/**
	 * Runs through the activity's onBackPressedInCursor. The selection is cleared before
	 * re-querying so the new cursor shows no folder still selected.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteSelectedFilesEvent(final Events.DeleteSelectedFiles event) {
		((Videos_Fragments_Activity) getLifecycleActivity())
				.onBackPressedInCursor(new Runnable() {

					@Override
					public void run() {
						FoldersSelection.getInstance()
								.selecteUnselectAllFoldersByType(2, 0);
						Cursor folders_cursor = FoldersSelection
								.getInstance().getFoldersSortedBy(2);
						foldersAdapter.setEditable(false);
						foldersAdapter.addFoldersCursor(folders_cursor);

					}
				}, true, 2);
	}

	/**
	 * Skips the refresh when no adapter exists yet, for example after an empty first load.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyDataSetChanged(final Events.NotifyDataChanged event) {
		if (foldersAdapter != null) {
			Cursor folders_cursor = FoldersSelection.getInstance()
					.getFoldersSortedBy(2);
			foldersAdapter.addFoldersCursor(folders_cursor);
		}
	}

	/**
	 * Same as the delete path, but also turns edit mode off before handing over the new cursor.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void createdFolderEvent(final Events.CreateFolder event) {
		((Videos_Fragments_Activity) getLifecycleActivity())
				.onBackPressedInCursor(new Runnable() {

					@Override
					public void run() {
						FoldersSelection.getInstance()
								.selecteUnselectAllFoldersByType(2, 0);
						if (foldersAdapter == null) {
							setupAdapter();
							return;
						}
						Cursor folders_cursor = FoldersSelection
								.getInstance().getFoldersSortedBy(2);
						foldersAdapter.setEditable(false);
						foldersAdapter.addFoldersCursor(folders_cursor);

					}
				}, true, 2);

	}

	/**
	 * Enters edit mode, then checks the current selection against a fresh cursor (flag true)
	 * before giving that cursor to the adapter, so the select-all state matches the rows shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void longClickEvent(final Events.LongClick event) {
		((Videos_Fragments_Activity) getLifecycleActivity())
				.editItemInCursor(this);
		if (foldersAdapter != null) {
			foldersAdapter.setEditable(true);

			Cursor folders_cursor = FoldersSelection.getInstance()
					.getFoldersSortedBy(2);
			((Base_Activity) getLifecycleActivity())
					.checkIfAllSelectedInCursor(FoldersSelection.getInstance()
							.getAllSelectedFolders(), folders_cursor, true);
			foldersAdapter.addFoldersCursor(folders_cursor);

		}

	}

	/**
	 * Stores the menu items in fields on the activity so it can toggle them later. The adapter is
	 * first built here, after onCreateView has found the RecyclerView.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.image_menu, menu);

		((Videos_Fragments_Activity) getLifecycleActivity()).menuItemSelect = menu
				.findItem(R.id.item_select);
		((Videos_Fragments_Activity) getLifecycleActivity()).menuItemEdit = menu
				.findItem(R.id.item_edit);
		((Videos_Fragments_Activity) getLifecycleActivity()).menuCreateFolder = menu
				.findItem(R.id.item_create_folder);
		((Videos_Fragments_Activity) getLifecycleActivity()).menuItemGridSort = menu
				.findItem(R.id.item_grid);
		((Videos_Fragments_Activity) getLifecycleActivity()).menuItemListSort = menu
				.findItem(R.id.item_list);
		setupAdapter();

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Unlike the event handlers, this leaves edit mode and rebuilds the whole adapter, and does
	 * nothing if no adapter exists.
	 */
	public void refreshAdapter() {
		((Videos_Fragments_Activity) getLifecycleActivity())
				.onBackPressedInCursor(new Runnable() {

					@Override
					public void run() {
						if (foldersAdapter != null) {
							foldersAdapter.setEditable(false);
							FoldersSelection.getInstance()
									.selecteUnselectAllFoldersByType(2, 0);
							setupAdapter();

						}
					}
				}, true, 2);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// While editing, Home leaves edit mode instead of navigating away.
			if (foldersAdapter != null && foldersAdapter.isEditable) {
				refreshAdapter();
			} else {
				((Base_Activity) getLifecycleActivity())
						.setBackRecoverData(getLifecycleActivity());
			}
			break;
		case R.id.item_select:
			((Base_Activity) getLifecycleActivity())
					.selectAllInCursorByFragment(this, null);
			break;
		case R.id.item_edit:
			((Base_Activity) getLifecycleActivity()).editItemInCursor(this);
			if (foldersAdapter != null) {
				foldersAdapter.setEditable(true);
			}

			break;
		case R.id.item_grid:
			// Persist the layout first so that setupAdapter's checkLayout reads the new value.
			SharedPref.set_Folder_Layout(SharedPref.GRID_LAYOUT);
			setupAdapter();
			break;
		case R.id.item_list:
			SharedPref.set_Folder_Layout(SharedPref.LIST_LAYOUT);
			setupAdapter();
			break;
		case R.id.item_create_folder:
			((Base_Activity) getLifecycleActivity()).showAddFolderAlert(2,
					null, false);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Mirrors the hidden branch of setUserVisibleHint. Selection clearing is wrapped in try so
	 * that unregistering still happens if it throws.
	 */
	@Override
	public void onPause() {

		super.onPause();
		if (foldersAdapter != null) {
			foldersAdapter.stopRecyclerEventBus();
		}
		try {
			FoldersSelection.getInstance().selecteUnselectAllFoldersByType(2, 0);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
}
