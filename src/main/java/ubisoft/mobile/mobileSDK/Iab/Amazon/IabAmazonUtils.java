/*
 * Bridges Amazon in-app purchasing to native game code. Static entry points start Amazon requests,
 * and the listener registered during initialization receives each asynchronous answer and forwards
 * it to the matching native callback. Iab_Initialization must run first, because it opens the
 * receipt store and registers the listener that every later response needs. Purchases are matched
 * back to game request ids through a shared table keyed by Amazon's request id. A private
 * preferences store marks each receipt as purchased or consumed, so a second consume of the same
 * receipt is refused and consumed consumables are left out of purchase queries.
 */
package ubisoft.mobile.mobileSDK.Iab.Amazon;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import ubisoft.mobile.mobileSDK.Iab.IabUtils;
import ubisoft.mobile.mobileSDK.Iab.Sku;
import ubisoft.mobile.mobileSDK.Utils;

public class IabAmazonUtils {
	/**
	 * Native callback for initialization; it receives the Amazon user id on success and null on
	 * failure or when an exception is thrown.
	 */
	static native void AmazonInitCallback(String userId);
	
	/**
	 * Both list callbacks receive 0 with a list on success and -1 with a null list on any
	 * non-successful status.
	 */
	static native void AmazonGetSkusCallback(int p_err, ArrayList<Sku> p_skuList);
	static native void AmazonPurchasedSkusCallback(int p_err, ArrayList<Sku> p_purchaseList);	
	/**
	 * The p_err values are 0 for success, 1 for failed, 2 for an invalid sku, 3 for already
	 * purchased and -1 for any other status.
	 */
	static native void AmazonBuyCallback(int p_requestId, int p_err, Sku p_sku);
	
	/**
	 * Per-receipt states stored in the receipts preferences under the receipt id.
	 */
	static final int PURCHASED = 0;
	static final int CONSUMED = 1;
	
	/**
	 * Assigned only in Iab_Initialization; the consume and listener code dereference it directly,
	 * so initialization must come first.
	 */
	static SharedPreferences receipts;
	
	public static void Iab_Initialization(){
		try {
			// The preferences file name is the app package name followed by a fixed suffix, which
			// keeps it private to this app.
			receipts = Utils.GetAppContext().getSharedPreferences(Utils.GetAppContext().getPackageName() + "msdk_amz_receipt", Context.MODE_PRIVATE); 
			// The listener is registered before getUserData so that the user data response has a
			// receiver.
			PurchasingService.registerListener(Utils.GetGameActivity(), new MsdkAmazonListener());
			PurchasingService.getUserData();
		}
		catch(java.lang.Exception e){
            Utils.LogT("MSDK", 4, "Amz Iab_Initialization " + e.getClass().getName() +  " : " + e.getMessage());
            // The native side still gets an init answer (null) when setup throws.
            AmazonInitCallback(null);
		}
		catch (java.lang.Error e) {
            // Errors are caught as well as exceptions, so a failure in the Amazon library still
            // produces the null init callback.
            Utils.LogT("MSDK", 4, "Amz Iab_Initialization error " + e.getClass().getName() +  " : " + e.getMessage());
			AmazonInitCallback(null);
        }
	}
	
	/**
	 * Returns 0 at once. The product data arrives later in onProductDataResponse, and the set
	 * removes duplicate sku ids before the request.
	 */
	public static int Iab_AsynchGetSkus(ArrayList<String> p_skuList){
		//Put skus into a Set
		HashSet<String> skus = new HashSet<String>();
		for (String item : p_skuList)
        {
			skus.add(item);
        }
    	
		//Intiate query for item information from IAP
		Utils.LogT("MSDK", 1, "Iab_AsynchGetSkus: initiateItemDataRequest");
		PurchasingService.getProductData(skus);
		
		return 0;
    }
	
	/**
	 * Returns 0 at once; the purchases arrive later through the listener.
	 */
	public static int Iab_purchasedSkus(){
		//Result is delivered to onPurchaseUpdatesResponse in MsdkAmazonListener
		PurchasingService.getPurchaseUpdates(false);
		return 0;
    }
	
	public static class BuyRequestInfos {
		public BuyRequestInfos(int p_requestId, String p_skuId) {
            requestId = p_requestId;
            skuId = p_skuId;
        }
        public final int requestId;
        public final String skuId;
    }
	
	/**
	 * Keyed by the string form of Amazon's request id. Entries are added in Iab_PurchaseSku and
	 * removed in onPurchaseResponse, which may run on another thread; Hashtable synchronizes each
	 * call.
	 */
	static Hashtable<String, BuyRequestInfos> BuyRequestTable = new Hashtable<String, BuyRequestInfos>();
	
