package com.ralrerio;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.device.Device;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;
import com.game.act.Actor;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** MainGame as the start runs it, past its loading screen, its save data read from the preferences. */
class Play {
	final Device device;
	final MainGame game;

	Play() {
		// Dropped before the start so the activity reads the saved data from the preferences, as a
		// fresh process would.
		forgetSaveData();
		device = Start.start();
		game = (MainGame) device.activity;
		// Nothing can be loading before the start has shown a first screen.
		until(() -> Start.screen(device) != null);
		loaded();
	}

	/** The loading that a step began has ended, and the view shown has had its first frame. */
	void loaded() {
		until(() -> !HWResourceManager.isLoading());
		device.frame();
	}

	/** Frames until the state holds, for at most 30 s of real time; whether it holds. */
	boolean until(BooleanSupplier state) {
		// Bounded, so a state that never comes fails the caller's assert instead of hanging the
		// test.
		long end = System.currentTimeMillis() + 30000;
		while (!state.getAsBoolean() && System.currentTimeMillis() < end)
			device.frame();
		// Checked once more, so a state reached on the last frame still counts.
		return state.getAsBoolean();
	}

	/** The next SaveData.getInstance reads the preferences, as a new process would. */
	static SaveData forgetSaveData() {
		try {
			Field f = SaveData.class.getDeclaredField("instance");
			f.setAccessible(true);
			// The field is static, so the target is null.
			f.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return SaveData.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Start, then Play on the actor screen: a run with the choices made, once its view shows. */
	ImpScene startRun() {
		step("tap 500 200");
		return startRunFromActorScreen();
	}

	/** Play, and the first frames of the run that it starts. */
	ImpScene startRunFromActorScreen() {
		step("tap 680 430");
		ImpScene scene = game.gameScene;
		until(() -> screen() == game.gameView && scene.player != null && !scene.flag_create);
		// The player starts 5 over the first road, on which it stands before it has run 30.
		float x = scene.getPlayerX();
		until(() -> scene.getPlayerX() > x + 30);
		return scene;
	}

	/** A running zombie dx ahead of the player, its feet on the player's ground. */
	Actor zombieAhead(float dx) {
		ImpScene scene = game.gameScene;
		Actor zombie = scene.mRoadManager.enemyActorFactory.spawn(scene.getPlayerX() + dx,
				scene.getPlayerY() - 20, 20004);
		zombie.changeAction(R.id.zombie_1_run);
		return zombie;
	}

	/** A step of the start's script, then the loading that it began, if any. */
	void step(String step) {
		Start.play(device, step);
		// When the step began no loading, this costs just the one frame.
		loaded();
	}

	UIView screen() {
		return Start.screen(device);
	}

	static int action(UIView root, int id) {
		return ((AnimationView) root.findViewById(id)).getAction();
	}
}
