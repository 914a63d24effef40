/*
 * Turns Chinese text into traditional script by running ICU's Hans-Hant transliterator, which is
 * fetched again on each call.
 */
package jason.animat.util;

import android.icu.text.Transliterator;

public class FontConversion {
	/**
	 * Simplified to traditional Chinese.
	 */
	public static String simpleToCompl(String str) {
		return Transliterator.getInstance("Hans-Hant").transliterate(str);
	}
}