	public static int Iab_PurchaseSku(int p_requestId, String p_skuId){
		// Amazon returns its own request id; its string form is the only link between this call
		// and the later response.
		String requestId = PurchasingService.purchase(p_skuId).toString();
		Utils.LogT("MSDK", 1, "Iab_PurchaseSku: " + requestId);
		
		//Store the game request id and sku under the Amazon request id so the listener can match the response to this request
		BuyRequestInfos inf = new BuyRequestInfos(p_requestId, p_skuId);
		BuyRequestTable.put(requestId, inf);
		
		return 0;
	}

	/**
	 * A receipt id with no stored state defaults to PURCHASED, so it is fulfilled. For example, a
	 * fresh receipt is notified and stored as 1, and a second call for the same receipt then reads
	 * 1 and returns false.
	 */
	public static boolean Iab_ConsumeSku(String p_receiptId){
		boolean isSuccess = true;
		
		Utils.LogT("MSDK", 1, "Iab_ConsumeSku: " + p_receiptId + ")");
		
		int status = receipts.getInt(p_receiptId, PURCHASED);
		if (status == PURCHASED) {
			PurchasingService.notifyFulfillment(p_receiptId, FulfillmentResult.FULFILLED);
			SharedPreferences.Editor ed = receipts.edit();
			ed.putInt(p_receiptId, CONSUMED);
			// commit writes synchronously, so the consumed state is on disk before the method
			// returns.
			ed.commit();	
		}
		else {
			Utils.LogT("MSDK", 3, "Iab_ConsumeSku: item already consumed before");
			isSuccess = false;
		}
		return isSuccess;
	}
   
    private static class MsdkAmazonListener implements PurchasingListener {
  
        static boolean UserIdFound = false;
   
        public MsdkAmazonListener() {

        }
        
      //Called when Amazon billing returns the product data requested in Iab_AsynchGetSkus.
        @Override
        public void onProductDataResponse(final ProductDataResponse response) {
        	Utils.LogT("MSDK", 1, "onProductDataResponse: " + response.getRequestStatus().toString());
    	
        	// Only SUCCESSFUL builds a list; every other status reports -1 with a null list.
        	switch (response.getRequestStatus()) {
	        	case SUCCESSFUL:
	            
	        		//Get the item information returned by the request
	        		for (final String s : response.getUnavailableSkus())
	                {
	        			Utils.LogT("MSDK", 3, "Unavailable SKU:" + s);
	                }
        		  	final ArrayList<Sku> skuList = new ArrayList<Sku>();
	        		// Builds one Sku per product that Amazon returned; unavailable skus were only
	        		// logged above.
	        		for (final Map.Entry<String, Product> entry : response.getProductData().entrySet()) {
	        			Sku sku = new Sku();
	        			sku.id = entry.getKey();
	        			sku.description = entry.getValue().getDescription();
	        			sku.title = entry.getValue().getTitle();
	        			ProductType type = entry.getValue().getProductType();
	        			// Maps Amazon product types to SDK types: CONSUMABLE to Consumable,
	        			// ENTITLED to Managed, SUBSCRIPTION to Subscription.
	        			switch (type) {
	        				case CONSUMABLE : 
	        					sku.type = Sku.SkuType.Consumable; 
	        					break;
	        				case ENTITLED : 
	        					sku.type = Sku.SkuType.Managed; 
	        					break;
	        				case SUBSCRIPTION : 
	        					sku.type = Sku.SkuType.Subscription; 
	        					break;
	    	            	default: 
	    	            		Utils.LogT("MSDK", 4, "onItemDataResponse: case not handled for item type"); 
	    	            		IabAmazonUtils.AmazonGetSkusCallback(-1, null);
	        			}
	            		
	            		// The raw price string is kept for display and is also parsed by IabUtils
	            		// into a numeric price and a currency.
	            		sku.formattedPrice = entry.getValue().getPrice();
	            		sku.price = IabUtils.findPrice(entry.getValue().getPrice());
	            		sku.currency = IabUtils.findCurrency(entry.getValue().getPrice());
	            		// Product data carries no purchase, so the receipt fields are left null.
	            		sku.completeReceipt = null;
	            		sku.orderId = null;
	            		sku.purchaseToken = null;
	            		
	            		skuList.add(sku);
	        		}
	        	  	Utils.LogT("MSDK", 2, "Amazon number of sku retrieved:" + skuList.size());
	        	  	IabAmazonUtils.AmazonGetSkusCallback(0, skuList);//return success
	        	  	break;
	   		
	          	default:
	          		IabAmazonUtils.AmazonGetSkusCallback(-1, null);//return error
	                break;
        	}
        }
        
