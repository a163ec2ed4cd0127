/*
 * Checks that IabUtils reads the amount and the currency symbol out of store price strings.
 * Spaces, dots and commas used as group separators are told apart from decimal separators, and
 * text with no digits gives 0.
 */
package ubisoft.mobile.mobileSDK.Iab;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabUtilsTest {

	@Test
	public void priceIsTheAmountWhateverTheSeparators() {
		assertEquals(1.99f, IabUtils.findPrice("$1.99"), 0);
		assertEquals(1.99f, IabUtils.findPrice("1,99 €"), 0);
		assertEquals(1299f, IabUtils.findPrice("1 299,00 ₽"), 0);
		assertEquals(1299f, IabUtils.findPrice("1.299,00 €"), 0);
		// The comma counts as a group separator here, giving 1299 rather than 1.299.
		assertEquals(1299f, IabUtils.findPrice("¥1,299"), 0);
		assertEquals(120f, IabUtils.findPrice("Rs. 120"), 0);
		assertEquals(0f, IabUtils.findPrice("free"), 0);
	}

	@Test
	public void currencyIsWhatSurroundsTheAmount() {
		assertEquals("$", IabUtils.findCurrency("$1.99"));
		assertEquals("€", IabUtils.findCurrency("1,99\u00a0€"));
		assertEquals("₽", IabUtils.findCurrency("1 299,00 ₽"));
		assertEquals("US$", IabUtils.findCurrency("US$1.99"));
		assertEquals("Rs.", IabUtils.findCurrency("Rs. 120"));
	}
}
