/*
 * Runs a shake-to-throw screen: accelerometer readings tilt a top image and drive a shaking sound,
 * and a shake followed by holding the phone still and upright drops three spinning sticks. Each
 * landing counts how many sticks show their front face, appends that pair of counts to a list, and
 * shows a dialog listing every throw so far, newest first, as a solid or broken bar with text.
 * Cancelling the dialog resets the sticks for another throw until six are recorded; after that,
 * cancelling opens Main2 with the list. The sensor listener and both views share oldValues and
 * isStart.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jason.animat.util.ChangeBitmap;
import jason.animat.util.MyRandom;
import jason.animat.util.SoundPlayer;
import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;

import java.util.ArrayList;

public class Main1 extends ThemeControlActivity {
	private SoundPlayer spl;
	/**
	 * Only index 0 is used. It holds the latest accelerometer x value, written by the sensor
	 * listener and read by the top view for tilt and sound.
	 */
	float[] oldValues=new float[3];
	/**
	 * True from the moment a throw starts until its dialog is cancelled. It blocks new throws in
	 * the listener and keeps the shake sound from starting.
	 */
	boolean isStart=false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_1);
		Toast.makeText(this, R.string.how_to_yao,Toast.LENGTH_LONG).show();
		final FrameLayout guiLayout = (FrameLayout) findViewById(R.id.fl_gui_animat);
		View guiview = new View(this)
		{
			Bitmap guaBitMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.zhouyi_guike);
			Camera mCamera=new Camera();
			{
				spl=new SoundPlayer(getBaseContext(), new int[]{R.raw.yao_sound});
				spl.setLoop(0, 0);
				lastValue=oldValues[0];
			}
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);
				// Scales the width by the same factor that fits the image to the view height,
				// keeping the aspect ratio; a 200x100 image in a 300-high view becomes 600x300.
				int bw=(int)(guaBitMap.getWidth()*((float)h/guaBitMap.getHeight()));
				guaBitMap=ChangeBitmap.resizeBitmap(guaBitMap, bw,h);
			}
			
			@Override
			protected void onDraw(Canvas canvas)
			{
				// Schedules the next frame, so this view redraws about every 100 ms for as long as
				// it is drawn.
				this.postDelayed(new Runnable()
				{
					
					@Override
					public void run()
					{
						invalidate();
					}
				}, 100);
				mCamera.save();

				Matrix mt = new Matrix();
				mCamera.translate((guaBitMap.getHeight()) / 2, 0, 0);
				// Tilts the image around its vertical axis by twice the latest x acceleration; the
				// postTranslate below shifts it sideways by the same amount from the centred
				// position.
				mCamera.rotateY(oldValues[0]*2);

				mCamera.translate(-(guaBitMap.getHeight()) / 2, 0, 0);
				mCamera.getMatrix(mt);
				mCamera.restore();
				mt.postTranslate(inCenter(getWidth(), guaBitMap.getWidth())-oldValues[0]*2, getHeight() - guaBitMap.getHeight());
				canvas.drawBitmap(guaBitMap, mt, null);
					// rd is how far x moved since the previous frame.
					float rd=lastValue-oldValues[0];
					rd=Math.abs(rd);
					if(MyRandom.nextInt((int) rd+1)>4){
						spl.stopPlay(0);
					}
					if(rd>2&&(!isStart)){
					// Volume rises with movement beyond 2 and caps at 1: rd 7 gives 0.5 and rd 15
					// gives 1.0.
					rd=rd-2>10?10:rd-2;
					spl.playSound(0, rd/10);
					}
					lastValue=oldValues[0];
					
					
			}
			float lastValue;
		};
		guiLayout.addView(guiview);

		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_qian_animat);
		View view = new View(this)
		{
			Bitmap qian1BitMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.zhouyi_qian_zheng);
			Bitmap qian2BitMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.zhouyi_qian_fan);
			SensorEventListener sensorEventListener = new SensorEventListener()
			{
				// isOks[0] stops re-arming while armed, and isOks[1] marks that a shake was seen
				// so the start check may run.
				boolean[] isOks=new boolean[2];

				@Override
				public void onSensorChanged(SensorEvent event)
				{
					int sensor = event.sensor.getType();
					float[] values = event.values;
					switch (sensor)
					{
						case Sensor.TYPE_ACCELEROMETER:
							// a strong shake arms the throw; it starts once the phone is held still and upright
							if ((oldValues[0] != 0) && !isStart)
							{
								// A jump of more than 4 in x between two readings counts as a
								// shake. Nothing is checked while the previous x is exactly 0, as
								// on the first reading.
								if ((Math.abs(oldValues[0] - values[0]) > 4 && !isOks[0]))
								{
									isOks[0]=true;
									isOks[1]=true;
								}
								else
								{
									// Starts only after a shake, once x is almost unchanged
									// between readings and |y| exceeds 5.5, meaning gravity lies
									// mostly along the device's long axis.
									if ((Math.abs(oldValues[0] - values[0]) < 0.01 && isOks[1])
										&& Math.abs(values[1]) > 5.5)
									{
										isStart=true;
										isEnd=false;
										isOks[0]=false;
										isOks[1]=false;
										invalidate();
									}
								}
							}
							break;
					}
					// Stored for every event so that the next comparison and the top view both see
					// the newest x.
					oldValues[0] = values[0];
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy)
				{
				}
			};

			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus)
			{
				SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// Listening only while the window has focus stops sensor updates when the screen
				// is left.
				if (hasWindowFocus)
				{
					mSensorManager.registerListener(sensorEventListener, sensor,
						SensorManager.SENSOR_DELAY_UI);
				}
				else
				{
					mSensorManager.unregisterListener(sensorEventListener, sensor);
				}
				super.onWindowFocusChanged(hasWindowFocus);
			}

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);
				for (int i = 0; i < datas.length; i++)
				{
					// All sticks start at the horizontal centre; the fall then spreads the first
					// and third apart.
					datas[i][2] = inCenter(w, qian1BitMap.getWidth());
				}

			}

			private void initData()
			{
				// Each row is {angle in degrees, degrees added per frame, x position}. x stays 0
				// until onSizeChanged centres it, and yy -30 starts the sticks 30 px above the top
				// edge.
				datas = new int[][] { { MyRandom.nextInt(360), MyRandom.nextInt(15) + 30, 0 },
						{ MyRandom.nextInt(360), MyRandom.nextInt(15) + 30, 0 },
						{ MyRandom.nextInt(360), MyRandom.nextInt(15) + 30, 0, } };
				yy = -30;
			}

			int[][] datas;
			int yy=0;
			Camera mCamera=new Camera();
			protected void onDraw(Canvas canvas)
			{
				if(isStart&&!isEnd){
				// The fall accelerates under integer division: from -30, yy goes -24, -16, -7, 4,
				// 16, 31 and so on.
				yy=yy*6/5+12;
				// On landing each stick snaps to 60 or 240 degrees. 60 shows the front image and
				// 240 the back, so zfs[0] counts front faces, zfs[1] counts back faces, and the
				// two always sum to 3.
				if(yy>=getHeight()*6/9){
					yy=getHeight()*6/9;
					int[] zfs=new int[2];
					for(int i=0;i<datas.length;i++){
						if(datas[i][0]>0&&datas[i][0]<180){
							datas[i][0]=60;
							zfs[0]=zfs[0]+1;
						}else{
							datas[i][0]=240;
							zfs[1]=zfs[1]+1;
						}
					}
					yaoList.add(zfs);
					// Setting isEnd stops further falling frames. isStart stays true until the
					// dialog is cancelled, so no new throw can begin meanwhile.
					isEnd=true;
					final AlertDialog yaoDialog = new AlertDialog.Builder(Main1.this)
					.create();
					yaoDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							// The listener returns true for every key, so Back never closes the
							// dialog. All other key presses, such as volume, are passed on to the
							// activity once; their releases are not.
							if(keyCode!=KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)Main1.this.onKeyDown(keyCode, event);
							return true;
						}
						
					});
					
					LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.yao_dialog, null);
					// At six throws the sequence ends: the button label changes, and cancelling
					// moves on to Main2 instead of resetting.
					if(yaoList.size()>=6){
						((Button)dialogView.getChildAt(1)).setText(R.string.go_to_result);
						yaoDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							
							@Override
							public void onCancel(DialogInterface dialog)
							{
								Intent in=new Intent(Main1.this, Main2.class);
								// yaoList is passed as a Serializable ArrayList of int pairs.
								in.putExtra("6yao", yaoList);
								in.putExtra("selectPosition", getIntent().getIntExtra("selectPosition", 0));
								startActivity(in);
								Main1.this.finish();
							}
						});
					}else{
						yaoDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							
							@Override
							public void onCancel(DialogInterface dialog)
							{
								// Clearing isStart re-enables the sensor listener for the next
								// throw.
								isStart=false;
								initData();
								// Calling this directly re-centres the sticks after initData
								// resets their x to 0.
								onSizeChanged(getWidth(), getHeight(), 0, 0);
								
								invalidate();
								guiLayout.setOnClickListener(null);

							}
						});
					}
					((Button)dialogView.getChildAt(1)).setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							// Cancelling rather than dismissing makes the OnCancelListener chosen
							// above run.
							yaoDialog.cancel();
						}
					});
					LinearLayout _yao_group=(LinearLayout)dialogView.getChildAt(0);
					_yao_group.removeAllViews();
					// Rows run newest first. Each comes from a fresh inflation of the dialog
					// layout, whose first item is kept and detached from its parent so it can be
					// added here.
					for(int i=yaoList.size()-1;i>=0;i--){
						LinearLayout nview=(LinearLayout) getLayoutInflater().inflate(R.layout.yao_dialog, null);
						
					
						final LinearLayout yao_item=(LinearLayout)((LinearLayout)nview.getChildAt(0)).getChildAt(0);
						((ViewGroup) yao_item.getParent()).removeAllViews();
						String yaots=getString(R.string.yao_info);
						final int[] zfs1=yaoList.get(i);
						// Text is chosen by the front-face count: 1 gives yao2, 3 gives yao4, 2
						// (back count 1) gives yao1, and 0 gives yao3.
						if(zfs1[0]==1||zfs1[0]==3){
							if(zfs1[0]==1){
								yaots=yaots.replace("A2", getString(R.string.yao2));
								yaots=getString(R.string.yao_sign1)+yaots;
							}else{
								yaots=yaots.replace("A2", getString(R.string.yao4));
								yaots=getString(R.string.yao_sign3)+yaots;
							}
						}else{
							if(zfs1[1]==1){
								yaots=yaots.replace("A2", getString(R.string.yao1));
								yaots=getString(R.string.yao_sign1)+yaots;
							}else{
								yaots=yaots.replace("A2", getString(R.string.yao3));
								yaots=getString(R.string.yao_sign2)+yaots;
							}
						}
						// A1 becomes the 1-based throw number.
						yaots=yaots.replace("A1", (i+1)+"");
						SpannableStringBuilder ssb = new SpannableStringBuilder(yaots);
						// Colours the first character, the prepended sign, black, so it stays
						// black even on the newest row, which is drawn blue.
						ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						((TextView)yao_item.getChildAt(1)).setText(ssb);
						if(i==yaoList.size()-1){
							((TextView)yao_item.getChildAt(1)).setTextColor(Color.BLUE);
						}
						((FrameLayout)yao_item.getChildAt(0)).addView(new View(getBaseContext()){
							@Override
							protected void onDraw(Canvas canvas)
							{
								Paint p=new Paint();
								// One or three front faces draw a broken bar, two rectangles with
								// a 10 px gap in the middle; zero or two draw a solid bar.
								if(zfs1[0]==1||zfs1[0]==3){
									p.setColor(Color.BLACK);
									RectF rf=new RectF(0,0,getWidth()/2-5,getHeight());
									canvas.drawRect(rf, p);
									rf=new RectF(getWidth()/2+5,0,getWidth(),getHeight());
									canvas.drawRect(rf, p);
								}else{
									p.setColor(Color.BLACK);
									RectF rf=new RectF(0,0,getWidth(),getHeight());
									canvas.drawRect(rf, p);
								}
							}
						});
						_yao_group.addView(yao_item);
					}
					yaoDialog.show();
					
					WindowManager.LayoutParams lp = yaoDialog.getWindow().getAttributes();
					// Uses 80% of the screen width in integer steps (1080 gives 864) and half the
					// screen height.
					lp.width = Main1.this.getWindowManager().getDefaultDisplay().getWidth()/10*8; // 设置宽度
					lp.height=Main1.this.getWindowManager().getDefaultDisplay().getHeight()/2;
					lp.alpha = 1.0f; // 设置本身透明度
					lp.dimAmount = 0.0f; // 设置黑暗度
					
					// The content is set after show(), using the adjusted attributes.
					yaoDialog.setContentView(dialogView, lp);
					
					yaoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}else{
					for(int i=0;i<datas.length;i++){
						datas[i][0]=datas[i][0]+datas[i][1];
					}
					// Moves stick 0 left by 10 px per frame until it passes the centre of the left
					// third, and stick 2 right until it passes the centred spot in the right
					// third.
					if(datas[0][2]>=inCenter(getWidth()/3, qian2BitMap.getWidth())){
						datas[0][2]=datas[0][2]-10;
					}
					if(datas[2][2]<=getWidth()/3*2+inCenter(getWidth()/3, qian2BitMap.getWidth())){
						datas[2][2]=datas[2][2]+10;
					}
					// While the sticks fall, frames repeat every 50 ms. After landing no redraw is
					// scheduled, so the sticks stay still until something invalidates the view.
					this.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							invalidate();
						}
					}, 50);
				}
				}
				for(int i=0;i<datas.length;i++){
					// Keeps each angle at or below 360 so the face choice below works.
					if(datas[i][0]>360){
						datas[i][0]=datas[i][0]-360;
					}
					// Uses the front image for angles in [0,90) or above 270, and the back image
					// otherwise.
					Bitmap qianBitMap=(datas[i][0]>=0&&datas[i][0]<90||datas[i][0]>270)?qian1BitMap:qian2BitMap;
					mCamera.save();
					Matrix mt = new Matrix();
					// Flips the stick about a horizontal axis by its angle, then places it at its
					// own x and the shared yy.
					mCamera.translate(0, -qianBitMap.getHeight() / 2, 0);
					mCamera.rotateX(datas[i][0]);
					mCamera.translate(0, qianBitMap.getHeight() / 2, 0);
					mCamera.getMatrix(mt);
					mCamera.restore();
					mt.postTranslate(datas[i][2], yy);
					canvas.drawBitmap(qianBitMap, mt, null);
				}
				super.onDraw(canvas);
			}

			private boolean isEnd;ArrayList<int[]> yaoList=new ArrayList<int[]>();

			{
				// Sticks start idle: with isEnd true, onDraw only paints them until a shake starts
				// a throw.
				initData();
				isEnd=true;
			}
			
		};
		frameLayout.addView(view);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
    	case KeyEvent.KEYCODE_VOLUME_UP:
	    	 AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
	    	 audio.adjustStreamVolume(
		                     AudioManager.STREAM_MUSIC,
		                     AudioManager.ADJUST_RAISE,
		                     AudioManager.FLAG_SHOW_UI
		                     | AudioManager.FLAG_PLAY_SOUND);

		 // Returning true keeps the key from being handled again. These branches are also reached
		 // from the dialog's key listener.
		 return true;
		 
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
    		audio.adjustStreamVolume(
		        	 AudioManager.STREAM_MUSIC,
		        	 AudioManager.ADJUST_LOWER,
		        	 AudioManager.FLAG_SHOW_UI
		        	 | AudioManager.FLAG_PLAY_SOUND);
		 return true;
    	case KeyEvent.KEYCODE_BACK:
    		// Opens Main0, then lets the default Back handling run on this activity.
    		Intent in=new Intent(Main1.this, Main0.class);
    		startActivity(in);
            break;
		}

		return super.onKeyDown(keyCode, event);
	}
	private int inCenter(int len1, int len2)
	{
		// Gives the offset that centres len2 inside len1; (720 - 100) / 2 = 310. It is negative
		// when len2 is larger.
		return (len1 - len2) / 2;
	}
	@Override
	protected void onDestroy()
	{
		if(spl!=null){spl.release();
		}
		super.onDestroy();
	}
}
