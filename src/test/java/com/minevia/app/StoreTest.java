/*
 * Drives the Store activity under Robolectric the way the game starts it, then checks the solo
 * player's saved leaves and jokers, the preferences and the views. Each test sets the leaves with
 * leaves(), opens Store with tab extras through open(), and acts through the coverflow and the
 * latest dialog. Work that ends after a click returns is waited for with await(). The tests share
 * GameApp's static prefs, editor and game, the app's SQLite database and the static ContentServer
 * stub.
 */
package com.minevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.TextView;

import com.minevia.app.animation.Coverflow;
import com.minevia.app.dialog.ConfirmationCreditLeavesDialog;
import com.minevia.app.dialog.ConfirmationPurchaseDialog;
import com.minevia.app.dialog.DownloadedErrorDialog;
import com.minevia.app.dialog.ItemPurchasedDialog;
import com.minevia.app.dialog.NotEnoughMoneyDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.database.Database;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.inapp.Consts.PurchaseState;
import com.minevia.engine.inapp.ResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ContentServer;

public class StoreTest extends ScreenTestBase {
	/**
	 * Reads the download timestamp of category 3, whose riddles the riddle-pack purchase fetches;
	 * the tests expect 0 before the download and a positive value once it has succeeded.
	 */
	private static final String SKY_TIMESTAMP = "SELECT timestamp FROM categoriesTable WHERE id = 3";

	@Before
	public void setUp() throws Exception {
		install();
	}

	@Test
	public void tabsListThePacks() throws Exception {
		Store store = open(null).get();
		// With no extras every pack is listed, the riddle pack first, and none of the leaves
		// packs.
		assertEquals(Arrays.asList("Sky and Stars", "Small joker bag", "Big joker chest"), names(store));
		click(store, R.id.riddlesBtn);
		assertEquals(Arrays.asList("Sky and Stars"), names(store));
		click(store, R.id.jokersBtn);
		assertEquals(Arrays.asList("Small joker bag", "Big joker chest"), names(store));
		click(store, R.id.leavesBtn);
		assertEquals(Arrays.asList("Daily leaves", "Rate the game", "Like our page", "Bag of 500 leaves"), names(store));

		// pack_note and pack_facebook are the prefs set once the rating and page-like credits are
		// given, so with both true the reopened leaves tab lists only the two other packs.
		GameApp.editor.putBoolean("pack_note", true).putBoolean("pack_facebook", true).commit();
		store = open(tab(Store.TAB_LEAVES)).get();
		assertEquals(Arrays.asList("Daily leaves", "Bag of 500 leaves"), names(store));
	}

	@Test
	public void jokerExtrasOpenTheBestAffordablePack() throws Exception {
		Bundle extras = tab(Store.TAB_JOKERS);
		// With the letter joker preselected, the coverflow starts on the dearest joker pack the
		// leaves can pay: the chest with 200 leaves, the bag with 100.
		extras.putInt("selectedJoker", Store.JOKER_LETTER);
		leaves(200);
		Store store = open(extras).get();
		assertEquals(Arrays.asList("Small joker bag", "Big joker chest"), names(store));
		assertEquals(1, coverflow(store).getSelectedItemPosition());
		// The same extras are reused; leaves() also clears the game's default player, so the
		// reopened Store works from the saved 100.
		leaves(100);
		assertEquals(0, coverflow(open(extras).get()).getSelectedItemPosition());
	}

	@Test
	public void jokerPackIsBoughtWithLeavesOrNotEnoughMoneyShows() throws Exception {
		leaves(100);
		Store store = open(tab(Store.TAB_JOKERS)).get();
		pick(store, 0);
		// The first pick is answered with no, and nothing is spent.
		ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
		assertEquals(100, player().getTotalVirtualMoney());

		pick(store, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof ConfirmationPurchaseDialog);
		confirm.findViewById(R.id.yesBtn).performClick();
		// The purchase ends after the click returns, so the test idles the main looper until the
		// success dialog shows.
		await(() -> ShadowDialog.getLatestDialog() instanceof ItemPurchasedDialog);
		Player p = player();
		// 100 − 20: the small bag costs 80 leaves here, and all four joker counts read 5
		// afterwards.
		assertEquals(20, p.getTotalVirtualMoney());
		assertEquals(Arrays.asList(5, 5, 5, 5), Arrays.asList(p.getJokerImageAmount(), p.getJokerLetterAmount(),
				p.getJokerNameAmount(), p.getJoker2CluesAmount()));
		assertEquals("20", ((TextView) store.findViewById(R.id.nbVmTextView)).getText().toString());

		// 20 leaves cannot pay the chest; answering yes to the not-enough dialog switches the
		// coverflow to the leaves packs without spending anything.
		pick(store, 1);
		Dialog notEnough = ShadowDialog.getLatestDialog();
		assertTrue(notEnough instanceof NotEnoughMoneyDialog);
		notEnough.findViewById(R.id.yesBtn).performClick();
		assertEquals("Daily leaves", names(store).get(0));
		assertEquals(20, player().getTotalVirtualMoney());
	}

