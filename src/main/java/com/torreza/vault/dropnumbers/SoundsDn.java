/*
 * Loads a small set of game sound effects into one SoundPool and plays them on request. loadSounds
 * does nothing while a pool exists, and releaseSounds discards the pool, so the two can be called
 * again across lifecycle changes. Play requests are ignored when no pool exists. The winning sound
 * comes from an asset named by a string resource; the others come from raw resources.
 */
package com.torreza.vault.dropnumbers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torreza.vault.R;

import java.io.IOException;

public class SoundsDn {

    private int soundIdWin;

    private SoundPool soundPool;

    private static final int MAX_SOUND_POOL_STREAMS = 3;

    private int soundDropId;

    private int soundMergeId;

    private int soundMerge2Id;

    private int soundMergeIndex1;

    private int soundMergeIndex2;

    private static final int NORMAL_PRIORITY = 10;

    public void loadSounds(Context context) {
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool(MAX_SOUND_POOL_STREAMS, AudioManager.STREAM_MUSIC, 100);
        soundDropId = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(context.getString(R.string.winning_sound));
            try {
                soundIdWin = soundPool.load(afd, 1);
            } finally {
                afd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        soundPool = null;
    }

    public void playSoundDrop() {
        playSoundId(soundDropId);
    }

    /**
     * Every third call plays a merge sound, alternating between the two merge sounds; the other
     * calls play the drop sound. Trace: calls 1 and 2 play drop. Call 3 resets the first counter,
     * sets the second to 1 and plays merge2. Calls 4 and 5 play drop, and call 6 plays merge.
     */
    public void playSoundMerge() {
        soundMergeIndex1++;
        if (soundMergeIndex1 <= 2) {
            playSoundId(soundDropId);
        } else {
            soundMergeIndex1 = 0;
            soundMergeIndex2++;
            if (soundMergeIndex2 % 2 == 0) {
                playSoundId(soundMergeId);
            } else {
                playSoundId(soundMerge2Id);
            }
        }
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    private void playSoundId(int soundId) {
        if (soundPool == null) {
            return;
        }
        // Full volume on both channels, no loop and normal playback rate.
        soundPool.play(soundId, 1f, 1f, NORMAL_PRIORITY, 0, 1f);
    }
}
