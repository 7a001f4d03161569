package com.ralrerio;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.device.Device;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;
import com.doodlemobile.basket.ui.trailer.Trailer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this machine, where Robolectric is the Android host: MainGame is created
 * as Android creates it, the Device stand-in gives its renderer a GL (800x480) and frames at about
 * 60 a second, and a script of steps is played, each followed by what the screen holds. Steps,
 * separated by ';': "down X Y", "move X Y", "up X Y", "tap X Y" (screen pixels), "back", "wait MS".
 * Run it with: mvn -B -q test -Dtest=Start -Dscript="..."; with no script it tours the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String TOUR = "wait 6000; tap 70 445; wait 300; tap 70 445; wait 300; tap 420 290; wait 1500;"
			+ " back; wait 1000; tap 500 200; wait 1500; back; wait 1000";

	@Test
	public void run() {
		Device device = start();
		System.out.println(describe(device));
		for (String step : System.getProperty("script", TOUR).split(";")) {
			if (step.trim().length() == 0)
				continue;
			play(device, step.trim());
			System.out.println("> " + step.trim() + "\n" + describe(device));
		}
		stop();
	}

	/** MainGame created, resumed and given its surface. */
	public static Device start() {
		return new Device(Robolectric.buildActivity(MainGame.class).setup().get(), 800, 480);
	}

	/** The engine's loading state is static: a next activity in this process starts afresh. */
	public static void stop() {
		HWResourceManager.stopLoading();
		HWResourceManager.setMinumLoadingTime(0);
	}

	public static void play(Device device, String step) {
		String[] w = step.split("\\s+");
		if (w[0].equals("wait")) {
			device.frames(Long.parseLong(w[1]));
		} else if (w[0].equals("back")) {
			device.key(KeyEvent.KEYCODE_BACK);
			device.frames(50);
		} else {
			float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
			if (w[0].equals("down") || w[0].equals("tap"))
				device.touch(MotionEvent.ACTION_DOWN, x, y);
			if (w[0].equals("move"))
				device.touch(MotionEvent.ACTION_MOVE, x, y);
			if (w[0].equals("up") || w[0].equals("tap")) {
				device.frames(50);
				device.touch(MotionEvent.ACTION_UP, x, y);
			}
			device.frames(50);
		}
	}

	static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The root view shown now, null while loading. */
	public static UIView screen(Device device) {
		if (device.activity.isFinishing())
			return null;
		return (UIView) field(device.activity, GameActivity.class, "mView");
	}

	public static Trailer trailer(Device device) {
		return (Trailer) field(device.activity, GameActivity.class, "currentTrailer");
	}

	static String name(Device device, int id) {
		return id <= 0 ? "" : device.activity.getResources().getResourceEntryName(id);
	}

	/** The layout, visible buttons, texts and trailer, as the views show them. */
	public static String describe(Device device) {
		if (device.activity.isFinishing())
			return "  finished";
		UIView root = screen(device);
		if (HWResourceManager.isLoading() || root == null)
			return "  screen: ui_loading";
		StringBuilder buttons = new StringBuilder(), texts = new StringBuilder();
		walk(device, root, buttons, texts);
		String layout = find(root, R.id.gamemenu_start) ? "menu_game" : find(root, R.id.gameui_fire) ? "ui_game"
				: find(root, R.id.shop_money) ? "ui_shop" : find(root, R.id.actor_play) ? "ui_actor" : "ui_coins";
		Trailer trailer = trailer(device);
		return "  screen: " + layout + "\n  buttons:" + buttons + "\n  texts:" + texts + "\n  trailer: "
				+ (trailer == null ? "" : name(device, trailer.getId())) + run((MainGame) device.activity, root);
	}

	/** In a run, what its view shows of it in pictures: the player's place, its lives and the boss's. */
	static String run(MainGame game, UIView root) {
		ImpScene scene = game.gameScene;
		if (root != game.gameView || scene.player == null)
			return "";
		return "\n  run: x " + (int) scene.getPlayerX() + ", lives " + scene.mLife_cnt
				+ (scene.flag_dead ? ", dead" : "") + (scene.mGameMode == 20011 ? ", boss life " + scene.mbossLife : "");
	}

	static boolean find(UIView root, int id) {
		return root.findViewById(id) != null;
	}

	static void walk(Device device, UIView view, StringBuilder buttons, StringBuilder texts) {
		if (!view.isVisible())
			return;
		if (view instanceof Button)
			buttons.append(' ').append(name(device, view.getId())).append('(')
					.append(name(device, ((Button) view).getAction())).append(')');
		if (view instanceof TextView)
			texts.append(' ').append(name(device, view.getId())).append("=\"")
					.append(field(view, TextView.class, "text")).append('"');
		if (view instanceof UIViewGroup)
			for (int i = 0; i < ((UIViewGroup) view).getChildCount(); i++)
				walk(device, ((UIViewGroup) view).getChildAt(i), buttons, texts);
	}
}
