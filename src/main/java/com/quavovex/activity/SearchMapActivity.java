/*
 * Shows a Baidu map with one marker per "name,latitude,longitude" string passed in the "pointList"
 * extra, plus a live marker for the device position. onCreate starts the shared BMapManager and
 * centers the map on the location last stored in MyStatusEntity. It then builds the marker overlay
 * and starts a LocationClient whose listener moves the position overlay and writes each new fix
 * back into MyStatusEntity. Tapping a marker attaches a reused bubble Button labelled with the
 * marker title, and tapping the map removes it. The lifecycle overrides forward pause, resume,
 * save and restore to the MapView.
 */
package com.quavovex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.quavovex.entity.LocationEntity;
import com.quavovex.tools.BMapApiDemoApp;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;
import com.quavovex.tools.SysApplication;

import java.util.ArrayList;

public class SearchMapActivity extends Activity{
	
	private Button load_back,viewCache;	//图标
	private MapView mapView = null; //加入BaiduMapSDK地图框
	private MapView.LayoutParams layoutParam = null;//BaiduMapSDK地图坐标参数
	private PopupOverlay pop  = null;//弹出窗口
	private PopupOverlay pop2  = null;//弹出窗口
	
	private LocationData locData = null;//定位数据
	locationOverlay myLocationOverlay = null;	//这是个自定义类，继承自MyLocationOverlay
	public MyLocationListenner myListener = new MyLocationListenner();//定义了一个监听类
	private LocationClient mLocationClient = null; //开启定位服务
	private MapController mMapController = null;//BaiduMapSDK地图缩放控制
	private MyOverlay mOverlay = null;//加入标注图标
	/**
	 * Each entry is "title,latitude,longitude" in decimal degrees, as built by the two list
	 * screens.
	 */
	ArrayList<String> pointList;	//获取传递过来的分页标注景点列表
	private View viewCache2;
	private TextView popupTitle;
	private View maptext2_lay;
	private TextView search_map_title;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//初始化，控件
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
        // The manager is kept on the application object, so it is built and initialised with the
        // key only on the first opening in a process. start() still runs on every onCreate, and
        // all of this happens before setContentView builds the layout's MapView.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init(MyConfig.BAIDUMAPKEY,new BMapApiDemoApp.MyGeneralListener());
        }
        app.mBMapManager.start();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_map);
		//把该Activity放入List集合中(退出程序用)
		SysApplication.getInstance().addActivity(this);
		
		load_back = (Button)findViewById(R.id.load_back);		
		search_map_title = (TextView)findViewById(R.id.search_map_title);
		mapView =(MapView)findViewById(R.id.bmapView); 
		mMapController = mapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mapView.setSatellite(false);
		mapView.setBuiltInZoomControls(true);//通过view设置是否显示缩放控件
		//默认显示中心点
        GeoPoint point = new GeoPoint((int) (MyStatusEntity.getInstance()
                .getLocationEntity().getLatitude() * 1E6), (int) (MyStatusEntity
                .getInstance().getLocationEntity().getLongitude() * 1E6));
        // The first center is the fix last stored in MyStatusEntity, which onReceiveLocation
        // replaces on each update. Degrees times 1E6 are truncated to int, so 39.915 becomes
        // 39915000.
        mMapController.setCenter(point);
		
		//实现返回按钮功能
		load_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		Intent intent = getIntent();
		// Null when the Intent carries no "pointList" extra; showMyOverlayItem then throws inside
		// its try and adds no marker overlay.
		pointList = intent.getStringArrayListExtra("pointList");
		String title = intent.getStringExtra("title");
		search_map_title.setText(title);
		// One Button with the bubble background labels whichever marker was tapped last; MyOverlay
		// attaches it and removes it.
		viewCache = new Button(this);
		viewCache.setBackgroundResource(R.drawable.bubble);
		showMyOverlayItem();
        //默认开启定位
        	Toast.makeText(getApplicationContext(), "正在定位...", Toast.LENGTH_SHORT).show();
        	// getLocation must run before setData, because it creates locData.
        	createPaopao();
            getLocation();
            myLocationOverlay = new locationOverlay(mapView);
            myLocationOverlay.setData(locData);
            mapView.getOverlays().add(myLocationOverlay);
            myLocationOverlay.enableCompass();
            mapView.refresh();
	}
	
	//加入分页标注
	private void showMyOverlayItem(){
		mOverlay= new MyOverlay(getResources().getDrawable(R.drawable.icon_map), mapView);
		try {
			// Entries are split on commas and read by position: [0] title, [1] latitude, [2]
			// longitude, so a title must not contain a comma. For example, "Office,39.915,116.404"
			// gives GeoPoint(39915000, 116404000).
			for (int i = 0; i < pointList.size(); i++) {
				System.out.println("******* "+pointList.get(i));
				String point[] = pointList.get(i).split(",");
				String latitude = point[1];
				String longitude = point[2];
				GeoPoint p2 = new GeoPoint((int)(Double.parseDouble(latitude)*1e6),(int)(Double.parseDouble(longitude)*1e6));
				OverlayItem overlayItem = new OverlayItem(p2,point[0], "");
				overlayItem.setMarker(getResources().getDrawable(R.drawable.icon_map));
				mOverlay.addItem(overlayItem);
						
			}
			
			// Reached only when every entry parsed; a null list or one bad entry jumps to the
			// catch, so the map then shows no destination markers at all.
			mapView.getOverlays().add(mOverlay);
			mapView.refresh();
			
			//create paopao2 
			viewCache2= getLayoutInflater().inflate(R.layout.popview2, null);			
			maptext2_lay =  viewCache2.findViewById(R.id.maptext2_lay);
			popupTitle =  (TextView) viewCache2.findViewById(R.id.maptext);			
			PopupClickListener popListener = new PopupClickListener(){
				@Override
				public void onClickedPopup(int index) {
					Log.v("click", "clickpaopao");
				}
			};			
			pop = new PopupOverlay(mapView,popListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//创建一个泡泡
	private void createPaopao(){
		//create paopao
		viewCache2= getLayoutInflater().inflate(R.layout.popview2, null);			
		maptext2_lay =  viewCache2.findViewById(R.id.maptext2_lay);		
		PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		// pop2 is shared through the static MyLocationMapView.pop2 field; onDestroy resets it to
		// null so the field no longer refers to this activity's map.
		pop2 = new PopupOverlay(mapView,popListener);
		//当前位置泡泡在MyLocationMapView类里面显示
		MyLocationMapView.pop2 = pop2;
	}
	/**
	 * 开启定位服务
	 */
	private void getLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
		// locData is created before start(), so the listener always has an object to write each
		// fix into.
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests latitude and longitude in Baidu's coordinate system, the one the map's
		// GeoPoints use.
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// Requests a fix every 5000 ms, so onReceiveLocation keeps firing until onDestroy stops the
		// client.
		option.setScanSpan(5000);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		Log.d("", "... mStartBtn onClick... pid=" + android.os.Process.myPid() + " count=1");
	}

	//MapView生命周期
	@Override
	protected void onPause() {
		// The MapView has to follow the activity's pause, resume and destroy, or it keeps
		// rendering after the screen goes away. The fixes stop at destroy.
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Updates stop before the map is destroyed because every fix calls mapView.refresh.
		mLocationClient.stop();
		MyLocationMapView.pop2 = null;
		mapView.destroy();
		super.onDestroy();
	}
	
	 @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
	public void onBackPressed() {
    	finish();
		super.onBackPressed();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
            break;
        default:
            break;       
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 定义一个定位监听类
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped, leaving the marker and the stored location as they were.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// Accuracy is set to zero rather than taken from the fix; direction is the one the
			// client reports.
			locData.accuracy = 0.000000f;
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mapView.refresh();
			
			// A new LocationEntity replaces the shared one, so the next opening of this screen
			// centers on this fix.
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
			Log.i("", "*****getPoint: " + location.getLatitude() + "," + location.getLongitude());
            String addr = location.getProvince() + " " + location.getCity()
                    + " " + location.getDistrict() + " " + location.getStreet()
                    + " " + location.getStreetNumber();
            Log.i("", "*****getAddress: " + addr);
		}
	}
	
	/**
	 * 重新BaiduMapSDK中的View
	 * 重新dispatchTap() 让地图可以画点
	 * 该方法可以不用修改
	 */
	public class locationOverlay extends MyLocationOverlay{	
		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {
			// Returning true reports taps on the position marker as handled.
			return true;
		}
	}
	
	/**
	 * 该方法，主要是实现按下屏幕上的点显示下确定的一个点，而屏幕上的其他部分点击没反应
	 */
	//屏幕上移动点
    public class MyOverlay extends   ItemizedOverlay<OverlayItem>{
	public MyOverlay(Drawable maker,MapView mapView) {
		super(maker,mapView);
	}
	@Override	
	 public boolean onTap(int index){
		Log.i("", "***************index: " + index);
		// The single viewCache button gets the tapped item's title in white and is anchored at its
		// point, bottom-centered with a y offset of -32.
		OverlayItem item = getItem(index);
		viewCache.setText(getItem(index).getTitle());
        viewCache.setTextColor(Color.WHITE);        
		GeoPoint pt = item.getPoint();	
		layoutParam = new MapView.LayoutParams( 
				MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				pt, 
				0, 
				-32, 
				MapView.LayoutParams.BOTTOM_CENTER); 		
		mapView.addView(viewCache,layoutParam);
		return true;
	 }
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
    		// A tap anywhere on the map removes the bubble; returning false leaves the tap
    		// unconsumed.
    		mapView.removeView(viewCache);
    		return false;
        }
    }

}
