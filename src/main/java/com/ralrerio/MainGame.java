/*
 * Runs a single-activity game. Once the engine's logic thread is ready, it builds the menu,
 * character-select, shop, coin and in-game screens from XML layouts, points their buttons back at
 * this object, and moves between screens with switchCurrentUI. Clicks, raw touches and the back
 * key drive the shared ImpScene, which calls back through updateScore, updateUI, onBloodPlus,
 * onGameOver and doAddCoin to refresh the HUD. Saved values go through the SaveData singleton: the
 * coin balance in message, best score, life, sound and music flags, and the start weapon. Shop
 * unlock counts and prices live in UnlockTracker. Most methods use views, gameScene or shopData,
 * so onLogicThreadReady must run before them.
 */
package com.ralrerio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.InputManager.IKeydownHandler;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Button.IButtonClickHandler;
import com.doodlemobile.basket.ui.Button.IButtonTouchEventHandler;
import com.doodlemobile.basket.ui.ImageView;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerController;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.ui.trailer.TrailerSet;
import com.doodlemobile.basket.util.IntegerCharSequence;
import com.doodlemobile.basket.util.MotionHelper;
import com.game.dialog.MaskPanel;
import com.ralrerio.helper.CoinListener;
import com.ralrerio.helper.GameHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as the activity, key handler, button click and touch handler, view and trailer factory, and
 * game and coin listener all at once, so engine callbacks and UI events end up in this one object.
 */