	@Test
	public void categoryIsBoughtByDownloadingItsRiddles() throws Exception {
		leaves(200);
		Store store = open(tab(Store.TAB_RIDDLES)).get();
		// With the stub server down the download fails: the error dialog shows, the 200 leaves are
		// kept and the timestamp stays 0.
		ContentServer.stop();
		buy(store, 0);
		await(() -> ShadowDialog.getLatestDialog() instanceof DownloadedErrorDialog);
		assertEquals(200, player().getTotalVirtualMoney());
		assertEquals(0, query(SKY_TIMESTAMP));

		// Restarts the stub on the port of the frontend URL the app downloads from.
		ContentServer.start(Uri.parse(app.getString(R.string.url_frontend)).getPort());
		buy(store, 0);
		await(() -> ShadowDialog.getLatestDialog() instanceof ItemPurchasedDialog);
		// 200 − 50: the category costs 150 leaves, its 4 riddles are stored under category 3 and
		// its timestamp is set.
		assertEquals(50, player().getTotalVirtualMoney());
		assertTrue(query(SKY_TIMESTAMP) > 0);
		assertEquals(4, query("SELECT COUNT(*) FROM riddlesTable WHERE idCategory = 3"));
		// Once the only riddle pack is bought, the riddles tab button stops taking clicks and the
		// list falls back to the joker packs.
		assertFalse(store.findViewById(R.id.riddlesBtn).isClickable());
		assertEquals(Arrays.asList("Small joker bag", "Big joker chest"), names(store));
	}

	@Test
	public void leavesPacks() throws Exception {
		ActivityController<Store> controller = open(tab(Store.TAB_LEAVES));
		Store store = controller.get();
		// Packs are found by name because the leaves list shrinks as the free packs are used.
		pick(store, names(store).indexOf("Bag of 500 leaves"));
		AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
		// The paid pack gets an alert with the billing-not-supported message rather than a
		// purchase.
		assertEquals(app.getString(R.string.billing_not_supported_message), shadowOf(billing).getMessage().toString());
		billing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dismissal finish before the next pick.
		shadowOf(Looper.getMainLooper()).idle();
		pick(store, names(store).indexOf("Daily leaves"));
		assertFalse(billing.isShowing());
		// Daily leaves starts no activity and credits nothing here, so the count stays 0.
		assertNull(shadowOf(store).getNextStartedActivity());
		assertEquals(0, player().getTotalVirtualMoney());

		pick(store, names(store).indexOf("Rate the game"));
		// Rate the game opens the market URL. The 50 leaves are credited only when the activity
		// resumes after it, which also sets pack_note and takes the pack off the list.
		assertEquals(Store.URL_MARKET, shadowOf(store).getNextStartedActivity().getDataString());
		controller.pause().resume();
		assertEquals(50, player().getTotalVirtualMoney());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationCreditLeavesDialog);
		assertTrue(GameApp.prefs.getBoolean("pack_note", false));
		assertEquals(Arrays.asList("Daily leaves", "Like our page", "Bag of 500 leaves"), names(store));

