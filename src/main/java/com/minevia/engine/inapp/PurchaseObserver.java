package com.minevia.engine.inapp;

import android.app.Activity;
import android.os.Handler;

import com.minevia.engine.inapp.BillingService.RequestPurchase;
import com.minevia.engine.inapp.BillingService.RestoreTransactions;
import com.minevia.engine.inapp.Consts.PurchaseState;
import com.minevia.engine.inapp.Consts.ResponseCode;

/**
 * Receives the answers of the billing service, on the thread of the handler given (the UI thread
 * of the activity).
 */
public abstract class PurchaseObserver {

	protected final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String productId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/** Posts the purchase state change to the observer's thread. */
	void postPurchaseStateChange(final PurchaseState purchaseState, final String productId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
