package ubisoft.mobile.mobileSDK.Iab;

/** Reads a store's formatted price, e.g. "$1.99", "1,99 €" or "1 299,00 ₽". */
public class IabUtils {

	/** The amount; 0 when there is none. */
	public static float findPrice(String formattedPrice) {
		String num = formattedPrice.replaceAll("^\\D+|\\D+$", "").replaceAll("[^0-9.,]", "");
		int last = Math.max(num.lastIndexOf('.'), num.lastIndexOf(','));
		if (last >= 0) {
			// The last separator is the decimal one, unless three digits follow it and it is
			// the only kind there: "1,299" and "1.299" are thousands, "1.299,00" is not.
			char sep = num.charAt(last);
			char other = sep == '.' ? ',' : '.';
			boolean decimal = num.length() - last - 1 != 3 || num.indexOf(other) >= 0;
			num = num.substring(0, last).replaceAll("[.,]", "") + (decimal ? "." : "") + num.substring(last + 1);
		}
		try {
			return Float.parseFloat(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** What stands before the first digit and after the last one, e.g. "$", "€", "US$". */
	public static String findCurrency(String formattedPrice) {
		int first = -1, last = -1;
		for (int i = 0; i < formattedPrice.length(); i++) {
			if (Character.isDigit(formattedPrice.charAt(i))) {
				if (first < 0)
					first = i;
				last = i;
			}
		}
		if (first < 0)
			return formattedPrice.trim();
		return (formattedPrice.substring(0, first) + formattedPrice.substring(last + 1)).replace('\u00a0', ' ').replace('\u202f', ' ').trim();
	}
}
