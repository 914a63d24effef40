/*
 * Shows a six-line divination result as two swipeable pages: the hexagram passed in the "6yao"
 * extra, and a derived hexagram in which each line marked with a 3 is flipped. updateView draws
 * each page's lines with drawGua, sends the page's touches to the shared gesture detector, and
 * starts a background task that finds the hexagram's texts in a CSV asset and fills the result
 * text. Flings and the radio group keep the flipper page and the checked radio button in step.
 * Each page's task adds its share text to shareBundle, which onCreate hands to the result banner.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jason.animat.util.GetCsvData;
import jason.animat.util.SQLiteDataHelper;
import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;
import jason.base.plug.util.URLManage;
import jason.base.plug.view.ShowView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Main2 extends ThemeControlActivity {
	/**
	 * Shared by both pages' touch listeners. It is created after updateView has run, so it must
	 * not be read before onCreate returns.
	 */
	GestureDetector detector;
	/**
	 * Derived hexagram, built from yaoList in onCreate and shown on the second page.
	 */
	ArrayList<int[]> yaoListBg;
	/**
	 * Hexagram from the "6yao" intent extra, shown on the first page. The background task compares
	 * against this reference to tell the first page from the second.
	 */
	ArrayList<int[]> yaoList;
	/**
	 * Share data for the result banner. "weiboText" starts empty and collects the share text of
	 * both pages.
	 */
	Bundle shareBundle = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_2);
		shareBundle.putString("weiboText", "");
		final ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.vf_main2);
		final ViewGroup view1 = (ViewGroup) getLayoutInflater().inflate(
				R.layout.item_main_2, null);
		yaoList = (ArrayList<int[]>) getIntent().getSerializableExtra("6yao");

		updateView(view1, yaoList);

		// 初始化变卦的yao集合
		yaoListBg = new ArrayList<int[]>();
		// Each entry is an int pair. An entry with a 3 in slot 1 becomes {1,2} and one with a 3 in
		// slot 0 becomes {2,1}, so {2,3} gives {1,2} and {3,2} gives {2,1}. Any other pair is
		// copied as is.
		for (int i = 0; i < yaoList.size(); i++) {
			int[] yao = new int[2];
			if (yaoList.get(i)[1] == 3) {
				yao[1] = 2;
				yao[0] = 1;
			} else if (yaoList.get(i)[0] == 3) {
				yao[0] = 2;
				yao[1] = 1;
			} else {
				yao[0] = yaoList.get(i)[0];
				yao[1] = yaoList.get(i)[1];
			}
			yaoListBg.add(yao);
		}
		ViewGroup view2 = (ViewGroup) getLayoutInflater().inflate(
				R.layout.item_main_2, null);

		updateView(view2, yaoListBg);

		// Child order matters: index 0 is the first hexagram and index 1 the derived one, matching
		// the radio buttons by position.
		viewFlipper.addView(view1);
		viewFlipper.addView(view2);

		// Assigned after updateView registers its touch listeners. That works because those
		// listeners read detector only when a touch arrives, after onCreate has returned.
		detector = new GestureDetector(new GestureDetector.OnGestureListener() {
			private static final int FLING_MIN_DISTANCE = 150;
			private static final int FLING_MIN_VELOCITY = 200;
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_result);

			{
				// 对本卦变卦的切换注册监听
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Uses the checked button's index as the page index. When the new
								// index is lower the page slides in from the left, and when higher
								// from the right. Unchecked buttons are reset to black.
								for (int i = 0; i < group.getChildCount(); i++) {
									RadioButton radioButton = (RadioButton) group
											.getChildAt(i);
									if (radioButton.isChecked()) {
										if (viewFlipper.getDisplayedChild() > i) {
											viewFlipper
													.setInAnimation(inFromLeftAnimation());
											viewFlipper
													.setOutAnimation(outToRightAnimation());
										} else if (viewFlipper
												.getDisplayedChild() < i) {
											viewFlipper
													.setInAnimation(inFromRightAnimation());
											viewFlipper
													.setOutAnimation(outToLeftAnimation());
										}
										viewFlipper.setDisplayedChild(i);
										radioButton
												.setTextColor(0xff0000ff);
									} else {
										radioButton
												.setTextColor(0xff000000);
									}
								}
							}
						});
			}

			// Each of the four animations moves a page by one full parent width over 500 ms with
			// an accelerating interpolator.
			protected Animation inFromRightAnimation() {
				Animation inFromRight = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, +1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				inFromRight.setDuration(500);
				inFromRight
						.setInterpolator(new AccelerateInterpolator());
				return inFromRight;
			}

			protected Animation outToLeftAnimation() {
				Animation outtoLeft = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				outtoLeft.setDuration(500);
				outtoLeft
						.setInterpolator(new AccelerateInterpolator());
				return outtoLeft;
			}

			protected Animation inFromLeftAnimation() {
				Animation inFromLeft = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				inFromLeft.setDuration(500);
				inFromLeft.setInterpolator(new AccelerateInterpolator());
				return inFromLeft;
			}

			protected Animation outToRightAnimation() {
				Animation outtoRight = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, +1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				outtoRight.setDuration(500);
				outtoRight
						.setInterpolator(new AccelerateInterpolator());
				return outtoRight;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A fling counts only when it covers more than 150 px horizontally and moves
				// faster than 200 px/s. Right to left shows the next page and left to right the
				// previous one.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					// Fling left
					viewFlipper.setInAnimation(inFromRightAnimation());
					viewFlipper.setOutAnimation(outToLeftAnimation());
					viewFlipper.showNext();
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					// Fling right
					viewFlipper.setInAnimation(inFromLeftAnimation());
					viewFlipper.setOutAnimation(outToRightAnimation());
					viewFlipper.showPrevious();
				} else {
					return false;
				}
				((RadioButton) radioGroup.getChildAt(viewFlipper
						.getDisplayedChild())).setChecked(true);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

		ShowView sw = new ShowView(this);
		shareBundle.putString("packageName", getPackageName());
		shareBundle.putString("pluginName", getString(R.string.app_name));
		shareBundle.putString("shareTitle", getTitle().toString());
		shareBundle.putString("goinfo", "6");
		shareBundle.putString("gotoweb", "1");
		sw.showResultBanner(shareBundle);
	}

	// 根据Yao集合更新视图
	private void updateView(ViewGroup mainView, final ArrayList<int[]> yaoList) {
		// 绘制6爻
		final LinearLayout linearLayout = (LinearLayout) mainView
				.findViewById(R.id.ll_gua);
		// Fills this page's line slots before the result text is loaded.
		drawGua(yaoList, linearLayout);

		// 添加换卦的触摸监听
		((ScrollView) mainView.getChildAt(1))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning the detector's result lets a fling over the scroll area switch
						// pages.
						return detector.onTouchEvent(event);
					}
				});
		// Long-clickable so the layout keeps receiving the rest of the gesture after the down
		// event.
		linearLayout.setLongClickable(true);
		linearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

		new AsyncTask<String, String, SpannableStringBuilder>() {

			String yaoStr = "";
			String result = "";
			// Lookup keys for the seven result sections. Each key gains "#" plus its text once a
			// CSV row matches it. The seventh key is a string resource found by adding
			// selectPosition to the id of matter_id01, so those resource ids must be consecutive.
			String[] guaIndexs = {"102", "104", "201", "205", "105", "204", getString(R.string.matter_id01 + getIntent().getIntExtra("selectPosition", 0)), "900"};

			protected SpannableStringBuilder doInBackground(String... params) {

				// 把结果转化为2进制字符串
				for (int i = 0; i < yaoList.size(); i++) {
					int[] yao = yaoList.get(i);
					if (yao[0] == 1 || yao[0] == 3) {
						yaoStr = 0 + yaoStr;
					} else {
						yaoStr = 1 + yaoStr;
					}
				}
				GetCsvData csv = null;
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				try {
					// 读取6爻的基本序列
					csv = new GetCsvData(getAssets()
							.open("data/n_para.csv"));
					// The first pass finds the row whose column 4 equals the key and takes that
					// row's column 0 as the hexagram id.
					while (csv.skipRecord(1)) {
						String string = csv.getColumnValue(4);
						if (yaoStr.equals(string)) {
							result = csv.getColumnValue(0);
							break;
						}
					}

					// 读取6爻的卦象
					while (csv.skipRecord(1)) {
						String id = csv.getColumnValue(0);
						if (result.equals(id)) {
							for (int i = 0; i < guaIndexs.length; i++) {
								if (!guaIndexs[i].contains("#")
										&& guaIndexs[i].equals(csv
										.getColumnValue(2))) {
									guaIndexs[i] = guaIndexs[i]
											+ "#"
											+ csv.getColumnValue(4,
													new URLManage(Main2.this).isTD());
									break;
								}
							}
						}
					}
					String[][] words = new String[7][2];
					// A reference comparison: only the first page offers saving and uses the
					// base-hexagram heading.
					if(Main2.this.yaoList == yaoList){
						// 如果需要保存
						if (getIntent().getBooleanExtra("isSave", true)) {
							Main2.this.runOnUiThread(new Runnable() {
								public void run() {
									findViewById(R.id.bt_save).setVisibility(
											View.VISIBLE);
								}
							});
							findViewById(R.id.bt_save).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Main2.this.findViewById(R.id.bt_save)
													.setVisibility(View.GONE);
											// Serializes the int-pair list and stores the bytes as
											// an ISO-8859-1 string, which maps each byte to one
											// character. The row name is the text after "#" in the
											// first key.
											ByteArrayOutputStream outStream = new ByteArrayOutputStream();
											String yaoStr = "";
											ObjectOutputStream out;
											try {
												out = new ObjectOutputStream(outStream);
												out.writeObject(yaoList);
												out.close();
												yaoStr = new String(
														outStream.toByteArray(),
														"iso-8859-1");
											} catch (IOException e) {
												e.printStackTrace();
											}
											SQLiteDataHelper sdh = new SQLiteDataHelper(
													Main2.this, "yaoHistory");
											ContentValues contentValues = new ContentValues();
											contentValues.put(
													"yao",
													yaoStr);
											contentValues.put(
													"name",
													guaIndexs[0].split("#")[1]);
											contentValues
													.put("selectp",
															getIntent()
																	.getIntExtra(
																			"selectPosition",
																			0));
											contentValues
													.put("time",
															System.currentTimeMillis());
											sdh.insertValues(contentValues);
											sdh.close();
										}
									});
						} else {
							Main2.this.runOnUiThread(new Runnable() {
								public void run() {
									findViewById(R.id.bt_save).setVisibility(
											View.GONE);
								}
							});
						}

						words[0][0] = getString(R.string.ben_gua);
						words[0][1] = getString(R.string.ben_gua_explain)
								+ "\n";
					}else{
						words[0][0] = getString(R.string.bian_gua);
						words[0][1] = getString(R.string.bian_gua_explain)
								+ "\n";
					}
					// Every value must contain a "#", because the loop below keeps only the part
					// after the first one. For example, "102#A" joined with "，B\n" gives
					// "102#A，B\n", which becomes "A，B\n". A value without "#" throws, and the
					// catch then returns the text built so far.
					words[1] = new String[] {
							getString(R.string.gua_name),
							guaIndexs[0] + "，" + guaIndexs[1].split("#")[1] + "\n" };
					words[2] = new String[] {
							getString(R.string.gua_mean),
							guaIndexs[2] + "，" + guaIndexs[3].split("#")[1] + "\n" };
					words[3] = new String[] { getString(R.string.gua_word),
							guaIndexs[4] + "\n" };
					words[4] = new String[] {
							getString(R.string.profound_theory),
							guaIndexs[5] + "\n" };
					words[5] = new String[] {
							getString(R.string.matter01 + getIntent().getIntExtra("selectPosition", 0)),
							guaIndexs[6] + "\n" };
					words[6] = new String[] { getString(R.string.gua_article),
							guaIndexs[7] + "\n" };
					for (int i = 0; i < words.length; i++) {
						words[i][0] = words[i][0] + "：";
						ssb.append(words[i][0]);
						// Headings are coloured red and values black. Each span covers only the
						// text just appended.
						ssb.setSpan(new ForegroundColorSpan(0xffff0000), ssb.length()
								- words[i][0].length(), ssb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						words[i][1] = words[i][1].split("#")[1];
						ssb.append(words[i][1]);
						ssb.setSpan(new ForegroundColorSpan(0xff000000), ssb.length()
								- words[i][1].length(), ssb.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					csv.close();
				}
				return ssb;
			}

			// Removes the first child of the result text's parent before showing the result.
			protected void onPostExecute(SpannableStringBuilder results) {
				((ViewGroup) mainView.findViewById(R.id.tv_result).getParent())
						.removeViewAt(0);
				// 显示结果
				TextView textView = ((TextView) mainView
						.findViewById(R.id.tv_result));
				textView.setText(results);

				// 获取分享信息
				String strShare = "";
				// Builds one line per entry with a sign4 or sign5 prefix and a sign1, sign2 or
				// sign3 mark. Lines are prepended, so the last entry comes first.
				for (int i = 0; i < yaoList.size(); i++) {
					int[] yao = yaoList.get(i);
					if (yao[0] == 1 || yao[0] == 3) {
						if(yao[0] == 1){
							strShare = getString(R.string.yao_sign1) + "\n"
									+ strShare;
						}else{
							strShare = getString(R.string.yao_sign3) + "\n"
									+ strShare;
						}
						strShare = getString(R.string.yao_sign5) + strShare;
					} else {
						if (yao[1] == 1) {
							strShare = getString(R.string.yao_sign1) + "\n"
									+ strShare;
						} else {
							strShare = getString(R.string.yao_sign2) + "\n"
									+ strShare;
						}
						strShare = getString(R.string.yao_sign4) + strShare;
					}
				}
				// The share text is the result text before the gua_name heading, then the line
				// list, then the result text from that heading up to the gua_article heading. Both
				// headings must be in the text.
				strShare = textView.getText().toString()
						.substring(0, textView.getText().toString().indexOf(getString(R.string.gua_name))) + strShare;
				strShare += textView.getText().toString().substring(textView.getText().toString().indexOf(getString(R.string.gua_name)),
						textView.getText().toString().indexOf(getString(R.string.gua_article)));
				// The first page's text is placed before the existing text and the second page's
				// after it, so the order does not depend on which task ends first.
				if(Main2.this.yaoList == yaoList){
					shareBundle.putString("weiboText", strShare + "\n" + shareBundle.getString("weiboText"));
				}else{
					shareBundle.putString("weiboText", shareBundle.getString("weiboText") + strShare);
				}
			};
		}.execute();
	}

	// 绘制6爻
	private void drawGua(ArrayList<int[]> yaoList, LinearLayout linearLayout) {
		for (int i = 0; i < yaoList.size(); i++) {
			final int[] yao = yaoList.get(i);
			// Lines fill the slots from the bottom: entry 0 goes into the last FrameLayout.
			FrameLayout frameLayout = (FrameLayout) linearLayout
					.getChildAt(yaoList.size() - 1 - i);
			frameLayout.addView(new View(getBaseContext()) {
				@Override
				protected void onDraw(Canvas canvas) {
					Paint paint = new Paint();
					// Leaves a 20 px strip on the right for the mark. With a width of 220, gwidth
					// is 200. A slot-0 value of 1 or 3 draws two bars, 0–95 and 105–200, with a 10
					// px gap; any other value draws one bar, 0–200. The mark is drawn at x=200.
					int gwidth = this.getWidth() - 20;
					RectF rectF;
					paint.setAntiAlias(true);
					paint.setColor(0xff000000);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(this.getHeight() * 10 / 7);
					if (yao[0] == 1 || yao[0] == 3) {
						rectF = new RectF(0, 0, gwidth / 2 - 5, this.getHeight());
						canvas.drawRect(rectF, paint);
						rectF = new RectF(gwidth / 2 + 5, 0, gwidth,
								this.getHeight());
						canvas.drawRect(rectF, paint);
						if (yao[0] == 1) {
							canvas.drawText(getString(R.string.yao_sign1),
									getWidth() - 20, this.getHeight(), paint);
						} else {
							canvas.drawText(getString(R.string.yao_sign3),
									getWidth() - 20, this.getHeight(), paint);
						}
					} else {
						rectF = new RectF(0, 0, gwidth, this.getHeight());
						canvas.drawRect(rectF, paint);
						if (yao[1] == 1) {
							canvas.drawText(getString(R.string.yao_sign1),
									getWidth() - 20, this.getHeight(), paint);
						} else {
							canvas.drawText(getString(R.string.yao_sign2),
									getWidth() - 20, this.getHeight(), paint);
						}
					}
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
							Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				}
			});
		}
	}

	// 监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Main0, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Main0.class);
			startActivity(in);
		}
		return super.onKeyDown(keyCode, event);
	}
}
