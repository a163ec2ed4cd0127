/*
 * Checks IabAmazonUtils against the PurchasingService stub, whose give call sets the products and
 * receipts the store holds. Each store answer is posted to the main looper. answer() runs the
 * looper, takes the single engine call with the given callback name, and clears the record so the
 * next check sees only new calls. The expected Sku strings list the sku, then type, price,
 * currency and receipt id.
 */
package ubisoft.mobile.mobileSDK.Iab.Amazon;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.brilania.android.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabAmazonUtilsTest {

	@Before
	public void start() {
		Host.startGame();
	}

	/** What the engine got for name once the store's answers have run. */
	private static String answer(String name) {
		// Runs the answers that the store posted, so the engine callbacks happen before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = Host.engine(name + "(");
		Host.clearEngine();
		// Each request must give exactly one engine callback.
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	@Test
	public void theUnpaidStoreAnswersEveryRequestNotSupported() {
		// Passing null for both leaves the store empty, so each answer is NOT_SUPPORTED, which
		// reaches the engine as -1.
		PurchasingService.give(null, null);
		IabAmazonUtils.Iab_Initialization();
		assertEquals("AmazonInitCallback(null)", answer("AmazonInitCallback"));
		IabAmazonUtils.Iab_AsynchGetSkus(new ArrayList<String>(asList("coins")));
		assertEquals("AmazonGetSkusCallback(-1, null)", answer("AmazonGetSkusCallback"));
		IabAmazonUtils.Iab_purchasedSkus();
		assertEquals("AmazonPurchasedSkusCallback(-1, null)", answer("AmazonPurchasedSkusCallback"));
		IabAmazonUtils.Iab_PurchaseSku(7, "coins");
		// A failed buy still echoes request number 7 and the sku, with no price or receipt.
		assertEquals("AmazonBuyCallback(7, -1, Sku(coins null 0.0 null null))", answer("AmazonBuyCallback"));
	}

	@Test
	public void givenProductsComeBackTypedAndPricedAndConsumablesOnlyUntilConsumed() {
		PurchasingService.give(
				asList(new Product("coins", ProductType.CONSUMABLE, "Coins", "A bag", "$1.99"),
						new Product("level", ProductType.ENTITLED, "Level", "One more", "1 299,00 ₽")),
				asList(new Receipt("r1", "coins", ProductType.CONSUMABLE), new Receipt("r2", "level", ProductType.ENTITLED)));
		IabAmazonUtils.Iab_Initialization();
		answer("AmazonInitCallback");
		// "gone" is not a given product, so it is missing from the result; the ENTITLED product is
		// typed Managed, and "1 299,00 ₽" becomes 1299.0 with currency ₽.
		IabAmazonUtils.Iab_AsynchGetSkus(new ArrayList<String>(asList("coins", "level", "gone")));
		assertEquals("AmazonGetSkusCallback(0, [Sku(coins Consumable 1.99 $ null), Sku(level Managed 1299.0 ₽ null)])",
				answer("AmazonGetSkusCallback"));

		IabAmazonUtils.Iab_purchasedSkus();
		// Receipt r1 for the consumable is held by the store, yet only the entitlement is listed
		// before the buy.
		assertEquals("AmazonPurchasedSkusCallback(0, [Sku(level null 0.0 null r2)])", answer("AmazonPurchasedSkusCallback"));
		IabAmazonUtils.Iab_PurchaseSku(5, "coins");
		// Buying coins returns the store's receipt r1 with request number 5.
		assertEquals("AmazonBuyCallback(5, 0, Sku(coins null 0.0 null r1))", answer("AmazonBuyCallback"));
		IabAmazonUtils.Iab_purchasedSkus();
		// After the buy, r1 is listed next to r2 until it is consumed.
		assertEquals("AmazonPurchasedSkusCallback(0, [Sku(coins null 0.0 null r1), Sku(level null 0.0 null r2)])",
				answer("AmazonPurchasedSkusCallback"));

		assertTrue(IabAmazonUtils.Iab_ConsumeSku("r1"));
		// A second consume of the same receipt fails.
		assertFalse(IabAmazonUtils.Iab_ConsumeSku("r1"));
		IabAmazonUtils.Iab_purchasedSkus();
		assertEquals("AmazonPurchasedSkusCallback(0, [Sku(level null 0.0 null r2)])", answer("AmazonPurchasedSkusCallback"));
	}
}
