package com.torreza.vault.block_2048;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torreza.vault.R;
import com.torreza.vault.dropnumbers.DropNumberPauseDialog;

/**
 * Pause menu of 2048: the Drop Numbers pause dialog plus the field size button, which that layout
 * keeps hidden for Drop Numbers.
 */
public class Dialog_Pause_2048 extends DropNumberPauseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View buttonFieldType = view.findViewById(R.id.fieldTypeButton);
        if (buttonFieldType != null) {
            buttonFieldType.setVisibility(View.VISIBLE);
            buttonFieldType.setOnClickListener(this);
        }
        return view;
    }
}
