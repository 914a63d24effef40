/*
 * Checks the home screen. It verifies the buttons and the spinner of 25 matters, compares the date
 * text with today's row in the almanac CSV, and checks that each introduction button opens a
 * dialog showing the button's title and its text, with a cancel button that closes it.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import jason.base.plug.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void launcherStartsTheHomeScreenWithItsButtonsAndTwentyFiveMatters() {
		Main0 main0 = App.launch();
		assertNotNull(main0.findViewById(R.id.bt_to_yao));
		assertNotNull(main0.findViewById(R.id.bt_history));
		SpinnerAdapter kinds = ((Spinner) main0.findViewById(R.id.sp_kind)).getAdapter();
		assertEquals(25, kinds.getCount());
		assertEquals("运势", ((TextView) kinds.getView(0, null, null)).getText().toString());
		assertEquals("等候", ((TextView) kinds.getView(24, null, null)).getText().toString());
		// the code reaches these strings by offsets from matter01 and matter_id01
		assertEquals("matter_id26", main0.getResources().getResourceEntryName(R.string.matter_id01 + 24));
	}

	@Test
	public void almanacShowsTodaysRow() throws Exception {
		// The month and day have no leading zeros, to match the CSV.
		String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		String[] row = null;
		BufferedReader csv = new BufferedReader(new InputStreamReader(
				App.context().getAssets().open("data/n_lhl.csv"), Charset.forName("GBK")));
		// The loop does not break, so if several rows match, the last one wins.
		for (String line; (line = csv.readLine()) != null;) {
			if (line.startsWith("," + today + ",")) {
				// A limit of -1 keeps trailing empty fields, so the column indexes stay fixed.
				row = line.split(",", -1);
			}
		}
		// The test depends on the date it runs on and fails when the CSV has no row for that date.
		assertNotNull("no almanac row for " + today, row);

		String shown = ((TextView) App.launch().findViewById(R.id.tv_date_info)).getText().toString();
		String[] lines = shown.split("\n");
		assertEquals(5, lines.length);
		// The first line ends with the second and third space-separated parts of column 2.
		assertTrue(shown, lines[0].endsWith(row[2].split(" ")[1] + " " + row[2].split(" ")[2]));
		// The lunar line gives the month in Chinese numerals, whether the month is long or short,
		// and the day in its usual lunar form.
		assertTrue(shown, lines[1].matches("农历：[一二三四五六七八九十]+月\\([大小]\\)(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)日"));
		assertEquals("干支：" + row[3], lines[2]);
		assertEquals("宜：" + row[9], lines[3]);
		assertEquals("忌：" + row[11], lines[4]);
	}

	@Test
	public void introductionButtonsOpenTheirDialogs() {
		Main0 main0 = App.launch();
		main0.findViewById(R.id.bt_introduction).performClick();
		Main3 main3 = App.next(main0, Main3.class);
		int[][] buttonsAndTexts = {{R.id.bt_zhanbu_jinji, R.string.zhanbu_jinji_content},
				{R.id.bt_bengua_hugua_biangua, R.string.bengua_hugua_biangua_content}};
		for (int[] buttonAndText : buttonsAndTexts) {
			Button button = main3.findViewById(buttonAndText[0]);
			button.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ShadowAlertDialog shadow = shadowOf(dialog);
			assertEquals(button.getText(), shadow.getTitle());
			assertEquals(main3.getString(buttonAndText[1]), shadow.getMessage());
			// The positive button carries the cancel label.
			Button cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(main3.getString(R.string.cancel), cancel.getText().toString());
			cancel.performClick();
			// Lets the dismissal be processed before the check.
			App.idle();
			assertFalse(dialog.isShowing());
		}
	}
}
