/*
 * Lays out a full-screen overlay FrameLayout on top of an Activity's content, and uses it to show
 * popup views next to an anchor view and a bottom banner of buttons. Each popup is registered by
 * addContentView: a hidden wrapper frame is created and its size, margins, background and padding
 * are recorded in viewMap. casualShowView then posts the placement: getPlaceToAngle turns an
 * anchor point and a PLACE_ constant into margins and a rotation angle, and infoFrame applies
 * them, rotates the background and makes the wrapper visible. BannerViewManager builds the banner
 * and a "more" popup from the same inflated layout, wires their buttons, and shows the popup
 * through that same register-then-place sequence.
 */
package jason.base.plug.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jason.base.plug.BaseActivity;
import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;
import jason.base.plug.util.SEnc;

import java.util.HashMap;

public class ShowView {
	private Activity mActivity;
	public static int PLACE_LEFT=1;
	public static int PLACE_UP=10;
	public static int PLACE_RIGHT=100;
	public static int PLACE_DOWN=1000;
	private int mWidth=100;
	private int mHeight=100;
	private int mPlace=PLACE_UP;
	private FrameLayout mainFrame;
	private int[] putLocation;
	/**
	 * Keyed by the popup view. Slots 0-3 hold width, height, top margin and left margin; slot 4
	 * holds the original background; slots 5-8 hold the original left, top, right and bottom
	 * padding. Slots 0-3 are rewritten on each placement.
	 */
	private HashMap<View,Object[]> viewMap;
	
	public ShowView(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		// Every popup and the banner are added to this frame rather than to the Activity layout,
		// so removing it in release clears them all at once.
		mainFrame=new FrameLayout(mActivity);
		mainFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		mActivity.addContentView(mainFrame, mainFrame.getLayoutParams());
		putLocation=new int[2];
		viewMap = new HashMap<View, Object[]>();
	}

	/**
	 * Detaches the overlay from its parent; the overlay must still be attached, so this can run
	 * only once per instance.
	 */
	public void release(){
		((ViewGroup)(mainFrame.getParent())).removeView(mainFrame);
	}
	
	public void setShowSize(int mWidth, int mHeight) {
		this.mWidth = mWidth;
		this.mHeight = mHeight;
	}

	/**
	 * 浮动显示一个view
	 * @param targetView 定位用的锚点view
	 * @param ownerViewId 要显示的view的id
	 * @param place 相对锚点view的显示方向
	 */
	public void casualShowView(View targetView,int ownerViewId,int place){
		// The id is looked up only inside the overlay, so the popup must already have been added
		// through addContentView; otherwise nothing happens.
		ViewGroup targetViewGroup=(ViewGroup) mainFrame.findViewById(ownerViewId);
		if(targetViewGroup!=null){
			int[] targetViewXy=new int[2];
			targetView.getLocationInWindow(targetViewXy);
			// Picks the point on the anchor that the popup attaches to. For PLACE_UP with the
			// anchor at window (100,700) and width 80, the point is (140,700): the horizontal
			// middle of its top edge. For PLACE_LEFT the point stays at the anchor's top-left
			// corner.
			if(place==PLACE_LEFT){
				targetViewXy[0]=targetViewXy[0];
				targetViewXy[1]=targetViewXy[1];
			}else if(place==PLACE_UP){
				targetViewXy[0]=targetViewXy[0]+targetView.getWidth()/2;
				targetViewXy[1]=targetViewXy[1];
			}else if(place==PLACE_RIGHT){
				targetViewXy[0]=targetViewXy[0]+targetView.getWidth();
				targetViewXy[1]=targetViewXy[1];
			}else if(place==PLACE_DOWN){
				targetViewXy[0]=targetViewXy[0]+targetView.getWidth()/2;
				targetViewXy[1]=targetViewXy[1]+targetView.getHeight();
			}
			casualShowView(targetViewGroup, targetViewXy[0], targetViewXy[1], place);
		}

	}
	
