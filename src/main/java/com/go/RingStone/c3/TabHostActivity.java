/*
 * Hosts three swipeable tabs with a banner and an interstitial ad, loads the phone's contacts into
 * shared static lists, and stops music when a call rings or is answered. onCreate measures the
 * screen, builds the tabs through init and setIndicator, sets up the ads, schedules a one-shot
 * contact load on a timer thread, and registers a call-state listener that onDestroy removes.
 * Touch events pass through dispatchTouchEvent to a GestureDetector whose TabHostTouch handler
 * moves to the neighbouring tab on a horizontal fling, wrapping at either end. onTabChanged
 * recolours the tab strip to mark the selected tab.
 */
package com.go.RingStone.c3;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.go.RingStone.deep.TabHostTestOne;
import com.go.RingStone.deep.TabHostTestThree;
import com.go.RingStone.deep.TabHostTestTwo;
import com.go.RingStone.view.AnimationTabHost;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TabHostActivity extends TabActivity implements
		TabHost.OnTabChangeListener{
	private FrameLayout frameLayout ;
	private AnimationTabHost mTabHost;
	private TabWidget mTabWidget;
	
	/**
	 * windH holds the larger screen dimension and windW the smaller, whatever the orientation; a
	 * 720x1280 display gives windH=1280 and windW=720 in both portrait and landscape.
	 */
	public static int windH,windW; 
	private GestureDetector gestureDetector;
	AdView adView;
	int mCurrentapiVersion;
	/**
	 * These five public static lists run in parallel: index i in each describes the same contact.
	 * getPhoneContactsData clears all five, then appends to all of them together, so they always
	 * have equal lengths once it returns.
	 */
	public static ArrayList<String> mContactsName1 = new ArrayList<String>();//联系人姓名
	public static ArrayList<String> mContactsNumber1 = new ArrayList<String>();//联系人号码
	public static ArrayList<Bitmap> mContactsPhonto1 = new ArrayList<Bitmap>();//联系人头像
	public static ArrayList<Long> mContactsId1 = new ArrayList<Long>();//联系人ID
	public static ArrayList<Boolean> mContactsRing1 = new ArrayList<Boolean>();//联系人铃声
	String[] PHONES_PROJECTION = new String[] {							//联系人电话
	Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };
	int PHONES_DISPLAY_NAME_INDEX = 0;
	int PHONES_NUMBER_INDEX = 1;
	int PHONES_PHOTO_ID_INDEX = 2;
	int PHONES_CONTACT_ID_INDEX = 3;
	public static int tabCount = 3;
	private int currentTabID = 0;
	DisplayMetrics dm = new DisplayMetrics();
	private InterstitialAd interstitialAd;
	private MyPhoneCallListener phoneListener;
	/**
	 * When this is 1, createAdmobInterstitialAd marks the emulator as a test device on every
	 * interstitial request.
	 */
	private int mAdmobTest = 1; // 0 close; 1 open test
	int index = 1;
	
	private void setupAdmobAds() {
		// 创建广告视图
		adView = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ggLayout1);// 这里可以看到自己动态设置广告栏的位置布局。
		layout.addView(adView);//动态定义布局。
		adView.loadAd(new AdRequest());//加载广告。
	}

	private void addAdmobInterstitialAd() {
		interstitialAd = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		interstitialAd.setAdListener(new MyAdmobAdLister());
	}

	/**
	 * Builds a new request on each call. Because of the null guard, nothing loads until
	 * addAdmobInterstitialAd has created interstitialAd.
	 */
	public void createAdmobInterstitialAd() {
		AdRequest ar = new AdRequest();
		if ( mAdmobTest == 1) {
			ar.addTestDevice(AdRequest.TEST_EMULATOR);
		}
		if ( interstitialAd != null )
			interstitialAd.loadAd(ar);
	}

	private class MyAdmobAdLister implements AdListener{
		@Override
		public void onDismissScreen(Ad arg0) {
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		}

		@Override
		public void onPresentScreen(Ad arg0) {
		}

		/**
		 * Shows the interstitial as soon as it finishes loading; a banner load also reaches
		 * onReceiveAd only if this listener is attached to it, and the identity check keeps show()
		 * to the interstitial.
		 */
		@Override
		public void onReceiveAd(Ad ad) {
			if ( ad == interstitialAd ){
				interstitialAd.show();
			}
		}
		
	}
	
	/**
	 * The order matters: the interstitial must exist with its listener attached before the request
	 * is sent, or the null guard in createAdmobInterstitialAd skips the load.
	 */
	void addAdmob(){
		setupAdmobAds();
		addAdmobInterstitialAd();
		createAdmobInterstitialAd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press event requests an interstitial and finishes the activity;
		// auto-repeated events skip this. The event still goes on to the superclass either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			createAdmobInterstitialAd();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host_test_view);
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		// Picks the larger of width and height, so the value does not depend on rotation.
		windH=dm.widthPixels>dm.heightPixels?dm.widthPixels:dm.heightPixels;
		windW=dm.heightPixels<dm.widthPixels?dm.heightPixels:dm.widthPixels;
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// The listener is set before init() adds tabs, and onTabChanged reads mTabWidget, so both
		// lookups have to happen first.
		mTabHost.setOnTabChangedListener(this);
		init();
        addAdmob();
        gestureDetector = new GestureDetector(new TabHostTouch());
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		frameLayout = mTabHost.getTabContentView();
		Log.i("TabHostActivity", "TabHostActivity====>>>onCreate()===>>>>frameLayout: "+frameLayout.getChildCount());


		Timer time =new Timer();
		TimerTask task=new TimerTask(){ 
			@Override 
			public void run() { 
				getPhoneContactsData();
				time.cancel();
			} 
		}; 
		// Contacts are read on a timer thread about 100 ms after onCreate, so the query and photo
		// decoding run off the UI thread; the static lists may still be empty when tabs first read
		// them. The timer's thread ends after that one task.
		time.schedule(task, 100);
		getPhoneContactsDataErr();
		listColumnNames();
		// 仅注册Telephony Listener以检测到来电.
		TelephonyManager tmgr = (TelephonyManager) this.
				getSystemService(TELEPHONY_SERVICE);
		// The listener is kept in a field so onDestroy can unregister the same instance.
		phoneListener = new MyPhoneCallListener();
		tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void listColumnNames() {
	}

	@Override
	protected void onStop(){
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		super.onStop();
	}

	/**
	 * Sends three broadcasts, one per action string; any receiver registered for these actions is
	 * told to stop.
	 */
	public void stopMusic(){     //停止播放音乐的Receiver通知  
		Intent intent1 = new Intent("wp.app.music.stop1");
		sendBroadcast(intent1);
		Intent intent2 = new Intent("wp.app.music.stop2");
		sendBroadcast(intent2);

		Intent intent3 = new Intent("wp.app.music.stop3");
		sendBroadcast(intent3);

	}
	class MyPhoneCallListener extends PhoneStateListener {

		// 监听当前电话状态。 state变量是当前电话状态,
		// 而incomingNumber变量是来电的电话号码。
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Both ringing and answered calls stop music. CALL_STATE_IDLE falls through and does
			// nothing.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				TabHostActivity.this.stopMusic();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				TabHostActivity.this.stopMusic();
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	Cursor phoneCursor =null;
	Cursor ringCursor =null;
	/**
	 * Synchronized on the activity, so two runs cannot interleave their clears and appends on the
	 * shared lists. Contacts come back sorted by display name.
	 */
	private synchronized void getPhoneContactsData() {
		mContactsName1.clear();
		mContactsNumber1.clear();
		mContactsPhonto1.clear();
		mContactsId1.clear();
		mContactsRing1.clear();

		ContentResolver resolver = this.getContentResolver();
		// 获取手机联系人
		phoneCursor = resolver.query(Contacts.CONTENT_URI,null,null,null, Contacts.DISPLAY_NAME );
		System.out.println("start::::::     ");
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				int index = phoneCursor.getColumnIndex(Contacts._ID);
				String contactid = phoneCursor.getString(index);  
				String phoneNumber = null;

				// The selection is built by joining the contact id into the query string. When a
				// contact has several numbers, the loop keeps the last one the cursor returns.
				Cursor phones = resolver.query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = " + contactid, null, null);
				while (phones.moveToNext()) {
					phoneNumber = phones.getString(phones
							.getColumnIndex(Phone.NUMBER));
				}

				phones.close();
				// Contacts with no phone number are skipped entirely, so the lists can be shorter
				// than the contact count.
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Contacts.DISPLAY_NAME));
				// 获取联系人头像.   
				long photoId = phoneCursor.getLong(phoneCursor.getColumnIndex(Contacts.PHOTO_ID));
				Bitmap contactPhoto=null; 
				//如果没头像,使用默认.
				if (photoId > 0) {   
					Uri uri =ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactid));
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
					try {
						if (input != null)
							input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {   
					contactPhoto = BitmapFactory.decodeResource(getResources(),R.drawable.mphoto);
				}
				//查询铃声
				ringCursor = resolver.query(Contacts.CONTENT_URI, 
						new String[]{ Contacts.CUSTOM_RINGTONE},
						Contacts._ID +"="+contactid, null, Contacts.DISPLAY_NAME); 
				if(ringCursor != null){ 
					ringCursor.moveToFirst(); 
				} 
				String ringString = null;
				if(ringCursor != null) {
					int ringId = ringCursor.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE); 
					ringString = ringCursor.getString(ringId);
					ringCursor.close();
				}

				// A contact gets true only when CUSTOM_RINGTONE holds a non-null value.
				Boolean RingTF = false;
				if (ringString != null)
				{
					RingTF = true;
				}
				else{
					RingTF = false;
				}

				if (!mContactsId1.contains(contactid))  
				{
					mContactsName1.add(contactName);//联系人姓名 
					mContactsNumber1.add(phoneNumber);//联系人号码  
					mContactsPhonto1.add(contactPhoto);//联系人头像
					mContactsId1.add(Long.parseLong(contactid));//联系人ID
					mContactsRing1.add(RingTF);//联系人铃声
				} 
			}

			System.out.println("end::::::     ");
			// Each contact's ring cursor is closed once read; the contacts cursor is closed and both
			// are cleared after the loop, when phoneCursor was not null.
			phoneCursor.close();
			if (ringCursor != null)
				ringCursor.close();
			ringCursor = null;
			phoneCursor = null;
		}
	}
	private synchronized void getPhoneContactsDataErr() {
	}

	/**
	 * 初始化TabWidgetView
	 */
	private void init() {
		setIndicator(R.drawable.tab1, 0, new Intent(this,TabHostTestOne.class));
		setIndicator(R.drawable.tab2, 1, new Intent(this, TabHostTestTwo.class));
		setIndicator(R.drawable.tab3, 2, new Intent(this, TabHostTestThree.class));
		mTabHost.setOpenAnimation(true);
	}

	/**
	 * 设置每个创建的TabView
	 * 
	 * @param iconId
	 * @param tagId
	 * @param targetIntent
	 */
	private void setIndicator(int iconId, int tagId, Intent targetIntent) {
		// The inflated view has no parent; addTab attaches it to the tab widget.
		View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.tab_widget_view, null);
		((ImageView) tabView.findViewById(R.id.main_activity_tab_image))
		.setBackgroundResource(iconId);
		// The tag is the tab index as text, "0" to "2". onTabChanged parses it back with
		// Integer.valueOf, so tags must stay numeric.
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(tagId))
				.setIndicator(tabView).setContent(targetIntent);
		mTabHost.addTab(tabSpec);
	}

	/**
	 * 
	 * 触摸TabHost
	 * 
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports it handled the event, the action is changed to ACTION_CANCEL
		// before normal dispatch, so child views abandon the gesture rather than treating it as a
		// tap.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onTabChanged(String tabId) {
		int tabID = Integer.valueOf(tabId);
		// The child at the selected index gets the solid colour; every other child gets the menu
		// background drawable again, which clears the previous highlight.
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i == tabID) {
				mTabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bule));
			} else {
				mTabWidget.getChildAt(i).setBackgroundResource(R.drawable.main_meun_bg);
			}
		}
	}

	/**
	 * 
	 * TabHost滑动监听
	 * 
	 * 
	 */
	private class TabHostTouch extends GestureDetector.SimpleOnGestureListener {
		/**
		 * This is the minimum horizontal travel, in pixels, for a fling to count as a tab switch.
		 * The same value is the vertical limit that cancels the switch.
		 */
		private static final int ON_TOUCH_DISTANCE = 120;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			currentTabID = mTabHost.getCurrentTab();
			// Here e1 is the down point and e2 the up point. Moving from x=200 to x=400 gives
			// -200, which selects the previous tab and wraps from 0 to the last tab. Moving from
			// 400 to 200 gives 200, which selects the next tab and wraps from the last tab back to
			// 0.
			if ((e1.getX() - e2.getX()) <= -ON_TOUCH_DISTANCE) {
				// 从左边滑动
				currentTabID = mTabHost.getCurrentTab()-1;
				if ( currentTabID < 0){
					currentTabID = mTabHost.getTabCount()-1;
				}
			} else if ((e1.getX() - e2.getX()) >= ON_TOUCH_DISTANCE) {
				// 从右边滑动
				currentTabID = mTabHost.getCurrentTab()+1;
				if ( currentTabID >= mTabHost.getTabCount() ){
					currentTabID = 0;
				}
			}

			// Vertical travel over 120 px cancels the switch. A swipe shorter than the threshold
			// sets the current tab again.
			if ((Math.abs(e1.getY() - e2.getY()) > ON_TOUCH_DISTANCE)) {
				// 垂直滑动过大，不切换标签页
			} else {
				mTabHost.setCurrentTab(currentTabID);
			}

			// Returning false leaves the fling unconsumed as far as the detector's return value is
			// concerned.
			return false;
		}
	}

}
