/*
 * Shows the folders of one type, set by the constructor's folder_type, in a vertical RecyclerView
 * with a separate row for creating a new folder. onCreateView inflates the layout and keeps the
 * list and new-folder views. onViewCreated sends a tap on the new-folder row to the host
 * activity's add-folder dialog. onStart rebuilds the adapter from a fresh folder cursor each time
 * the fragment starts, so folders added while it was hidden appear.
 */
package com.torreza.vault.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.fragments.adapters.Folders_List_Adapter;

public class Folders_fragment_list extends Base_Fragment {

    Folders_List_Adapter mAdapter;
    public String TAG = Folders_fragment_list.class.getCanonicalName();
    /**
     * Stays 0 when the fragment is built through the no-argument constructor; it is passed
     * unchanged to the folder query, the adapter and the add-folder dialog.
     */
    public int folderType;
    RecyclerView rvFolders;
    ConstraintLayout new_folder_constr;

    public Folders_fragment_list() {
    }

    public Folders_fragment_list(int folder_type) {
        this.folderType = folder_type;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_list_folders, container, false);
        rvFolders = view.findViewById(R.id.folders_rv);
        new_folder_constr = view.findViewById(R.id.new_folder_constr);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity is cast to Base_Activity, so a tap throws ClassCastException if the
        // fragment is attached to any other activity.
        new_folder_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Base_Activity) getLifecycleActivity()).showAddFolderAlert(folderType, null, true);
            }
        });
    }

    /**
     * Any exception is logged at debug level and the list keeps its previous adapter, if there is
     * one. This includes a failing query or a call made before onCreateView has set rvFolders.
     */
    public void setupAdapter() {
        try {
            Cursor folders = FoldersSelection.getInstance().getFoldersSortedBy(folderType);

            // A new adapter wraps a new cursor on every call, and this class does not close either
            // cursor.
            mAdapter = new Folders_List_Adapter(getLifecycleActivity(), folders, folderType);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvFolders.setLayoutManager(mLayoutManager);
            rvFolders.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the view from onCreateView exists, and runs again each
        // time the fragment restarts.
        setupAdapter();
    }
}