	/**
	 * 添加一个view到隐藏framelayout里
	 * @param view 要添加的view
	 */
	public void addContentView(View view,int width,int height){
		// The same params object is used for both the wrapper and the view, so both start at size
		// width x height in the top-left corner.
		FrameLayout.LayoutParams veLayoutParams=new FrameLayout.LayoutParams(width,height);
		veLayoutParams.topMargin=0;
		veLayoutParams.leftMargin=0;
		veLayoutParams.gravity=Gravity.LEFT|Gravity.TOP;
		// Ten slots are allocated, but only indices 0-8 are filled. infoFrame and getPlaceToAngle
		// read them back by index.
		Object[] ob = new Object[10];
		viewMap.put(view, ob);
		ob[0]=width;
		ob[1]=height;
		ob[2]=0;
		ob[3]=0;
		ob[4]=view.getBackground();
		ob[5]=view.getPaddingLeft();
		ob[6]=view.getPaddingTop();
		ob[7]=view.getPaddingRight();
		ob[8]=view.getPaddingBottom();

		//一个动点layout
		final FrameLayout mf = new FrameLayout(mActivity);
		mainFrame.addView(mf,veLayoutParams);
		mf.addView(view,veLayoutParams);
		
		// Stays hidden until infoFrame runs, so a popup that is registered but not yet placed is
		// never seen in the top-left corner.
		mf.setVisibility(View.INVISIBLE);
	}
	
	public int getPlace() {
		return mPlace;
	}

	public void setPlace(int mPlace) {
		this.mPlace = mPlace;
	}

	public int getWidth() {
		return mWidth;
	}
 
	public void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public FrameLayout getMainFrame() {
		return mainFrame;
	}

	/**
	 * Works out the popup's top-left corner from its measured size, so the edge facing the anchor
	 * touches the given point. Example: a 200x120 popup placed with PLACE_UP at (300,800) goes to
	 * (200,680), and the angle is 180. PLACE_DOWN leaves the angle at 0. Any other place value
	 * leaves the corner at (0,0).
	 */
	public int getPlaceToAngle(ViewGroup view,int x,int y,int place){
		int[] putLocation=new int[2];
		int width=view.getWidth();
		int height=view.getHeight();
		int angle=0;
		if(place==PLACE_LEFT){
			putLocation[0]=x-width;
			putLocation[1]=y-height/2;
			angle=90;
		}else if(place==PLACE_UP){
			putLocation[0]=x-width/2;
			putLocation[1]=y-height;
			angle=180;
		}else if(place==PLACE_RIGHT){
			putLocation[0]=x;
			putLocation[1]=y-height/2;
			angle=-90;
		}else if(place==PLACE_DOWN){
			putLocation[0]=x-width/2;
			putLocation[1]=y;
		}
		//设置窗口位置
		 int[] location1 = new int[2];
		 // The overlay may not start at the window origin, so window coordinates are turned into
		 // margins relative to it. If the overlay sits at (0,50), the example above gets a top
		 // margin of 630 and a left margin of 200.
		 mainFrame.getLocationInWindow(location1);
		 // Throws if the view was never registered through addContentView, because get returns
		 // null.
		 viewMap.get(view)[0]=width;
		 viewMap.get(view)[1]=height;
		 viewMap.get(view)[2]=putLocation[1]-location1[1];
		 viewMap.get(view)[3]=putLocation[0]-location1[0];

		 return angle;
	}
	/**
	 * 显示一个view
	 * @param view		要显示的view
	 * @param x			扭带目标的x坐标
	 * @param y			扭带目标的y坐标
	 * @param place		显示位置(目标框的位置)
	 */
	public void  casualShowView(final ViewGroup view,final int x,final int y,final int place){
		
		mPlace=place;
		// Posted so that the popup's getWidth and getHeight are read after a layout pass, not as
		// zero straight after it was added.
		mainFrame.post(new Runnable() {
			
			public void run() {
				infoFrame(view,getPlaceToAngle(view,x,y,place));
			}
		});

	}
	
	/**
	 * Each overlay child is cast to ViewGroup. The popup wrappers are never given an id, so they
	 * report View.NO_ID (-1) and are hidden. The banner uses id 12000 and stays visible.
	 */
	public void cancelView(){
		for(int i=0;i<mainFrame.getChildCount();i++){
			ViewGroup view=(ViewGroup) mainFrame.getChildAt(i);
			if(view.getId()<8000){
				view.setVisibility(View.GONE);
			}
		}
	}
	
