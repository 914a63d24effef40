/*
 * Tests the result screen, Main2. It checks the texts on the cast and changed pages, the header
 * and texts of all 64 hexagrams, and saving a cast, then listing, reopening and deleting it from
 * the history dialog. It also covers the banner cells, sharing both pages, the ad slot's offset,
 * and how a plug-in build asks its host's service. Most tests enter through App.result with lines
 * given bottom first.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jason.base.plug.BaseActivity;
import jason.base.plug.R;
import jason.base.plug.view.ShowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	static String page(Main2 main2, int index) {
		// Child 0 of the flipper is the cast page, and child 1 is the changed page.
		View page = ((ViewFlipper) main2.findViewById(R.id.vf_main2)).getChildAt(index);
		return ((TextView) page.findViewById(R.id.tv_result)).getText().toString();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** 乾 with its bottom line an old yang: it changes to 天风姤. */
	static Main2 qianWithAMovingLine() {
		// The bottom line {0, 3} is an old yang and the other five are young yang, so all six
		// lines are yang. Matter 2 reads as 求财.
		return App.result(App.lines(new int[] {0, 3}, new int[] {2, 1}, new int[] {2, 1},
				new int[] {2, 1}, new int[] {2, 1}, new int[] {2, 1}), 2);
	}

	/** The labels of a banner or "more" window's shown cells, in order. */
	static String cells(Main2 main2, int groupId) {
		// The group's first child is its row of cells, and each cell's first child is its label.
		ViewGroup row = (ViewGroup) ((ViewGroup) main2.findViewById(groupId)).getChildAt(0);
		String labels = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) row.getChildAt(i);
			if (cell.getVisibility() == View.VISIBLE) {
				labels += text(cell.getChildAt(0)) + " ";
			}
		}
		return labels.trim();
	}

	@Test
	public void castAndChangedPagesReadTheirHexagramsAndTheMatter() {
		Main2 main2 = qianWithAMovingLine();
		String cast = page(main2, 0);
		assertTrue(cast, cast.startsWith("本卦：所摇得之卦"));
		assertTrue(cast, cast.contains("卦名：乾为天，乾上乾下"));
		assertTrue(cast, cast.contains("卦辞：元亨利贞。"));
		assertTrue(cast, cast.contains("求财：求财顺遂可成"));
		String changed = page(main2, 1);
		assertTrue(changed, changed.startsWith("变卦：动爻变后之卦"));
		assertTrue(changed, changed.contains("卦名：天风姤，乾上巽下"));

		ViewFlipper pages = main2.findViewById(R.id.vf_main2);
		((RadioButton) main2.findViewById(R.id.rb_result_right)).setChecked(true);
		// Checking the right tab shows the changed page.
		assertEquals(1, pages.getDisplayedChild());
		((RadioButton) main2.findViewById(R.id.rb_result_left)).setChecked(true);
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void everyHexagramFindsItsHeaderAndAllItsTexts() {
		Set<String> names = new HashSet<String>();
		for (int key = 0; key < 64; key++) {
			ArrayList<int[]> lines = new ArrayList<int[]>();
			for (int bit = 0; bit < 6; bit++) {
				// Bit b sets line b from the bottom: young yang when the bit is 1, young yin when
				// it is 0, so no line moves. For example, key 1 gives a yang bottom line under
				// five yin lines.
				lines.add((key >> bit & 1) == 1 ? new int[] {2, 1} : new int[] {1, 2});
			}
			// The matter cycles through all 25, so key 30 uses matter 5.
			Main2 main2 = App.result(lines, key % 25);
			String text = page(main2, 0);
			String matter = main2.getString(R.string.matter01 + key % 25);
			// One regex checks every section line. The matter line starts with the matter's name,
			// a colon, and the name again.
			assertTrue(text, text.matches("(?s).*卦名：\\S+，\\S+\n卦意：\\S+，第.+卦 .+\n卦辞：.+\n哲理：.+\n"
					+ matter + "：" + matter + "\\S+\n详解：.+\n"));
			// 64 distinct headers mean that no two keys lead to the same hexagram text.
			names.add(text.substring(text.indexOf("卦名：")));
			assertTrue(main2.shareBundle.getString("weiboText").contains("卦名"));
		}
		assertEquals(64, names.size());
	}

	@Test
	public void savedCastIsListedReopenedWithoutSaveAndDeleted() {
		View save = qianWithAMovingLine().findViewById(R.id.bt_save);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		// After saving, the button hides so the cast cannot be saved twice.
		assertEquals(View.GONE, save.getVisibility());

		Main0 main0 = App.launch();
		main0.findViewById(R.id.bt_history).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_history);
		assertEquals(1, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		ViewGroup texts = (ViewGroup) row.getChildAt(0);
		assertEquals("乾为天", text(((ViewGroup) texts.getChildAt(0)).getChildAt(0)));
		assertEquals("求财", text(((ViewGroup) texts.getChildAt(0)).getChildAt(1)));
		// The saved time shows year, month, day, hour and minute.
		assertTrue(text(texts.getChildAt(1)).matches("\\d+年\\d+月\\d+日\\d+时\\d+分"));
		row.performClick();
		Main2 reopened = App.next(main0, Main2.class);
		// A cast reopened from history cannot be saved again, and its changed page still holds the
		// moved line.
		assertEquals(View.GONE, reopened.findViewById(R.id.bt_save).getVisibility());
		assertTrue(page(reopened, 1).contains("天风姤"));

		main0 = App.launch();
		main0.findViewById(R.id.bt_history).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		list = dialog.findViewById(R.id.lv_history);
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		assertEquals(0, list.getAdapter().getCount());
		dialog.findViewById(R.id.bt_close).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void bannerMovesShareIntoMoreAndSharesBothPages() {
		Main2 main2 = qianWithAMovingLine();
		// Moves the main looper clock forward 10 ms so that delayed posted work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("我要评分 开运商城 更多应用 更多", cells(main2, ShowView.BannerViewManager.RESULT_BOTTOM_VIEW_ID));
		// In the standalone build, sharing sits in the "more" window rather than in the bottom
		// banner.
		assertEquals("分享结果 更多资讯", cells(main2, ShowView.BannerViewManager.RESULT_FRAME_VIEW_ID));
		ViewGroup content = main2.findViewById(android.R.id.content);
		View adSlot = content.getChildAt(1);
		// The ad slot is the content frame's second child and is raised 50 dp.
		assertEquals(BaseActivity.dipTopx(main2, 50), ((FrameLayout.LayoutParams) adSlot.getLayoutParams()).bottomMargin);

		// a touch elsewhere hides the "more" window, its button shows it again
		View more = (View) main2.findViewById(ShowView.BannerViewManager.RESULT_FRAME_VIEW_ID).getParent();
		assertEquals(View.VISIBLE, more.getVisibility());
		((View) more.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, more.getVisibility());
		main2.findViewById(R.id.base_bt_function4).performClick();
		App.idle();
		assertEquals(View.VISIBLE, more.getVisibility());

		// Sharing opens a chooser around a mail intent whose subject is the screen title and whose
		// text puts the cast page before the changed page.
		main2.findViewById(R.id.base_bt_function3).performClick();
		Intent chooser = shadowOf(main2).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main2.getTitle().toString(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String shared = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.indexOf("乾为天") < shared.indexOf("天风姤"));
		assertTrue(shared, shared.startsWith("本卦：所摇得之卦"));
	}

	/**
	 * A plug-in runs in its host's process, whose old target lets an implicit service intent
	 * through (Android refuses one only from target 21 on; Robolectric always does).
	 */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ShadowHostContext extends ShadowContextImpl {
		/**
		 * Left empty, so an implicit service intent is let through.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	@Test
	@Config(shadows = ShadowHostContext.class)
	public void plugInBuildAsksTheHostService() {
		// versions is static and shared by every test, so a copy is kept to restore afterwards.
		int[] standalone = BaseActivity.versions.clone();
		// A first entry of 1 makes the screen act as a plug-in: the first banner cell changes, and
		// function1 calls the host's share service.
		BaseActivity.versions[0] = 1;
		try {
			Main2 main2 = qianWithAMovingLine();
			assertEquals("随便看看 开运商城 更多应用 更多", cells(main2, ShowView.BannerViewManager.RESULT_BOTTOM_VIEW_ID));
			main2.findViewById(R.id.base_bt_function1).performClick();
			Intent service = shadowOf(main2).getNextStartedService();
			assertEquals("oms.mmc.service.ShareService", service.getAction());
			// The key extra holds the encrypted bytes, which are never empty.
			assertTrue(service.getByteArrayExtra("key").length > 0);
		} finally {
			// The copy replaces the array instead of rewriting it, so the next test sees the
			// standalone values.
			BaseActivity.versions = standalone;
		}
	}
}
