/*
 * Every input and dialog outcome the 2048 screen reacts to; Activity_2048.actionEvent switches on
 * these values to pick its handler.
 */
package com.torreza.vault.block_2048;

public enum Actions {
    None,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field4x4ButtonClick,
    Field5x5ButtonClick,
    Field6x6ButtonClick,
    Undo,
    ShowReviveDialog,
    ReviveButtonClick,
    Revive;

}