	private void clickCancelView(){
		// Installed on every placement. It hides popups on the first touch-down that reaches the
		// overlay, and returns false so that this listener does not consume the touch.
		mainFrame.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				 if(event.getAction()==MotionEvent.ACTION_DOWN){
					 cancelView();
				}
				return false;
			}
		});
	}
	
	 public void moveXY(int x,int y){
	    	putLocation[0]+=x;
	    	putLocation[1]+=y;
	    }
	    
		
		/**
		 * Moves the popup's original top padding (slot 6) to the side that faces the anchor, the
		 * same side the rotated background's tip points to. Angle 180 (PLACE_UP) puts it on the
		 * bottom.
		 */
		private  void infoFrame(final View view, final int angle){

			if(angle==0){
				view.setPadding(0,(Integer) viewMap.get(view)[6], 0, 0);
			}else if(angle==90){
				view.setPadding(0, 0, (Integer) viewMap.get(view)[6], 0);
			}else if(angle==-90){
				view.setPadding((Integer) viewMap.get(view)[6], 0, 0, 0);
			}else if(angle==180){
				view.setPadding(0, 0,0, (Integer) viewMap.get(view)[6]);
			}

			final FrameLayout.LayoutParams veLayoutParams=new FrameLayout.LayoutParams((Integer) viewMap.get(view)[0],(Integer) viewMap.get(view)[1]);
			veLayoutParams.topMargin=(Integer) viewMap.get(view)[2];
			veLayoutParams.leftMargin=(Integer) viewMap.get(view)[3];
				veLayoutParams.gravity=Gravity.LEFT|Gravity.TOP;
				((ViewGroup)view.getParent()).setVisibility(View.VISIBLE);
	    	
	    	mainFrame.updateViewLayout((ViewGroup)view.getParent(), veLayoutParams);
	    	
	    	
	    	
			// Wraps the original background so it is drawn rotated by the angle about its own
			// center. The canvas is rotated back afterwards so the view's children are drawn
			// unrotated. All other calls are forwarded to the original.
			Drawable backgroundDrawable=new Drawable(){
				Drawable background=(Drawable) viewMap.get(view)[4];

				@Override
				public void draw(Canvas canvas) {
				   canvas.rotate(angle,background.getBounds().centerX(),background.getBounds().centerY());
				  background.draw(canvas);
				  canvas.rotate(-angle,background.getBounds().centerX(),background.getBounds().centerY());
				}
				@Override
				public void setAlpha(int alpha) {
					 background.setAlpha(alpha);
				}
				@Override
				public void setColorFilter(ColorFilter cf) {
					background.setColorFilter(cf);
				}
				
				@Override
				public int getOpacity() {
					return background.getOpacity();
				}
				@Override
				public Drawable getCurrent() {
					return background.getCurrent();
				}
				@Override
				public int getIntrinsicHeight() {
					return background.getIntrinsicHeight();
				}
				@Override
				public int getIntrinsicWidth() {
					return background.getIntrinsicWidth();
				}
				@Override
				public boolean setState(int[] stateSet) {
					return background.setState(stateSet);
				}
				
				@Override
				public void setBounds(int left, int top, int right, int bottom) {
					background.setBounds(left,top,right,bottom);
					// Both the wrapped drawable and this wrapper get the bounds. The wrapped one
					// supplies the rotation center in draw.
					super.setBounds(left,top,right,bottom);
				}
			};
			view.setBackgroundDrawable(backgroundDrawable);	
			 clickCancelView();
			}
		
	/**
	 * 结果页面的按钮管理类
	 *
	 */
	public class BannerViewManager{

		/**
		 * The bottom strip, id 12000. Its first child is the LinearLayout that holds the button
		 * cells that every index-based method here works on.
		 */
		private ViewGroup bannerViewGroup;
		private ViewGroup moreButtonGroup;
		/**
		 * Supplies the strings that the click handlers put into intents. Missing keys give null.
		 */
		private Bundle resultBundle;
		private Runnable showMoreRunnable;
		public static final int RESULT_BOTTOM_VIEW_ID=12000;
		/**
		 * The "more" popup's id. casualShowView uses it to find the popup inside the overlay, and
		 * transposition uses it to pick the target group.
		 */
		public static final int RESULT_FRAME_VIEW_ID=1;
		public BannerViewManager(Bundle resultBundle) {
			super();
			this.resultBundle=resultBundle;
			// Both groups come from the same layout. The "more" copy gets a popup background and a
			// vertical inner LinearLayout so its cells stack.
			bannerViewGroup=(ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.base_function_view, null);
			bannerViewGroup.setId(RESULT_BOTTOM_VIEW_ID);
			moreButtonGroup=(ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.base_function_view, null);
			moreButtonGroup.setBackgroundResource(R.drawable.base_more_window_bg);
			((LinearLayout)moreButtonGroup.getChildAt(0)).setOrientation(LinearLayout.VERTICAL);
			moreButtonGroup.setId(RESULT_FRAME_VIEW_ID);
		}
		
		public void setShowMoreRunnable(Runnable showMoreRunnable) {
			this.showMoreRunnable = showMoreRunnable;
		}
		
		public Button addMoreButton(){
			return addMoreButton(0);
		}
		
		/**
		 * Inflates a throwaway copy of the layout and takes the first button's cell out of it. The
		 * cell is detached from its inflated parent before being added, since a view can have only
		 * one parent. The button is returned so the caller can wire it.
		 */
		public Button addMoreButton(int index){
			ViewGroup buttonGroup=(ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.base_function_view, null);
			Button bt=(Button) buttonGroup.findViewById(R.id.base_bt_function1);
			((ViewGroup)bt.getParent().getParent()).removeView((View) bt.getParent());
			((ViewGroup)moreButtonGroup.getChildAt(0)).addView((View) bt.getParent(),index);
			return bt;
		}
		
		public Button addBannerButton(){
			return addBannerButton(0);
		}
		
		public Button addBannerButton(int index){
			ViewGroup buttonGroup=(ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.base_function_view, null);
			Button bt=(Button) buttonGroup.findViewById(R.id.base_bt_function1);
			((ViewGroup)bt.getParent().getParent()).removeView((View) bt.getParent());
			((ViewGroup)bannerViewGroup.getChildAt(0)).addView((View) bt.getParent(),index);
			return bt;
		}
		
		public ViewGroup getBannerViewGroup() {
			return bannerViewGroup;
		}

		public ViewGroup getMoreButtonGroup() {
			return moreButtonGroup;
		}

		public Button getBannerButton(int childIndex){
			// Indexes the inner LinearLayout's cells and returns the first child of the cell,
			// which is assumed to be a Button.
			return (Button) ((ViewGroup)((ViewGroup)getBannerViewGroup().getChildAt(0)).getChildAt(childIndex)).getChildAt(0);
		}

		public Button getMoreButton(int childIndex){
			return (Button) ((ViewGroup)((ViewGroup)getMoreButtonGroup().getChildAt(0)).getChildAt(childIndex)).getChildAt(0);
		}		
		public void removeBannerButton(int childIndex){
			((ViewGroup)getBannerViewGroup().getChildAt(0)).removeViewAt(childIndex);
		}
		
		public void removeMoreButton(int childIndex){
			((ViewGroup)getMoreButtonGroup().getChildAt(0)).removeViewAt(childIndex);
		}
		
		/**
		 * Moves one cell between the two groups. Keys that are missing read as 0, so toIndex
		 * defaults to the front. A missing fromGroupId is taken to mean the other group. Example:
		 * toGroupId 1 with no fromGroupId moves the cell from the banner (12000) into the "more"
		 * popup.
		 */
		public void transposition(Bundle transBundle){
			int fromIndex=transBundle.getInt("fromIndex");
			int toIndex=transBundle.getInt("toIndex");
			int toGroupId=transBundle.getInt("toGroupId");
			int fromGroupId=transBundle.getInt("fromGroupId");
			if(fromGroupId==0){
				if(toGroupId==RESULT_FRAME_VIEW_ID){
					fromGroupId=RESULT_BOTTOM_VIEW_ID;
				}else{
					fromGroupId=RESULT_FRAME_VIEW_ID;
				}
			}
			
			ViewGroup toViewGroup,fromViewGroup;
			if(toGroupId==RESULT_FRAME_VIEW_ID){
				toViewGroup=moreButtonGroup;
			}else{
				toViewGroup=bannerViewGroup;
			}
			if(fromGroupId==RESULT_FRAME_VIEW_ID){
				fromViewGroup=moreButtonGroup;
			}else{
				fromViewGroup=bannerViewGroup;
			}
			
			View tgV=((ViewGroup)fromViewGroup.getChildAt(0)).getChildAt(fromIndex);
			((ViewGroup) tgV.getParent()).removeView(tgV);
			((LinearLayout)toViewGroup.getChildAt(0)).addView(tgV,toIndex);
		}
		
		private void setMoreView(){
			// Only the first cell is kept in the "more" popup, and its top padding is the value
			// that infoFrame later moves to the side facing the anchor.
			moreButtonGroup.setPadding(0, BaseActivity.dipTopx(mActivity, 15.0F), 0, 0);
			moreButtonGroup.findViewById(R.id.base_ll_function3).setVisibility(View.GONE);
			moreButtonGroup.findViewById(R.id.base_ll_function2).setVisibility(View.GONE);
			moreButtonGroup.findViewById(R.id.base_ll_function4).setVisibility(View.GONE);
			Button btf1=(Button) moreButtonGroup.findViewById(R.id.base_bt_function1);
			btf1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					// When versions[0] is 1, a service intent is sent. If building the key throws,
					// the click does nothing. Otherwise a web page is opened.
					if(BaseActivity.versions[0]==1){
						Intent shareIntent=new Intent();
						Bundle bundle=new Bundle();
						try {
							bundle.putByteArray("key", SEnc.encryption("Show LingJiMiaoXun for me", mActivity));
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						bundle.putString("gotoweb", resultBundle.getString("gotoweb"));
						bundle.putString("goinfo", resultBundle.getString("goinfo"));
						bundle.putString("sort", resultBundle.getString("sort"));
						shareIntent.putExtras(bundle);
						shareIntent.setAction("oms.mmc.service.ShareService");
						mActivity.startService(shareIntent);
					}else{
						Uri uri=Uri.parse("http://m.vendor.example/");
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						mActivity.startActivity(intent);
					}
				}
			});
			btf1.setText(R.string.base_more_info);
			btf1.setCompoundDrawablesWithIntrinsicBounds(null, 
					mActivity.getResources().getDrawable(R.drawable.base_zixun_bt), 
					null, null);
		}
		
		private void setBannerView(){
			Button bt1=(Button) bannerViewGroup.findViewById(R.id.base_bt_function1);
			bt1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// If building the key throws here, the error is logged and the service intent
					// is still sent, without "key".
					if(BaseActivity.versions[0]==1){
						Intent shareIntent=new Intent();
						Bundle bundle=new Bundle();
						try {
							bundle.putByteArray("key", SEnc.encryption("grade for this plug", mActivity));
						} catch (Exception e) {
							e.printStackTrace();
						}
						bundle.putString("packageName", resultBundle.getString("packageName"));
						shareIntent.putExtras(bundle);
						shareIntent.setAction("oms.mmc.service.ShareService");
						mActivity.startService(shareIntent);
					}else{
						String packageName;
						// Falls back to this app's own package when the bundle names none.
						if(resultBundle.getString("packageName")==null){
							packageName=mActivity.getPackageName();
						}else{
							packageName=resultBundle.getString("packageName");
						}
						// If no activity handles the targeted store intent, startActivity throws
						// and the catch opens the same package in a browser.
						try {
							Intent installIntent = new Intent(Intent.ACTION_VIEW);
							installIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.AppsUrlHandlerActivity");
							installIntent.setData(Uri.parse("market://details?id="+packageName));
							mActivity.startActivity(installIntent);   
						} catch (Exception e) {
							Intent it =new Intent(Intent.ACTION_VIEW,Uri.parse("https://market.android.com/details?id="+packageName));
							mActivity.startActivity(it);
						}
					}
				}
			});
			
			Button bt2=(Button)bannerViewGroup.findViewById(R.id.base_bt_function2);
			bt2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Uri uri=Uri.parse("http://mp.shop.example/Shop/index");
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					mActivity.startActivity(intent);
				}
			});		
			
			Button bt3=(Button) bannerViewGroup.findViewById(R.id.base_bt_function3);
			bt3.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// If building the key throws, the click returns without sending anything.
					// Otherwise the shared title and text are passed along.
					if(BaseActivity.versions[0]==1){
						Intent notificationIntent=new Intent();
						Bundle bundle=new Bundle();
						try {
							bundle.putByteArray("key", SEnc.encryption("Share My fortune to WeiBo", mActivity));
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						bundle.putString("shareTitle", resultBundle.getString("shareTitle"));
						bundle.putString("weiboText", resultBundle.getString("weiboText"));
						bundle.putString("packageName", resultBundle.getString("packageName"));
						bundle.putString("pluginName", resultBundle.getString("pluginName"));
						notificationIntent.putExtras(bundle);
						notificationIntent.setAction("oms.mmc.service.ShareService");
						mActivity.startService(notificationIntent);
					}else{
						// 构建Intent
						Intent mEmailIntent = new Intent(Intent.ACTION_SEND);

						// Recipient and CC are one-element arrays of empty strings, so the user
						// chooses them in the app picked from the chooser.
						String[] strEmailReceiver = new String[]{""};
						String[] strEmailCc = new String[]{""};

						mEmailIntent.setType("text/plain");

						mEmailIntent.putExtra(Intent.EXTRA_EMAIL, strEmailReceiver);
						mEmailIntent.putExtra(Intent.EXTRA_CC, strEmailCc);
						mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, resultBundle.getString("shareTitle"));
						mEmailIntent.putExtra(Intent.EXTRA_TEXT, resultBundle.getString("weiboText"));

						mActivity.startActivity(Intent.createChooser(mEmailIntent, mActivity.getString(R.string.base_share_to)));
					}
				}
			});
			
			final Button bt4=(Button) bannerViewGroup.findViewById(R.id.base_bt_function4);
			bt4.setOnClickListener(new View.OnClickListener() {
				// 创建监听时即准备好"更多"窗口
				{
					setMoreButtonGroup(bt4);
				}
				
				public void onClick(View v) {
					casualShowView(bt4, RESULT_FRAME_VIEW_ID, ShowView.PLACE_UP);
				}
			});

			

		}
		
		private void setMoreButtonGroup(final View alignView){
			// Deferred to a later message, so it runs after showBannerView has returned, by which
			// time the "more" group is configured by setMoreView.
			mainFrame.postDelayed(new Runnable() {
				
				public void run() {
					// The popup gets the width of the cell that holds the aligning button, and
					// wraps its content vertically.
					addContentView(moreButtonGroup, ((ViewGroup)alignView.getParent()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
					// Runs after the popup is registered and before it is placed, so callers can
					// add or move buttons in it first.
					if(showMoreRunnable!=null){
						showMoreRunnable.run();
					}
					// Places the popup above the button once straight after setup. Later clicks on
					// bt4 place it again, after cancelView has hidden it.
					casualShowView(alignView, ShowView.BannerViewManager.RESULT_FRAME_VIEW_ID, ShowView.PLACE_UP);
				}
			}, 1);
		}
		
		public void showBannerView(){
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.bottomMargin=0;
			params.gravity=Gravity.BOTTOM|Gravity.CENTER;
			// Anchored to the bottom of the overlay, full width.
			getMainFrame().addView(bannerViewGroup, params);
			if(bannerViewGroup.getParent()!=null){
				((ViewGroup)bannerViewGroup.getParent()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					
					// When the banner leaves the overlay, the Activity is told to show its ad with
					// a bottom margin of 0. The whole overlay is then released, and the listener
					// is removed so it cannot fire again. The Activity must be a
					// ThemeControlActivity.
					public void onChildViewRemoved(View parent, View child) {
						if(child==bannerViewGroup){
							Bundle bundle1=new Bundle();
							bundle1.putInt("bottomMargin", 0);
							((ThemeControlActivity)mActivity).showAdview(bundle1);
							release();
							((ViewGroup)parent).setOnHierarchyChangeListener(null);
						}
					}
					
					public void onChildViewAdded(View parent, View child) {
						
					}
				});
			}
			// Buttons are wired before the ad is shown with a 50 bottom margin. setBannerView also
			// schedules the "more" popup's first display.
			setBannerView();
			setMoreView();
			Bundle bundle1=new Bundle();
			bundle1.putInt("bottomMargin", 50);
			((ThemeControlActivity)mActivity).showAdview(bundle1);
		}
		
	}
	
	/**
	 * 显示结果页面的所有button
	 */
	public BannerViewManager getResultButtonGroup(Bundle reBundle,Runnable run){
		// The runnable must be set before showBannerView, because the deferred popup setup reads
		// it.
		BannerViewManager bvm=new BannerViewManager(reBundle);
		bvm.setShowMoreRunnable(run);
		bvm.showBannerView();
		return bvm;
	}
	
	/**
	 * 结果底条添加优化过的按钮
	 */	
	public BannerViewManager showResultBanner(Bundle reBundle){
		BannerViewManager bvm=new BannerViewManager(reBundle);
		bvm.showBannerView();

		// The banner's third cell (share) moves to the top of the "more" window.
		Bundle transBundle=new Bundle();
		transBundle.putInt("fromIndex", 2);
		transBundle.putInt("toGroupId", BannerViewManager.RESULT_FRAME_VIEW_ID);
		bvm.transposition(transBundle);

		// Fills the slot left by the moved cell at index 2 with a new button.
		Button bt2=bvm.addBannerButton(2);
		bt2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(BaseActivity.versions[0]==1){
					Intent shareIntent=new Intent();
					Bundle bundle=new Bundle();
					try {
						bundle.putByteArray("key", SEnc.encryption("Open AppMarket for me", mActivity));
					} catch (Exception e) {
						e.printStackTrace();
					}
					bundle.putString("classId", "100");
					shareIntent.putExtras(bundle);
					shareIntent.setAction("oms.mmc.service.ShareService");
					mActivity.startService(shareIntent);
				}else{
					try {
						Intent it =new Intent();
						it.setClassName(mActivity, "oms.mmc.fortunetelling.treasury.AppMarketMain");
						mActivity.startActivity(it);
					} catch (Exception e) {
						Uri uri=Uri.parse("http://m.vendor.example/Download/appDownload");
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						mActivity.startActivity(intent);
					}
				}
			}
		});		
		
		bt2.setText(R.string.base_moreapp);
		bt2.setCompoundDrawablesWithIntrinsicBounds(null, 
				mActivity.getResources().getDrawable(R.drawable.base_moreapp_bt), 
				null, null);

		// With versions[0] equal to 1, the first banner cell also moves to the front of the "more"
		// popup, and a new button takes its place.
		if(BaseActivity.versions[0]==1){
			Bundle transBundle2=new Bundle();
			transBundle2.putInt("fromIndex", 0);
			transBundle2.putInt("toGroupId", BannerViewManager.RESULT_FRAME_VIEW_ID);
			bvm.transposition(transBundle2);
			
			Button bt0=bvm.addBannerButton(0);
			bt0.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent shareIntent=new Intent();
					Bundle bundle=new Bundle();
					try {
						bundle.putByteArray("key", SEnc.encryption("Random open a App for me", mActivity));
					} catch (Exception e) {
						e.printStackTrace();
					}
					shareIntent.putExtras(bundle);
					shareIntent.setAction("oms.mmc.service.ShareService");
					mActivity.startService(shareIntent);
					// Finishes the Activity 200 ms after sending the intent, from a separate
					// thread.
					new Thread(){

						@Override
						public void run() {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mActivity.finish();
						}
						}.start();
				}
			});
			
			bt0.setText(R.string.base_casual_haveALook);
			bt0.setCompoundDrawablesWithIntrinsicBounds(null, 
					mActivity.getResources().getDrawable(R.drawable.base_suibiankan_bt), 
					null, null);
		}
		return bvm;
	}
	
	
}