        //Called when Amazon billing answers a purchase started in Iab_PurchaseSku.
        @Override
        public void onPurchaseResponse(final PurchaseResponse response) {
            Utils.LogT("MSDK", 1, "onPurchaseResponse: status(" + response.getRequestStatus().ordinal() + ")");
            BuyRequestInfos reqInf = BuyRequestTable.get(response.getRequestId().toString());

            if (reqInf == null) {
            	Utils.LogT("MSDK", 4, "amazon onPurchaseResponse BuyRequestTable doesn't contain the request id: " + String.valueOf(response.getRequestId()));
            	// An unknown request id still gets a callback, with game request id 0 and a null
            	// sku id.
            	reqInf = new BuyRequestInfos(0, null);
            }
            
            Sku sku = new Sku();
            // When a receipt is present, its sku and receipt id are used. Otherwise the sku id
            // falls back to the one stored at purchase time.
            if (response.getReceipt() != null) {
            	Utils.LogT("MSDK", 0, "onPurchaseResponse: received purchaseToken");
            	sku.id = response.getReceipt().getSku();
            	sku.purchaseToken = response.getReceipt().getReceiptId();
            }
            else {
            	Utils.LogT("MSDK", 0, "onPurchaseResponse: no receipt");
            	sku.id = reqInf.skuId;
            	sku.purchaseToken = null;
            }
            
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
    				// Add the new purchase to the SharedPreferences
    				SharedPreferences.Editor ed = receipts.edit();
    				// Recording the receipt as PURCHASED lets Iab_ConsumeSku fulfill it and lets
    				// purchase updates report it until it is consumed.
    				ed.putInt(sku.purchaseToken, PURCHASED);
    				ed.commit();	
    				
                	AmazonBuyCallback(reqInf.requestId, 0, sku);
                    break;
                case FAILED:
                	AmazonBuyCallback(reqInf.requestId, 1, sku);
                    break;
                case INVALID_SKU:
                	AmazonBuyCallback(reqInf.requestId, 2, sku);
                    break;
                case ALREADY_PURCHASED:
                	AmazonBuyCallback(reqInf.requestId, 3, sku);
                    break;
                default:
                    Utils.LogT("MSDK", 4, "default case reached in Amazon IAP onPurchaseResponse");
                    AmazonBuyCallback(reqInf.requestId, -1, sku);
                    break;
            }
            
            // The entry is removed after the callback for every status, so each Amazon request id
            // is answered once.
            BuyRequestTable.remove(response.getRequestId().toString());
        }
        
        //Called when Amazon billing returns the user's purchases requested in Iab_purchasedSkus
        @Override
        public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
            Utils.LogT("MSDK", 1, "onPurchaseUpdatesResponse: receipts(" + response.getReceipts().size() + ")");
        	
        	switch(response.getRequestStatus()) {
	            case SUCCESSFUL:
	                /**
	                 * Collect the receipts: consumables only while not yet consumed,
	                 * other product types always
	                 */
	            	final ArrayList<Sku> itemsAvailable = new ArrayList<Sku>();
	                for (final Receipt rcp : response.getReceipts()) {
	                	Sku sku = new Sku();
	                	sku.id = rcp.getSku();

	                	// Unlike Iab_ConsumeSku, a missing state defaults here to CONSUMED. A
	                	// consumable receipt never recorded on this device is therefore left out,
	                	// and only receipts stored as 0 are reported.
	                	if(rcp.getProductType() == ProductType.CONSUMABLE){
	                		String receipId = rcp.getReceiptId();
	                		int status = receipts.getInt(receipId, CONSUMED);
	                		if (status == PURCHASED) {
	                			sku.purchaseToken = receipId;
                            	itemsAvailable.add(sku);	
	                		}
	                		//if missing or 1 then it's consumed
	                	}
	                    else {
	                    	// Entitlements and subscriptions are reported whatever their stored
	                    	// state.
	                    	sku.purchaseToken = rcp.getReceiptId();
                            itemsAvailable.add(sku);
	                    }
	                }
	                IabAmazonUtils.AmazonPurchasedSkusCallback(0, itemsAvailable);
	                break;                            
	
	            default:
	                IabAmazonUtils.AmazonPurchasedSkusCallback(-1, null);
	                break;
        	}
       }
        
        //Called when amazon billing informs the app about user information
        @Override
        public void onUserDataResponse(final UserDataResponse response) {
        	final UserDataResponse.RequestStatus status = response.getRequestStatus();

            // Any other status sends no init callback.
            switch (status) {
            case SUCCESSFUL:
                IabAmazonUtils.AmazonInitCallback(response.getUserData().getUserId());
                UserIdFound = true;
                break;
            case FAILED:
            case NOT_SUPPORTED:
                IabAmazonUtils.AmazonInitCallback(null);
                break;
            default:
                break;
            }

        }
    }
}