public class MainGame extends GameActivity implements IKeydownHandler,
		IButtonClickHandler, IButtonTouchEventHandler, UIInflater.Factory,
		TrailerInflater.Factory, CoinListener, GameListener {
	private static final int WHAT_DEAL_IN_APP = 19861202;
	public static final int WHAT_ON_COIN_PURCHASED = 19861203;
	public static final String CURRENCY_GOLD = "00000000-0000-0000-0000-000000000000";
	private final int SHOW_ADVERTISEMENT = 108;
	/**
	 * Created in onLogicThreadReady and null before then; onPause checks for that, but most other
	 * methods assume it exists.
	 */
	ImpScene gameScene;

	/**
	 * These are the screen roots that switchCurrentUI moves between. pauseMenuView and
	 * overMenuView are not separate screens: they are children found inside gameView and are shown
	 * or hidden as overlays on the game screen.
	 */
	UIView shopView, menuView, actorView, coinView, gameView, overMenuView,
			pauseMenuView;

	/**
	 * Holds the screen the shop's back button returns to. actor_store sets it to actorView, while
	 * gamemenu_store and the play buttons set it to menuView; when it is null, shopbtn_back falls
	 * back to the menu.
	 */
	UIView backView = null;

	int tapCount = 0;
	/**
	 * ts_game is prepared against gameView and ts_menu against menuView, so their trailers only
	 * reach views inside those roots.
	 */
	private TrailerSet ts_game, ts_menu;
	Button fireButton, jumpButton, buyButton, equipButton, pauseButton;

	HashMap cache = new HashMap();
	TextView scoreText, moneyText;

	/**
	 * Built at the very end of onLogicThreadReady, after the menu is already showing. The shop
	 * buttons, initShopUI, updateShopBtn and onDestroy all read it, and onPause guards against it
	 * being null.
	 */
	UnlockTracker shopData;

	public UIInflater ui_inflater;

	private Handler mAdmobHandler;
	private View mAdmobLayout;

	/**
	 * Counts game-over animations started in onGameOver, which happen only while the over overlay
	 * is hidden.
	 */
	int gameOverCount = 0;
	/**
	 * Holds the shop slot, from 0 to 9, that is currently highlighted. Buy and equip use it to
	 * index shopData.scoreThresholds and shopData.unlocked.
	 */
	int selectedShopIndex = 0;
	IntegerCharSequence numberSequence = new IntegerCharSequence("0000", 7,
			true);
	public int deltaX = 0;
	/**
	 * Set to false by update on the first frame after HWResourceManager reports loading has
	 * finished.
	 */
	private boolean isFirstShowFeatureView = true;
	/**
	 * Static and created in onCreate; onPause, onResume and onWindowFocusChanged call it without a
	 * null check.
	 */
	public static SoundManager soundmanager = null;
	Handler uiHandler = new GameHandler(this);
	/**
	 * Sound resumes only once both flags are true and pauses only once both are false, so
	 * whichever of focus or resume changes last decides.
	 */
	boolean hasWindowFocus = false;
	boolean isResumed = false;
	/**
	 * One shared touch handler, attached to most menu, overlay, shop, actor and coin buttons in
	 * onLogicThreadReady next to their click handler.
	 */
	private IButtonTouchEventHandler largeListener = new ShopTouchHandler(this);
	private Handler mInAppHandler = new CoinPurchaseHandler(this);
	/**
	 * Created in onLogicThreadReady with a six-digit zero-padded pattern, so a best score of 1234
	 * is shown as "001234".
	 */
	public DecimalFormat df;

	public MainGame() {

	}

	/**
	 * Adds the credited coins to the saved balance, rewrites the checked save, calls markAnything,
	 * and then redraws the shop's balance label. This needs shopView to exist, so it must be
	 * called after onLogicThreadReady.
	 */
	public void buyCoin(int coin) {
		SaveData.getInstance(this).message += coin;
		SaveData.getInstance(this).saveCheckDigest();
		SaveData.getInstance(this).markAnything();
		((TextView) shopView.findViewById(R.id.shop_money))
				.setText(SaveData.getInstance(this).message + "");
	}

	/**
	 * The first argument is ignored; only mon is credited, through buyCoin.
	 */
	@Override
	public void doAddCoin(int rew, int mon) {
		buyCoin(mon);
	}

	/**
	 * Only logs the amount; the balance is not changed.
	 */
	public void earnedTapPoints(int arg0) {
		Log.w("Tapjoy-------------------earnedTapPoints", "amount: " + arg0);
	}

	/**
	 * render_timer comes from the engine base class; call hasRenderTimer first when it may not be
	 * set yet.
	 */
	public float getRenderFps() {
		return render_timer.getFPS();
	}

	public void getSpendPointsResponse(String arg0, int arg1) {
	}

	public void getSpendPointsResponseFailed(String arg0) {
	}

	/**
	 * Depends on ui_inflater, which exists only after onLogicThreadReady.
	 */
	public UIView getUIView(int layout) {
		return ui_inflater.inflate(getXmlFullParser(layout));
	}

	/**
	 * Logs the reported total and rewrites the checked save; the total is not applied to the
	 * balance.
	 */
	public void getUpdatePoints(String arg0, int arg1) {
		Log.w("Tapjoy-------------------getUpdatePoints", "pointTotal: " + arg1);
		SaveData.getInstance(this).saveCheckDigest();
	}

	public void getUpdatePointsFailed(String arg0) {
	}

	public XmlPullParser getXmlFullParser(int layout) {
		return context.getXmlResource(layout);
	}

	public boolean hasRenderTimer() {
		return render_timer != null;
	}

	/**
	 * The null checks let this run before onLogicThreadReady has assigned the buttons.
	 */
	public void hideButton(boolean hide) {
		if (fireButton != null)
			fireButton.setVisible(!hide);
		if (jumpButton != null)
			jumpButton.setVisible(!hide);
	}

	/**
	 * Redraws the whole shop before it is shown. For each of the ten slots, an unlocked slot has
	 * its item_N cover hidden and its shop_ok_N marker switched to the shop_ok action, while a
	 * locked slot shows the cover and resets the marker to action 0. Slot i always maps to views
	 * numbered i+1; the blocks appear out of order, but each one is independent of the others.
	 * After that it refreshes the balance and selects slot 0.
	 */
	public void initShopUI() {

		// Slot 1 maps to item_2 and shop_ok_2; the same pattern repeats below for every slot.
		if (shopData.isUnlocked(1)) {
			shopView.findViewById(R.id.item_2).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_2))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_2).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_2))
					.changeAction(0);
		}
		if (shopData.isUnlocked(2)) {
			shopView.findViewById(R.id.item_3).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_3))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_3).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_3))
					.changeAction(0);
		}
		if (shopData.isUnlocked(0)) {
			shopView.findViewById(R.id.item_1).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_1))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_1).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_1))
					.changeAction(0);
		}
		if (shopData.isUnlocked(5)) {
			shopView.findViewById(R.id.item_6).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_6))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_6).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_6))
					.changeAction(0);
		}
		if (shopData.isUnlocked(6)) {
			shopView.findViewById(R.id.item_7).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_7))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_7).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_7))
					.changeAction(0);
		}
		if (shopData.isUnlocked(3)) {
			shopView.findViewById(R.id.item_4).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_4))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_4).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_4))
					.changeAction(0);
		}
		if (shopData.isUnlocked(4)) {
			shopView.findViewById(R.id.item_5).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_5))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_5).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_5))
					.changeAction(0);
		}
		if (shopData.isUnlocked(7)) {
			shopView.findViewById(R.id.item_8).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_8))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_8).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_8))
					.changeAction(0);
		}
		if (shopData.isUnlocked(8)) {
			shopView.findViewById(R.id.item_9).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_9))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_9).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_9))
					.changeAction(0);
		}

		// Slot 9 is the last slot; buying it also raises the saved life, as shown in the
		// shopbtn_buy branch.
		if (shopData.isUnlocked(9)) {
			shopView.findViewById(R.id.item_10).setVisible(false);
			((AnimationView) shopView.findViewById(R.id.shop_ok_10))
					.changeAction(R.id.shop_ok);
		} else {
			shopView.findViewById(R.id.item_10).setVisible(true);
			((AnimationView) shopView.findViewById(R.id.shop_ok_10))
					.changeAction(0);
		}

		((TextView) shopView.findViewById(R.id.shop_money))
				.setText(SaveData.getInstance(this).message + "");

		// Clears every highlight and then frames list item 1, so the visible selection matches the
		// selectedShopIndex of 0 set below.
		resetShopList();
		((AnimationView) shopView.findViewById(R.id.shop_listitem_1))
				.changeAction(R.id.shop_frame);
		// mWeapon holds a weapon type id copied from startType, such as 1000, which is why
		// updateWeaponFrame accepts type ids as well as slot indexes.
		updateWeaponFrame(gameScene.mWeapon);
		updateShopBtn(0);
		selectedShopIndex = 0;
	}

	/**
	 * True only while the game screen is active and neither the pause overlay nor the over overlay
	 * is showing.
	 */
	public boolean isInGame() {
		return mView == gameView && !pauseMenuView.isVisible()
				&& !overMenuView.isVisible();
	}

	public void onActiveFailed() {
	}

	public void onActivedSuccess() {
	}

	/**
	 * For 0, it empties the first three blood slots the same way updateUI does. For 1 to 6, it
	 * picks the matching plus-blood trailer on ts_game. For 0, and for any value above 6,
	 * currentTrailer keeps whatever trailer it already held, and the block at the end restarts
	 * that trailer.
	 */
	@Override
	public void onBloodPlus(int points) {
		AnimationView blood1 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_1);
		AnimationView blood2 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_2);
		AnimationView blood3 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_3);
		AnimationView blood4 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_4);

		switch (points) {
		case 0:
			blood1.changeAction(R.id.ui_no_blood);
			blood2.changeAction(R.id.ui_no_blood);
			blood3.changeAction(R.id.ui_no_blood);
			// A saved life of 3 blanks the fourth slot with action 0. Any other life value shows
			// that slot as empty.
			if (SaveData.getInstance(this).life != 3)
				blood4.changeAction(R.id.ui_no_blood);
			else
				blood4.changeAction(0);
			break;
		case 1:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_1);
			break;
		case 2:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_2);
			break;
		case 3:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_3);
			break;
		case 4:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_4);
			break;
		case 5:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_5);
			break;
		case 6:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameui_plusblood_6);
			break;
		}

		if (currentTrailer != null) {
			currentTrailer.reset();
			currentTrailer.start();
		}
	}

	public void setGameMenuMoreCoinsEnable() {

	}

	/**
	 * Every button that was given this as its click handler lands here and is dispatched on its
	 * view id. Several branches share one path, either through stacked case labels or through the
	 * one fall-through that is commented below.
	 */
	@Override
	public void onButtonClick(Button bt) {
		switch (bt.getId()) {
		case R.id.coinbtn_back:
			((TextView) shopView.findViewById(R.id.shop_money))
					.setText(SaveData.getInstance(this).message + "");
			switchCurrentUI(shopView, null);
			break;
		case R.id.actor_back:
			GameHelper.onMenuBack();
			((TextView) menuView.findViewById(R.id.gamemenu_bestscore))
					.setText(df.format(SaveData.getInstance(this).score));
			switchCurrentUI(menuView, null);
			break;
		case R.id.actor_btn_bossmode:

			// 20011 is the mode value the boss-mode button selects and 20010 the one the normal
			// button selects. Each branch also flips both buttons' frames and swaps the actor
			// background texture.
			gameScene.mGameMode = 20011;
			bt.changeAction(R.id.bossmodebtn_ok);

			((Button) actorView.findViewById(R.id.actor_btn_normal))
					.changeAction(R.id.normalbtn_no);
			((ImageView) actorView.findViewById(R.id.ui_actor_bg))
					.setTexture(Texture
							.loadResource(context, R.drawable.zombie_0013));
			break;
		case R.id.actor_btn_normal:
			gameScene.mGameMode = 20010;
			bt.changeAction(R.id.normalbtn_ok);
			((Button) actorView.findViewById(R.id.actor_btn_bossmode))
					.changeAction(R.id.bossmodebtn_no);
			((ImageView) actorView.findViewById(R.id.ui_actor_bg))
					.setTexture(Texture
							.loadResource(context, R.drawable.zombie_00a5));

			break;
		case R.id.actor_btn_boy:
			// bodyType is set to 20001 by the boy button and 20002 by the girl button; only the
			// other button's frame is switched off.
			gameScene.bodyType = 20001;
			bt.changeAction(R.id.boybtn_ok);
			((Button) actorView.findViewById(R.id.actor_btn_girl))
					.changeAction(R.id.girlbtn_no);

			break;
		case R.id.actor_btn_girl:
			gameScene.bodyType = 20002;
			bt.changeAction(R.id.girlbtn_ok);
			((Button) actorView.findViewById(R.id.actor_btn_boy))
					.changeAction(R.id.boybtn_no);
			break;

		case R.id.actor_store:
			// Stored so that the shop's back button returns to the character screen instead of the
			// menu.
			backView = actorView;
			initShopUI();
			switchCurrentUI(shopView, null);
			break;

		case R.id.gamemenu_store:
			GameHelper.onGameStart();
			// Lowers the minimum loading time from the 5000 ms set in onCreate, so the switch to
			// the shop does not wait that long.
			HWResourceManager.setMinumLoadingTime(100);
			backView = menuView;
			initShopUI();
			switchCurrentUI(shopView, null);
			break;

		// The actor, shop and coin play buttons share one start path. It sets the third blood slot
		// from the saved life, loads the saved start weapon, then switches to the game screen with
		// gameScene attached. Only after that does it clear and reset the scene, set its flags and
		// run one update with zero elapsed time. Finally it hides both overlays and shows the fire
		// and jump buttons.
		case R.id.actor_play:
		case R.id.shopbtn_play:
		case R.id.coinbtn_play:
			GameHelper.onGameStart();
			onModeReport(gameScene.mGameMode);
			if (SaveData.getInstance(this).life != 3)
				((AnimationView) gameView
						.findViewById(R.id.gameui_blood_3)).changeAction(R.id.ui_no_blood);
			else
				((AnimationView) gameView
						.findViewById(R.id.gameui_blood_3)).changeAction(0);
			gameScene.mWeapon = SaveData.getInstance(this).startType;
			// After a run starts, a later trip to the shop from the over overlay returns to the
			// menu through this value.
			this.backView = menuView;
			switchCurrentUI(gameView, gameScene);
			gameScene.clearAll();
			gameScene.reset();
			gameScene.flag_end = false;
			gameScene.flag_create = true;
			gameScene.update(0L);
			pauseMenuView.setVisible(false);
			overMenuView.setVisible(false);

			hideButton(false);
			break;

		// Activates five textures up front, then moves to the character screen with gameScene
		// attached.
		case R.id.gamemenu_start:
			HWResourceManager.setMinumLoadingTime(100);
			Texture.loadResource(context, R.drawable.zombie_0022).active();
			Texture.loadResource(context, R.drawable.zombie_0023).active();
			Texture.loadResource(context, R.drawable.zombie_0024).active();
			Texture.loadResource(context, R.drawable.zombie_0025).active();
			Texture.loadResource(context, R.drawable.zombie_0026).active();
			switchCurrentUI(actorView, this.gameScene);
			GameHelper.onGameStart();
			break;

		case R.id.gamemenu_sound:
		case R.id.pausemenu_sound:
			// Multiplying by -1 flips the stored flag between 1 and -1, and updateSoundSetting
			// treats only 1 as on. So 1 becomes -1 (off) and -1 becomes 1 (on), while a stored 0
			// stays 0.
			SaveData
					.getInstance(this)
					.setSound(SaveData.getInstance(this).sound * (-1));
			updateSoundSetting();
			break;
		case R.id.gamemenu_voice:
		case R.id.pausemenu_voice:
			SaveData
					.getInstance(this)
					.setMusic(SaveData.getInstance(this).music * (-1));
			updateSoundSetting();
			break;
		case R.id.gamemenu_rate:
		case R.id.overmenu_rate:
			jumpToMarket();
			break;
		case R.id.gamemenu_gamecenter:
			SaveData.getInstance(this);

			break;
		case R.id.gamemenu_more:
			jumpToMoreGame();
			break;

		// Resumes the paused scene and hides the pause overlay; no screen switch is needed because
		// the overlay lives inside gameView.
		case R.id.pausemenu_resume:
			GameHelper.onGameStart();
			gameScene.resume();
			pauseMenuView.setVisible(false);
			break;

		// Restarts on the current screen. It reloads the start weapon, hides the pause overlay,
		// and clears and resets the scene, but does not call switchCurrentUI or update(0L) the way
		// the play buttons do.
		case R.id.pausemenu_retry:
			dismissAdmob();
			gameScene.mWeapon = SaveData.getInstance(this).startType;
			gameScene.flag_end = false;
			pauseMenuView.setVisible(false);
			gameScene.clearAll();
			gameScene.reset();
			gameScene.flag_create = true;

			hideButton(false);
			GameHelper.onGameStart();
			break;

		// Restarts after a game over. The fire and jump views hidden by onGameOver are shown again
		// before the scene is reset, and the third blood slot is refreshed from the saved life
		// first.
		case R.id.overmenu_again:
			GameHelper.onGameStart();
			if (SaveData.getInstance(this).life != 3)
				((AnimationView) gameView
						.findViewById(R.id.gameui_blood_3))
						.changeAction(R.id.ui_no_blood);
			else
				((AnimationView) gameView
						.findViewById(R.id.gameui_blood_3)).changeAction(0);
			gameScene.mWeapon = SaveData.getInstance(this).startType;
			gameView.findViewById(R.id.gameui_fire).setVisible(true);
			gameView.findViewById(R.id.gameui_jump).setVisible(true);

			overMenuView.setVisible(false);
			pauseMenuView.setVisible(false);
			gameScene.clearAll();
			gameScene.reset();
			gameScene.flag_create = true;
			hideButton(false);
			dismissAdmob();
			break;
		case R.id.overmenu_menu:
			gameView.findViewById(R.id.gameui_fire).setVisible(true);
			gameView.findViewById(R.id.gameui_jump).setVisible(true);

			overMenuView.setVisible(false);
			dismissAdmob();
			// falls through to leave the game like the pause menu's quit
		case R.id.pausemenu_quit:
			// Refreshes the sound buttons and the six-digit best score before the menu becomes
			// visible.
			dismissAdmob();
			GameHelper.onMenuEnter();
			pauseMenuView.setVisible(false);
			updateSoundSetting();
			((TextView) menuView.findViewById(R.id.gamemenu_bestscore))
					.setText(df.format(SaveData.getInstance(this).score));
			switchCurrentUI(menuView, null);
			break;

		// backView is left unchanged here, so the shop's back button goes wherever it last
		// pointed, which is menuView after any run started from the play buttons.
		case R.id.overmenu_store:
			GameHelper.onGameStart();
			initShopUI();
			switchCurrentUI(shopView, null);
			break;

		// Refreshes the best score on the menu first, since either destination may be the menu.
		case R.id.shopbtn_back:
			GameHelper.onMenuBack();
			((TextView) menuView.findViewById(R.id.gamemenu_bestscore))
					.setText(df.format(SaveData.getInstance(this).score));
			if (backView != null) {
				switchCurrentUI(backView, null);
			} else {
				switchCurrentUI(menuView, null);
				GameHelper.onMenuEnter();
			}
			break;

		// The price is scoreThresholds[selectedShopIndex]. When the balance is lower than the
		// price, nothing is bought and no state changes.
		case R.id.shopbtn_buy:
			if (SaveData.getInstance(this).message < shopData.scoreThresholds[selectedShopIndex]) {
				coinView.findViewById(R.id.coin_money);
			} else {
				// Payment goes through the scene's onMoneyAdd with the negated price; with a price
				// of 3000, for example, it calls onMoneyAdd(-3000). The slot's unlocked count is
				// then incremented, which makes updateShopBtn disable buy for that slot, and the
				// shop balance label is redrawn afterwards.
				UnlockTracker shop = shopData;
				int index = selectedShopIndex;
				shop.game.gameScene.onMoneyAdd(-shop.scoreThresholds[index]);
				shop.unlocked[index]++;
				shop.currentLevel = index;
				// Buying slot 9 also raises the saved life to 4, the fourth blood slot.
				if (index == 9) {
					SaveData.getInstance(shop.game).resetLife();
				}
				updateShopBtn(selectedShopIndex);
				updateWeaponItem(selectedShopIndex, true);
				((TextView) shopView.findViewById(R.id.shop_money))
						.setText(SaveData.getInstance(this).message + "");

				onBuyReport(selectedShopIndex);
			}
			break;

		// Maps shop slots to saved start weapon type ids. Slot 0 gives 1000, slots 5 and 6 give
		// 1001 and 1002, and slots 1 to 4, 7 and 8 give 1003 to 1008 in that order. Slot 9 has no
		// case; updateShopBtn keeps equip disabled for it.
		case R.id.shopbtn_euip:
			switch (selectedShopIndex) {
			case 0:
				SaveData.getInstance(shopData.game).setStartType(1000);
				break;
			case 1:
				SaveData.getInstance(shopData.game).setStartType(1003);
				break;
			case 2:
				SaveData.getInstance(shopData.game).setStartType(1004);
				break;
			case 3:
				SaveData.getInstance(shopData.game).setStartType(1005);
				break;
			case 4:
				SaveData.getInstance(shopData.game).setStartType(1006);
				break;
			case 5:
				SaveData.getInstance(shopData.game).setStartType(1001);
				break;
			case 6:
				SaveData.getInstance(shopData.game).setStartType(1002);
				break;
			case 7:
				SaveData.getInstance(shopData.game).setStartType(1007);
				break;
			case 8:
				SaveData.getInstance(shopData.game).setStartType(1008);
				break;
			}
			updateShopBtn(selectedShopIndex);
			// Passes the slot index rather than the type id; updateWeaponFrame maps both to the
			// same image.
			updateWeaponFrame(selectedShopIndex);
			break;

		// Each list button clears all highlights, frames its own list item, refreshes buy and
		// equip for that slot and records the selection. List button N always selects index N-1,
		// even though the cases are not in order.
		case R.id.shop_listbtn_1:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_1))
					.changeAction(R.id.shop_frame);
			updateShopBtn(0);
			selectedShopIndex = 0;
			break;
		case R.id.shop_listbtn_2:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_2))
					.changeAction(R.id.shop_frame);
			updateShopBtn(1);
			selectedShopIndex = 1;
			break;
		case R.id.shop_listbtn_3:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_3))
					.changeAction(R.id.shop_frame);
			updateShopBtn(2);
			selectedShopIndex = 2;
			break;
		case R.id.shop_listbtn_4:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_4))
					.changeAction(R.id.shop_frame);
			updateShopBtn(3);
			selectedShopIndex = 3;
			break;

		case R.id.shop_listbtn_5:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_5))
					.changeAction(R.id.shop_frame);
			updateShopBtn(4);
			selectedShopIndex = 4;
			break;
		case R.id.shop_listbtn_8:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_8))
					.changeAction(R.id.shop_frame);
			updateShopBtn(7);
			selectedShopIndex = 7;
			break;

		case R.id.shop_listbtn_6:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_6))
					.changeAction(R.id.shop_frame);
			updateShopBtn(5);
			selectedShopIndex = 5;
			break;

		case R.id.shop_listbtn_7:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_7))
					.changeAction(R.id.shop_frame);
			updateShopBtn(6);
			selectedShopIndex = 6;
			break;
		case R.id.shop_listbtn_9:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_9))
					.changeAction(R.id.shop_frame);
			updateShopBtn(8);
			selectedShopIndex = 8;
			break;

		case R.id.shop_listbtn_10:
			resetShopList();
			((AnimationView) shopView.findViewById(R.id.shop_listitem_10))
					.changeAction(R.id.shop_frame);
			updateShopBtn(9);
			selectedShopIndex = 9;
			break;
		}
	}

	/**
	 * Puts all ten list items back to action 0 so that only the item framed afterwards appears
	 * selected.
	 */
	public void resetShopList() {
		((AnimationView) shopView.findViewById(R.id.shop_listitem_1))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_2))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_3))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_4))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_5))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_6))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_7))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_8))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_9))
				.changeAction(0);
		((AnimationView) shopView.findViewById(R.id.shop_listitem_10))
				.changeAction(0);
	}

	/**
	 * Reached both from button touch handlers and directly from onTouchEvent's screen-region
	 * checks.
	 */
	@Override
	public void onButtonTouchDown(Button bt) {

		switch (bt.getId()) {
		case R.id.gameui_fire:
			// Fires once immediately, then sets flag_fire and a count of 25 on the scene; the fire
			// hint is hidden on the first press.
			gameScene.performFire();
			gameScene.flag_fire = true;
			gameScene.fire_cnt = 25;
			bt.changeAction(R.id.ui_fire_press);
			if (this.gameView.findViewById(R.id.gameui_fire_alert).isVisible())
				this.gameView.findViewById(R.id.gameui_fire_alert).setVisible(
						false);
			break;

		case R.id.gameui_jump:

			// When the scene already has flag_jump set, the player type is not 1002, and the
			// player's linear Y is above 10, the press is stored in jump_cache before performJump
			// runs.
			if (this.gameScene.flag_jump && this.gameScene.playerType != 1002
					&& this.gameScene.getPlayerLinearY() > 10F)
				gameScene.jump_cache = true;
			gameScene.performJump();
			bt.changeAction(R.id.ui_jump_press);
			if (this.gameView.findViewById(R.id.gameui_jump_alert).isVisible())
				this.gameView.findViewById(R.id.gameui_jump_alert).setVisible(
						false);
			break;

		case R.id.gamemenu_sound:
			bt.changeAction(R.id.menu_sound_off);
			break;
		}
	}

	@Override
	public void onButtonTouchMove(Button button) {
	}

	/**
	 * Release counterpart of onButtonTouchDown, also called directly from onTouchEvent.
	 */
	@Override
	public void onButtonTouchUp(Button bt) {
		switch (bt.getId()) {
		case R.id.gameui_fire:
			bt.changeAction(R.id.ui_fire);
			gameScene.flag_fire = false;
			break;

		case R.id.gameui_jump:
			bt.changeAction(R.id.ui_jump);
			// Releasing jump clears the jumping and floating states and resets the bubble_rocket
			// animation to action 0.
			gameScene.isJumping = false;
			gameScene.player.isFloat = false;
			gameScene.bubble_rocket.changeAction(0);
			break;
		case R.id.gameui_pause:

			// Refreshes the sound buttons before the pause overlay appears so they match the saved
			// flags. The scene is paused, and the extra view hook runs only when hasAnything()
			// returns false.
			updateSoundSetting();
			pauseMenuView.setVisible(true);

			gameScene.pause();
			GameHelper.onGamePause();

			if (!SaveData.getInstance(this).hasAnything())
				showAdmob();
			break;

		}
	}

	public void onBuyReport(int index) {
	}

	/**
	 * Runs before the logic thread exists. It turns on single-thread mode, sets a 5000 ms minimum
	 * loading time and creates the GL surface. The loading screen is inflated with a fresh
	 * UIInflater because ui_inflater is not built until onLogicThreadReady. The sound manager is
	 * created before GameHelper is initialised, and this object is registered as its coin
	 * listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDebugMode(false);
		bSingleThreadMode = true;
		HWResourceManager.setMinumLoadingTime(5000L);// minum loading time
		createGLSurfaceView(true);
		setLoading(new Loading(new UIInflater(context, this)
				.inflate(context.getXmlResource(R.xml.ui_loading))));
		soundmanager = new SoundManager();
		GameHelper.init(this);

		GameHelper.onMenuEnter();
		GameHelper.setCoinListener(this);
	}

	@Override
	public Trailer onCreateTrailer(String name, IContext context,
			AttributeSet attrs) {

		return null;
	}

	@Override
	public TrailerController onCreateTrailerController(String name,
			IContext context, AttributeSet attrs) {

		return null;
	}

	@Override
	public TrailerSet onCreateTrailerSet(String name, IContext context,
			AttributeSet attrs) {
		return null;
	}

	/**
	 * MaskPanel is built here so that it receives this activity; every other name goes to
	 * UIInflater's default createView.
	 */
	@Override
	public UIView onCreateView(String name, IContext context, AttributeSet attrs) {
		if (name.equals("MaskPanel"))
			return new MaskPanel(context, attrs, this);
		return UIInflater.createView(context, name, attrs);
	}

	/**
	 * Saves unlocks and then the checked save. This relies on shopData having been created by
	 * onLogicThreadReady.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		shopData.save();
		SaveData.getInstance(this).saveCheckDigest();
	}

	/**
	 * Always rewrites the checked save. The animation runs only on the game screen while the over
	 * overlay is still hidden, so repeated calls during one game over do not restart it.
	 */
	@Override
	public void onGameOver() {
		SaveData.getInstance(this).saveCheckDigest();

		if (!this.overMenuView.isVisible() && mView == gameView) {
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameover_piece);
			gameOverCount++;

			// The overlay's logo, buttons and score, along with the new-record label and the fire
			// and jump controls, are hidden before the piece trailer starts. onTrailerEnd then
			// chains piece, gameover, up, down and button.
			if (currentTrailer != null) {

				overMenuView.findViewById(R.id.overmenu_logo).setVisible(false);
				overMenuView.findViewById(R.id.overmenu_button)
						.setVisible(false);
				overMenuView.findViewById(R.id.overmenu_score)
						.setVisible(false);
				gameView.findViewById(R.id.overmenu_newrecord).setVisible(
						false);

				gameView.findViewById(R.id.gameui_fire).setVisible(false);
				gameView.findViewById(R.id.gameui_jump).setVisible(false);

				((TextView) overMenuView.findViewById(R.id.overmenu_distance))
						.setText(gameScene.mScore + "m");
				((TextView) overMenuView.findViewById(R.id.overmenu_zombienum))
						.setText("" + gameScene.enemykilled_cnt);
				currentTrailer.reset();
				currentTrailer.start();

				GameHelper.onGameStop();
				GameHelper.onMenuEnter();
				GameHelper.onGamePause();
			}

			// The overlay is shown even when the piece trailer is not found.
			overMenuView.setVisible(true);
		}
	}

	/**
	 * Only back-key presses, on their down action, are handled.
	 */
	@Override
	public void onKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// On the game screen, back resumes from the pause overlay, leaves the over overlay
				// for the menu, or otherwise opens the pause overlay and pauses the scene.
				if (mView == this.gameView) {
					if (pauseMenuView.isVisible()) {
						gameScene.resume();
						pauseMenuView.setVisible(false);
					} else if(overMenuView.isVisible()) {
						overMenuView.setVisible(false);
						((TextView) menuView.findViewById(R.id.gamemenu_bestscore)).setText(df.format(SaveData.getInstance(this).score));
						switchCurrentUI(menuView, null);
					}else if (!overMenuView.isVisible()&&!pauseMenuView.isVisible()) {
						updateSoundSetting();
						if (!SaveData.getInstance(this).hasAnything())
							this.showAdmob();
						pauseMenuView.setVisible(true);
						gameScene.pause();
						GameHelper.onGamePause();
						GameHelper.onGameStop();
						GameHelper.onMenuEnter();
					}
				} else if (mView == menuView) {
					// On the menu, back hands control to GameHelper's exit request.
					GameHelper.onExitRequest();
				} else if (mView == shopView) {
					((TextView) menuView.findViewById(R.id.gamemenu_bestscore))
							.setText(df.format(SaveData.getInstance(this).score));
					// Back from the shop always goes to the menu, whatever backView holds.
					switchCurrentUI(menuView, null);
				} else if (mView == actorView) {
					switchCurrentUI(menuView, null);
				} else if (mView == coinView) {
					// Back from the coin screen returns to the shop and refreshes its balance.
					switchCurrentUI(shopView, null);
					if (shopView != null)
						((TextView) shopView.findViewById(R.id.shop_money))
								.setText(SaveData.getInstance(this).message
										+ "");
				}
			}
		}
	}

	@Override
	protected void onLogicFrame() {
		super.onLogicFrame();
	}

	/**
	 * Builds everything the rest of the class relies on, in this order: the scene and its l1 map,
	 * the inflaters, the five screens, and the two overlays found inside gameView. The trailer
	 * sets are then prepared against their roots, handlers are attached, and labels and buttons
	 * are set up. The menu trailer chain starts, textures are activated, the menu is shown, and
	 * only then are shopData and the sounds loaded.
	 */
	@Override
	protected void onLogicThreadReady() {
		gameScene = new ImpScene(context, this, this);

		this.input_manager.setKeyHandler(this);

		this.gameScene.loadMaps(context, R.xml.l1);
		this.gameScene.createScene();

		TrailerInflater trailer_inflater = new TrailerInflater(context,
				MainGame.this);
		ui_inflater = new UIInflater(context, MainGame.this);

		gameView = ui_inflater.inflate(context
				.getXmlResource(R.xml.ui_game));
		menuView = ui_inflater.inflate(context
				.getXmlResource(R.xml.menu_game));
		shopView = ui_inflater.inflate(context
				.getXmlResource(R.xml.ui_shop));
		actorView = ui_inflater.inflate(context
				.getXmlResource(R.xml.ui_actor));
		coinView = ui_inflater.inflate(context
				.getXmlResource(R.xml.ui_coins));
		// These must come from gameView, because isInGame, onTouchEvent and onKeyEvent treat them
		// as overlays on the game screen.
		pauseMenuView = gameView.findViewById(R.id.gameui_pausemenu);
		overMenuView = this.gameView.findViewById(R.id.gameui_overmenu);

		ts_game = trailer_inflater.inflate(context
				.getXmlResource(R.xml.trailer_gameui));
		ts_game.prepare(gameView);
		ts_menu = trailer_inflater.inflate(context
				.getXmlResource(R.xml.trailer_menuui));
		ts_menu.prepare(menuView);

		((Button) this.menuView.findViewById(R.id.gamemenu_start))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_sound))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_voice))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_gamecenter))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_rate))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_store))
				.setHandler(this);
		((Button) this.menuView.findViewById(R.id.gamemenu_more))
				.setHandler(this);

		((Button) this.menuView.findViewById(R.id.gamemenu_more))
				.setTouchHandler(largeListener);

		((Button) this.menuView.findViewById(R.id.gamemenu_store))
				.setTouchHandler(largeListener);

		((Button) this.menuView.findViewById(R.id.gamemenu_rate))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.pausemenu_resume))
				.setHandler(this);
		((Button) gameView.findViewById(R.id.pausemenu_quit)).setHandler(this);

		((Button) gameView.findViewById(R.id.pausemenu_retry))
				.setHandler(this);
		((Button) gameView.findViewById(R.id.pausemenu_sound))
				.setHandler(this);
		((Button) gameView.findViewById(R.id.pausemenu_voice))
				.setHandler(this);
		((Button) gameView.findViewById(R.id.overmenu_again)).setHandler(this);
		((Button) gameView.findViewById(R.id.overmenu_menu)).setHandler(this);
		((Button) gameView.findViewById(R.id.overmenu_store)).setHandler(this);

		((Button) gameView.findViewById(R.id.overmenu_store))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.pausemenu_resume))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.pausemenu_quit))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.pausemenu_retry))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.overmenu_menu))
				.setTouchHandler(largeListener);

		((Button) gameView.findViewById(R.id.overmenu_again))
				.setTouchHandler(largeListener);

		((Button) shopView.findViewById(R.id.shop_listbtn_1)).setHandler(this);

		((Button) shopView.findViewById(R.id.shop_listbtn_2)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_3)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_4)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_5)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_6)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_7)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_8)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_9)).setHandler(this);
		((Button) shopView.findViewById(R.id.shop_listbtn_10))
				.setHandler(this);

		((Button) shopView.findViewById(R.id.shopbtn_back)).setHandler(this);
		((Button) shopView.findViewById(R.id.shopbtn_back))
				.setTouchHandler(largeListener);

		((Button) shopView.findViewById(R.id.shopbtn_play)).setHandler(this);
		((Button) shopView.findViewById(R.id.shopbtn_play))
				.setTouchHandler(largeListener);
		((Button) shopView.findViewById(R.id.shopbtn_buy)).setHandler(this);
		((Button) shopView.findViewById(R.id.shopbtn_buy))
				.setTouchHandler(largeListener);
		((Button) shopView.findViewById(R.id.shopbtn_euip)).setHandler(this);
		((Button) shopView.findViewById(R.id.shopbtn_euip))
				.setTouchHandler(largeListener);

		((Button) shopView.findViewById(R.id.shopbtn_morecoins))
				.setHandler(this);

		((Button) shopView.findViewById(R.id.shopbtn_morecoins))
				.setTouchHandler(largeListener);

		((Button) menuView.findViewById(R.id.gamemenu_morecoins))
				.setHandler(this);
		((Button) menuView.findViewById(R.id.gamemenu_morecoins))
				.setTouchHandler(largeListener);

		((Button) actorView.findViewById(R.id.actor_play)).setHandler(this);

		((Button) actorView.findViewById(R.id.actor_play))
				.setTouchHandler(largeListener);

		((Button) actorView.findViewById(R.id.actor_back)).setHandler(this);
		((Button) actorView.findViewById(R.id.actor_back))
				.setTouchHandler(largeListener);

		((Button) actorView.findViewById(R.id.actor_btn_girl)).setHandler(this);
		((Button) actorView.findViewById(R.id.actor_btn_boy)).setHandler(this);
		((Button) actorView.findViewById(R.id.actor_btn_normal))
				.setHandler(this);
		((Button) actorView.findViewById(R.id.actor_btn_bossmode))
				.setHandler(this);

		((Button) actorView.findViewById(R.id.actor_store)).setHandler(this);

		((Button) actorView.findViewById(R.id.actor_store))
				.setTouchHandler(largeListener);

		((Button) coinView.findViewById(R.id.coinbtn_buy_10000))
				.setHandler(this);

		((Button) coinView.findViewById(R.id.coinbtn_buy_10000))
				.setTouchHandler(largeListener);

		((Button) coinView.findViewById(R.id.coinbtn_buy_25000))
				.setHandler(this);
		((Button) coinView.findViewById(R.id.coinbtn_buy_25000))
				.setTouchHandler(largeListener);
		((Button) coinView.findViewById(R.id.coinbtn_buy_50000))
				.setHandler(this);
		((Button) coinView.findViewById(R.id.coinbtn_buy_50000))
				.setTouchHandler(largeListener);
		((Button) coinView.findViewById(R.id.coinbtn_play)).setHandler(this);

		((Button) coinView.findViewById(R.id.coinbtn_play))
				.setTouchHandler(largeListener);
		((Button) coinView.findViewById(R.id.coinbtn_back)).setHandler(this);
		((Button) coinView.findViewById(R.id.coinbtn_back))
				.setTouchHandler(largeListener);

		((Button) coinView.findViewById(R.id.freegold_btn)).setHandler(this);
		((Button) coinView.findViewById(R.id.freegold_btn))
				.setTouchHandler(largeListener);

		// Needs both menuView and gameView, since it updates the sound buttons on the menu and on
		// the pause overlay.
		updateSoundSetting();
		buyButton = ((Button) shopView.findViewById(R.id.shopbtn_buy));
		equipButton = ((Button) shopView.findViewById(R.id.shopbtn_euip));
		// df must exist before the best score label below and before any updateScore call.
		df = new DecimalFormat("000000");
		((TextView) menuView.findViewById(R.id.gamemenu_bestscore))
				.setText(df.format(SaveData.getInstance(this).score));

		scoreText = (TextView) gameView.findViewById(R.id.gameui_score);

		// This placeholder text stays until the first updateScore call replaces it.
		scoreText.setText("56789m");

		moneyText = (TextView) gameView.findViewById(R.id.gameui_money);

		Button startBtn = (Button) this.menuView
				.findViewById(R.id.gamemenu_start);
		startBtn.setEnabled(true);

		// The fire, jump and pause buttons are disabled here. In play, onTouchEvent calls their
		// touch handlers directly based on touch position.
		jumpButton = ((Button) this.gameView.findViewById(R.id.gameui_jump));
		jumpButton.setEnabled(false);

		fireButton = ((Button) this.gameView.findViewById(R.id.gameui_fire));
		fireButton.setEnabled(false);

		pauseButton = ((Button) this.gameView.findViewById(R.id.gameui_pause));
		pauseButton.setEnabled(false);

		// Starts the menu chain that onTrailerEnd continues: body, menustart, menustart_up,
		// menustart_down, menubtn_start, then menu_history.
		currentTrailer = ts_menu.getTrailer(R.id.trailer_menu_body);
		currentTrailer.reset();
		currentTrailer.start();

		// Set so the scene has flag_create on from its first update.
		this.gameScene.flag_create = true;

		// Activates these textures during setup, ahead of any screen that uses them.
		Texture.loadResource(context, R.drawable.zombie_000b).active();
		Texture.loadResource(context, R.drawable.zombie_000d).active();
		Texture.loadResource(context, R.drawable.zombie_006c).active();
		Texture.loadResource(context, R.drawable.zombie_007c).active();
		Texture.loadResource(context, R.drawable.zombie_007d).active();
		Texture.loadResource(context, R.drawable.zombie_007e).active();
		Texture.loadResource(context, R.drawable.zombie_0082).active();
		Texture.loadResource(context, R.drawable.zombie_0092).active();
		Texture.loadResource(context, R.drawable.zombie_00d1).active();
		Texture.loadResource(context, R.drawable.zombie_0070).active();
		Texture.loadResource(context, R.drawable.zombie_0006).active();
		Texture.loadResource(context, R.drawable.zombie_00cf).active();
		Texture.loadResource(context, R.drawable.zombie_00a0).active();
		Texture.loadResource(context, R.drawable.zombie_0027).active();
		Texture.loadResource(context, R.drawable.zombie_0075).active();
		Texture.loadResource(context, R.drawable.zombie_001e).active();
		Texture.loadResource(context, R.drawable.zombie_0079).active();
		Texture.loadResource(context, R.drawable.zombie_007a).active();
		Texture.loadResource(context, R.drawable.zombie_007b).active();

		switchCurrentUI(menuView, null);
		onMoneyReport(SaveData.getInstance(this).message);
		// Created only after the menu is showing; any use of shopData before this point would find
		// it null.
		shopData = new UnlockTracker(this);

		// Loads each raw sound used later with playSound and the scene's effects.
		soundmanager.loadSound(this, R.raw.body_jump);
		soundmanager.loadSound(this, R.raw.gun_1_fire);
		soundmanager.loadSound(this, R.raw.gun_2_fire);
		soundmanager.loadSound(this, R.raw.rocket_jump);
		soundmanager.loadSound(this, R.raw.bf);
		soundmanager.loadSound(this, R.raw.bomb);
		soundmanager.loadSound(this, R.raw.bomb_fire);
		soundmanager.loadSound(this, R.raw.injury);
		soundmanager.loadSound(this, R.raw.scene_switch);
		soundmanager.loadSound(this, R.raw.explosion);
		soundmanager.loadSound(this, R.raw.gun_3_fire);
		soundmanager.loadSound(this, R.raw.blueray);
		soundmanager.loadSound(this, R.raw.logo);
		soundmanager.loadSound(this, R.raw.gameover);
		soundmanager.loadSound(this, R.raw.zombie_dash);
		soundmanager.loadSound(this, R.raw.new_record);
		soundmanager.loadSound(this, R.raw.light);
		soundmanager.loadSound(this, R.raw.coin);
		soundmanager.loadSound(this, R.raw.girl_injury);
		this.setGameMenuMoreCoinsEnable();

	}

	public void onMoneyReport(int money) {
		// Integer division groups the balance into steps of 3000, so 7500 falls in case 2.
		// Balances of 75000 or more match no case.
		switch (money / 3000) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:
			break;
		case 12:
			break;
		case 13:
			break;
		case 14:
			break;
		case 15:
			break;
		case 16:
			break;
		case 17:
			break;
		case 18:
			break;
		case 19:
			break;
		case 20:
			break;
		case 21:
			break;
		case 22:
			break;
		case 23:
			break;
		case 24:
			break;
		}

	}

	public void onModeReport(int mode) {
		switch (mode) {
		case 20010:
			break;
		case 20011:
			break;
		}

	}

	/**
	 * Saves unlocks when the tracker exists, rewrites the checked save, and raises the saved best
	 * score if the current run's mScore is higher. Sound is paused only when window focus is also
	 * gone.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (this.shopData != null) {
			this.shopData.save();
		}
		try {
			SaveData.getInstance(this).saveCheckDigest();
			if (this.gameScene != null && SaveData.getInstance(this).score < this.gameScene.mScore) {
				SaveData.getInstance(this).setScore(
						this.gameScene.mScore);

			}
		} catch (NullPointerException e) {
			throw e;
		}
		this.isResumed = false;
		if (!hasWindowFocus && !isResumed)
			soundmanager.onPause();
	}

	/**
	 * Refreshes both coin labels from the saved balance when their screens exist; both are null
	 * until onLogicThreadReady runs.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (coinView != null)
			((TextView) coinView.findViewById(R.id.coin_money)).setText(SaveData
					.getInstance(this).message + "");
		if (shopView != null)
			((TextView) shopView.findViewById(R.id.shop_money)).setText(SaveData
					.getInstance(this).message + "");

		isResumed = true;
		if (hasWindowFocus && isResumed)
			soundmanager.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Rewrites the checked save whenever the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SaveData.getInstance(this).saveCheckDigest();
	}

	/**
	 * Tells the engine the logical size is 800x480 and letterboxes the real surface to a 5:3
	 * viewport. For example, 1280x720 is wider than 5:3 because 3840 > 3600, so dx = 80, the
	 * viewport starts at x = 40 with width 1200, scale = 480/720, and the touch X shift is about
	 * -26.7. A 800x600 surface is taller: dy = 120, the viewport starts at y = 60 with height 480,
	 * scale is 1, and the touch Y shift is -60.
	 */
	@Override
	public void onSurfaceChanged(GLCommon gl, int width, int height) {
		super.onSurfaceChanged(gl, 800, 480);

		float scale;
		MotionHelper.globalMotionAdjustY = 0;
		MotionHelper.globalMotionAdjustX = 0;
		if (3 * width > 5 * height) {
			int dx = width - (5 * height) / 3;
			if (height != 480)
				scale = 480F / height;
			else
				scale = 1;
			MotionHelper.globalMotionAdjustX = (dx / 2) * (-scale);
			gl.glViewport(dx / 2, 0, (5 * height) / 3, height);
		} else if (3 * width < 5 * height) {
			int dy = height - (3 * width) / 5;
			if (width != 800)
				scale = 800F / width;
			else
				scale = 1;
			MotionHelper.globalMotionAdjustY = (dy / 2) * (-scale);
			gl.glViewport(0, dy / 2, width, (3 * width) / 5);
		} else {
			if (height != 480)
				scale = 480F / height;
			else
				scale = 1;
			gl.glViewport(0, 0, width, height);
		}
		// Both branches end with the factors equal to scale, so touch input is scaled by the same
		// ratio used to fit the 480-pixel height or 800-pixel width.
		if (scale != 1) {
			MotionHelper.globalMotionFactoryY = scale;
			MotionHelper.globalMotionFactoryX = scale;
		} else {
			MotionHelper.globalMotionFactoryY = 1;
			MotionHelper.globalMotionFactoryX = 1;
		}
		// Linear filtering is used for both minification and magnification of 2D textures.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

	}

	private void dismissAdmob() {
	}

	private void showAdmob() {
	}

	/**
	 * Inflates a layout by its numeric resource id and adds it over the whole window as a
	 * full-size RelativeLayout child. It starts GONE and is kept in mAdmobLayout.
	 */
	private void setupAdmob() {
		View layout = getLayoutInflater().inflate(2130903077, null);
		addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.setVisibility(View.GONE);
		mAdmobLayout = layout;
	}

	/**
	 * Handles raw touches only on the game screen with no overlay showing. A pointer with positive
	 * X and Y counts as fire, and negative X with positive Y counts as jump. An ACTION_UP with X
	 * below -200 and Y below -100 also releases pause. The event is always passed on to the engine
	 * at the end.
	 */
	@Override
	public void onTouchEvent(MotionHelper motionEvent) {
		if (mView != gameView || pauseMenuView.isVisible()
				|| overMenuView.isVisible()) {
			return;
		}
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_UP:
			if (motionEvent.getX() < -200 && motionEvent.getY() < -100) {
				onButtonTouchUp(pauseButton);

			}
		// ACTION_UP falls through to here, so lifting the last finger also runs the fire and jump
		// release checks on its position.
		case MotionEvent.ACTION_POINTER_UP:
			if (motionEvent.getX(motionEvent.getActionPointer()) > 0
					&& motionEvent.getY(motionEvent.getActionPointer()) > 0) {
				onButtonTouchUp(fireButton);
			}
			if (motionEvent.getX(motionEvent.getActionPointer()) < 0
					&& motionEvent.getY(motionEvent.getActionPointer()) > 0) {
				onButtonTouchUp(jumpButton);
			}

			break;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:

			if (motionEvent.getX(motionEvent.getActionPointer()) > 0
					&& motionEvent.getY(motionEvent.getActionPointer()) > 0) {
				onButtonTouchDown(fireButton);
			}

			if (motionEvent.getX(motionEvent.getActionPointer()) < 0
					&& motionEvent.getY(motionEvent.getActionPointer()) > 0) {
				onButtonTouchDown(jumpButton);
			}

			break;

		}
		super.onTouchEvent(motionEvent);
	}

	/**
	 * Chains trailers by id. When one ends, the next in its sequence becomes currentTrailer and is
	 * restarted at the bottom. For the game over the order is piece, gameover, up, down, button,
	 * and newrecord only when the best score was beaten. For the menu it is body, menustart,
	 * menustart_up, menustart_down, menubtn_start, then menu_history.
	 */
	@Override
	protected void onTrailerEnd(Trailer trailer) {
		super.onTrailerEnd(trailer);
		switch (trailer.getId()) {
		case R.id.trailer_gameover:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameover_up);
			this.soundmanager.playSound(R.raw.logo);

			break;
		case R.id.trailer_gameover_down:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameover_button);
			break;
		case R.id.trailer_gameover_up:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameover_down);
			break;
		case R.id.trailer_gameover_button:
			// The best score is saved here, when the button trailer finishes, and only when this
			// run's mScore is higher than the saved score.
			if (SaveData.getInstance(this).score < this.gameScene.mScore) {
				this.soundmanager.playSound(R.raw.new_record);

				SaveData.getInstance(this).setScore(
						this.gameScene.mScore);
				currentTrailer = this.ts_game
						.getTrailer(R.id.trailer_gameui_newrecord);
			}

			break;
		case R.id.trailer_gameover_piece:
			currentTrailer = this.ts_game
					.getTrailer(R.id.trailer_gameover);
			// The extra view hook runs only when hasAnything() returns false, the same check the
			// pause paths use.
			if (!SaveData.getInstance(this).hasAnything())
				showAdmob();

			break;
		case R.id.trailer_menu_body:
			currentTrailer = this.ts_menu
					.getTrailer(R.id.trailer_menustart);
			break;
		case R.id.trailer_menustart:
			currentTrailer = this.ts_menu
					.getTrailer(R.id.trailer_menustart_up);
			this.soundmanager.playSound(R.raw.gameover);
			break;

		case R.id.trailer_menustart_down:
			currentTrailer = this.ts_menu
					.getTrailer(R.id.trailer_menubtn_start);
			break;
		case R.id.trailer_menustart_up:
			currentTrailer = this.ts_menu
					.getTrailer(R.id.trailer_menustart_down);
			break;
		case R.id.trailer_menubtn_start:
			currentTrailer = this.ts_menu
					.getTrailer(R.id.trailer_menu_history);
		}
		if (currentTrailer != null) {
			currentTrailer.reset();
			currentTrailer.start();
		}
	}

	/**
	 * Records focus and then applies the same rule as onResume and onPause: sound resumes only
	 * when the activity is both focused and resumed, and pauses only when it is neither.
	 */
	@Override
	public void onWindowFocusChanged(boolean focusWindow) {
		super.onWindowFocusChanged(focusWindow);
		if (focusWindow) {
			this.hasWindowFocus = true;
			if (hasWindowFocus && isResumed)
				soundmanager.onResume();
		} else {

			this.hasWindowFocus = false;
			if (!hasWindowFocus && !isResumed)
				soundmanager.onPause();
		}
	}

	/**
	 * While the coin screen is showing, its balance label is rewritten every frame from the saved
	 * balance.
	 */
	@Override
	protected void update(long deltaT) {
		super.update(deltaT);
		if (!HWResourceManager.isLoading()) {
			isFirstShowFeatureView = false;
		}
		if (mView == coinView)
			((TextView) coinView.findViewById(R.id.coin_money)).setText(SaveData
					.getInstance(this).message + "");

	}

	/**
	 * The score is shown with six digits and an m suffix, so 42 becomes "000042m", and money is
	 * shown as a plain number. Money is only updated once scoreText exists.
	 */
	@Override
	public void updateScore(int score, int money) {

		if (scoreText != null) {
			scoreText.setText(df.format(score) + "m");
			if (moneyText != null)
				moneyText.setText(String.valueOf(money));
		}
	}

	/**
	 * Buy stays available until the slot has been bought at least once. Equip is enabled only when
	 * isUnlocked reports the slot unlocked and the slot is not 9, which matches the equip branch
	 * having no case for slot 9.
	 */
	public void updateShopBtn(int btnIndex) {

		if (shopData.unlocked[btnIndex] > 0) {
			buyButton.changeAction(R.id.shop_buy_no);
			buyButton.setEnabled(false);
		} else {
			buyButton.changeAction(R.id.shop_buy);
			buyButton.setEnabled(true);
		}

		if (shopData.isUnlocked(btnIndex) && btnIndex != 9) {
			equipButton.changeAction(R.id.shop_equip);
			equipButton.setEnabled(true);
		} else {
			equipButton.changeAction(R.id.shop_equip_no);
			equipButton.setEnabled(false);
		}

	}

	/**
	 * Only a stored value of 1 counts as on. Both the menu button and the pause-overlay button are
	 * switched together, and the sound manager follows the flag.
	 */
	public void updateSoundSetting() {

		if (SaveData.getInstance(this).sound == 1) {
			((Button) menuView.findViewById(R.id.gamemenu_sound))
					.changeAction(R.id.menu_sound);
			((Button) gameView.findViewById(R.id.pausemenu_sound))
					.changeAction(R.id.menu_sound);
			soundmanager.setSoundOn(true);
		} else {
			((Button) menuView.findViewById(R.id.gamemenu_sound))
					.changeAction(R.id.menu_sound_off);
			((Button) gameView.findViewById(R.id.pausemenu_sound))
					.changeAction(R.id.menu_sound_off);
			soundmanager.setSoundOn(false);
		}
		if (SaveData.getInstance(this).music == 1) {
			((Button) menuView.findViewById(R.id.gamemenu_voice))
					.changeAction(R.id.menu_voice);
			((Button) gameView.findViewById(R.id.pausemenu_voice))
					.changeAction(R.id.menu_voice);
			soundmanager.setMusicOn(true);
		} else {
			((Button) menuView.findViewById(R.id.gamemenu_voice))
					.changeAction(R.id.menu_voice_off);
			((Button) gameView.findViewById(R.id.pausemenu_voice))
					.changeAction(R.id.menu_voice_off);
			soundmanager.setMusicOn(false);
		}
	}

	/**
	 * Fills as many blood slots as points, from 0 to 4. For example, 2 fills slots 1 and 2 and
	 * empties slot 3. Below 4, the fourth slot is blanked with action 0 when the saved life is 3
	 * and shown empty otherwise. Values outside 0 to 4 change nothing.
	 */
	@Override
	public void updateUI(int points) {
		AnimationView blood1 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_1);
		AnimationView blood2 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_2);
		AnimationView blood3 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_3);
		AnimationView blood4 = (AnimationView) gameView
				.findViewById(R.id.gameui_blood_4);

		switch (points) {
		case 0:
			blood1.changeAction(R.id.ui_no_blood);
			blood2.changeAction(R.id.ui_no_blood);
			blood3.changeAction(R.id.ui_no_blood);
			if (SaveData.getInstance(this).life != 3)
				blood4.changeAction(R.id.ui_no_blood);
			else
				blood4.changeAction(0);
			break;
		case 1:
			blood1.changeAction(R.id.ui_blood);
			blood2.changeAction(R.id.ui_no_blood);
			blood3.changeAction(R.id.ui_no_blood);
			if (SaveData.getInstance(this).life != 3)
				blood4.changeAction(R.id.ui_no_blood);
			else
				blood4.changeAction(0);
			break;
		case 2:
			blood1.changeAction(R.id.ui_blood);
			blood2.changeAction(R.id.ui_blood);
			blood3.changeAction(R.id.ui_no_blood);
			if (SaveData.getInstance(this).life != 3)
				blood4.changeAction(R.id.ui_no_blood);
			else
				blood4.changeAction(0);
			break;
		case 3:
			blood1.changeAction(R.id.ui_blood);
			blood2.changeAction(R.id.ui_blood);
			blood3.changeAction(R.id.ui_blood);
			if (SaveData.getInstance(this).life != 3)
				blood4.changeAction(R.id.ui_no_blood);
			else
				blood4.changeAction(0);
			break;
		case 4:
			blood1.changeAction(R.id.ui_blood);
			blood2.changeAction(R.id.ui_blood);
			blood3.changeAction(R.id.ui_blood);
			blood4.changeAction(R.id.ui_blood);
			break;
		}
	}

	/**
	 * Each image is reachable by its shop slot index or by the matching start type id, so 5 and
	 * 1001 show the same picture. Slot 9 has only its index. Any other value leaves id at 0, and
	 * that 0 is passed to loadResource.
	 */
	public void updateWeaponFrame(int weaponIndex) {
		int id = 0;

		// accepts either a shop slot index or a weapon type id
		switch (weaponIndex) {
		case 0:
		case 1000:
			id = R.drawable.zombie_00b2;
			break;
		case 1:
		case 1003:
			id = R.drawable.zombie_00b0;
			break;
		case 2:
		case 1004:
			id = R.drawable.zombie_00a9;
			break;
		case 3:
		case 1005:
			id = R.drawable.zombie_00ab;
			break;
		case 4:
		case 1006:
			id = R.drawable.zombie_00af;
			break;
		case 5:
		case 1001:
			id = R.drawable.zombie_00b1;
			break;
		case 6:
		case 1002:
			id = R.drawable.zombie_00ad;
			break;
		case 7:
		case 1007:
			id = R.drawable.zombie_00aa;
			break;
		case 8:
		case 1008:
			id = R.drawable.zombie_00ae;
			break;
		case 9:
			id = R.drawable.zombie_00ac;
			break;
		default:
			break;
		}
		((ImageView) shopView.findViewById(R.id.shop_weapon))
				.setTexture(Texture.loadResource(context, id));
	}

	/**
	 * A true hide covers the slot as bought: the item view is hidden and the marker switched to
	 * shop_ok_a. A false hide shows the item and clears the marker to action 0. Indexes outside 0
	 * to 9 find no views and do nothing.
	 */
	public void updateWeaponItem(int index, boolean hide) {
		UIView item_shop = null;
		AnimationView item_txt = null;
		switch (index) {
		case 0:
			item_shop = shopView.findViewById(R.id.item_1);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_1);
			break;
		case 1:
			item_shop = shopView.findViewById(R.id.item_2);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_2);
			break;
		case 2:
			item_shop = shopView.findViewById(R.id.item_3);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_3);
			break;
		case 3:
			item_shop = shopView.findViewById(R.id.item_4);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_4);
			break;
		case 4:
			item_shop = shopView.findViewById(R.id.item_5);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_5);
			break;
		case 5:
			item_shop = shopView.findViewById(R.id.item_6);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_6);
			break;
		case 6:
			item_shop = shopView.findViewById(R.id.item_7);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_7);
			break;
		case 7:
			item_shop = shopView.findViewById(R.id.item_8);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_8);
			break;
		case 8:
			item_shop = shopView.findViewById(R.id.item_9);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_9);
			break;

		case 9:
			item_shop = shopView.findViewById(R.id.item_10);
			item_txt = (AnimationView) shopView.findViewById(R.id.shop_ok_10);
			break;
		}
		if (item_shop != null&&item_txt!=null) {
			if (hide) {
				item_shop.setVisible(false);
				item_txt.changeAction(R.id.shop_ok_a);
			} else {
				item_shop.setVisible(true);
				item_txt.changeAction(0);
			}
		}
	}

	private void jumpToMoreGame() {

	}

	/**
	 * Opens the market details page for this app's own package with a VIEW intent. If
	 * startActivity throws, a long toast is shown instead.
	 */
	private void _internalJumpToMarket() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("market://details?id="
				+ getPackageName()));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
		}
	}

	private void jumpToMarket() {
		_internalJumpToMarket();
	}
}
