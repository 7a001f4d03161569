package com.ralrerio;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.device.Device;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;
import com.game.act.Actor;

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

	/** Start, then Play on the actor screen: a run with the choices made, once its view shows. */
	ImpScene startRun() {
		step("tap 500 200");
		step("wait 1000");
		return startRunFromActorScreen();
	}

	ImpScene startRunFromActorScreen() {
		step("tap 680 430");
		for (int i = 0; i < 300 && (HWResourceManager.isLoading() || screen() != game.gameView); i++)
			device.frame();
		device.frames(300);
		return game.gameScene;
	}

	/** A running zombie dx ahead of the player, its feet on the player's ground. */
	Actor zombieAhead(float dx) {
		ImpScene scene = game.gameScene;
		Actor zombie = scene.mRoadManager.enemyActorFactory.spawn(scene.getPlayerX() + dx,
				scene.getPlayerY() - 20, 20004);
		zombie.changeAction(R.id.zombie_1_run);
		return zombie;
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
