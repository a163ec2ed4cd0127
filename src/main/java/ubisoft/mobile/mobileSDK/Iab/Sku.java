package ubisoft.mobile.mobileSDK.Iab;

/** A store item as the engine gets it: catalog data, or an owned item with its receipt. */
public class Sku {

	public enum SkuType { Consumable, Managed, Subscription }

	public String id;
	public String description;
	public String title;
	public SkuType type;
	public String formattedPrice;
	public float price;
	public String currency;
	public String completeReceipt;
	public String orderId;
	public String purchaseToken;

	@Override
	public String toString() {
		return "Sku(" + id + " " + type + " " + price + " " + currency + " " + purchaseToken + ")";
	}
}
