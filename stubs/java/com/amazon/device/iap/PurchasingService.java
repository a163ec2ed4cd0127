/*
 * Stand-in for the Amazon Appstore's in-app purchasing (Amazon IAP SDK), not served: the Appstore
 * is not on this device and sells nothing, so every request answers NOT_SUPPORTED through the
 * listener on the main thread. Only a test's own call to give() puts products and receipts in
 * it; then product data and purchase updates answer SUCCESSFUL with them, and buying a sku that
 * has a given receipt answers SUCCESSFUL with that receipt. Nothing is ever paid.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchasingService {

	private static PurchasingListener listener;
	private static final List<Product> products = new ArrayList<Product>();
	private static final List<Receipt> receipts = new ArrayList<Receipt>();

	/** For tests only: what the store holds from now on (null: nothing). */
	public static void give(List<Product> given, List<Receipt> owned) {
		products.clear();
		receipts.clear();
		if (given != null)
			products.addAll(given);
		if (owned != null)
			receipts.addAll(owned);
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getUserData() {
		final RequestId id = new RequestId();
		answer(() -> listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.NOT_SUPPORTED)));
		return id;
	}

	public static RequestId getProductData(Set<String> skus) {
		final RequestId id = new RequestId();
		final Map<String, Product> found = new LinkedHashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>(skus);
		for (Product p : products)
			if (unavailable.remove(p.getSku()))
				found.put(p.getSku(), p);
		final ProductDataResponse.RequestStatus status = products.isEmpty() ? ProductDataResponse.RequestStatus.NOT_SUPPORTED : ProductDataResponse.RequestStatus.SUCCESSFUL;
		answer(() -> listener.onProductDataResponse(new ProductDataResponse(status, found, unavailable)));
		return id;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId id = new RequestId();
		final List<Receipt> owned = new ArrayList<Receipt>(receipts);
		final PurchaseUpdatesResponse.RequestStatus status = owned.isEmpty() ? PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL;
		answer(() -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(status, owned)));
		return id;
	}

	public static RequestId purchase(String sku) {
		final RequestId id = new RequestId();
		Receipt found = null;
		for (Receipt r : receipts)
			if (r.getSku().equals(sku))
				found = r;
		final Receipt receipt = found;
		final PurchaseResponse.RequestStatus status = receipt == null ? PurchaseResponse.RequestStatus.NOT_SUPPORTED : PurchaseResponse.RequestStatus.SUCCESSFUL;
		answer(() -> listener.onPurchaseResponse(new PurchaseResponse(id, status, receipt)));
		return id;
	}

	/** No Appstore to tell: the fulfilment is only logged. */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		android.util.Log.i("PurchasingService", "notifyFulfillment(" + receiptId + ", " + result + ")");
	}

	private static void answer(Runnable response) {
		new Handler(Looper.getMainLooper()).post(response);
	}
}
