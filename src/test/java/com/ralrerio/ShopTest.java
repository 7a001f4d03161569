/*
 * Robolectric tests of the actor screen and the shop, driven by taps at screen pixels through
 * Play.step. saved writes coins, owned slots and the start weapon into the preferences before each
 * Play starts, and the tests read back what each screen shows. tapSlot turns a slot number into
 * its place in the list, picture reads the drawable a view shows, and money pulls the balance out
 * of the describe text. Between them they cover the buy and equip buttons for owned and unowned
 * slots, prices taken from the coins, back from each opener, and that purchases survive pause,
 * destroy and a new activity.
 */
package com.ralrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.ui.UIView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void tearDown() {
		Start.stop();
	}

	/** Coins, owned slots (one digit each) and the start weapon saved before the activity starts. */
	static void saved(int coins, String owned, int startType) {
		// forgetSaveData comes first so the values land in the preferences the activity then
		// reads; saveCheckDigest stores the coins' check, without which a load would reset them to
		// 0 as SaveDataTest shows.
		SaveData data = Play.forgetSaveData();
		data.message = coins;
		data.saveCheckDigest();
		data.setInstall(owned);
		data.setStartType(startType);
	}

	static void tapSlot(Play play, int n) {
		// Odd slots lie at x 100 and even ones at 260, in rows 70 apart from y 110; slot 10 lands
		// at 260, 110 + 70 * 4 = 390.
		play.step("tap " + (n % 2 == 1 ? 100 : 260) + " " + (110 + 70 * ((n - 1) / 2)));
	}

	/** The drawable the view shows. */
	static int picture(UIView root, int id) {
		// Neither the view's backgroundTexture nor the texture's resId is public, so both are read
		// through Start.field.
		Object texture = Start.field(root.findViewById(id), UIView.class, "backgroundTexture");
		return (Integer) Start.field(texture, Texture.class, "resId");
	}

	static String money(Play play) {
		// If the text holds no shop_money, replaceAll matches nothing and returns the whole text,
		// so the comparison fails.
		return Start.describe(play.device).replaceAll("(?s).*shop_money=\"(\\d*)\".*", "$1");
	}

	@Test
	public void theActorScreenChoosesBodyAndModeAndPlayRunsWithThem() {
		Play play = new Play();
		play.step("tap 500 200");
		UIView actor = play.game.actorView;
		assertSame(actor, play.screen());
		assertEquals(R.id.boybtn_ok, Play.action(actor, R.id.actor_btn_boy));
		assertEquals(R.id.normalbtn_ok, Play.action(actor, R.id.actor_btn_normal));
		// Girl at 320 230 turns the boy button off; boss mode at 620 230 turns normal off and
		// changes the background picture.
		play.step("tap 320 230");
		assertEquals(R.id.girlbtn_ok, Play.action(actor, R.id.actor_btn_girl));
		assertEquals(R.id.boybtn_no, Play.action(actor, R.id.actor_btn_boy));
		play.step("tap 620 230");
		assertEquals(R.id.bossmodebtn_ok, Play.action(actor, R.id.actor_btn_bossmode));
		assertEquals(R.id.normalbtn_no, Play.action(actor, R.id.actor_btn_normal));
		assertEquals(R.drawable.zombie_0013, picture(actor, R.id.ui_actor_bg));
		play.step("tap 620 150");
		assertEquals(R.id.normalbtn_ok, Play.action(actor, R.id.actor_btn_normal));
		assertEquals(R.id.bossmodebtn_no, Play.action(actor, R.id.actor_btn_bossmode));
		assertEquals(R.drawable.zombie_00a5, picture(actor, R.id.ui_actor_bg));
		play.step("tap 150 230");
		assertEquals(R.id.boybtn_ok, Play.action(actor, R.id.actor_btn_boy));
		assertEquals(R.id.girlbtn_no, Play.action(actor, R.id.actor_btn_girl));
		play.step("tap 320 230");
		play.step("tap 620 230");
		// Back at 60 35 returns to the menu with girl and boss mode still chosen, as the run below
		// shows.
		play.step("tap 60 35");
		assertSame(play.game.menuView, play.screen());
		ImpScene scene = play.startRun();
		// Girl and boss mode come out as body 20002 and mode 20011, and boss mode gives the scene
		// a boss.
		assertEquals(20002, scene.bodyType);
		assertEquals(20011, scene.mGameMode);
		assertTrue(scene.boss != null);
	}

	@Test
	public void theShopOpensOnSlotOneWithTheBalanceAndTheEquippedWeaponAndItsListSetsBuyAndEquip() {
		// 1234 coins, slots 2 and 10 owned, weapon 1003 equipped.
		saved(1234, "0100000001", 1003);
		Play play = new Play();
		play.step("tap 420 290");
		UIView shop = play.game.shopView;
		assertSame(shop, play.screen());
		assertEquals("1234", money(play));
		assertEquals(R.id.shop_frame, Play.action(shop, R.id.shop_listitem_1));
		// Weapon 1003 is drawn as zombie_00b0, the picture that equipping slot 2 shows in a later
		// test.
		assertEquals(R.drawable.zombie_00b0, picture(shop, R.id.shop_weapon));
		assertEquals(R.id.shop_buy_no, Play.action(shop, R.id.shopbtn_buy));
		assertEquals(R.id.shop_equip, Play.action(shop, R.id.shopbtn_euip));
		tapSlot(play, 3);
		assertEquals(R.id.shop_frame, Play.action(shop, R.id.shop_listitem_3));
		assertNotEquals(R.id.shop_frame, Play.action(shop, R.id.shop_listitem_1));
		assertEquals(R.id.shop_buy, Play.action(shop, R.id.shopbtn_buy));
		assertEquals(R.id.shop_equip_no, Play.action(shop, R.id.shopbtn_euip));
		// Slot 10, though owned here, offers neither buy nor equip; buying it in the next test
		// raises life, not the weapon.
		tapSlot(play, 10);
		assertEquals(R.id.shop_buy_no, Play.action(shop, R.id.shopbtn_buy));
		assertEquals(R.id.shop_equip_no, Play.action(shop, R.id.shopbtn_euip));
		// Slot 2 is owned, so only equip is on, and the frame leaves slot 10.
		tapSlot(play, 2);
		assertEquals(R.id.shop_frame, Play.action(shop, R.id.shop_listitem_2));
		assertNotEquals(R.id.shop_frame, Play.action(shop, R.id.shop_listitem_10));
		assertEquals(R.id.shop_buy_no, Play.action(shop, R.id.shopbtn_buy));
		assertEquals(R.id.shop_equip, Play.action(shop, R.id.shopbtn_euip));
	}

	@Test
	public void buyTakesThePriceAndMarksTheSlotAndTooFewCoinsBuyNothing() {
		saved(17000, "", 1000);
		Play play = new Play();
		play.step("tap 420 290");
		UIView shop = play.game.shopView;
		assertTrue(shop.findViewById(R.id.item_10).isVisible());
		tapSlot(play, 10);
		// Buy at 510 300; slot 10 costs 15000, so 17000 leaves 2000.
		play.step("tap 510 300");
		SaveData data = SaveData.getInstance(play.game);
		assertEquals(2000, data.message);
		assertEquals("2000", money(play));
		// shopData.unlocked is indexed from 0, so slot 10 is unlocked[9].
		assertEquals(1, play.game.shopData.unlocked[9]);
		assertFalse(shop.findViewById(R.id.item_10).isVisible());
		assertEquals(R.id.shop_ok_a, Play.action(shop, R.id.shop_ok_10));
		assertEquals(R.id.shop_buy_no, Play.action(shop, R.id.shopbtn_buy));
		// Slot 10 raised life from a fresh save's 3 to 4.
		assertEquals(4, data.life);
		// With 2000 coins left, a buy on slot 9 must change neither the coins, nor its lock, nor
		// its item's visibility.
		tapSlot(play, 9);
		play.step("tap 510 300");
		assertEquals(2000, SaveData.getInstance(play.game).message);
		assertEquals("2000", money(play));
		assertEquals(0, play.game.shopData.unlocked[8]);
		assertTrue(shop.findViewById(R.id.item_9).isVisible());
		// forgetSaveData re-reads the preferences, so the 4 lives were saved, not only set on the
		// instance.
		assertEquals(4, Play.forgetSaveData().life);
	}

	@Test
	public void equipSavesTheStartWeaponShowsItAndTheNextRunStartsWithIt() {
		// Slot 2 owned and weapon 1000 equipped, which shows as zombie_00b2.
		saved(0, "0100000000", 1000);
		Play play = new Play();
		play.step("tap 420 290");
		assertEquals(R.drawable.zombie_00b2, picture(play.game.shopView, R.id.shop_weapon));
		tapSlot(play, 2);
		// Equip at 670 300 saves start type 1003, read back here from the preferences.
		play.step("tap 670 300");
		assertEquals(1003, Play.forgetSaveData().startType);
		assertEquals(R.drawable.zombie_00b0, picture(play.game.shopView, R.id.shop_weapon));
		// Play from the shop at 690 430 starts a run with weapon and player type 1003.
		play.step("tap 690 430");
		assertSame(play.game.gameView, play.screen());
		assertEquals(1003, play.game.gameScene.mWeapon);
		assertEquals(1003, play.game.gameScene.playerType);
	}

	@Test
	public void backLeavesTheShopForItsOpenerAndTheBackKeyForTheMenu() {
		saved(500, "", 1000);
		Play play = new Play();
		play.step("tap 420 290");
		play.step("tap 60 35");
		assertSame(play.game.menuView, play.screen());
		play.step("tap 500 200");
		// Shop from the actor screen; its back button returns to the actor screen, while the back
		// key goes to the menu.
		play.step("tap 460 430");
		assertSame(play.game.shopView, play.screen());
		assertEquals("500", money(play));
		tapSlot(play, 4);
		play.step("tap 60 35");
		assertSame(play.game.actorView, play.screen());
		play.step("tap 460 430");
		// Reopened, the shop frames slot 1 again, not slot 4, which was tapped before.
		assertEquals(R.id.shop_frame, Play.action(play.game.shopView, R.id.shop_listitem_1));
		play.step("back");
		assertSame(play.game.menuView, play.screen());
		ImpScene scene = play.startRun();
		scene.mLife_cnt = 1;
		play.zombieAhead(60);
		assertTrue(play.until(() -> play.game.overMenuView.isVisible()
				&& play.game.overMenuView.findViewById(R.id.overmenu_button).isVisible()));
		// Shop from the over menu once its button shows; it shows the coins as saved after the
		// run, and its back button returns to the menu.
		play.step("tap 580 380");
		assertSame(play.game.shopView, play.screen());
		assertEquals(String.valueOf(SaveData.getInstance(play.game).message), money(play));
		play.step("tap 60 35");
		assertSame(play.game.menuView, play.screen());
	}

	@Test
	public void whatTheShopBuysIsSavedOnPauseAndDestroyAndShownByANewActivity() {
		saved(7000, "", 1000);
		Play play = new Play();
		play.step("tap 420 290");
		tapSlot(play, 2);
		play.step("tap 510 300");
		play.step("tap 670 300");
		// onPause is called directly; the coins and owned slots must already be in the
		// preferences, since forgetSaveData reloads from them.
		play.game.onPause();
		SaveData data = Play.forgetSaveData();
		assertEquals(5000, data.message);
		// Slot 2's price of 2000 takes 7000 to 5000, and the owned string has digits 1 and 2 set.
		assertEquals("1100000000", data.install);
		play.game.onResume();
		tapSlot(play, 3);
		play.step("tap 510 300");
		// Slot 3 costs 4000, leaving 1000; after onDestroy and stop, the new Play must show that
		// balance.
		play.game.onDestroy();
		Start.stop();
		play = new Play();
		play.step("tap 420 290");
		UIView shop = play.game.shopView;
		assertEquals("1000", money(play));
		assertEquals(1003, SaveData.getInstance(play.game).startType);
		assertEquals(R.drawable.zombie_00b0, picture(shop, R.id.shop_weapon));
		// Both bought slots show the owned mark; slot 3's item is hidden while unbought slot 4's
		// still shows.
		for (int id : new int[] { R.id.shop_ok_2, R.id.shop_ok_3 })
			assertEquals(R.id.shop_ok, Play.action(shop, id));
		assertFalse(shop.findViewById(R.id.item_3).isVisible());
		assertTrue(shop.findViewById(R.id.item_4).isVisible());
	}
}
