/*
 * Puts a light grey bar, 50 dp high, at the bottom of the window's content frame the first time it
 * is needed. Each call then sets how far the bar is raised from the bottom.
 */
package jason.base.plug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the app's screens. The ad slot is a stand-in: a plain bar along the bottom of the window
 * where the ad network's banner would be; no ad network is called.
 */
public class ThemeControlActivity extends BaseActivity {
	private View adView;

	/**
	 * Shows the ad slot, lifted by the bundle's "bottomMargin" in dp.
	 */
	public void showAdview(Bundle bundle) {
		// The bar is built only once, and later calls change only its margin.
		if (adView == null) {
			adView = new View(this);
			adView.setBackgroundColor(Color.LTGRAY);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dipTopx(this, 50));
			params.gravity = Gravity.BOTTOM;
			// right above the screen's own layout, under overlays such as the result banner
			((ViewGroup) findViewById(android.R.id.content)).addView(adView, 1, params);
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
		// A bundle without the key gives 0, which puts the bar back at the very bottom.
		params.bottomMargin = dipTopx(this, bundle.getInt("bottomMargin"));
		adView.setLayoutParams(params);
	}
}
