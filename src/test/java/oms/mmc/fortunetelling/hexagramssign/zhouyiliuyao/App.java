/*
 * Helpers that drive the app in Robolectric. launch builds Main0 from the launcher intent with
 * AsyncTasks run in line. next checks the class of the intent an activity started last, then
 * builds that activity. result skips the casting screen by starting Main2 with the extras Main1
 * would pass. idle drains the main looper after each of these so that posted work has finished.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as the launcher does and follows the activities that it starts. */
final class App {
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static Main0 launch() {
		// the screens' AsyncTasks run in line, their results on the main looper
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// The launcher intent that the manifest declares for this package.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Main0 main0 = Robolectric.buildActivity(Main0.class, launch).setup().get();
		idle();
		return main0;
	}

	/** Builds the activity that from started last, which must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		idle();
		// This takes the intent off the shadow's queue. It is null when nothing was started, and
		// the next line then throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Main2 with the lines and matter that Main1 hands on, after the app has started. */
	static Main2 result(ArrayList<int[]> lines, int selectPosition) {
		Main0 main0 = launch();
		Intent in = new Intent(main0, Main2.class);
		// The matter is an index into the home screen's list of 25 matters.
		in.putExtra("6yao", lines);
		in.putExtra("selectPosition", selectPosition);
		main0.startActivity(in);
		return next(main0, Main2.class);
	}

	/** Six lines, bottom first, each {count of one face, count of the other}. */
	static ArrayList<int[]> lines(int[]... counts) {
		ArrayList<int[]> list = new ArrayList<int[]>();
		for (int[] c : counts) {
			list.add(c);
		}
		return list;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
