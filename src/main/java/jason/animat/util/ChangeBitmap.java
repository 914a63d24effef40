/*
 * Scales a bitmap to an exact width and height with bilinear filtering turned on.
 */
package jason.animat.util;

import android.graphics.Bitmap;

public class ChangeBitmap {
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
