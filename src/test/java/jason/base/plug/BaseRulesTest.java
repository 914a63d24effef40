/*
 * Robolectric tests of app-wide rules. They cover the traditional-script channel, CSV column
 * conversion, the tarot search restarting from the top, and the order and conditions in which
 * BaseActivityAdapter fires its destroy, stop and restart runs and finishAll. Because that adapter
 * state is static, it is reset after every test.
 */
package jason.base.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import jason.animat.util.GetCsvData;
import jason.base.plug.BaseActivity.BaseActivityAdapter;
import jason.base.plug.util.Operatable.FreeOperate;
import jason.base.plug.util.URLManage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao.Main3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
	/** The app-wide state is static: leave it as a new process has it, the exit run alone. */
	@After
	public void resetAppWideState() {
		BaseActivityAdapter.switchover = 0;
		BaseActivityAdapter.onStopRuns.clear();
		BaseActivityAdapter.onRestartRuns.clear();
		// Keeps only the last entry. The list must hold at least the exit run, because subList(0,
		// -1) throws on an empty list.
		BaseActivityAdapter.onDestroyRuns.subList(0, BaseActivityAdapter.onDestroyRuns.size() - 1).clear();
	}

	/** A run that notes its name, takes itself off its list if asked, and returns the given word. */
	static FreeOperate<Activity> run(final List<String> ran, final String name, final List<?> removeFrom,
			final String word) {
		// The run removes itself while the adapter is still walking the list, which tests how the
		// adapter's index copes with a shrinking list. The word is returned as whatever type the
		// caller expects.
		return new FreeOperate<Activity>() {
			@SuppressWarnings("unchecked")
			@Override
			public <F> F frOperate(Activity... activities) {
				ran.add(name);
				if (removeFrom != null) {
					removeFrom.remove(this);
				}
				return (F) word;
			}
		};
	}

	@Test
	public void traditionalChannelTurnsTheCsvTextsTraditional() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The default channel string is not a traditional one.
		assertFalse(new URLManage(app).isTD());
		Context channel = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				Resources r = super.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public String getString(int id) {
						// Only the channel string is swapped for "hk". Every other resource still
						// comes from the real app.
						return id == R.string.base_channel ? "hk" : super.getString(id);
					}
				};
			}
		};
		boolean isTd = new URLManage(channel).isTD();
		assertTrue(isTd);

		// The stream holds one record with two columns.
		GetCsvData csv = new GetCsvData(new ByteArrayInputStream("1,关于爱国".getBytes("GBK")));
		// Skipping reads past the record, but its values stay current for get.
		assertTrue(csv.skipRecord(1));
		assertEquals("關於愛國", csv.getColumnValue(1, isTd));
		assertEquals("关于爱国", csv.getColumnValue(1, false));
	}

	@Test
	public void tarotSearchAfterAnEarlierScanStillFindsItsRow() throws Exception {
		GetCsvData csv = new GetCsvData(new ByteArrayInputStream(
				",1,,,,,2,3,4,,,,,first\n,5,,,,,6,7,8,,,,,second\n".getBytes("GBK")));
		// This first search finds no match and leaves the reader past the last record.
		csv.new GetTarotCSVData(new int[] { 9, 9, 9, 9, 1 });
		// Columns 1, 6, 7 and 8 of the first row hold 1, 2, 3 and 4, and column 13 holds "first".
		// Language 1 becomes slot 0, which adds no column offset.
		assertEquals("first", csv.new GetTarotCSVData(new int[] { 1, 2, 3, 4, 1 }).getString("cardContent"));
	}

	@Test
	public void destroyRunsStandBeforeTheExitRunAndObeySubAndRt() {
		ActivityController<Main3> controller = Robolectric.buildActivity(Main3.class).setup();
		BaseActivityAdapter adapter = controller.get().getBaseActivityAdapter();
		List<FreeOperate<Activity>> runs = adapter.getOnDestroyRuns();
		// The adapter keeps its exit run as the last entry.
		FreeOperate<Activity> exit = runs.get(runs.size() - 1);
		List<String> ran = new ArrayList<String>();
		// "sub" runs the index again, now holding the next run; "rt" ends before the exit run
		adapter.addOnDestroyRun(run(ran, "first", runs, "sub"));
		adapter.addOnDestroyRun(run(ran, "second", runs, "rt"));
		adapter.addOnDestroyRun(run(ran, "never", null, null));
		// New runs are inserted before the exit run, so it stays last.
		assertSame(exit, runs.get(runs.size() - 1));

		controller.pause().stop().destroy();
		// "never" and the exit run did not run, because "rt" stopped the walk first.
		assertEquals(Arrays.asList("first", "second"), ran);
	}

	@Test
	public void stopRunsFireOnlyWhenNoOtherActivityStartedAndRestartRunsAfterThem() {
		List<String> ran = new ArrayList<String>();
		ActivityController<Main3> first = Robolectric.buildActivity(Main3.class).setup();
		first.get().getBaseActivityAdapter().addOnStopRun(run(ran, "stop", null, null));
		first.get().getBaseActivityAdapter().addOnRestartRun(run(ran, "restart", null, null));

		first.pause();
		ActivityController<Main3> second = Robolectric.buildActivity(Main3.class).create().start();
		// A second activity has started, so stopping the first does not fire the stop runs.
		first.stop();
		assertEquals(Arrays.asList(), ran);

		// This time no other activity has started, so the stop runs fire, even though they were
		// added through the first activity.
		second.resume().pause().stop();
		assertEquals(Arrays.asList("stop"), ran);
		// A restart fires the restart runs after the stop runs that came before it.
		second.restart();
		assertEquals(Arrays.asList("stop", "restart"), ran);
	}

	@Test
	public void afterFinishAllTheNextActivityThatStartsFinishesItself() {
		Main3 first = Robolectric.buildActivity(Main3.class).setup().get();
		first.getBaseActivityAdapter().finishAll();
		assertTrue(first.isFinishing());
		// finishAll leaves a flag that makes the next activity to start finish itself.
		assertTrue(Robolectric.buildActivity(Main3.class).create().start().get().isFinishing());
	}
}
