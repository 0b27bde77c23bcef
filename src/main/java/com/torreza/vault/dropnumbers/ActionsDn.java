/*
 * Enumerates the input and interface events the game passes around: column touches and swipes, the
 * falling-block step, dialog requests, button clicks, undo and revive.
 */
package com.torreza.vault.dropnumbers;

public enum ActionsDn {
    None,
    TouchDown,
    TouchDownColumn1,
    TouchDownColumn2,
    TouchDownColumn3,
    TouchDownColumn4,
    TouchDownColumn5,
    DropBlock,
    SwipeLeft,
    SwipeRight,
    SwipeUp,
    SwipeDown,
    MovingDown,
    ResetButtonClick,
    ShowPauseDialog,
    ShowFieldTypeDialog,
    ShowThemeDialog,
    HomeButtonClick,
    ContinueButtonClick,
    Field5x6ButtonClick,
    Undo,
    ShowReviveDialog,
    ReviveButtonClick,
    Revive
}
