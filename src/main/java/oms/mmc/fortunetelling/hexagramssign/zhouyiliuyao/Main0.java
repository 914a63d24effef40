/*
 * Start screen of the app, with three jobs. First, a background task finds today's row in a CSV
 * asset and shows a dated block of label and value lines. Second, a 25-entry spinner stores its
 * chosen index in selectPosition, and the start button passes that index to Main1. Third, a
 * history dialog lists rows of the "yaoHistory" table, deletes rows by their time value, and
 * reopens a saved entry by turning its stored list back into an object and sending it to Main2.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import jason.animat.util.GetCsvData;
import jason.animat.util.SQLiteDataHelper;
import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;
import jason.base.plug.util.URLManage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Main0 extends ThemeControlActivity {
	/**
	 * Written only by the spinner listener and read by the start button; it stays 0 if no
	 * selection event arrives.
	 */
	private int selectPosition;

	static {
		// Runs once at class load, so the schema is in the shared map before any SQLiteDataHelper
		// for "yaoHistory" is built. getView reads cursor columns 0 to 3 in this same order.
		SQLiteDataHelper.tableMap.put("yaoHistory", new String[][] {
				{ "yao", "text" }, { "selectp", "integer" },
				{ "time", "long" }, { "name", "text" } });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_0);
		// 日期显示
		new AsyncTask<String, String, SpannableStringBuilder>() {
			// Valid only for 1 to 12, where 3 gives "三"; any other value throws
			// ArrayIndexOutOfBoundsException.
			public String getLunarMonthString(int lmonth) {
				String[] chineseNumber = new String[] { "一", "二", "三", "四", "五",
						"六", "七", "八", "九", "十", "十一", "十二" };
				return chineseNumber[lmonth - 1];
			}

			public String getLunarDayString(int lday) {
				String[] chineseNumber = new String[] { "一", "二", "三", "四", "五",
						"六", "七", "八", "九", "十", "十一", "十二" };
				String[] chineseTen = new String[] { "初", "十", "廿", "三" };
				// n picks the units digit, with a multiple of ten mapped to index 9. For 15 that
				// gives n=4, so the result is "十" plus "五". For 30 it gives "三" plus "十".
				int n = (lday % 10 == 0) ? 9 : lday % 10 - 1;
				if (lday > 30)
					return "";
				// Without these cases 10 and 20 would come out as "十十" and "廿十".
				if (lday == 10)
					return "初十";
				else if (lday == 20)
					return "二十";
				else
					return chineseTen[lday / 10] + chineseNumber[n];
			}

			protected SpannableStringBuilder doInBackground(String... params) {

				GetCsvData csv = null;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String date = format.format(Calendar.getInstance().getTime());
				// Strips zero padding after each hyphen, so yyyy-03-05 becomes yyyy-3-5 before it
				// is compared with column 1 of each record.
				date = date.replaceAll("-0", "-");
				String[][] strs = null;
				try {
					csv = new GetCsvData(getAssets().open("data/n_lhl.csv"));
					boolean istd = new URLManage(Main0.this).isTD();
					// Scanning stops at the first matching record or when skipRecord returns
					// false; with no match strs stays null and the text view gets an empty string.
					while (csv.skipRecord(1)) {
						if (date.equals(csv.getColumnValue(1))) {
							// Reuses the same formatter for the heading, joining year, month and
							// day with the localized unit strings.
							format.applyPattern("yyyy"
									+ Main0.this.getString(R.string.time_year)
									+ "MM"
									+ Main0.this.getString(R.string.time_month)
									+ "dd"
									+ Main0.this.getString(R.string.time_date));

							// The first space-separated token must hold a two-digit month at
							// positions 0 to 1 and a day at positions 6 to 7; the two characters
							// after its first ")" are replaced by the Chinese day. Tokens 1 and 2
							// are appended to the heading line.
							String[] strs1 = csv.getColumnValue(2, istd).split(
									" ");
							StringBuffer sb = new StringBuffer(strs1[0]);
							sb.replace(
									0,
									2,
									getLunarMonthString(Integer
											.parseInt(strs1[0].substring(0, 2))));
							sb.replace(
									sb.indexOf(")") + 1,
									sb.indexOf(")") + 3,
									getLunarDayString(Integer.parseInt(strs1[0]
											.substring(6, 8))));

							strs = new String[][] {
									{
											format.format(Calendar
													.getInstance().getTime())
													+ " ",
											strs1[1] + " " + strs1[2] },
									{
											Main0.this
													.getString(R.string.nongli),
											sb.toString() },
									{
											Main0.this
													.getString(R.string.ganzhi),
											csv.getColumnValue(3, istd) },
									{
											Main0.this.getString(R.string.yi),
											csv.getColumnValue(9, istd) },
									{
											Main0.this.getString(R.string.ji),
											csv.getColumnValue(11, istd) } };
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (csv != null)
						csv.close();
				}
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				if (strs != null) {
					for (int i = 0; i < strs.length; i++) {
						ssb.append(strs[i][0] + strs[i][1] + "\n");
					}
				}
				return ssb;
			}

			// Runs on the UI thread, which is why the TextView is set here and not in
			// doInBackground.
			protected void onPostExecute(SpannableStringBuilder result) {
				((TextView) findViewById(R.id.tv_date_info)).setText(result);
				super.onPostExecute(result);
			};
		}.execute();

		Spinner spinner = ((Spinner) findViewById(R.id.sp_kind));
		spinner.setAdapter(new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(Main0.this);
				// 卦类名称的字符串资源按顺序排列，从该资源 id 开始
				tv.setText(R.string.matter01 + position);
				tv.setTextColor(Color.rgb(0xff, 0xaa, 0x00));
				tv.setTextSize(18);
				return tv;
			}

			// The adapter carries no item data or ids; the chosen index reaches the activity only
			// through onItemSelected.
			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public int getCount() {
				// Gives 25 spinner entries, so resource ids matter01 through matter01+24 are used.
				return 25;
			}
		});
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {
			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
			}
		});
		spinner.setPrompt(getString(R.string.select_yao_kind));
		Button button = ((Button) findViewById(R.id.bt_to_yao));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() removes this screen from the back stack once Main1 starts.
				Intent in = new Intent(Main0.this, Main1.class);
				in.putExtra("selectPosition", selectPosition);
				Main0.this.startActivity(in);
				Main0.this.finish();
			}
		});
		findViewById(R.id.bt_introduction).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(Main0.this, Main3.class);
						startActivity(in);
					}
				});
		Button buttonHistory = (Button) findViewById(R.id.bt_history);
		buttonHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 建立AlertDialog的模板
				final AlertDialog historyDialog = new AlertDialog.Builder(
						Main0.this).create();
				// 增加布局
				LinearLayout llMain = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.history_dialog, null);
				final ListView listView = (ListView) llMain
						.findViewById(R.id.lv_history);
				// Integer division gives three fifths of the display height, so 1920 becomes
				// 1920/5*3 = 1152.
				listView.getLayoutParams().height = getWindowManager()
						.getDefaultDisplay().getHeight() / 5 * 3;
				llMain.updateViewLayout(listView, listView.getLayoutParams());
				llMain.findViewById(R.id.bt_close).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								historyDialog.dismiss();
							}
						});
				listView.setAdapter(new BaseAdapter() {

					SQLiteDataHelper sdh;
					Cursor cursor;
					{
						// The helper and cursor open when the adapter is created, and the dismiss
						// listener closes both, so they stay open for exactly as long as the
						// dialog is shown.
						sdh = new SQLiteDataHelper(Main0.this, "yaoHistory");
						cursor = sdh.getHistoryData();
						historyDialog
								.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										cursor.close();
										sdh.close();
									}
								});
					}

					@Override
					public Object getItem(int position) {
						return null;
					}

					@Override
					public int getCount() {
						return cursor.getCount();
					}

					@Override
					public long getItemId(int position) {
						return 0;
					}

					// Requeries before notifying, so getCount and getView see the table as it is
					// after a delete.
					public void notifyDataSetChanged() {
						cursor.close();
						cursor = sdh.getHistoryData();
						super.notifyDataSetChanged();
					};

					@Override
					public View getView(final int position, View convertView,
							final ViewGroup parent) {
						// A new row is inflated on every call and convertView is ignored. Child 0
						// holds the name and category pair plus the timestamp, and child 1 is the
						// delete button.
						LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.item_history_dialog, null);
						LinearLayout linearLayout2 = (LinearLayout) linearLayout
								.getChildAt(0);
						LinearLayout linearLayout3 = (LinearLayout) linearLayout2
								.getChildAt(0);
						// The cursor is shared by all rows, so every read and every click handler
						// first moves it back to this row's position.
						cursor.moveToPosition(position);
						((TextView) linearLayout3.getChildAt(0)).setText(cursor
								.getString(3));
						((TextView) linearLayout3.getChildAt(1))
								.setText(R.string.matter01 + cursor.getInt(1));
						Calendar cal = Calendar.getInstance();
						// Calendar.MONTH counts from 0, hence the +1. Hour and minute are not
						// zero-padded, so 9:05 appears as 9 and 5.
						cal.setTimeInMillis(cursor.getLong(2));
						((TextView) linearLayout2.getChildAt(1))
								.setText(new StringBuilder().append(
										cal.get(Calendar.YEAR)).append(
										getString(R.string.time_year)).append(
										cal.get(Calendar.MONTH) + 1).append(
										getString(R.string.time_month)).append(
										cal.get(Calendar.DAY_OF_MONTH))
										.append(getString(R.string.time_date))
										.append(
												cal
														.get(Calendar.HOUR_OF_DAY))
										.append(getString(R.string.time_hour))
										.append(cal.get(Calendar.MINUTE))
										.append(
												getString(R.string.time_minute))
										.toString());
						((Button) linearLayout.getChildAt(1))
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										cursor.moveToPosition(position);
										// Deletes by the stored time value, so any rows sharing
										// that millisecond are removed together.
										sdh
												.deleteValues(
														"time=?",
														new String[] { cursor
																.getLong(2)
																+ "" });
										notifyDataSetChanged();
									}
								});
						linearLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								cursor.moveToPosition(position);
								ArrayList<int[]> yaoList = null;
								try {
									// 数据流转换，将SQLite里面的String转化为Object
									ByteArrayInputStream intStream = new ByteArrayInputStream(
											cursor.getString(0).getBytes(
													"iso-8859-1"));
									ObjectInputStream oin = new ObjectInputStream(
											intStream);
									yaoList = (ArrayList<int[]>) oin
											.readObject();
									oin.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 跳转
								Intent in = new Intent(Main0.this, Main2.class);
								in.putExtra("6yao", yaoList);
								in.putExtra("isSave", false);
								// An index in this activity's own launching intent wins; the
								// stored selectp column is used only when that extra is absent.
								in.putExtra("selectPosition", getIntent()
										.getIntExtra("selectPosition",
												cursor.getInt(1)));
								Main0.this.startActivity(in);
								historyDialog.dismiss();
								Main0.this.finish();
							}
						});
						return linearLayout;
					}
				});

				historyDialog.show();
				// Set after show(), because the dialog builds its own layout when first shown and
				// would otherwise replace this one.
				historyDialog.setContentView(llMain);
			}
		});
	}
}