		pick(store, names(store).indexOf("Like our page"));
		// Like our page works the same way with the page URL: another 50 on resume, 100 in all.
		assertEquals(Store.URL_FACEBOOK, shadowOf(store).getNextStartedActivity().getDataString());
		controller.pause().resume();
		assertEquals(100, player().getTotalVirtualMoney());
		assertTrue(GameApp.prefs.getBoolean("pack_facebook", false));
		assertEquals(Arrays.asList("Daily leaves", "Bag of 500 leaves"), names(store));
		// A further resume with nothing opened credits nothing.
		controller.pause().resume();
		assertEquals(100, player().getTotalVirtualMoney());
	}

	@Test
	public void reportedPurchaseCreditsLeavesOnceThroughStoresObserver() throws Exception {
		ActivityController<Store> controller = open(tab(Store.TAB_LEAVES));
		// A purchased report for the 500-leaves product credits 500, updates the counter, confirms
		// with a dialog and turns ads_enabled off.
		report(PurchaseState.PURCHASED);
		assertEquals(500, player().getTotalVirtualMoney());
		assertEquals("500", ((TextView) controller.get().findViewById(R.id.nbVmTextView)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmationCreditLeavesDialog);
		assertFalse(GameApp.prefs.getBoolean("ads_enabled", true));

		// A canceled report changes nothing.
		report(PurchaseState.CANCELED);
		assertEquals(500, player().getTotalVirtualMoney());
		// After Store is destroyed, a purchased report is no longer credited, so the credit
		// depends on the live Store.
		controller.pause().stop().destroy();
		report(PurchaseState.PURCHASED);
		assertEquals(500, player().getTotalVirtualMoney());
	}

	/** Store as its callers start it (Store.startActivity), resolved through the manifest. */
	private ActivityController<Store> open(Bundle extras) {
		// Store.startActivity only queues the intent on the application; the shadow hands it back
		// on the next line.
		Store.startActivity(app, new int[] {Intent.FLAG_ACTIVITY_NEW_TASK}, extras);
		Intent intent = shadowOf((Application) app).getNextStartedActivity();
		// Checks that the manifest resolves the intent to Store before the activity is built from
		// it.
		assertEquals(Store.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup() takes the activity through create, start, post-create, resume and visible.
		ActivityController<Store> controller = Robolectric.buildActivity(Store.class, intent).setup();
		// Runs any work posted to the main looper during start before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Reports a state for the 500-leaves product to ResponseHandler, then idles the main looper so
	 * the observer's posted callback runs before the caller checks.
	 */
	private static void report(PurchaseState state) {
		ResponseHandler.purchaseResponse(state, "com.qischool.minevia.pack.leaves500", 1L, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Extras carrying the tab Store should open, under the selectedTab key.
	 */
	private static Bundle tab(int tab) {
		Bundle extras = new Bundle();
		extras.putInt("selectedTab", tab);
		return extras;
	}

	private static Coverflow coverflow(Store store) {
		return (Coverflow) store.findViewById(R.id.coverflow);
	}

	/**
	 * Item names in coverflow order, as the user would scroll them.
	 */
	private static List<String> names(Store store) {
		Adapter adapter = coverflow(store).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((DownloadableItem) adapter.getItem(i)).getName());
		}
		return names;
	}

	private static void click(Store store, int id) {
		store.findViewById(id).performClick();
	}

	private static void pick(Store store, int position) {
		Coverflow coverflow = coverflow(store);
		// Clicks the item as a tap would, with no view and the adapter's id for that position.
		coverflow.performItemClick(null, position, coverflow.getAdapter().getItemId(position));
	}

	private static void buy(Store store, int position) {
		pick(store, position);
		// Answers yes on the dialog the pick opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
	}

	/**
	 * Reads the solo player from the database on each call, so asserts see what was saved rather
	 * than an object held in memory.
	 */
	private Player player() {
		PlayerDB playerDB = new PlayerDB(app);
		Player player = playerDB.getPlayerSolo();
		playerDB.close();
		return player;
	}

	private void leaves(int amount) {
		Player player = player();
		player.setTotalVirtualMoney(amount);
		player.save(app);
		// Clearing the game's default player makes the next Store open use the amount just saved,
		// as the reopen in jokerExtrasOpenTheBestAffordablePack relies on.
		GameApp.game.setDefaultPlayer(null);
	}

	private long query(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		// longForQuery returns the first column of the first row, so each query must select a
		// single number.
		long value = DatabaseUtils.longForQuery(db, sql, null);
		db.close();
		return value;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s, for
		// background work to post its result; the final assert fails if the condition never holds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}
}
