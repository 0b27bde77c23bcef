/*
 * Plays a list of videos one at a time in a VideoView, from a VideoSource passed in the intent.
 * setVideoIndex opens a video and clears mediaPlayer. The prepared callback then stores the
 * player, applies mute, seeks to the saved position and starts playback with audio focus.
 * Positions are saved through the video DAO on pause, before skipping, and on audio-focus loss.
 * When a video ends its position is reset to zero, and either the next video opens or the activity
 * finishes with RESULT_OK. mediaPlayer doubles as a flag that the current video is prepared.
 */
package com.torreza.vault.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.video.player.database.AppDatabase;
import com.torreza.vault.video.player.database.Video;
import com.torreza.vault.video.player.model.VideoSource;
import com.torreza.vault.video.player.util.PlayerController;

import java.util.List;

/**
 * Plays the videos of the "videoSource" extra in order, starting at its selected one. Each video
 * resumes where it was left, as kept in the player's Room database, and its position is stored
 * again whenever it stops playing. Back returns to the list that started the player for result
 * 1000.
 */
public class PlayerActivity extends Base_Activity implements PlayerController {

    VideoView videoView;
    View progress_bar, btn_retry, controls;
    ImageButton btn_play, btn_next, btn_mute;
    /**
     * Set only in onPrepared and cleared whenever another video is opened or one ends, so saving
     * positions and changing volume are skipped while nothing is prepared.
     */
    MediaPlayer mediaPlayer;
    AudioManager audioManager;
    List<VideoSource.SingleVideo> videos;
    int videoIndex;
    /**
     * Kept across videos and reapplied in onPrepared, since volume is set on each MediaPlayer
     * separately.
     */
    boolean isMute = false;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses; transient losses and regaining focus change nothing
            // here.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pausePlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Read as a plain extra, so it works whether VideoSource is Parcelable or Serializable.
        VideoSource videoSource = (VideoSource) getIntent().getExtras().get("videoSource");
        // videos must be non-empty and the selected index must lie within it, since setVideoIndex
        // reads the entry at that index at once.
        videos = videoSource.getVideos();

        findViews();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                showProgressBar(false);
                setMuteMode(isMute);
                // mediaPlayer is set first so setMuteMode reaches the new player; the seek
                // restores the stored or passed-in position, cast from long to int milliseconds.
                videoView.seekTo((int) getStoredWatchedLength());
                audioFocus(true);
                videoView.start();
                btn_play.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoEnded(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showProgressBar(false);
                showRetryBtn(true);
                // Returning true marks the error as handled, so VideoView does not fall back to
                // its own handling; the user reopens the video with retry.
                return true;
            }
        });

        setVideoIndex(videoSource.getSelectedSourceIndex());
    }

    private void findViews() {
        videoView = findViewById(R.id.video_view);
        progress_bar = findViewById(R.id.progress_bar);
        btn_retry = findViewById(R.id.btn_retry);
        controls = findViewById(R.id.controls);
        btn_play = findViewById(R.id.btn_play);
        btn_next = findViewById(R.id.btn_next);
        btn_mute = findViewById(R.id.btn_mute);

        // A tap on the picture shows or hides the buttons.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the same index, which also hides the retry button and shows the progress
                // bar again.
                setVideoIndex(videoIndex);
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayer();
                } else {
                    audioFocus(true);
                    videoView.start();
                    btn_play.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before switching, because setVideoIndex clears mediaPlayer and a later
                // save would be skipped.
                setVideoWatchedLength();
                // The next button is disabled on the last video, so this stays inside the list.
                setVideoIndex(videoIndex + 1);
            }
        });
        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoWatchedLength();
                // Clamped at 0: on the first video, previous reopens it and it resumes at the
                // position just saved.
                setVideoIndex(Math.max(0, videoIndex - 1));
            }
        });
        btn_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteMode(!isMute);
            }
        });
    }

    private String currentUrl() {
        return videos.get(videoIndex).getUrl();
    }

    /**
     * The position stored for the current video, or the one it came with when none is stored.
     */
    private long getStoredWatchedLength() {
        List<Video> stored = AppDatabase.Companion.getDatabase(this).videoDao().getItemByUrl(currentUrl());
        // A stored row wins over the passed-in value. For example, no row and a null passed-in
        // length give 0, so playback starts at the beginning; with several rows only the first is
        // used.
        Long watchedLength = stored.isEmpty() ? videos.get(videoIndex).getWatchedLength() : stored.get(0).getWatchedLength();
        return watchedLength == null ? 0 : watchedLength;
    }

    private void pausePlayer() {
        setVideoWatchedLength();
        videoView.pause();
        btn_play.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing saves the position, so leaving the screen keeps the place; focus is dropped
        // after that.
        pausePlayer();
        audioFocus(false);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void audioFocus(boolean hasFocus) {
        if (hasFocus) {
            // Requested for the music stream with full gain; focusChangeListener then hears of
            // later losses.
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    @Override
    public void disableNextButtonOnLastVideo(boolean disable) {
        btn_next.setEnabled(!disable);
        // Dimmed to 0.3 so the disabled state can be seen.
        btn_next.setAlpha(disable ? 0.3f : 1f);
    }

    @Override
    public void setMuteMode(boolean mute) {
        isMute = mute;
        if (mediaPlayer != null) {
            try {
                // Sets left and right channels together: 0 silences, 1 is full volume.
                mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            } catch (IllegalStateException e) {
                // The player is already released, e.g. while the next video is being opened.
            }
        }
        btn_mute.setImageResource(mute ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    /**
     * Opens the video at index; playback starts once it is prepared.
     */
    @Override
    public void setVideoIndex(int index) {
        videoIndex = index;
        // For example, with 5 videos index 3 leaves next enabled and index 4 disables it.
        disableNextButtonOnLastVideo(index >= videos.size() - 1);
        showRetryBtn(false);
        showProgressBar(true);
        // Cleared before the new path is set, so nothing saves the old player's position under the
        // new URL before onPrepared runs.
        mediaPlayer = null;
        videoView.setVideoPath(currentUrl());
    }

    /**
     * Stores how far the current video has been watched, so it resumes there next time.
     */
    @Override
    public void setVideoWatchedLength() {
        if (mediaPlayer != null) {
            // getCurrentPosition is in milliseconds, the unit seekTo takes back in onPrepared.
            AppDatabase.Companion.getDatabase(this).videoDao().updateWatchedLength(currentUrl(), videoView.getCurrentPosition());
        }
    }

    @Override
    public void showProgressBar(boolean show) {
        progress_bar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRetryBtn(boolean show) {
        btn_retry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A video watched to its end starts from the beginning next time; the next one follows, and
     * the last one returns to the list.
     */
    @Override
    public void videoEnded(boolean ended) {
        if (!ended) return;
        // Stored as 0 so the next opening starts at the beginning.
        AppDatabase.Companion.getDatabase(this).videoDao().updateWatchedLength(currentUrl(), 0);
        mediaPlayer = null;
        // For example, with 3 videos, ending index 1 opens index 2 and ending index 2 finishes.
        if (videoIndex < videos.size() - 1) {
            setVideoIndex(videoIndex + 1);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
