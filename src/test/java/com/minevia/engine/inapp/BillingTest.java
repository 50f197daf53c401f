/*
 * With no store app present, a BillingService given a context cannot request a purchase.
 * ResponseHandler passes purchase state changes to the registered PurchaseObserver through the
 * observer's main-looper Handler, and stops passing them once the observer is unregistered.
 */
package com.minevia.engine.inapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void noMarketAndPurchasesOnlyToTheRegisteredObserver() {
		BillingService billing = new BillingService();
		billing.setContext(RuntimeEnvironment.getApplication());
		// With no store app under Robolectric, requestPurchase returns false.
		assertFalse(billing.requestPurchase("com.qischool.minevia.pack.leaves500", null));
		billing.unbind();

		final ArrayList<String> bought = new ArrayList<String>();
		// Callbacks go through this main-looper Handler, so each report is seen only after the
		// looper is idled.
		PurchaseObserver observer = new PurchaseObserver(null, new Handler(Looper.getMainLooper())) {
			public void onBillingSupported(boolean supported) {
			}

			public void onPurchaseStateChange(Consts.PurchaseState state, String productId, int quantity, long time, String payload) {
				bought.add(state + " " + productId);
			}

			public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode code) {
			}

			public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode code) {
			}
		};
		ResponseHandler.register(observer);
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "p1", 1L, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the state and the product id are recorded.
		assertEquals("[PURCHASED p1]", bought.toString());
		ResponseHandler.unregister(observer);
		// After unregister, the report reaches no observer and the list keeps its one entry.
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "p2", 2L, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, bought.size());
	}
}
