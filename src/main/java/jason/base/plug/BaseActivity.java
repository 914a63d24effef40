/*
 * Derives a two-value static setting from the package name once per process and routes the
 * activity's start, resume, pause, stop and destroy callbacks to a BaseActivityAdapter. The
 * adapter keeps one static state value, switchover, which all top-level activities share. It also
 * keeps static lists of callbacks to run when the app stops, restarts or is destroyed. It can
 * optionally drive a LocalActivityManager ahead of those handlers.
 */
package jason.base.plug;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;

import jason.base.plug.util.Operatable;

import java.util.ArrayList;

public class BaseActivity extends Activity {

	public static int[] versions = new int[2];
	private BaseActivityAdapter baa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs only once per process, because versions[0] is set to a nonzero value at once. For a
		// package a.tarot.b, versions becomes {2, 1`}`; with fortunetelling as the third segment
		// it becomes {1, 1}.
		if (versions[0] == 0) {
			versions[0] = 2;

			String[] str = getPackageName().split("\\.");

			if (str.length > 1) {
				String[] dvs = {"tarot"};
				for (int i = 0; i < dvs.length; i++) {
					if (str[1].equals(dvs[i])) {
						versions[1] = 1;
						break;
					}
				}

				if (str.length > 2) {
					if (str[2].equals("fortunetelling")) {
						versions[0] = 1;
						versions[1] = 1;
					} else if (str[2].contains("independent")) {
						versions[1] = 1;
					}
				}
			}
		}

