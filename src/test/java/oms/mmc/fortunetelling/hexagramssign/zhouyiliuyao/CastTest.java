/*
 * Plays a full cast from start to finish. The test picks a matter on the home screen, opens Main1
 * and gives it a fake accelerometer. Each of six shakes is played by drawing the stick view until
 * a dialog appears, and the dialog's rows and button are checked after each throw. It then checks
 * that Main2 receives six lines, each matching the row shown for its throw, along with the chosen
 * matter.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import jason.base.plug.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
	@Test
	public void sixThrowsReachTheResultWithTheChosenMatter() {
		Main0 main0 = App.launch();
		((Spinner) main0.findViewById(R.id.sp_kind)).setSelection(3);
		App.idle();
		main0.findViewById(R.id.bt_to_yao).performClick();
		Main1 main1 = App.next(main0, Main1.class);

		SensorManager sensors = (SensorManager) main1.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Robolectric starts with no sensors, so the accelerometer is added before events are
		// sent.
		shadowOf(sensors).addSensor(accelerometer);
		View sticks = ((ViewGroup) main1.findViewById(R.id.fl_qian_animat)).getChildAt(0);
		// Tells the view it has window focus, as it would once it is on screen.
		sticks.dispatchWindowFocusChanged(true);

		List<String> newestRows = new ArrayList<String>();
		for (int throwNo = 1; throwNo <= 6; throwNo++) {
			// a strong shake, then held still and upright
			for (float x : new float[] {1, 8, 8}) {
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[] {x, 9.8f, 0}).build());
			}
			// The canvas matches the view's laid-out size.
			Canvas canvas = new Canvas(Bitmap.createBitmap(sticks.getWidth(), sticks.getHeight(),
					Bitmap.Config.ARGB_8888));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Draws frames until a new dialog takes over. The cap of 100 frames makes a stalled
			// animation fail the test instead of hanging it.
			for (int frame = 0; frame < 100 && ShadowDialog.getLatestDialog() == dialog; frame++) {
				sticks.draw(canvas);
			}
			dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			ViewGroup dialogView = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			ViewGroup rows = (ViewGroup) dialogView.getChildAt(0);
			// The dialog has one row per throw so far, with the newest row first.
			assertEquals(throwNo, rows.getChildCount());
			TextView newest = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
			assertTrue(newest.getText().toString().contains("第" + throwNo + "爻"));
			assertEquals(Color.BLUE, newest.getCurrentTextColor());
			newestRows.add(newest.getText().toString());
			Button next = (Button) dialogView.getChildAt(1);
			// Throws 1 to 5 offer to continue, and the sixth offers the result.
			assertEquals(main1.getString(throwNo < 6 ? R.string.continue_to_yao : R.string.go_to_result),
					next.getText().toString());
			next.performClick();
			App.idle();
		}

		Main2 main2 = App.next(main1, Main2.class);
		ArrayList<int[]> lines = (ArrayList<int[]>) main2.getIntent().getSerializableExtra("6yao");
		assertEquals(6, lines.size());
		assertEquals(3, main2.getIntent().getIntExtra("selectPosition", -1));
		// the count of faces gives the line: 1 or 3 of the first face a yin line, 3 of it moving
		String[] names = {"老阳", "少阴", "少阳", "老阴"};
		for (int i = 0; i < 6; i++) {
			// Every line comes from exactly three coins.
			assertEquals(3, lines.get(i)[0] + lines.get(i)[1]);
			// Line i is the row shown for throw i + 1, so the lines arrive bottom first, in throw
			// order.
			assertTrue(newestRows.get(i), newestRows.get(i).endsWith(names[lines.get(i)[0]]));
		}
	}

	@Test
	public void backGoesHome() {
		Main0 main0 = App.launch();
		main0.findViewById(R.id.bt_to_yao).performClick();
		Main1 main1 = App.next(main0, Main1.class);
		// The back key on the casting screen starts the home screen again.
		main1.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.next(main1, Main0.class);
	}
}
