/*
 * Plays short effects through one SoundPool and a single background MediaPlayer, both gated by the
 * musicOn, soundOn and paused flags. Sounds are loaded by resource id into parallel arrays that
 * map resource ids to pool ids. The playSound overloads take a resource id and look up its pool
 * id. Some overloads throttle repeats through countdown fields, which update must lower once per
 * tick.
 */
package com.doodlemobile.basket.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class SoundManager {
	public static final int MAX_SOUND_COUNT = 64;

	public static final int SOUND_FREQUENT_HEIGH = 70000;
	public static final int SOUND_FREQUENT_LOW = 70001;

	private MediaPlayer bgm;
	private boolean musicOn = true;
	private boolean paused = false;
	private boolean soundOn = true;
	/**
	 * sounds[i] is the pool id loaded for soundresids[i]; only the first soundcount entries are
	 * live.
	 */
	private int[] sounds = new int[MAX_SOUND_COUNT];
	private int[] soundresids = new int[MAX_SOUND_COUNT];
	private int soundcount = 0;
	private float bgmVolume = 1;

	/**
	 * Countdowns: while one is positive, the matching throttled playSound returns -1; update
	 * lowers each by one and stops at -1.
	 */
	private int sound_cnt;
	
	private int sound_heigh_cnt;
	private int sound_low_cnt;

	public SoundPool soundpool;

	public SoundManager() {
		this(10);
	}

	public SoundManager(int max) {
		soundpool = new SoundPool(max, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * media may be null when creation failed; it is started with the stored volume only if music
	 * is on and not paused.
	 */
	private void setBgMusic(MediaPlayer media, boolean loop) {
		boolean musicPlay = musicOn && !paused;
		bgm = media;
		if (bgm != null) {
			bgm.setLooping(loop);
			if (musicPlay && !bgm.isPlaying()) {
				bgm.setVolume(bgmVolume, bgmVolume);
				bgm.start();
			}
		}
	}

	/**
	 * The old player is stopped and released first, so only one background track holds native
	 * resources.
	 */
	public void setBgMusic(Context context, int resid, boolean loop) {
		if (bgm != null) {
			if (bgm.isPlaying())
				bgm.stop();
			bgm.release();
			bgm = null;
		}

		MediaPlayer mp = MediaPlayer.create(context, resid);
		setBgMusic(mp, loop);
	}

	public void setMusicVolume(float volume) {
		this.bgmVolume = volume;
		if (bgm != null)
			bgm.setVolume(volume, volume);
	}

	public boolean isBgMusicPlaying() {
		return (bgm != null && bgm.isPlaying());
	}

	public boolean isSoundLoaded(int resid) {
		boolean ret = false;
		for (int i = 0; i < soundcount; i++) {
			if (soundresids[i] == resid) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public int getSound(int resid) {
		int ret = 0;
		int i;
		for (i = 0; i < soundcount; i++) {
			if (soundresids[i] == resid) {
				break;
			}
		}
		if (i < soundcount)
			ret = sounds[i];
		else
			ret = 0;
		return ret;
	}

	public int loadSound(Context context, int resid) {
		int ret = -1;
		// An already loaded resid returns -1 and leaves the pool untouched.
		if (!isSoundLoaded(resid)) {
			sounds[soundcount] = soundpool.load(context, resid, 1);
			soundresids[soundcount] = resid;
			ret = sounds[soundcount];
			soundcount++;
		}
		return ret;
	}

	public int playSound(int soundID) {
		if(sound_cnt > 0) return -1;
		// For example, after this play the next 20 update calls bring sound_cnt from 20 to 0, and
		// only then can this overload play again.
		sound_cnt = 20;
		return playSound(soundID, 1, 1, 1);
	}

	public int playSound(int soundID, float vol) {
		return playSound(soundID, vol, vol, 1);
	}

	public int playSound(int soundID, float left, float right) {
		return playSound(soundID, left, right, 1);
	}

	/**
	 * soundID is a resource id mapped through getSound; the result is the stream id, or 0 when
	 * sound is off or paused.
	 */
	public int playSound(int soundID, float left, float right, float speed) {
		int ret = 0;
		if (soundOn && !paused)
			ret = soundpool.play(getSound(soundID), left, right, 1, 0, speed);
		return ret;
	}
	
	public int playSound(int soundID, int frequentId) {
		// These ids pick a countdown of 5 or 10 update calls; any other id plays unthrottled.
		switch(frequentId) {
		case SOUND_FREQUENT_HEIGH:
			if(sound_heigh_cnt > 0) return -1;
			sound_heigh_cnt = 5;
			break;
		case SOUND_FREQUENT_LOW:
			if(sound_low_cnt > 0) return -1;
			sound_low_cnt = 10;
			break;
		}
		return playSound(soundID, 1, 1, 1);
	}

	public void releaseAll() {
		for (int i = 0; i < soundcount; i++) {
			soundpool.unload(sounds[i]);
		}
		// Resetting the count lets later loads reuse the arrays from index 0; the background
		// player is not touched.
		soundcount = 0;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		checkMusic();
	}

	/**
	 * Starts the player when allowed and stopped, or pauses it when disallowed and playing.
	 */
	private void checkMusic() {
		if (bgm != null) {
			boolean permit = musicOn && !paused;
			Log.d("Basket", "1");
			if (permit && !bgm.isPlaying()) {
				Log.d("Basket", "2");
				bgm.start();
			} else if (!permit && bgm.isPlaying()){
				Log.d("Basket", "3");
				bgm.pause();
			}
		}
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public void onPause() {
		paused = true;
		checkMusic();
	}

	public void onResume() {
		paused = false;
		checkMusic();
	}

	public void update() {
		if(sound_cnt >= 0) sound_cnt--;
		
		if(sound_heigh_cnt >= 0) sound_heigh_cnt --;
		if(sound_low_cnt >= 0) sound_low_cnt --;
	}
}