		baa = new BaseActivityAdapter(this);
	}

	protected BaseActivityAdapter getBaseActivityAdapter() {
		return baa;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		baa.onDestroy();
	}

	@Override
	protected void onPause() {
		baa.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		baa.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		baa.onStop();

		super.onStop();

	}

	@Override
	protected void onStart() {
		baa.onStart();
		super.onStart();
	}

	@Override
	public void finish() {
		baa.finish();
		super.finish();
	}

	public static int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5, so 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxTodip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static class BaseActivityAdapter {

		Activity mActivity;
		protected LocalActivityManager mLocalActivityManager;
		protected Runnable[] baseRuns = new Runnable[5];

		static int switchover = 0;
		static ArrayList<Operatable.FreeOperate<Activity>> onStopRuns = new ArrayList<Operatable.FreeOperate<Activity>>();
		static ArrayList<Operatable.FreeOperate<Activity>> onDestroyRuns = new ArrayList<Operatable.FreeOperate<Activity>>();
		static ArrayList<Operatable.FreeOperate<Activity>> onRestartRuns = new ArrayList<Operatable.FreeOperate<Activity>>();

		static {
			// always kept last: ends the process once the other destroy runs are done
			onDestroyRuns.add(new Operatable.FreeOperate<Activity>() {
				@Override
				public <F> F frOperate(Activity... ob) {
					System.out.println(3555);

					onRestartRuns = null;
					onStopRuns = null;
					onDestroyRuns = null;
					System.exit(0);

					return null;
				}
			});
		}

		public BaseActivityAdapter(Activity activity) {

			mActivity = activity;

			// An activity hosted inside a parent gets one shared no-op for every callback. Only
			// top-level activities change switchover or fire the static lists.
			if (mActivity.getParent() != null) {
				baseRuns[0] = new Runnable() {

					@Override
					public void run() {
					}
				};
				baseRuns[1] = baseRuns[0];
				baseRuns[2] = baseRuns[0];
				baseRuns[3] = baseRuns[0];
				baseRuns[4] = baseRuns[0];
			} else {

				baseRuns[0] = new Runnable() {

					@Override
					public void run() {

						// switchover is 2 only after a stop with no start since the last pause, so
						// this start is a return to the app and fires the restart runs. After
						// finishAll (4) the activity finishes itself instead. Otherwise 5 marks
						// that an activity has started.
						if (switchover == 2) {
							for (int i = 0; i < onRestartRuns.size(); i++) {
								onRestartRuns.get(i).frOperate(
										new Activity[] { mActivity });
							}
							return;
						} else if (switchover == 4) {
							mActivity.finish();
							return;
						}
						switchover = 5;
					}
				};

				baseRuns[1] = new Runnable() {

					@Override
					public void run() {
						if (switchover != 4) {
							switchover = 6;
						}
					}
				};

				baseRuns[2] = new Runnable() {

					@Override
					public void run() {
						if (switchover != 4) {
							switchover = 1;
						}
					}
				};
				baseRuns[3] = new Runnable() {

					@Override
					public void run() {
						// When another activity has started or resumed since the last pause (5 or
						// 6), this stop is a switch between activities and is ignored. Otherwise
						// the stop runs fire, and state 2 marks the app as stopped unless
						// finishAll set 4.
						if (switchover < 5) {
							for (int i = 0; i < onStopRuns.size(); i++) {
								onStopRuns.get(i).frOperate(
										new Activity[] { mActivity });
							}
							if (switchover == 4) {
								return;
							}
							switchover = 2;
						} else
							return;
					}
				};
				baseRuns[4] = new Runnable() {

					@Override
					public void run() {
						// A destroy while another activity is started (5 or 6) is skipped.
						// Otherwise each destroy run is called in order. A result of "sub" visits
						// the same index again, so a run that removed itself does not skip the
						// next one. A result of "rt" stops the loop before the final exit run.
						if (switchover < 5) {
							switchover = 0;
							for (int i = 0; i < onDestroyRuns.size(); i++) {
								String str = (String) onDestroyRuns.get(i)
										.frOperate(new Activity[] { mActivity });
								if ("sub".equals(str)) {
									i--;
								} else if ("rt".equals(str)) {
									break;
								}
							}
						} else
							return;
					}
				};
			}

		}

		/**
		 * Call after the constructor. It wraps the existing resume, pause, stop and destroy
		 * handlers so the manager is dispatched first and the old handler runs after it.
		 */
		public void initLocalActivityManager(Bundle savedInstanceState) {
			mLocalActivityManager = new LocalActivityManager(mActivity, true);

			Bundle bundle = null;

			if (savedInstanceState != null)
				bundle = savedInstanceState.getBundle("android:states");

			mLocalActivityManager.dispatchCreate(bundle);

			Runnable run;

			run = new Runnable() {

				Runnable replaced = baseRuns[1];

				@Override
				public void run() {
					mLocalActivityManager.dispatchResume();
					replaced.run();
				}
			};
			baseRuns[1] = run;

			run = new Runnable() {

				Runnable replaced = baseRuns[2];

				@Override
				public void run() {
					mLocalActivityManager.dispatchPause(mActivity.isFinishing());
					replaced.run();
				}
			};
			baseRuns[2] = run;

			run = new Runnable() {
				Runnable replaced = baseRuns[3];

				@Override
				public void run() {
					mLocalActivityManager.dispatchStop();
					replaced.run();
				}
			};
			baseRuns[3] = run;

			run = new Runnable() {

				Runnable replaced = baseRuns[4];

				@Override
				public void run() {
					mLocalActivityManager.dispatchDestroy(mActivity
							.isFinishing());
					replaced.run();
				}
			};
			baseRuns[4] = run;
		}

		public LocalActivityManager getLocalActivityManager() {
			return mLocalActivityManager;
		}

		public void finishAll() {
			// State 4 survives later pause, resume and stop calls, so the next top-level activity
			// that starts finishes itself too.
			switchover = 4;
			mActivity.finish();
		}

		public ArrayList<Operatable.FreeOperate<Activity>> getOnStopRuns() {
			return onStopRuns;
		}

		public ArrayList<Operatable.FreeOperate<Activity>> getOnDestroyRuns() {
			return onDestroyRuns;
		}

		public ArrayList<Operatable.FreeOperate<Activity>> getOnRestartRuns() {
			return onRestartRuns;
		}

		public void addOnStopRun(Operatable.FreeOperate<Activity> run) {
			onStopRuns.add(run);
		}

		public void addOnDestroyRun(Operatable.FreeOperate<Activity> run) {
			// Inserts before the last element, so the process-ending run added in the static block
			// stays last.
			onDestroyRuns.add(onDestroyRuns.size() - 1, run);
		}

		public void addOnRestartRun(Operatable.FreeOperate<Activity> run) {
			onRestartRuns.add(run);
		}

		public void onDestroy() {
			baseRuns[4].run();
		}

		public void onPause() {
			baseRuns[2].run();
		}

		public void onResume() {
			baseRuns[1].run();
		}

		public void onStop() {
			baseRuns[3].run();
		}

		public void onStart() {
			baseRuns[0].run();
		}

		public void finish() {
		}

	}

}
