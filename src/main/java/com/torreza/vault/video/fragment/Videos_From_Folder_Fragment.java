/*
 * Shows the files of one folder, picked by folder_model's id and type, in a sticky-header
 * RecyclerView. The cursor comes from FilesSelection and reaches setupCursorAdapter through a
 * Runnable passed to Base_Activity.setupStickyAdapter with the saved video layout; this happens at
 * menu creation, on a grid or list switch, and after an interstitial callback. EventBus
 * registration spans onStart to onStop. Refresh events go through refreshAdapter, which leaves
 * edit mode, clears selection for this folder only and rebuilds the adapter. Leaving via goBack or
 * onStop clears all file selection.
 */
package com.torreza.vault.video.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.torreza.vault.video.adapter.Videos_Cursor_StickyHeader_Recycler_Adapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Videos_From_Folder_Fragment extends Base_Fragment {
	RecyclerView recyclerview;
	private Folder_Model folder_model;
	private Videos_Cursor_StickyHeader_Recycler_Adapter videos_cursor_stickyHeader_recycler_adapter;

	public Videos_From_Folder_Fragment() {
	}

	/**
	 * folder_model is set only here. Every query and the adapter constructor dereference it, so
	 * the no-argument constructor leaves a fragment that fails as soon as its menu is created.
	 */
	public Videos_From_Folder_Fragment(Folder_Model folder_model) {
		this.folder_model = folder_model;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		View view = inflater.inflate(R.layout.fragment_files_from_folder,
				container, false);
		findViews(view);
		AdManagerIronSource.getInstance(getLifecycleActivity()).tryToLoadAd();
		setHasOptionsMenu(true);
		// Keeps this fragment object, and so folder_model and the adapter, when the hosting
		// activity is recreated.
		setRetainInstance(true);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void findViews(View view) {
		recyclerview = view.findViewById(R.id.recyclerview);

	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);


	}

	/**
	 * Stores the menu items in activity fields as the folder list does, but no create-folder item.
	 * The first adapter is built here through setupStickyAdapter's Runnable.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.image_menu, menu);

		((Base_Activity) getLifecycleActivity()).menuItemSelect = menu
				.findItem(R.id.item_select);
		((Base_Activity) getLifecycleActivity()).menuItemEdit = menu
				.findItem(R.id.item_edit);
		((Base_Activity) getLifecycleActivity()).menuItemGridSort = menu
				.findItem(R.id.item_grid);
		((Base_Activity) getLifecycleActivity()).menuItemListSort = menu
				.findItem(R.id.item_list);

		((Base_Activity) getLifecycleActivity()).setupStickyAdapter(
				SharedPref.get_Video_Layout(), new Runnable() {

					@Override
					public void run() {

						Cursor files_cursor = FilesSelection.getInstance()
								.getFilesByFileIdOrFolderType(
										folder_model.folder_id,
										folder_model.folder_type);
						setupCursorAdapter(files_cursor);

					}
				}, getLifecycleActivity());

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// While editing, Home leaves edit mode; otherwise goBack returns to the video
			// activity.
			if (videos_cursor_stickyHeader_recycler_adapter != null
					&& videos_cursor_stickyHeader_recycler_adapter.isEditable) {
				refreshAdapter();
			} else {

				goBack();
			}
			break;
		// Passes this folder's id, where the folder list passes null.
		case R.id.item_select:
			((Base_Activity) getLifecycleActivity()).selectAllInCursorByFragment(this,
					folder_model.folder_id);

			break;

		case R.id.item_edit:
			((Base_Activity) getLifecycleActivity()).editItemInCursor(null);
			if (videos_cursor_stickyHeader_recycler_adapter != null) {
				videos_cursor_stickyHeader_recycler_adapter.setEditable(true);
			}

			break;
		case R.id.item_grid:
			// The layout is saved before setupStickyAdapter runs, so both the value passed in and
			// the one read inside setupCursorAdapter agree.
			SharedPref.set_Video_Layout(SharedPref.GRID_LAYOUT);
			((Base_Activity) getLifecycleActivity()).setupStickyAdapter(
					SharedPref.get_Video_Layout(), new Runnable() {

						@Override
						public void run() {

							Cursor files_cursor = FilesSelection
									.getInstance()
									.getFilesByFileIdOrFolderType(
											folder_model.folder_id,
											folder_model.folder_type);
							setupCursorAdapter(files_cursor);

						}
					}, getLifecycleActivity());
			break;
		case R.id.item_list:
			SharedPref.set_Video_Layout(SharedPref.LIST_LAYOUT);
			((Base_Activity) getLifecycleActivity()).setupStickyAdapter(
					SharedPref.get_Video_Layout(), new Runnable() {

						@Override
						public void run() {

							Cursor files_cursor = FilesSelection
									.getInstance()
									.getFilesByFileIdOrFolderType(
											folder_model.folder_id,
											folder_model.folder_type);
							setupCursorAdapter(files_cursor);

						}
					}, getLifecycleActivity());
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stops the adapter's bus, clears selection of all files with 0 and unregisters. This is the
	 * counterpart of onStart.
	 */
	@Override
	public void onStop() {

		super.onStop();
		if (videos_cursor_stickyHeader_recycler_adapter != null) {
			videos_cursor_stickyHeader_recycler_adapter.stopRecyclerEventBus();
		}

		FilesSelection.getInstance().selecteUnselectAllFiles(0);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Clears selection, then starts Videos_Fragments_Activity with the "back" extra.
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance in the task instead of
	 * stacking a new one.
	 */
	public void goBack() {
		FilesSelection.getInstance().selecteUnselectAllFiles(0);

		Intent intent = new Intent(getContext(), Videos_Fragments_Activity.class);
		intent.putExtra("back", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		BaseUtils.getInstance().swipeBackBetweenActivities(
				getLifecycleActivity());
	}

	/**
	 * An empty cursor only shows the empty state and keeps any earlier adapter reference, so
	 * isEditable checks still see that adapter. Otherwise a new adapter is built with the saved
	 * layout and this folder's id.
	 */
	public void setupCursorAdapter(Cursor files_cursor) {

		if (files_cursor.getCount() == 0) {
			files_cursor.close();
			((Base_Activity) getLifecycleActivity()).showNoFiles(
					recyclerview, getLifecycleActivity());
		} else {
			videos_cursor_stickyHeader_recycler_adapter = new Videos_Cursor_StickyHeader_Recycler_Adapter(
					getLifecycleActivity(), SharedPref.get_Video_Layout(),
					files_cursor, folder_model.folder_id);

			recyclerview.setItemAnimator(new DefaultItemAnimator() {
				@Override
				public boolean animateRemove(final RecyclerView.ViewHolder holder) {
					dispatchRemoveFinished(holder);

					return false;
				}
			});

			checkLayout(SharedPref.get_Video_Layout(), null);

			// Read only after checkLayout has run, so the RecyclerView gets whatever layout
			// manager the activity holds at that point.
			recyclerview.setLayoutManager(((Base_Activity) getLifecycleActivity()).mLayoutManager);

			// animateRemove reports the removal finished at once and returns false, so removed
			// rows vanish without a fade and no removal animation is left pending.
			recyclerview.setItemAnimator(new DefaultItemAnimator() {
				@Override
				public boolean animateRemove(final RecyclerView.ViewHolder holder) {
					dispatchRemoveFinished(holder);
					return false;
				}
			});


			recyclerview.setAdapter(videos_cursor_stickyHeader_recycler_adapter);
			((Base_Activity) getLifecycleActivity()).showRecycleView(recyclerview);

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * After the interstitial callback, rebuilds the list through setupStickyAdapter and then asks
	 * the activity to set up the option menu again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setupAdapterEvent(final Events.SetupUdapter event) {
		AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
			@Override
			public void run() {
				((Base_Activity) getLifecycleActivity()).setupStickyAdapter(
						SharedPref.get_Video_Layout(), new Runnable() {
							@Override
							public void run() {
								Cursor files_cursor = FilesSelection
										.getInstance()
										.getFilesByFileIdOrFolderType(
												folder_model.folder_id,
												folder_model.folder_type);
								setupCursorAdapter(files_cursor);

							}
						}, getLifecycleActivity());
				((Base_Activity) getLifecycleActivity()).setupOptionMenu();

			}
		},"unhide_video","unhide_video");

	}

	/**
	 * The refresh waits for the interstitial callback; any exception it throws is logged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void movedFilesEvent(final Events.MovedFiles event) {
		AdManagerIronSource.getInstance(getLifecycleActivity()).showInterstitial(new Runnable() {
			@Override
			public void run() {
				try {
					refreshAdapter();
				} catch (Exception e) {
					Log.e("Videos_From_Folder", "refreshAdapter failed", e);
				}
			}
		},"moved_files","moved_files");

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteSelectedFilesEvent(final Events.DeleteSelectedFiles event) {
		refreshAdapter();
	}

	/**
	 * Enters edit mode, then compares the selected files of this folder's type with a fresh cursor
	 * (flag false). Skipped when no adapter exists.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void longClickEvent(final Events.LongClick event) {
		((Base_Activity) getLifecycleActivity()).editItemInCursor(null);

		if (videos_cursor_stickyHeader_recycler_adapter != null) {
			Cursor files_cursor = FilesSelection.getInstance()
					.getFilesByFileIdOrFolderType(folder_model.folder_id,
							folder_model.folder_type);
			((Base_Activity) getLifecycleActivity())
					.checkIfAllSelectedInCursor(
							FilesSelection.getInstance()
									.getAllSelectedFilesByType(
											folder_model.folder_type),
							files_cursor, false);
			videos_cursor_stickyHeader_recycler_adapter.setEditable(true);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void reloadAdapterEvent(final Events.ReloadAdapter event) {
		refreshAdapter();
	}

	/**
	 * Calls onBackPressedInCursor with false and 2, where the folder list passes true. The
	 * Runnable clears selection only for this folder's type and id before re-querying, then
	 * rebuilds the adapter in full.
	 */
	public void refreshAdapter() {
		((Base_Activity) getLifecycleActivity()).onBackPressedInCursor(
				new Runnable() {

					@Override
					public void run() {
						if (videos_cursor_stickyHeader_recycler_adapter != null) {
							videos_cursor_stickyHeader_recycler_adapter
									.setEditable(false);
						}
						FilesSelection.getInstance()
								.selecteUnselectAllFilesByTypeAndFolder(
										folder_model.folder_type, 0,
										folder_model.folder_id);
						Cursor files_cursor = FilesSelection.getInstance()
								.getFilesByFileIdOrFolderType(
										folder_model.folder_id,
										folder_model.folder_type);
						setupCursorAdapter(files_cursor);
					}
				}, false,2);

	}
}
