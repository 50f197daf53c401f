package com.minevia.engine.inapp;

/**
 * Constants of the Market billing client.
 */
public class Consts {

	/** State of a purchase as the Market reports it. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** Answer of the Market to a request. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE, RESULT_ERROR
	}
}
