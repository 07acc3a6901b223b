/*
 * Hosts five bottom tabs in one ActivityGroup and shows the chosen tab's page by embedding that
 * child activity's window in linearLayout. onCreate makes sure the shared map manager exists and
 * starts a location request. The location listener stores each fix in the MyStatusEntity
 * singleton. It then selects tab MyConfig.SHOWMAIN. Each tab click goes through tableStyle, which
 * updates the tab bar and calls switchActivity. Tab 1 fetches a list on a worker thread, and the
 * handler later embeds the result page. Back must be pressed twice within two seconds to exit.
 */
package com.quavovex.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.quavovex.entity.LocationEntity;
import com.quavovex.tools.BMapApiDemoApp;
import com.quavovex.tools.HttpUtil;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.SysApplication;

import java.util.HashMap;
import java.util.Map;

public class PassportMainActivity extends ActivityGroup {
	/**
	 * Static reference to the most recently created instance, assigned in onCreate before the
	 * first tab is shown.
	 */
	public static PassportMainActivity instance = null;
	private LinearLayout layTab1, layTab2, layTab3, layTab4, layTab5;
	private TextView textTab1, textTab2, textTab3, textTab4, textTab5;
	private ImageView mTab1, mTab2, mTab3, mTab4, mTab5;
	public FrameLayout fram;
	private LinearLayout linearLayout;
	/**
	 * Starts at 1 to match initView, which colours only tab 1's text as selected.
	 */
	private int currIndex = 1;
	private Intent intent = null;
    /**
     * Tab ids passed to switchActivity; ONE is also the message code the worker sends and the
     * handler matches as case 1.
     */
    public final int ONE = 1;
    public final int TWO = 2;
    public final int THREE = 3;
    public final int FOUR = 4;
    public final int FIVE = 5;
    
