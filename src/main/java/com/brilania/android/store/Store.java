/*
 * Abstract base for the in-app purchase back ends, tied to a GameActivity. createStore always
 * builds a DefaultStore, whatever inapp_purchase_techno holds. Subclasses supply the billing
 * lifecycle hooks, result handling and buy or restore actions, and report outcomes through the
 * native notify methods.
 */
package com.brilania.android.store;

import android.content.Intent;

import com.brilania.android.GameActivity;

import java.util.Vector;

public abstract class Store 
{
	public enum InAppPurchaseTechno
	{
	    NONE,
	    GOOGLE_PLAY,
	    AMA
	};
	
	/**
	 * Static and shared by every Store; it is null until something assigns it.
	 */
	public static InAppPurchaseTechno inapp_purchase_techno;
	
	// store (DLC)
	public static Vector<String> billingDLCNames = new Vector<String>();	
		
    public native void nativeNotifyPurchaseDone(String product_id, int product_size, long size_available);
    public native void nativeNotifyPurchaseFailed(String error);
    public native void nativeNotifyPurchaseCanceled(String product_id, int product_size, long size_available);

    public native void nativeEnableStore();

	protected GameActivity activity;
	
	public static Store createStore(GameActivity activity) 
	{
	    return new DefaultStore(activity);
	}
	
	public Store(GameActivity activity) 
	{
		this.activity = activity;
	}
	
    /**
     * product_id is an index into billingDLCNames, so an id past the end throws: with one name
     * stored, id 1 fails.
     */
    public static String getDLCName(int product_id)
    {
    	return billingDLCNames.get(product_id);
    }

	public abstract void onCreateBilling();
    public abstract void onDestroyBilling();
    public abstract void onStartBilling();
    public abstract void onStopBilling();

    // on activity(billing) result
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

	// store basic handlers
	public abstract void storeBuyProduct(final String product_id);
	public abstract void restoreTransactions();
	public abstract boolean isBillingTransactionsRestorable();
}
