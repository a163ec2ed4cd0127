package com.brilania.android.store;

import android.content.Intent;

import com.brilania.android.GameActivity;

/**
 * The store used when no billing back end is built in: nothing can be bought or restored.
 */
public class DefaultStore extends Store {

	public DefaultStore(GameActivity activity) {
		super(activity);
	}

	@Override
	public void onCreateBilling() {
	}

	@Override
	public void onDestroyBilling() {
	}

	@Override
	public void onStartBilling() {
	}

	@Override
	public void onStopBilling() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// No billing flow was started, so no result is ours.
		return false;
	}

	@Override
	public void storeBuyProduct(final String product_id) {
		nativeNotifyPurchaseFailed("no store available for " + product_id);
	}

	@Override
	public void restoreTransactions() {
	}

	@Override
	public boolean isBillingTransactionsRestorable() {
		return false;
	}
}
