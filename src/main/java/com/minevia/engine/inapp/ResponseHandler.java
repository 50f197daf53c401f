package com.minevia.engine.inapp;

import com.minevia.engine.inapp.Consts.PurchaseState;
import com.minevia.engine.utils.KoaLog;

/**
 * Passes the billing service's answers on to the one registered observer.
 */
public class ResponseHandler {

	private static final String TAG = "ResponseHandler";

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer) {
			sPurchaseObserver = null;
		}
	}

	/** Reports a purchase state change of productId to the registered observer, if any. */
	public static void purchaseResponse(PurchaseState purchaseState, String productId,
			long purchaseTime, String developerPayload) {
		synchronized (ResponseHandler.class) {
			if (sPurchaseObserver != null) {
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
			} else {
				KoaLog.logD(TAG, "no observer for the purchase of " + productId);
			}
		}
	}
}
