package com.minevia.engine.inapp;

import android.content.Context;

import com.minevia.engine.utils.KoaLog;

/**
 * Client of the Market billing service. This build has no Market to bind to, so billing is not
 * supported: every purchase request answers false and nothing is bought.
 */
public class BillingService {

	private static final String TAG = "BillingService";

	private Context mContext;

	/** A request to buy one product. */
	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** A request to restore the transactions already made. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Asks the Market to buy productId.
	 * @return false: billing is not supported here, and no purchase is made
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		KoaLog.logD(TAG, "billing not supported, purchase of " + request.mProductId + " not sent");
		return false;
	}

	/** Releases the service connection and the context. */
	public void unbind() {
		mContext = null;
	}
}
