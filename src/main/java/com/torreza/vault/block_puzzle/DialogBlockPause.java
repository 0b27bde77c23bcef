package com.torreza.vault.block_puzzle;

import com.torreza.vault.dropnumbers.DropNumberPauseDialog;

/**
 * Pause menu of Block Puzzle: the Drop Numbers pause dialog, with its home, palette, reset and
 * continue buttons; a pressed button, or null on cancel, goes to the listener.
 */
public class DialogBlockPause extends DropNumberPauseDialog {
}
