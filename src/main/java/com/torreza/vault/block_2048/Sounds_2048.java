/*
 * Plays short effects through one SoundPool. loadSounds creates the pool once and loads three raw
 * resources and one asset file named by a string resource; releaseSounds frees the pool. Each play
 * method does nothing while the pool is null.
 */
package com.torreza.vault.block_2048;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torreza.vault.R;

import java.io.IOException;

public class Sounds_2048 {
	private final static int NORMAL_PRIORITY = 10;
	private final static int MAX_SOUND_POOL_STREAMS = 3;
	
	
	private SoundPool soundPool = null;
	private int soundSwipeId;
	private int soundMergeId;
	private int soundMerge2Id;
	private int soundIdWin;
	
	public Sounds_2048() {
	}
	
	public void loadSounds(Context context) {
		if (soundPool != null) {
			return;
		}

		// Up to three sounds play at once on the music stream.
		soundPool = new SoundPool(MAX_SOUND_POOL_STREAMS, AudioManager.STREAM_MUSIC, 100);
		soundSwipeId = soundPool.load(context, R.raw.put_figures, 1);
		soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
		soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);
		
		// try-with-resources closes the descriptor; on IOException, soundIdWin stays 0.
		try (AssetFileDescriptor afd = context.getAssets().openFd(context.getString(R.string.winning_sound))) {
			soundIdWin = soundPool.load(afd, 1);
		} catch(IOException e) {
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
	
	
	public void playSoundSwipe() {
		playSoundId(soundSwipeId);
	}
	
	public void playSoundWin() {
		playSoundId(soundIdWin);
	}
	
	/**
	 * Alternates between the two merge sounds: the first call (index 1, odd) plays soundMerge2Id
	 * and the second plays soundMergeId.
	 */
	private int soundMergeIndex;
	public void playSoundMerge() {
		soundMergeIndex++;
		if (soundMergeIndex % 2 == 0) {
			playSoundId(soundMergeId);
		} else {
			playSoundId(soundMerge2Id);
		}
	}
	
	private void playSoundId(int soundId) {
		if (soundPool == null) {
			return;
		}
		// Full volume on both channels, no loop (0) and normal playback rate.
		soundPool.play(soundId, 1.0f, 1.0f, NORMAL_PRIORITY, 0, 1.0f);
	}
	
}
