/*
 * Declares eight bodiless callbacks for audio focus, next-button state, mute, video index, watched
 * length, progress, retry and video end.
 */
package com.torreza.vault.video.player.util;

public interface PlayerController {
    void audioFocus(boolean hasFocus);

    void disableNextButtonOnLastVideo(boolean disable);

    void setMuteMode(boolean mute);

    void setVideoIndex(int index);

    void setVideoWatchedLength();

    void showProgressBar(boolean show);

    void showRetryBtn(boolean show);

    void videoEnded(boolean ended);
}
