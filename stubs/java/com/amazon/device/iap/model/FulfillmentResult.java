/*
 * Stand-in for the Amazon IAP SDK's fulfilment result (not served).
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
