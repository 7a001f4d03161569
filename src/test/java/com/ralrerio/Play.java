package com.ralrerio;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.device.Device;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** MainGame as the start runs it, past its loading screen, its save data read from the preferences. */
class Play {
	final Device device;
	final MainGame game;

	Play() {
		forgetSaveData();
		device = Start.start();
		game = (MainGame) device.activity;
		for (int i = 0; i < 600 && (HWResourceManager.isLoading() || Start.screen(device) == null); i++)
			device.frame();
		device.frames(100);
	}

	/** The next SaveData.getInstance reads the preferences, as a new process would. */
	static SaveData forgetSaveData() {
		try {
			Field f = SaveData.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return SaveData.getInstance(RuntimeEnvironment.getApplication());
	}

	void step(String step) {
		Start.play(device, step);
	}

	UIView screen() {
		return Start.screen(device);
	}

	static int action(UIView root, int id) {
		return ((AnimationView) root.findViewById(id)).getAction();
	}
}