    /**
     * Built at field initialisation so that getLocation can register it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

	private LocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map manager lives on the application object and is created only once. onResume calls
		// start() on it, and onCreate always runs before onResume, so it is never null there.
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init(MyConfig.BAIDUMAPKEY, new BMapApiDemoApp.MyGeneralListener());
        }
        
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		this.initView();
		
		//获取位置信息
		getLocation();
		
		// The dialog must exist before tableStyle below, because showing tab 1 calls
		// progressDialog.show().
		progressDialog = new ProgressDialog(this);
		
		//判断网络链接状态
		if(!HttpUtil.isNetworkAvailable(this)){
			// The toast only warns; the tab still loads, and a failed request ends in the
			// handler's error toast.
			Toast.makeText(this, "链接服务器失败,请检查您的网络!", Toast.LENGTH_SHORT).show();
		}
		
		instance = this;
		// tableStyle shows the tab through switchActivity.
		this.tableStyle(MyConfig.SHOWMAIN);

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		layTab1 = (LinearLayout) findViewById(R.id.main_info);
		layTab2 = (LinearLayout) findViewById(R.id.main_activite);
		layTab3 = (LinearLayout) findViewById(R.id.main_work);
		layTab4 = (LinearLayout) findViewById(R.id.main_my);
		layTab5 = (LinearLayout) findViewById(R.id.main_search);
		mTab1 = (ImageView) findViewById(R.id.main_info1);
		mTab2 = (ImageView) findViewById(R.id.main_activite1);
		mTab3 = (ImageView) findViewById(R.id.main_work1);
		mTab4 = (ImageView) findViewById(R.id.main_my1);
		mTab5 = (ImageView) findViewById(R.id.main_search1);

		textTab1 = (TextView) findViewById(R.id.main_info2);
		textTab2 = (TextView) findViewById(R.id.main_activite2);
		textTab3 = (TextView) findViewById(R.id.main_work2);
		textTab4 = (TextView) findViewById(R.id.main_my2);
		textTab5 = (TextView) findViewById(R.id.main_search2);

		// Only the text colours are set here, to mark tab 1 as selected; the icons keep whatever
		// the layout defines.
		textTab1.setTextColor(this.getResources()
				.getColor(R.color.text_col_pre));
		textTab2.setTextColor(this.getResources().getColor(R.color.text_col));
		textTab3.setTextColor(this.getResources().getColor(R.color.text_col));
		textTab4.setTextColor(this.getResources().getColor(R.color.text_col));
		textTab5.setTextColor(this.getResources().getColor(R.color.text_col));

		// Each listener carries a fixed tab number from 1 to 5 and hands it to tableStyle.
		layTab1.setOnClickListener(new MyOnClickListener(1));
		layTab2.setOnClickListener(new MyOnClickListener(2));
		layTab3.setOnClickListener(new MyOnClickListener(3));
		layTab4.setOnClickListener(new MyOnClickListener(4));
		layTab5.setOnClickListener(new MyOnClickListener(5));
	}

	/**
	 * Highlights the tab at index and un-highlights only the tab recorded in currIndex, because at
	 * most one tab is highlighted at a time. It then swaps the content. For example, going from
	 * tab 3 to tab 5 gives mTab5 its selected drawable, resets mTab3, calls switchActivity(5) and
	 * sets currIndex to 5. Clicking the current tab again matches no reset branch, so it only
	 * re-highlights and reloads the page.
	 */
	private void tableStyle(int index) {
		switch (index) {
		case 1:
			mTab1.setImageDrawable(getResources().getDrawable(
					R.drawable.passport_info_pre));
			textTab1.setTextColor(this.getResources().getColor(
					R.color.text_col_pre));
			if (currIndex == 2) {
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_search));
				textTab2.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 3) {
				mTab3.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_work));
				textTab3.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 4) {
				mTab4.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_my));
				textTab4.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 5) {
				mTab5.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_activite));
				textTab5.setTextColor(this.getResources().getColor(
						R.color.text_col));
			}
			this.switchActivity(ONE);
			break;
		case 2:
			mTab2.setImageDrawable(getResources().getDrawable(
					R.drawable.passport_search_pre));
			textTab2.setTextColor(this.getResources().getColor(
					R.color.text_col_pre));
			if (currIndex == 1) {
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_info));
				textTab1.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 3) {
				mTab3.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_work));
				textTab3.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 4) {
				mTab4.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_my));
				textTab4.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 5) {
				mTab5.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_activite));
				textTab5.setTextColor(this.getResources().getColor(
						R.color.text_col));
			}
			this.switchActivity(TWO);
			break;
		case 3:
			mTab3.setImageDrawable(getResources().getDrawable(
					R.drawable.passport_work_pre));
			textTab3.setTextColor(this.getResources().getColor(
					R.color.text_col_pre));
			if (currIndex == 1) {
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_info));
				textTab1.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 2) {
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_search));
				textTab2.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 4) {
				mTab4.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_my));
				textTab4.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 5) {
				mTab5.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_activite));
				textTab5.setTextColor(this.getResources().getColor(
						R.color.text_col));
			}
			this.switchActivity(THREE);
			break;
		case 4:
			mTab4.setImageDrawable(getResources().getDrawable(
					R.drawable.passport_my_pre));
			textTab4.setTextColor(this.getResources().getColor(
					R.color.text_col_pre));
			if (currIndex == 1) {
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_info));
				textTab1.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 2) {
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_search));
				textTab2.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 3) {
				mTab3.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_work));
				textTab3.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 5) {
				mTab5.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_activite));
				textTab5.setTextColor(this.getResources().getColor(
						R.color.text_col));
			}
			this.switchActivity(FOUR);
			break;
		case 5:
			mTab5.setImageDrawable(getResources().getDrawable(
					R.drawable.passport_activite_pre));
			textTab5.setTextColor(this.getResources().getColor(
					R.color.text_col_pre));
			if (currIndex == 1) {
				mTab1.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_info));
				textTab1.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 2) {
				mTab2.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_search));
				textTab2.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 3) {
				mTab3.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_work));
				textTab3.setTextColor(this.getResources().getColor(
						R.color.text_col));
			} else if (currIndex == 4) {
				mTab4.setImageDrawable(getResources().getDrawable(
						R.drawable.passport_my));
				textTab4.setTextColor(this.getResources().getColor(
						R.color.text_col));
			}
			this.switchActivity(FIVE);
			break;
		default:
			break;
		}
		// Updated last so that the branches above still see the previous tab; an index outside
		// 1..5 changes nothing on screen but is still stored.
		currIndex = index;
	}

	/**
	 * Clears linearLayout first so that only one embedded window is ever shown. Tabs 2 to 5 set
	 * the shared intent field before calling startActivity(String), which reads that field. Tab 1
	 * shows nothing until the handler receives the server response.
	 */
	private void switchActivity(int id) {
		linearLayout.removeAllViews();
		switch (id) {
		case 1:
			progressDialog.setMessage("正在加载数据...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// The HTTP call runs off the UI thread; its result is left in sendPostStr for the
			// handler, which runs on the main thread.
			new Thread(new Runnable() {					 // 开一个子线程去连接网络                 		
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// Coordinates are sent only if the listener has already stored a location; on
					// a fresh start the fix may not have arrived yet, so the request goes out
					// without them.
					if (MyStatusEntity.getInstance().getLocationEntity() != null) {
						params.put("Latitude", String.valueOf(MyStatusEntity.getInstance()
								.getLocationEntity().getLatitude()));
						params.put("longitude", String.valueOf(MyStatusEntity.getInstance()
								.getLocationEntity().getLongitude()));
					}
					sendPostStr = HttpUtil.http(MyConfig.HTTPURL
							+ "/json/benefitUnit/listUnit.action", params);
					Message msg = new Message();
					msg.what = ONE;
					handler.sendMessage(msg);
				}
			}).start();
			
			break;
		case 2:
			intent = new Intent(this, ActiviteActivity.class);
			this.startActivity("ActiviteActivity");
			break;
		case 3:
			intent = new Intent(this, PassportWorkActivity.class);
			this.startActivity("PassportWorkActivity");
			break;
		case 4:
			// Requires getLoginEntity() to be non-null. A null or empty passportId shows the login
			// page instead. Both branches use the same embedded id, so the two pages share one
			// slot in the local activity manager.
			if (MyStatusEntity.getInstance().getLoginEntity().getPassportId() != null
					&& !"".equals(MyStatusEntity.getInstance().getLoginEntity()
						.getPassportId())) {
				intent = new Intent(this, PassportMyActivity.class);
				this.startActivity("PassportMyActivity");
			} else {
				intent = new Intent(this, PassportLoginActivity.class);
				this.startActivity("PassportMyActivity");
			}
			break;
		case 5:
			intent = new Intent(this, PassportSearchActivity.class);
			this.startActivity("PassportSearchActivity");
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the intent field, which the caller must set first. Only the name "ResourcesActivity"
	 * gets SINGLE_TOP; any other name gets CLEAR_TOP. The name is the key under which the local
	 * activity manager tracks the embedded activity.
	 */
	private void startActivity(String name) {
		if (name.equals("ResourcesActivity")) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else{
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// The child's decor view is added at full width and height, so it fills the content area
		// below the tab bar.
		final Window window = getLocalActivityManager().startActivity(name,
				intent);// ActivityGroup强大之处就在于用同一个窗口不同内容的更换
		linearLayout.addView(
				window.getDecorView(),
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * Time of the last back press that showed the prompt; starting at 0 means the first press
	 * always prompts.
	 */
	private long exitTime = 0;

	// 点击back键后提示再次推出程序功能
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 两秒内连按两次返回键退出程序
			// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
			// gives a gap of 1500, which is at most 2000, so the app exits. A press at 12500 ms
			// instead gives 2500 and prompts again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish() alone would leave the process running; System.exit ends it.
				System.exit(0);
			}
			// Only back key-down events are consumed here; back key-up events and every other key
			// go to the default dispatch.
			handled = true;
		} else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	/**
	 * The listener is registered before start() so that the first result reaches myListener. The
	 * options turn on GPS, ask for "bd09ll" coordinates and request the full address, which fills
	 * the address fields the listener copies. Caching is disabled.
	 */
	private void getLocation(){
		
		mLocationClient = new LocationClient(this);
     	mLocationClient.registerLocationListener(myListener);
     
     	LocationClientOption option = new LocationClientOption();
     	option.setOpenGps(true);// 打开gps
     	option.setCoorType("bd09ll"); // 设置坐标类型
     	option.setServiceName("com.baidu.location.service_v2.9");
     	option.setPoiExtraInfo(true);
	 	option.setAddrType("all");
	 	option.setScanSpan(0);
	 	option.setPriority(1);
     	option.setPoiNumber(10);
     	option.disableCache(true);
     	mLocationClient.setLocOption(option);
     	mLocationClient.start();
     	    
    	Log.d("", "... mStartBtn onClick... pid=" + android.os.Process.myPid() + " count=1");
	}
	
	/**
	 * Each non-null fix replaces the LocationEntity held by MyStatusEntity, which is where
	 * switchActivity reads the coordinates for tab 1; a null location is ignored.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LocationEntity entity = new LocationEntity();
				entity.setLatitude(location.getLatitude());
				entity.setLongitude(location.getLongitude());
				entity.setAddress(location.getAddrStr());
				entity.setProvince(location.getProvince());
				entity.setCity(location.getCity());
				entity.setDistrict(location.getDistrict());
				entity.setStreet(location.getStreet());
				entity.setStreetNo(location.getStreetNumber());
				MyStatusEntity.getInstance().setLocationEntity(entity);
				Log.i("", "*****getPoint: "+location.getLatitude()+","+location.getLongitude());
				String addressString = location.getProvince()+" "+location.getCity()+
						" "+location.getDistrict()+" "+location.getStreet()+
						" "+location.getStreetNumber();
				Log.i("", "*****getAddress: "+addressString);
			}
		}

		/**
		 * POI results are received but not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 监听底部标签栏的点击索引
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 1;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			tableStyle(index);
		}
	}
	
	/**
	 * Written by the worker thread before it sends its message, then read by the handler, so the
	 * handler always sees the result of the finished request.
	 */
	private String sendPostStr="";
	private ProgressDialog progressDialog;
	// 更新界面的操作放在Handler中执行
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				// Any reply other than "" or "[]" is passed in full to SearchTwoListActivity along
				// with status "1" and embedded in the content area. For example, a reply of "[]"
				// shows the toast and leaves linearLayout empty.
				if(!"[]".equals(sendPostStr)&&!"".equals(sendPostStr)){
					intent = new Intent(PassportMainActivity.this, SearchTwoListActivity.class);
					intent.putExtra("sendPostStr", sendPostStr);
					intent.putExtra("status", "1");
					startActivity("SearchTwoListActivity");
				}else{
					Toast.makeText(PassportMainActivity.this, "连接服务器失败!请检查您的网络并重试!", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Stops location updates so that the listener is not called after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// Restarts the shared map manager created in onCreate each time the activity returns to
		// the foreground.
		app.mBMapManager.start();
		super.onResume();
	}
}
